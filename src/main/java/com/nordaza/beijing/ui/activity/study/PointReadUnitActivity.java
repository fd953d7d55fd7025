/*
 * Lists the units of the current book as an expandable list whose groups are units and whose
 * children are the sections read from each unit's local map.xml. Units come from the book's local
 * table, or from the network when that table is empty, and both paths end in setListData, which
 * fills in sections and rebinds the adapter. Tapping a unit that is not on the device starts a zip
 * download, and getUnitSencentdata then loads that unit's sections, expands it and saves it.
 * Tapping a section picks a cover image, stores ids and opens PointReadActivity. The shared list
 * netUnitModels and the index onChooseItem tie these steps together.
 */
package com.nordaza.beijing.ui.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.FileLoadInfo;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.study.adapter.ExPointReadAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class PointReadUnitActivity extends StudyBaseActivity implements View.OnClickListener {
    private XExpandableListView choose_pointread_exlist = null;
    private ExPointReadAdapter pointReadUnitAdapter = null;

    /**
     * Book id as a string, set once in onCreate; it is part of every unit folder path and is
     * passed to downloads and to PointReadActivity.
     */
    private String bookId = "";
    /**
     * 书图片
     */
    private String bookImg = "";
    private String bookImgcenter = "";

    /**
     * Lets onResume skip the resume that directly follows onCreate, since the list was just
     * filled.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_pointread_unit);
        choose_pointread_exlist = (XExpandableListView) findViewById(R.id.choose_pointread_exlist);
        // Reads the units saved for this book; a non-empty result is shown without any network
        // call.
        netUnitModels = NetUnitModel.getAllList("" + NetBookModel.getBookId());//本地有就显示本地的
        bookImg = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG_HEAD", "");
        bookId = "" + NetBookModel.getBookId();
        pointReadUnitAdapter = new ExPointReadAdapter(this, this.unitListAdapterInterface);
        this.choose_pointread_exlist.setGroupIndicator(null);
        this.choose_pointread_exlist.setAdapter(this.pointReadUnitAdapter);

        //设置单组缩放
        ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Both listeners treat a group position as an index into netUnitModels and keep
                // that unit's isOpen flag in step with the list.
                netUnitModels.get(groupPosition).isOpen = false;
            }
        };

        ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                netUnitModels.get(groupPosition).isOpen = true;
            }
        };
        this.choose_pointread_exlist.setOnGroupCollapseListener(onGroupCollapseListener);
        this.choose_pointread_exlist.setOnGroupExpandListener(onGroupExpandListener);
        //start 修改显示停止和加载更多
        this.choose_pointread_exlist.showOrHideFooter(false);
        //end
        if (!CheckUtil.isEmpty(netUnitModels)) {
            setListData();
        } else {
            getUnitNetData();
        }
        // Runs right after either branch above and works on whatever netUnitModels holds at that
        // moment.
        getUnitCourseInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            // On later returns the list is redrawn from the models, so any changes made to them
            // while away are shown.
            pointReadUnitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter callbacks; those that take a position store it in onChooseItem first, because
     * getUnitSencentdata later reads that index to find the unit it should update.
     */
    private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {

		@Override
		public void itemButtonClick(int chooseItem) {
            onChooseItem = chooseItem;
            FileLoadInfo.downLoadUtilZip(PointReadUnitActivity.this, onChooseItem, netUnitModels.get(onChooseItem).id, bookId, netUnitModels.get(onChooseItem).name);
        }

		@Override
		public void itemButtonClick(int chooseItem, int type) {
            onChooseItem = chooseItem;
            FileLoadInfo.downLoadUtilZip(PointReadUnitActivity.this, onChooseItem, netUnitModels.get(onChooseItem).id, bookId, netUnitModels.get(onChooseItem).name);
        }

		@Override
		public void itemClick(int chooseItem) {
			onChooseItem = chooseItem;
			// An isDownload of 0 means the unit's zip is not on the device, so the tap downloads
			// it instead of opening the group.
			if (netUnitModels.get(onChooseItem).getIsDownload() == 0) {
				// 表示未下载
				FileLoadInfo.downLoadUtilZip(PointReadUnitActivity.this,
						onChooseItem, netUnitModels.get(onChooseItem).id,
						bookId, netUnitModels.get(onChooseItem).name);
			} else {
				if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem)
						.getUnitXMLs())) {
					// A downloaded unit with no parsed sections ignores the tap; otherwise its
					// group toggles and closeOtherEx collapses the other units that have sections.
					if (choose_pointread_exlist.isGroupExpanded(chooseItem)) {
						choose_pointread_exlist.collapseGroup(chooseItem);
					} else {
						choose_pointread_exlist.expandGroup(chooseItem);
					}
					closeOtherEx(chooseItem);
				}
			}
			return;
		}
        @Override
        public void itemClickToPay() {
            showToPayDialog();
        }

		@Override
		public void itemChildItemClick(int chooseItem, int Child) {
			onChooseItem = chooseItem;
			DomainSwitch.instance();
			// This path ends with a slash so cover names can be appended directly; setListData
			// builds the same prefix without the slash.
			String path = "curriculum_" + DomainSwitch.APPID + "_book_"
					+ bookId + "_unit_"
					+ netUnitModels.get(onChooseItem).id + "/";
			if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem)
					.getUnitXMLs().get(Child).cover)) {
				// 小屏幕且低密度时使用 _3X 封面图
				if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels < 1500
						&& !(KutingshuoLibrary.getInstance().displayMetrics.density >= 4.0F)) {
					// Only in this branch are the section and unit ids saved to preferences. The
					// variant inserts _3X before the extension, e.g. p1.jpg becomes p1_3X.jpg; a
					// name ending in neither .jpg nor .png is left unchanged because replace finds
					// nothing.
					String fileName=netUnitModels.get(onChooseItem)
							.getUnitXMLs().get(Child).cover;
                    int secTionId=netUnitModels.get(onChooseItem)
                            .getUnitXMLs().get(Child).id;
                    PreferencesUtil.putPreferences(Config.SECTION_ID,secTionId);
                    int unitid=netUnitModels.get(onChooseItem)
                                .getUnitXMLs().get(Child).unitId;
                    PreferencesUtil.putPreferences(Config.UNIT_ID,unitid);
                    if(fileName.endsWith(".jpg")){
                        fileName=fileName.replace(".jpg","_3X.jpg");
                    }else{
                        fileName=fileName.replace(".png","_3X.png");
                    }
                    setReadPointCourseHeadImg(path + fileName);

                    // If the stored head image reads back empty after setting the variant, the
                    // plain cover path is used instead.
                    if (CheckUtil.isEmpty(BaseActivity.getReadPointCourseHeadImg())) {
							setReadPointCourseHeadImg(path
									+ netUnitModels.get(onChooseItem)
											.getUnitXMLs().get(Child).cover);
						}
				} else {
					setReadPointCourseHeadImg(path + netUnitModels
							.get(onChooseItem).getUnitXMLs()
							.get(Child).cover);
				}
				// A screen at least 1500 px wide with density 4.0 or more ends on the plain cover:
				// 1440 px at density 3.5 keeps the _3X name, while 1600 px at density 4.0 uses the
				// plain one.
				if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500
						&& KutingshuoLibrary.getInstance().displayMetrics.density >= 4.0F) {
						setReadPointCourseHeadImg(path + netUnitModels
								.get(onChooseItem).getUnitXMLs()
								.get(Child).cover);
				}
			}
            // The unit model, the tapped section index, the unit path and the book id travel to
            // PointReadActivity as extras.
            Intent intent = new Intent(PointReadUnitActivity.this,
                    PointReadActivity.class);
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT,
                    netUnitModels.get(onChooseItem));
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, Child);
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT_PATH, path);
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, bookId);
            startActivity(intent);
        }

    };


    @Override
    protected void initHeader() {
        findViewById(R.id.pointread_titlebar_left_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pointread_titlebar_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置UnitXml的数据
     */
    @Override
    public void getUnitSencentdata(String mapStr) {

        try {
            // mapStr is the unit folder without a trailing slash, and the sections are read for
            // the unit at onChooseItem.
            List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
            if (!CheckUtil.isEmpty(unitXMLs)) {
                // The parsed sections replace any sections already held, and isDownload is set only
                // when the parse returned sections.
                netUnitModels.get(onChooseItem).unitXMLs.clear();
                netUnitModels.get(onChooseItem).unitXMLs.addAll(unitXMLs);
                netUnitModels.get(onChooseItem).isDownload = 1;
            }
            // Checked after the replace, so a unit whose parse came back empty still expands if it
            // kept sections from earlier.
            if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem).getUnitXMLs())) {
                // 可以展开
                choose_pointread_exlist.expandGroup(onChooseItem);
                closeOtherEx(onChooseItem);
            }
            // oldversion is set to version and the unit is saved even when no sections were
            // parsed.
            netUnitModels.get(onChooseItem).oldversion = netUnitModels.get(onChooseItem).version;
            NetUnitModel.saveOrUpdate(netUnitModels.get(onChooseItem));
            pointReadUnitAdapter.resetData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Collapses each expanded group other than item, but only those whose unit has sections; the
	 * loop runs over netUnitModels.size(), so groups and list entries must line up.
	 */
	private void closeOtherEx(int item) {
		for (int i = 0; i < netUnitModels.size(); i++) {
			if (choose_pointread_exlist.isGroupExpanded(i)) {
				if(i != item){
					if (!CheckUtil.isEmpty(netUnitModels.get(i).getUnitXMLs())) {
						choose_pointread_exlist.collapseGroup(i);
					}
				}
			}
		}
	}

    /**
     * 设置列表数据
     */
    @Override
    protected void setListData() {
        // Sections are appended without clearing unitXMLs first, unlike getUnitSencentdata, and a
        // unit whose map.xml yields nothing keeps its isDownload value.
        for (int i = 0; i < netUnitModels.size(); i++) {
            DomainSwitch.instance();
            String path = "curriculum_" + DomainSwitch.APPID + "_book_" + bookId
                    + "_unit_" + netUnitModels.get(i).id ;
            List<UnitXML> unitXMLs = UnitXML.getMapXMLData(path + "/map.xml");
            if (!CheckUtil.isEmpty(unitXMLs)) {
                netUnitModels.get(i).unitXMLs.addAll(unitXMLs);
                netUnitModels.get(i).isDownload = 1;
            }
        }
        // Setting the adapter again and resetting it makes the list rebuild its groups from the
        // filled models.
        choose_pointread_exlist.setAdapter(pointReadUnitAdapter);
        pointReadUnitAdapter.resetData();
        //start 修改显示停止和加载更多
        choose_pointread_exlist.showOrHideFooter(false);
        //end
    }

    /**
     * 获取网络数据
     */
    @Override
    protected void getUnitNetData() {
        // On success the unit list is refilled in place, so the same list object is kept unless it
        // was null.
        NetUnitModel.updateUnitList(new NetRequest.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int code, String result, boolean isCache) {
                NetUnitModel netUnitModel = ModelParser.parseModel(result, NetUnitModel.class);
                if (code == 200 && netUnitModel.CheckCodeMsg()) {
                    if (!CheckUtil.isEmpty(netUnitModel)) {
                        if (netUnitModels == null) {
                            netUnitModels = new ArrayList<NetUnitModel>();
                        } else {
                            netUnitModels.clear();
                        }
                        netUnitModels.addAll(netUnitModel.data);
                        // switchSaveVersion runs before clearTable, while the old rows are still
                        // stored; the table is then rewritten from the response and setListData
                        // reads each unit's local map.xml.
                        NetUnitModel.switchSaveVersion(netUnitModel.data);
                        NetUnitModel.clearTable();
                        NetUnitModel.saveOrUpdateList(netUnitModel.data);
                        setListData();
                    }
                } else {
                    // Any other code or a failed CheckCodeMsg shows a retry toast and leaves the
                    // current list as it was.
                    ToastUtil.toast("返回课本信息失败，请稍候再试");
                }
            }
        });
    }

}
