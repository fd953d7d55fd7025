/*
 * Loads one unit's practice sentences from a directory path and keeps them beside the book's unit
 * models and book id. It also keeps static source, audio position and duration values, which every
 * instance and screen shares. loadPracticeData empties the current sentence list and refills it
 * only when a unit id is given. setPracticeItemTime reads the parent and child indexes held
 * statically on PracticeBaseActivity and stamps the timing of that question.
 */
package com.nordaza.code.activity.practice.model;

import com.nordaza.code.activity.practice.PracticeBaseActivity;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PracticeModel extends BaseModel {

    /**
     * 练习数据所在的目录
     */
    public static String PATH_DIR = "curriculum_8_book_69_exercise_unit_267/";
    /**
     * 记录进入来源，大于等于1时显示我的答案
     */
    public static int isMyAnswer = 0;
    /**
     * 记录当前语音播放位置
     */
    public static int currentProcess = 0;
    /**
     * 记录语音音频播放时长
     */
    public static int maxDuration = 0;

    /**
     * Practice UnitModel列表
     */
    public List<PracticeUnitModel> practiceUnitModels = new ArrayList<PracticeUnitModel>();
    /**
     * 点击打开的bookid
     */
    public String bookId = "";


    /**
     * Parent entries, each holding its child questions; loadPracticeData replaces this reference
     * with a newly loaded list.
     */
    public List<PracticeSentenceXML> practiceSentenceXMLs = new ArrayList<PracticeSentenceXML>();


    /**
     * The clear empties the current list object itself, so any other holder of that list sees it
     * empty. With an empty unitId the list stays empty, because nothing is loaded after the clear.
     */
    public void loadPracticeData(String courseId, String unitId) {
        if (!CheckUtil.isEmpty(getPracticeSentenceXMLs())) {
            getPracticeSentenceXMLs().clear();
        }
        if (CheckUtil.isEmpty(getPracticeSentenceXMLs()) && !CheckUtil.isEmpty(unitId)) {
            setPracticeSentenceXMLs(PracticeSentenceXML.getXMLSentenceData(PATH_DIR,unitId));
        }
    }

    public List<PracticeSentenceXML> getPracticeSentenceXMLs() {
        return practiceSentenceXMLs;
    }

    public void setPracticeSentenceXMLs(List<PracticeSentenceXML> practiceSentenceXMLs) {
        this.practiceSentenceXMLs = practiceSentenceXMLs;
    }

    public List<PracticeUnitModel> getPracticeUnitModels() {
        return practiceUnitModels;
    }

    public void setPracticeUnitModels(List<PracticeUnitModel> practiceUnitModels) {
        this.practiceUnitModels = practiceUnitModels;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPathDir() {
        return PATH_DIR;
    }

    public void setPathDir(String pathDir) {
        PATH_DIR = pathDir;
    }

    /**
     * 记录当前题目的作答时间：首次写入createTime，之后更新syncTime
     *
     * @return 总是返回false
     */
    public boolean setPracticeItemTime() {
        // Negative indexes mean no question is selected, and nothing is stamped then. Only
        // negatives are filtered here, so both indexes must lie within the sentence list and its
        // question list.
        if (PracticeBaseActivity.iChooseItem >= 0 && PracticeBaseActivity.iChooseSubItem >= 0) {
            if (!CheckUtil.isEmpty(getPracticeSentenceXMLs()) && !CheckUtil.isEmpty(getPracticeSentenceXMLs().get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem))) {
                // A createTime above 1 marks a question that was already stamped, so a later call
                // moves only syncTime. The first call sets createTime.
                if (getPracticeSentenceXMLs().get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem).createTime > 1) {
                    getPracticeSentenceXMLs().get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem).syncTime = KutingshuoLibrary.getInstance().getSystemTime();
                } else {
                    getPracticeSentenceXMLs().get(PracticeBaseActivity.iChooseItem).getPracticeQuestionXMLs().get(PracticeBaseActivity.iChooseSubItem).createTime = KutingshuoLibrary.getInstance().getSystemTime();
                }
            }
        }
        return false;
    }
}
