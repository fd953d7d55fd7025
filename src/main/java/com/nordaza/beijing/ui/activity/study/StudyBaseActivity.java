/*
 * Base for study unit screens that holds the unit list, the chosen unit index and the last unit
 * id, leaving network loading and list filling to subclasses through getUnitNetData and
 * setListData.
 */
package com.nordaza.beijing.ui.activity.study;

import android.content.Intent;

import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.service.ServiceKTS;
import com.nordaza.beijing.ui.activity.BaseUnitActivity;
import com.nordaza.beijing.ui.model.BookDB.NetUnitModel;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.util.ModelParser;

import java.util.ArrayList;
import java.util.List;

public abstract class StudyBaseActivity extends BaseUnitActivity {

    /**
     * 选中了哪一个UnitPhase
     */
    protected int onChooseItem = 0;
    protected String unitId = "";

    public List<NetUnitModel> netUnitModels = new ArrayList<NetUnitModel>();

    abstract protected void getUnitNetData();

    abstract protected void setListData();

    /**
     * Walks every unit whose download status is true and each of its sections. While
     * NewCourseModel reports at least one pending update, the first section met starts ServiceKTS
     * once, with start type 1000 and item -1; every later section, and every section when no
     * update is pending, requests course info for its unit and section and stores each returned
     * sentence score. It always returns false.
     */
    protected boolean getUnitCourseInfo() {
        boolean bUnitLoad=false;
        for (int i = 0; i < netUnitModels.size(); i++) {
            // unitId is overwritten on each pass and ends as the last unit's id; each request gets
            // the value current when it is made.
            unitId = netUnitModels.get(i).id;
            if (!netUnitModels.get(i).getDownLoadStatus()) {
                // 表示没有下载完成，不允许做任何事情
            } else {
                // 下载完成，判断是啥，里面的页面是否下载完成
                int size = netUnitModels.get(i).unitXMLs.size();
                for (int j = 0; j < size; j++) {
                    if(NewCourseModel.getCouseUpdateNum()>=1 && !bUnitLoad){
                        bUnitLoad=true;
                        Intent svrIntent = new Intent(KutingshuoLibrary
                                .getInstance(), ServiceKTS.class);
                        svrIntent.putExtra(Config.SERVICE_START_TYPE,
                                1000);
                        svrIntent.putExtra(
                                Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
                        startService(svrIntent);
                    } else {
                        NetLoading.getInstance().studyCourseInfo(this, unitId,
                                ""+netUnitModels.get(i).unitXMLs.get(j).id,
                                new NetRequest.NetRequestCallback() {
                                    @Override
                                    public void requestSuccess(Exception e,
                                                               int code, String result, boolean isCache) {
                                        NewCourseModel.ScoreList scoreList = ModelParser
                                                .parseModel(result, NewCourseModel.ScoreList.class);
                                        // Scores are written only for code 200 with a passing
                                        // CheckCode.
                                        if (code == 200
                                                && scoreList.CheckCode()) {
                                            for (int i = 0; i < scoreList.data.size(); i++) {
                                                NewCourseModel.updateSentenceScore(scoreList.data.get(i));
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
        return false;
    }
}
