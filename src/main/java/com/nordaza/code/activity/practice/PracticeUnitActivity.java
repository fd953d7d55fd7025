/*
 * Lists the practice units of the current book as expandable groups, with each unit's sections as
 * children. onCreate loads units from local storage, or from the network through getUnitNetData
 * when none are stored. setListData then reads each unit's map.xml from its folder to mark it
 * downloaded and fill its sections. Tapping a unit that is not downloaded starts a zip download;
 * getUnitSencentdata handles the finished download by locating the unit's folder through
 * findUnitIndex. Tapping a section builds the unit's PATH_DIR, stores the ids in preferences,
 * loads the practice data and starts PracticeSentenceActivity for a result with the whole
 * PracticeModel attached.
 */
package com.nordaza.code.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.BaseUnitActivity;
import com.nordaza.code.activity.practice.adapter.ExPracticeUnitAdapter;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.study.adapter.UnitListAdapterInterface;
import com.nordaza.code.base.Config;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.XExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 单元目录页
 */

public class PracticeUnitActivity extends BaseUnitActivity implements View.OnClickListener {
    private XExpandableListView choose_practice_exlist = null;

    private ExPracticeUnitAdapter practiceUnitAdapter = null;
    /**
     * The last group tapped. getUnitSencentdata falls back to it when a finished download's
     * folder matches no unit.
     */
    private int onChooseItem = 0;
    public PracticeModel practiceModel = new PracticeModel();

    /**
     * Receives adapter callbacks. Each callback records the group index in onChooseItem before
     * acting, so getUnitSencentdata can fall back to it.
     */
    private UnitListAdapterInterface unitListAdapterInterface = new UnitListAdapterInterface() {

        @Override
        public void itemClick(int chooseItem) {
            onChooseItem = chooseItem;
            // An isDownload of 0 means the unit's folder has not yet produced sections, so a tap
            // downloads the zip instead of expanding.
            if(practiceModel.practiceUnitModels.get(chooseItem).getIsDownload()==0){
                FileLoadInfo.downLoadUtilZip(PracticeUnitActivity.this,chooseItem,practiceModel.practiceUnitModels.get(chooseItem).id,practiceModel.bookId,practiceModel.practiceUnitModels.get(chooseItem).name);
            }else{
                // Groups with no sections are neither expanded nor collapsed. After a toggle, any
                // other expanded group that has sections is collapsed.
                if(!CheckUtil.isEmpty(practiceModel.practiceUnitModels.get(chooseItem).getUnitXMLs())){
                    if(choose_practice_exlist.isGroupExpanded(chooseItem)){
                        choose_practice_exlist.collapseGroup(chooseItem);
                    }else{
                        choose_practice_exlist.expandGroup(chooseItem);
                    }
                    closeOtherEx(chooseItem);
                }
            }
        }

        @Override
        public void itemButtonClick(int chooseItem, int type) {
            onChooseItem = chooseItem;
        }

        @Override
        public void itemButtonClick(int chooseItem) {
            onChooseItem = chooseItem;
            FileLoadInfo.downLoadUtilZip(PracticeUnitActivity.this, chooseItem,
                    practiceModel.practiceUnitModels.get(chooseItem).id, practiceModel.bookId,
                    practiceModel.practiceUnitModels.get(chooseItem).name);
        }

        @Override
        public void itemChildItemClick(int chooseItem, int Child) {
            onChooseItem = chooseItem;
            Intent intent = new Intent(PracticeUnitActivity.this, PracticeSentenceActivity.class);

            DomainSwitch.instance();
            // PATH_DIR is the unit folder with a trailing slash. For example, book 12 and unit 5
            // give "curriculum_<APPID>_book_12_exercise_unit_5/". It is set on the shared model
            // before loadPracticeData and before the model is serialized into the intent.
            practiceModel.PATH_DIR = "curriculum_"+DomainSwitch.APPID+"_book_" + practiceModel.bookId + "_exercise_unit_"
            + practiceModel.practiceUnitModels.get(chooseItem).getId()+"/";
            int id = practiceModel.practiceUnitModels.get(chooseItem).getUnitXMLs().get(Child).unitId;
            int childId = practiceModel.practiceUnitModels.get(chooseItem).getUnitXMLs().get(Child).id;
            // PRACTICE_ID stores the section's unitId, and PRACTICE_SENTENCE_ID stores the
            // section's own id.
            PreferencesUtil.putPreferences(Config.PRACTICE_ID, id);
            PreferencesUtil.putPreferences(Config.PRACTICE_SENTENCE_ID, childId);
            // The section's id, as a string, and its URL select which practice data is loaded into
            // the model.
            practiceModel.loadPracticeData(""+practiceModel.practiceUnitModels.get(chooseItem)
                    .getUnitXMLs().get(Child).getId(),
                    practiceModel.practiceUnitModels.get(chooseItem).getUnitXMLs().get(Child).getUrl());
            intent.putExtra(Config.PRACTICE_MO_READING_UNIT, practiceModel);
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT_SUB, Child);// 是第几节
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME, practiceModel.practiceUnitModels.get(chooseItem)
                    .getUnitXMLs().get(Child).name);
            intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, practiceModel.bookId);
            startActivityForResult(intent, PRACTICE_SENTENTCE);

        }

        @Override
        public void itemClickToPay() {
            showToPayDialog();
        }

    };
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_unit_activity);
        choose_practice_exlist = (XExpandableListView) findViewById(R.id.choose_practice_exlist);
        // The stored unit list is fetched with NetBookModel's book id directly, before
        // practiceModel.bookId is assigned.
        practiceModel.practiceUnitModels = PracticeUnitModel.getAllList("" + NetBookModel.getBookId());
        practiceUnitAdapter = new ExPracticeUnitAdapter(this,unitListAdapterInterface);
        choose_practice_exlist.setGroupIndicator(null);
        choose_practice_exlist.setAdapter(practiceUnitAdapter);
        choose_practice_exlist.showOrHideFooter(false);
        // The collapse and expand listeners mirror each group's state into its model's isOpen
        // flag.
        ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                practiceModel.practiceUnitModels.get(groupPosition).isOpen = false;
            }
        };
        ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                practiceModel.practiceUnitModels.get(groupPosition).isOpen = true;
            }
        };
        choose_practice_exlist.setOnGroupCollapseListener(onGroupCollapseListener);
        choose_practice_exlist.setOnGroupExpandListener(onGroupExpandListener);
        // bookId must be set before setListData or getUnitNetData runs, because both build unit
        // folder names from it.
        practiceModel.bookId = "" + NetBookModel.getBookId();
        // Units already in local storage are shown without a network request.
        if (!CheckUtil.isEmpty(practiceModel.practiceUnitModels)) {
            setListData();
        }else{
            getUnitNetData();
        }
    }

    private void setListData() {
        // The folder name has no trailing slash here, and "/map.xml" is appended directly.
        for(int i=0;i<practiceModel.practiceUnitModels.size();i++){
            DomainSwitch.instance();
            String dir = "curriculum_"+DomainSwitch.APPID+"_book_" + practiceModel.bookId + "_exercise_unit_"
                    + practiceModel.practiceUnitModels.get(i).getId();

            // Each unit's map.xml is read from its own folder. A non-empty result marks the unit
            // downloaded and replaces its sections (this also runs again on return from a section).
            List<UnitXML> unitXMLs = UnitXML.getPracticeXMLData(dir + "/map.xml");
            if (!CheckUtil.isEmpty(unitXMLs)) {
                practiceModel.practiceUnitModels.get(i).unitXMLs.clear();
                practiceModel.practiceUnitModels.get(i).unitXMLs.addAll(unitXMLs);
                practiceModel.practiceUnitModels.get(i).isDownload = 1;
            }
        }
        // The adapter is set again and resetData is called, so the list reflects the updated unit
        // models.
        choose_practice_exlist.setAdapter(practiceUnitAdapter);
        practiceUnitAdapter.resetData();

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

    @Override
    public void getUnitSencentdata(String mapStr) {
        try {
            List<UnitXML> unitXMLs = UnitXML.getPracticeXMLData(mapStr + "/map.xml");
            int item = findUnitIndex(mapStr);
            if (!CheckUtil.isEmpty(unitXMLs)) {
                practiceModel.practiceUnitModels.get(item).unitXMLs.clear();
                practiceModel.practiceUnitModels.get(item).unitXMLs.addAll(unitXMLs);
                practiceModel.practiceUnitModels.get(item).isDownload = 1;
            }
            if (!CheckUtil.isEmpty(practiceModel.practiceUnitModels.get(item).getUnitXMLs())) {
                choose_practice_exlist.expandGroup(item);
                closeOtherEx(item);
            }
            practiceUnitAdapter.resetData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches mapStr against each unit's folder name as a suffix, with or without a trailing
     * slash, so a full path also matches. For example,
     * ".../curriculum_<APPID>_book_12_exercise_unit_5/" resolves to the unit with id 5. A null
     * mapStr or no match returns the last tapped group.
     */
    private int findUnitIndex(String mapStr) {
        if (mapStr != null) {
            DomainSwitch.instance();
            for (int i = 0; i < practiceModel.practiceUnitModels.size(); i++) {
                String dir = "curriculum_" + DomainSwitch.APPID + "_book_" + practiceModel.bookId
                        + "_exercise_unit_" + practiceModel.practiceUnitModels.get(i).getId();
                if (mapStr.endsWith(dir) || mapStr.endsWith(dir + "/")) {
                    return i;
                }
            }
        }
        return onChooseItem;
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.group_study, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();                
            }
        });
        showTitle(getString(R.string.group_study_practice));
    }

    private void getUnitNetData() {
        // The pull-to-refresh indicator is stopped before the request is made, not when it
        // completes.
        choose_practice_exlist.stopRefresh();
        PracticeUnitModel.updateUnitList(new NetRequest.NetRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                PracticeUnitModel practiceUniList = ModelParser.parseModel(result, PracticeUnitModel.class);
                // The list is replaced only when the HTTP code is 200 and the parsed model's own
                // code check passes. Otherwise an error toast is shown and the current list is
                // kept.
                if (code == 200 && practiceUniList.CheckCodeMsg()) {
                            if (!CheckUtil.isEmpty(practiceUniList)) {
                        // The existing list is cleared in place when present, so the adapter's
                        // list object is kept.
                        if (CheckUtil.isEmpty(practiceModel.practiceUnitModels)) {
                            practiceModel.practiceUnitModels = new ArrayList<PracticeUnitModel>();
                        } else {
                            practiceModel.practiceUnitModels.clear();
                        }
                        practiceModel.practiceUnitModels.addAll(practiceUniList.data.list);
                        // The fetched units are passed to switchSaveVersion and then persisted, so
                        // a later onCreate can read them from local storage instead of the
                        // network.
                        PracticeUnitModel.switchSaveVersion(practiceUniList.data.list);
                        PracticeUnitModel.saveOrUpdateList(practiceUniList.data.list);
                        setListData();
                    }
                } else {
                    ToastUtil.toast("返回课本信息失败，请稍候再试");
                }
            }
        });
    }

    /**
     * Collapses every expanded group except item. Expanded groups with no sections are left open.
     */
    private void closeOtherEx(int item) {
        for (int i = 0; i < practiceModel.practiceUnitModels.size(); i++) {
            if (choose_practice_exlist.isGroupExpanded(i) && i != item) {
                if (!CheckUtil.isEmpty(practiceModel.practiceUnitModels.get(i).getUnitXMLs())) {
                    choose_practice_exlist.collapseGroup(i);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the model reference when the activity is destroyed.
        this.practiceModel = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch compares resultCode, not requestCode, with PRACTICE_SENTENTCE. When the
        // returned intent has INTENT_RESULT_BACK set to true, each unit's map.xml is re-read and
        // its sections refreshed.
        switch (resultCode) {
            case PRACTICE_SENTENTCE:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if (back) {
                    setListData();
                }
                break;

        }
    }
}
