/*
 * Shows the chosen book's units as an expandable list, where each unit expands into reading items
 * parsed from that unit's map.xml. Units come from the local store first; if that is empty, the
 * server list replaces the stored table before display. Tapping a unit either starts a zip
 * download or toggles its group. getUnitSencentdata fills the unit at onChooseItem from a given
 * map folder, so every click handler records onChooseItem before it starts a download. Tapping an
 * item opens LookAndSayActivity with that item.
 */
package com.nordaza.beijing.ui.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.net.FileLoadInfo;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.study.adapter.ExTextUnitAdapter;
import com.nordaza.beijing.ui.activity.study.adapter.UnitListAdapterInterface;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.NetUnitModel;
import com.nordaza.beijing.ui.model.XML.UnitXML;
import com.nordaza.beijing.ui.widget.XExpandableListView;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 单元练习
 */
public class TextReadUnitActivity extends StudyBaseActivity implements
		View.OnClickListener {

	/**
	 * Group positions in this list are used directly as indexes into netUnitModels, so the adapter
	 * must keep groups in the same order as that list.
	 */
	private XExpandableListView choose_practice_list = null;
	private ExTextUnitAdapter exTextUnitAdapter = null;
	/**
	 * Starts as the selected book's id and is overwritten with a unit's bookId when an item is
	 * opened; map paths and downloads use whatever value it holds then.
	 */
	private String bookid = "";

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.study_practice_activity);
		choose_practice_list = (XExpandableListView) findViewById(R.id.choose_practice_exlist);
		bookid = "" + NetBookModel.getBookId();
		// Local units are read before any network call, so a cached book shows without waiting.
		netUnitModels = NetUnitModel.getAllList(bookid);
		exTextUnitAdapter = new ExTextUnitAdapter(this,
				unitListAdapterInterface);
		choose_practice_list.setGroupIndicator(null);
		choose_practice_list.setAdapter(exTextUnitAdapter);
		choose_practice_list.showOrHideFooter(false);
		// Locally stored units are shown at once; otherwise the network callback fills the list
		// and calls setListData itself.
		setExList();
		if (!CheckUtil.isEmpty(netUnitModels))
			setListData();
		else
			getUnitNetData();
		// Runs whichever branch supplied the units.
		getUnitCourseInfo();
	}

	private void setExList() {
		// 关闭分组事件
		ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// The group position is the list index, and this flag mirrors the collapsed state
				// onto the unit model.
				netUnitModels.get(groupPosition).isOpen = false;
			}
		};
		// 分组展开事件
		ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				netUnitModels.get(groupPosition).isOpen = true;
			}
		};
		// 设置监听事件
		choose_practice_list
				.setOnGroupCollapseListener(onGroupCollapseListener);
		choose_practice_list.setOnGroupExpandListener(onGroupExpandListener);
		choose_practice_list.setGroupIndicator(null);
	}

	@Override
	protected void setListData() {
		// For each unit it builds a path such as curriculum_3_book_12_unit_7/map.xml for app 3,
		// book 12, unit 7. A non-empty parse marks the unit downloaded; units without a map keep
		// their flags.
		for (int i = 0; i < netUnitModels.size(); i++) {
			List<UnitXML> unitXMLs = UnitXML.getMapXMLData("curriculum_"
					+ DomainSwitch.instance().APPID + "_book_" + bookid
					+ "_unit_" + netUnitModels.get(i).id + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs)) {
				// Items are appended here, whereas getUnitSencentdata clears the unit's items
				// before adding.
				netUnitModels.get(i).unitXMLs.addAll(unitXMLs);
				netUnitModels.get(i).isDownload = 1;
			}
		}
		// The adapter is set again and reset so the list redraws from the updated models.
		choose_practice_list.setAdapter(exTextUnitAdapter);
		exTextUnitAdapter.resetData();
		choose_practice_list.showOrHideFooter(false);
	}

	@Override
	protected void getUnitNetData() {
		NetUnitModel.updateUnitList(new NetRequest.NetRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int httpcode, String result,
					boolean forcedUpdate) {
				NetUnitModel netUnitModel = ModelParser.parseModel(result,
						NetUnitModel.class);
				// The call fails, and a toast is shown, unless both the HTTP status is 200 and the
				// response's own code check passes.
				if (httpcode == 200 && netUnitModel.CheckCodeMsg()) {
					if (!CheckUtil.isEmpty(netUnitModel)) {
						// The list may still be null if the local query gave nothing; otherwise it
						// is cleared so old units are not mixed with the server's.
						if (netUnitModels == null) {
							netUnitModels = new ArrayList<NetUnitModel>();
						} else
							netUnitModels.clear();
						netUnitModels.addAll(netUnitModel.data);
						NetUnitModel.switchSaveVersion(netUnitModel.data);
						// The table is cleared before saving, so the stored units are replaced by
						// the server list rather than merged with it.
						NetUnitModel.clearTable();
						NetUnitModel.saveOrUpdateList(netUnitModel.data);
						setListData();
					}
				} else {
					ToastUtil.toast("返回课本信息失败，请稍候再试");
				}
			}
		});
	}

	@Override
	public void getUnitSencentdata(String mapStr) {
		try {
			List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs)) {
				netUnitModels.get(onChooseItem).unitXMLs.clear();
				netUnitModels.get(onChooseItem).unitXMLs.addAll(unitXMLs);
				netUnitModels.get(onChooseItem).isDownload = 1;
				if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem)
						.getUnitXMLs())) {
					choose_practice_list.expandGroup(onChooseItem);
					closeOtherEx(onChooseItem);
				}
				exTextUnitAdapter.resetData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collapses each expanded group other than item, but only groups that have items; an expanded
	 * group with an empty item list stays open.
	 */
	private void closeOtherEx(int item) {
		for (int i = 0; i < netUnitModels.size(); i++) {
			if (choose_practice_list.isGroupExpanded(i)) {
				if (i != item) {
					if (!CheckUtil.isEmpty(netUnitModels.get(i).getUnitXMLs()))
						choose_practice_list.collapseGroup(i);
				}
			}
		}
	}

	/***
	 * @描述 适配器点击事件
	 */
	private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {

		// An undownloaded unit (isDownload 0) starts a zip download. A downloaded unit with items
		// toggles open or closed and closes the others. A downloaded unit with no items does
		// nothing.
		@Override
		public void itemClick(int chooseItem) {
			onChooseItem = chooseItem;
			try {
				if (netUnitModels.get(chooseItem).getIsDownload() == 0) {
					FileLoadInfo.downLoadUtilZip(TextReadUnitActivity.this,
							chooseItem,
							netUnitModels.get(chooseItem).id,
							bookid,
							netUnitModels.get(chooseItem).name);
				} else {
					if (!CheckUtil.isEmpty(netUnitModels.get(chooseItem)
							.getUnitXMLs())) {
						if (choose_practice_list.isGroupExpanded(chooseItem)) {
							choose_practice_list.collapseGroup(chooseItem);
						} else {
							choose_practice_list
									.expandGroup(chooseItem, false);
						}
						closeOtherEx(onChooseItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void itemButtonClick(int chooseItem) {
			onChooseItem = chooseItem;
			FileLoadInfo.downLoadUtilZip(TextReadUnitActivity.this,
					chooseItem,
					netUnitModels.get(chooseItem).id,
					bookid,
					netUnitModels.get(chooseItem).name);
		}

		@Override
		public void itemClickToPay() {
		}

		@Override
		public void itemChildItemClick(int chooseItem, int Child) {
			onChooseItem = chooseItem;
			// Changes the activity-wide bookid, which later map paths and downloads also use.
			bookid = netUnitModels.get(chooseItem).bookId;
			Intent intent = new Intent(TextReadUnitActivity.this,
					LookAndSayActivity.class);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME,
					netUnitModels.get(chooseItem).name);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, bookid);
			// Stamps the unit id onto the chosen item before it is sent. parseInt throws if the id
			// is not numeric, and nothing here catches that.
			netUnitModels.get(chooseItem).getUnitXMLs().get(Child).unitId = Integer
					.parseInt(netUnitModels.get(chooseItem).id);
			// The item is sent as a Serializable extra, so the cast fails unless UnitXML
			// implements Serializable.
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT, (Serializable) netUnitModels
					.get(chooseItem).getUnitXMLs().get(Child));
			startActivityForResult(intent, 1105);
		}

		@Override
		public void itemButtonClick(int chooseItem, int type) {
			onChooseItem = chooseItem;
			if (type == 1) {
				FileLoadInfo.downLoadUtilZip(TextReadUnitActivity.this,
						chooseItem,
						netUnitModels.get(chooseItem).id,
						bookid,
						netUnitModels.get(chooseItem).name);
			}
		}

	};

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initHeader() {
		// The left button closes this screen. The title is the stored book name, falling back to
		// "单元练习".
		showLeftButton(R.string.group_study, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String name = PreferencesUtil.getPreferences(
				"USER_CHOOSE_BOOK_NAME", "单元练习");
		showTitle(name);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode. A 1105 result whose data carries INTENT_RESULT_BACK true
		// reloads the adapter; any other result leaves the list unchanged.
		switch (resultCode) {
		case 1105:
			boolean back = data.getBooleanExtra(
					"INTENT_RESULT_BACK", false);
			if (back) {
				exTextUnitAdapter.resetData();
			}
			break;

		default:
			break;
		}
	}

}
