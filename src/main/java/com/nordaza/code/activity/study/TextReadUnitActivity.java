/*
 * Lists the units of the chosen book as expandable groups whose children are the entries read from
 * each downloaded unit's map.xml. A tap on a unit goes through hasBuy, which checks the unit's
 * free flag and the book's price and purchase state. It then either opens the pay dialog or hands
 * over to isDownload, which starts a zip download or toggles the group. After a download,
 * getUnitSencentdata loads that unit's map.xml into the model and expands it; the inherited
 * onChooseItem carries the tapped index between the tap and that callback. A tapped child entry
 * plays as video when possible and otherwise opens LookAndSayActivity.
 */
package com.nordaza.code.activity.study;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.activity.study.adapter.ExTextUnitAdapter;
import com.nordaza.code.activity.study.adapter.UnitListAdapterInterface;
import com.nordaza.code.base.Config;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XExpandableListView;

import java.io.Serializable;
import java.util.List;

/**
 * 课本学习->选择每个module扩展activity(text中的单元学习点击进入的界面，类似领读秀)
 *
 */
// 图文阅读
public class TextReadUnitActivity extends StudyBaseActivity implements View.OnClickListener {
    private XExpandableListView choose_practice_list = null;// 每个模块的适配器listview
    private ExTextUnitAdapter exTextUnitAdapter = null;// 每个模块的适配器adapter
    /**
     * Book id as a string. It is set from NetBookModel in onCreate, used in the unit folder paths
     * built in setListData and in the download call, and overwritten by the child-click handler
     * with the tapped unit's own bookId.
     */
    private String bookid = "";
    // 每个模块的适配器listview回调函数
    private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {
        // 点击单元 检查购买状态后下载或展开
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void itemClick(int chooseItem) {
            onChooseItem = chooseItem;
            hasBuy(chooseItem);
        }

        @Override
        public void itemClickToPay() {
        }

        // 点击下载-暂停
        @Override
        public void itemButtonClick(int chooseItem) {
            onChooseItem = chooseItem;
            hasBuy(chooseItem);
        }

        // 点击每个模块的按钮
        @Override
        public void itemButtonClick(int chooseItem, int type) {
            // Only button type 1 starts the purchase and download path; other types are ignored
            // here.
            if (type == 1) {
                onChooseItem = chooseItem;
                hasBuy(chooseItem);
            }
        }

        @Override
        public void itemChildItemClick(int chooseItem, int child) {
            onChooseItem = chooseItem;
            // 如果是h5形式的视频和音频,直接播放
            DomainSwitch.instance();
            // Unit folder path: for example, book 12 and unit id 3 give "curriculum_" + APPID +
            // "_book_12_unit_3/". This line uses bookId, not this class's bookid field.
            String path = "curriculum_" + DomainSwitch.APPID + "_book_" + bookId + "_unit_" + netUnitModels.get(chooseItem).id + "/";
            // 如果是h5形式的视频直接播放,true播放成功,false播放失败,需要进行其他操作
            if (!jumpToPlayVideo(path, netUnitModels.get(chooseItem).getUnitXMLs().get(child).getMp3(), netUnitModels.get(chooseItem).getUnitXMLs().get(child).getName())) {
                // Reached only when jumpToPlayVideo reports it could not play the entry; the entry
                // then needs a non-empty url before the shared look-and-say page opens.
                if (!CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs().get(child).getUrl()) && !CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs().get(child).mp3.endsWith(".swf"))) {
                    bookid = netUnitModels.get(chooseItem).bookId;
                    Intent intent = new Intent(TextReadUnitActivity.this, LookAndSayActivity.class);
                    intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, false);// 跟领读秀共用页面 所以用一个boolean类型来区分
                    intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, netUnitModels.get(chooseItem).name);
                    intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, bookid);
                    // Stamps the entry with its unit id before it is serialized into the intent;
                    // Integer.parseInt throws NumberFormatException if the unit id is not numeric.
                    netUnitModels.get(chooseItem).getUnitXMLs().get(child).unitId = Integer.parseInt(netUnitModels.get(chooseItem).id);
                    intent.putExtra(Config.LOOKANDSAY_READING_UNIT, (Serializable) netUnitModels.get(chooseItem).getUnitXMLs().get(child));
                    startActivityForResult(intent, STUDY_LOOKANDSAY);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_practice_activity);
        choose_practice_list = (XExpandableListView) findViewById(R.id.choose_practice_exlist);
        bookid = NetBookModel.getBookId() + "";
        // When no units are stored for this book, the check below skips map.xml parsing and the
        // adapter refresh.
        netUnitModels = NetUnitModel.getAllList(bookid);
        exTextUnitAdapter = new ExTextUnitAdapter(TextReadUnitActivity.this, unitListAdapterInterface);
        choose_practice_list.setGroupIndicator(null);// 隐藏默认的箭头
        choose_practice_list.setAdapter(exTextUnitAdapter);
        choose_practice_list.showOrHideFooter(false);
        getUserBookMsg();
        userBookMsg(this);
        setExList();
        if (!CheckUtil.isEmpty(netUnitModels))
            setListData();
        getUnitNetData();
        getUnitCourseInfo();
    }

    /**
     * Keeps each unit's isOpen flag equal to whether its group is expanded, including expansions
     * made by the expandGroup and collapseGroup calls elsewhere in this class.
     */
    private void setExList() {
        ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                NetUnitModel nu = netUnitModels.get(groupPosition);
                nu.isOpen = false;
            }
        };
        ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                NetUnitModel nu = netUnitModels.get(groupPosition);
                nu.isOpen = true;
            }
        };
        choose_practice_list.setOnGroupCollapseListener(onGroupCollapseListener);
        choose_practice_list.setOnGroupExpandListener(onGroupExpandListener);
        choose_practice_list.setGroupIndicator(null);
    }

    @Override
    protected void setListData() {
        // Each unit whose map.xml can be read locally gets its entries appended and is marked
        // downloaded (isDownload = 1); units without a readable map.xml keep their current state.
        if (!CheckUtil.isEmpty(netUnitModels)) {
            List<UnitXML> unitXMLs = null;
            for (int i = 0; i < netUnitModels.size(); i++) {
                // 读取已下载单元的map.xml
                DomainSwitch.instance();
                unitXMLs = UnitXML.getMapXMLData("curriculum_" + DomainSwitch.APPID + "_book_" + bookid + "_unit_"
                        + netUnitModels.get(i).id + "/map.xml");
                if (!CheckUtil.isEmpty(unitXMLs)) {
                    netUnitModels.get(i).unitXMLs.addAll(unitXMLs);
                    netUnitModels.get(i).isDownload = 1;
                }
            }
            choose_practice_list.setAdapter(exTextUnitAdapter);
            exTextUnitAdapter.resetData();
        }
        choose_practice_list.showOrHideFooter(false);
    }

    @Override
    public void getUnitSencentdata(String mapStr) {
        try {
            List<UnitXML> unitXMLs = null;
            unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
            if (!CheckUtil.isEmpty(unitXMLs)) {
                netUnitModels.get(onChooseItem).unitXMLs.clear();
                netUnitModels.get(onChooseItem).unitXMLs.addAll(unitXMLs);
                netUnitModels.get(onChooseItem).isDownload = 1;
                if (!CheckUtil.isEmpty(netUnitModels.get(onChooseItem).getUnitXMLs())) {
                    choose_practice_list.expandGroup(onChooseItem);
                    // 关闭其他unit
                    closeOtherEx(onChooseItem);
                }
                exTextUnitAdapter.resetData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses every expanded group except item, skipping groups whose unit has no entries.
     * Example: with groups 0 and 2 open and item 2, only group 0 collapses.
     */
    private void closeOtherEx(int item) {
        for (int i = 0; i < netUnitModels.size(); i++) {
            if (choose_practice_list.isGroupExpanded(i)) {
                if (i != item) {
                    if (!CheckUtil.isEmpty(netUnitModels.get(i).getUnitXMLs())) {
                        choose_practice_list.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * An isDownload value of 0 starts the unit zip download and passes chooseItem along; any other
     * value toggles the group when it has entries, and a downloaded unit with no entries does
     * nothing.
     */
    private void isDownload(int chooseItem) {
        try {
            if (netUnitModels.get(chooseItem).getIsDownload() == 0) {
                FileLoadInfo.downLoadUtilZip(TextReadUnitActivity.this, chooseItem, netUnitModels.get(chooseItem).id, bookid, netUnitModels.get(chooseItem).name);
            } else {
                if (!CheckUtil.isEmpty(netUnitModels.get(chooseItem).getUnitXMLs())) {
                    if (choose_practice_list.isGroupExpanded(chooseItem)) {
                        choose_practice_list.collapseGroup(chooseItem);
                    } else {
                        choose_practice_list.expandGroup(chooseItem, false);
                    }
                    // 关闭其他unit
                    closeOtherEx(chooseItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A unit with is_free "1" always proceeds. With is_free "0" it proceeds when the book price is
     * exactly "0.00" or has_buy is "1", and has_buy "0" opens the pay dialog. Values are compared
     * as text, so price "0" is not treated like "0.00", and any unmatched value makes the tap do
     * nothing.
     */
    private void hasBuy(int chooseItem) {
        if (netUnitModels.get(chooseItem).getIs_free().compareTo("1") == 0) {
            isDownload(chooseItem);
        } else if (netUnitModels.get(chooseItem).getIs_free().compareTo("0") == 0) {
            if (nbModel.price.compareTo("0.00") == 0) {
                isDownload(chooseItem);
            } else if (nbModel.getHas_buy().compareTo("0") == 0) {
                PayDialog.getInstance();
                PayDialog.createDialog(TextReadUnitActivity.this, bookid);
            } else if (nbModel.getHas_buy().compareTo("1") == 0) {
                isDownload(chooseItem);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.group_study, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Title is the book name stored under USER_CHOOSE_BOOK_NAME, with the default label used
        // when none is stored.
        String name = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME", "单元练习");
        showTitle(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume, right after onCreate, only sets isFirst; later resumes, such as
        // returning from LookAndSayActivity, refresh the list.
        if (isFirst) {
            exTextUnitAdapter.notifyDataSetChanged();
        } else {
            isFirst = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches resultCode against STUDY_LOOKANDSAY; when the returned intent flags
        // INTENT_RESULT_BACK, the adapter rebuilds its data.
        switch (resultCode) {
            case STUDY_LOOKANDSAY: {
                boolean isBack = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if (isBack) {
                    exTextUnitAdapter.resetData();
                }
            }
            break;
        }
    }
}
