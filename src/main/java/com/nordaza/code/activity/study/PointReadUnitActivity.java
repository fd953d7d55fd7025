/*
 * Lists the units of the chosen book in an expandable list, where each unit is a group and its
 * sections, read from the unit's downloaded map.xml, are the children. Units come from the local
 * database on create and are then refreshed from the network; both paths end in setListData, which
 * attaches downloaded sections and builds or resets the adapter. Tapping a unit goes through
 * hasBuy, then isDownload, which either starts the unit zip download or toggles the group. When
 * the download finishes, getUnitSencentdata receives the unit folder and opens it. Tapping a
 * section either plays its video or opens PointReadActivity. The selected unit index is shared
 * through onChooseItem.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.activity.study.adapter.ExPointReadAdapter;
import com.nordaza.code.activity.study.adapter.UnitListAdapterInterface;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XExpandableListView;

import java.util.List;

public class PointReadUnitActivity extends StudyBaseActivity implements View.OnClickListener {
	/**
	 * 选择点读的单元或课程
	 */
	private XExpandableListView choose_pointread_exlist = null;

	private ExPointReadAdapter pointReadUnitAdapter = null;

	/**
	 * Receives clicks from ExPointReadAdapter; chooseItem is a group index into netUnitModels and
	 * Child is a section index into that unit's getUnitXMLs().
	 */
	private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {

		@Override
		public void itemButtonClick(int chooseItem) {
			// Kept so getUnitSencentdata knows which unit a finished download belongs to.
			onChooseItem = chooseItem;

			hasBuy(chooseItem);
		}

		@Override
		public void itemButtonClick(int chooseItem, int type) {
			onChooseItem = chooseItem;
		}

		@Override
		public void itemChildItemClick(int chooseItem, int Child) {
			onChooseItem = chooseItem;

			DomainSwitch.instance();
        	// Unit folder with a trailing slash, e.g. book 5, unit 9 gives
        	// "curriculum_<APPID>_book_5_unit_9/"; the section's media and cover paths are
        	// appended to it.
        	String path = "curriculum_"+DomainSwitch.APPID+"_book_"+bookId+"_unit_"+netUnitModels.get(chooseItem).id+"/";

			// A section whose file ends in .mp4 is played as video and nothing below runs;
			// otherwise the cover is set and the point-read screen opens.
			if(!jumpToPlayVideo(path,netUnitModels.get(chooseItem).getUnitXMLs().get(Child).getMp3(),netUnitModels.get(chooseItem).getUnitXMLs().get(Child).getName())){

				// 如果有封面，把封面设为TitleBar背景
				if(!CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs().get(Child).cover)){

                    int windowScreenWidth = KutingshuoLibrary.getInstance().displayMetrics.widthPixels;
                    float density = KutingshuoLibrary.getInstance().displayMetrics.density;

                    // Smaller screens ask for the "_3X" cover variant, e.g. "p1.jpg" becomes
                    // "p1_3X.jpg"; replace() changes every ".jpg" or ".png" in the string, not
                    // only the suffix.
                    if(windowScreenWidth < 1500 && density < 4) {
                        String urlCover = netUnitModels.get(chooseItem).getUnitXMLs().get(Child).cover;
                        if (urlCover.endsWith(".jpg")) {
                            urlCover = urlCover.replace(".jpg", "_3X.jpg");
                        } else {
                            urlCover = urlCover.replace(".png", "_3X.png");
                        }
                        setReadPointCourseHeadImg(path + urlCover);

                        // If the getter reads back empty after the variant was set, the plain
                        // cover path is used instead.
                        if (CheckUtil.isEmpty(BaseActivity.getReadPointCourseHeadImg())) {
                            setReadPointCourseHeadImg(path + netUnitModels.get(chooseItem).getUnitXMLs().get(Child).cover);
                        }

                    } else {
                        setReadPointCourseHeadImg(path + netUnitModels.get(chooseItem).getUnitXMLs().get(Child).cover);
                    }

                    if(windowScreenWidth >= 1500 && density >= 4) {
                        setReadPointCourseHeadImg(path + netUnitModels.get(chooseItem).getUnitXMLs().get(Child).cover);
                    }
				}
				
				int secTionId = netUnitModels.get(chooseItem).getUnitXMLs().get(Child).id;
				// The section and unit ids go into preferences as well as the intent extras.
				PreferencesUtil.putPreferences(Config.SECTION_ID,secTionId);
				
				int unitid = netUnitModels.get(chooseItem).getUnitXMLs().get(Child).unitId;
				PreferencesUtil.putPreferences(Config.UNIT_ID,unitid);

				// 进入点读列表
				Intent intent = new Intent(PointReadUnitActivity.this,PointReadActivity.class);
				// The point-read screen gets the whole unit, the tapped section index, the unit
				// folder and the book id.
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT,netUnitModels.get(chooseItem));
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM,Child);
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT_PATH,path);
				intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID,bookId);
				startActivity(intent);
            }
		}

		@Override
		public void itemClick(int chooseItem) {
			onChooseItem = chooseItem;

			hasBuy(chooseItem);
		}

		@Override
		public void itemClickToPay() {
			showToPayDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_pointread_unit);

		choose_pointread_exlist = (XExpandableListView) findViewById(R.id.choose_pointread_exlist);
		// Loads units cached in the database so the list can show before the network answers.
		netUnitModels = NetUnitModel.getAllList(NetBookModel.getBookId() + "");
		// Fills nbModel, which hasBuy reads for the price and purchase state.
		getUserBookMsg();

		// 监听关闭ExlistView
		ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Keeps each unit's isOpen flag in step with the list's real expand state.
				netUnitModels.get(groupPosition).isOpen = false;
			}
		};

		// 监听打开ExlistView
		ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				netUnitModels.get(groupPosition).isOpen = true;
			}
		};

		choose_pointread_exlist.setOnGroupCollapseListener(onGroupCollapseListener);
		choose_pointread_exlist.setOnGroupExpandListener(onGroupExpandListener);
		choose_pointread_exlist.showOrHideFooter(false);
		// An empty cache leaves the adapter unset until getUnitNetData succeeds.
		if(!CheckUtil.isEmpty(netUnitModels)){
			setListData();
		}
		getUnitNetData();
		getUnitCourseInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onCreate, which has already built the list; later resumes
		// redraw the existing adapter.
		if (!isFirst) {
			if (!CheckUtil.isEmpty(pointReadUnitAdapter)) {
				pointReadUnitAdapter.notifyDataSetChanged();
			}
		} else {
			isFirst = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭当前页面
		case R.id.pointread_titlebar_left_img:
			finish();
			break;
		}
	}

	@Override
	protected void initHeader() {
		findViewById(R.id.pointread_titlebar_left_img).setOnClickListener(this);
	}

	@Override
	protected void setListData() {

		// 读取每个单元已下载的map.xml

		for (int i=0;i<netUnitModels.size();i++) {
			DomainSwitch.instance();
        	String path = "curriculum_"+DomainSwitch.APPID+"_book_"+bookId+"_unit_"+netUnitModels.get(i).id;

			// map.xml exists only after the unit zip has been downloaded and unpacked, so a
			// non-empty parse marks the unit as downloaded.
			List<UnitXML> unitXMLs = UnitXML.getMapXMLData(path + "/map.xml");
			if (!CheckUtil.isEmpty(unitXMLs)) {
				// Appends without clearing, so the parsed sections are added to whatever the unit
				// already holds.
				netUnitModels.get(i).unitXMLs.addAll(unitXMLs);
				netUnitModels.get(i).isDownload = 1;
			} 
		}
		// The adapter is created and attached once; later calls only reset its data.
		if (CheckUtil.isEmpty(pointReadUnitAdapter)) {
			pointReadUnitAdapter = new ExPointReadAdapter(PointReadUnitActivity.this,unitListAdapterInterface);
			choose_pointread_exlist.setGroupIndicator(null);
			choose_pointread_exlist.setAdapter(pointReadUnitAdapter);
			choose_pointread_exlist.showOrHideFooter(false);
		} else {
			pointReadUnitAdapter.resetData();
		}
	}

	// 点到哪个展开哪个，剩下的都关闭
	private void closeOtherEx(int item) {
		// 关闭其它已展开的选项
		for (int i = 0; i < netUnitModels.size(); i++) {
				// Keeps at most the tapped group open among groups that have sections.
				if (choose_pointread_exlist.isGroupExpanded(i)) {
					if (i != item) {
						// Groups with no parsed sections are left as they are.
						if(!CheckUtil.isEmpty(netUnitModels.get(i).getUnitXMLs())){
						choose_pointread_exlist.collapseGroup(i);
						}
					}
				} 
		}
	}

	@Override
	public void getUnitSencentdata(String mapStr) {
		try {
			// mapStr is the unit folder without a trailing slash; the sections it parses replace
			// the chosen unit's old list.
			List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
				if (!CheckUtil.isEmpty(unitXMLs)) {
					netUnitModels.get(onChooseItem).unitXMLs.clear();
					netUnitModels.get(onChooseItem).unitXMLs.addAll(unitXMLs);
					netUnitModels.get(onChooseItem).isDownload = 1;
				}
				// 解析map.xml成功，展开该单元
                if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem).getUnitXMLs())) {
                    // Expands the downloaded unit and collapses the others, so it behaves like a
                    // tap on an already downloaded unit.
                    choose_pointread_exlist.expandGroup(onChooseItem);
                    closeOtherEx(onChooseItem);
                }

			// Records the installed version as current and writes the unit back to the database.
			netUnitModels.get(onChooseItem).oldversion = netUnitModels.get(onChooseItem).version;
			NetUnitModel.saveOrUpdate(netUnitModels.get(onChooseItem));

			pointReadUnitAdapter.resetData();
		} catch (Exception e) {
			// Any failure here, such as a stale onChooseItem outside the list, is only printed,
			// and the adapter is not reset.
			e.printStackTrace();
		}
	}

    /**
     * Decides between downloading the unit and toggling its group, based on isDownload (0 means
     * not yet downloaded).
     */
    private void isDownload (int chooseItem) {
        // 是否已下载cid.zip成功
        if (netUnitModels.get(chooseItem).getIsDownload() == 0) {
            // The download is handed the group index, unit id, book id and unit name.
            FileLoadInfo.downLoadUtilZip(PointReadUnitActivity.this, chooseItem,
                    netUnitModels.get(chooseItem).id, bookId, netUnitModels.get(chooseItem).name);
        } else {
            // 已下载cid.zip成功，是否解析大小map.xml成功
            if(!CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs())){
                // Tapping a downloaded unit toggles it open or closed; closeOtherEx then collapses
                // any other open group.
                if (choose_pointread_exlist.isGroupExpanded(chooseItem)) {
                    choose_pointread_exlist.collapseGroup(chooseItem);
                }else{
                    choose_pointread_exlist.expandGroup(chooseItem);
                }
                closeOtherEx(chooseItem);
            }
        }
    }

    /**
     * Access rule: a free unit ("1") opens at once. A paid unit ("0") opens if the book price is
     * "0.00" or has_buy is "1", and shows the pay dialog if has_buy is "0".
     */
    private void hasBuy (int chooseItem) {
        // Any other is_free or has_buy value matches no branch and the tap does nothing; for
        // example, empty preferences give price "" and has_buy "".
        if(netUnitModels.get(chooseItem).getIs_free().compareTo("1") == 0){
            isDownload(chooseItem);

        }else if (netUnitModels.get(chooseItem).getIs_free().compareTo("0") == 0) {

            if(nbModel.price.compareTo("0.00") == 0){
                isDownload(chooseItem);

            }else if(nbModel.getHas_buy().compareTo("0") == 0){
                // 未购买
                PayDialog.getInstance();
				// The dialog is created with the book id from nbModel.
				PayDialog.createDialog(PointReadUnitActivity.this,nbModel.id);

            }else if(nbModel.getHas_buy().compareTo("1") == 0){
                // 已购买，进入单元列表
                isDownload(chooseItem);
            }
        }
    }
}
