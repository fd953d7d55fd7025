/*
 * Stores per-sentence practice results in the xUtils table course_score_log, keyed by sentence id
 * and tagged with the logged-in user's id from Token. Results from the server arrive as ScoreList
 * objects. updateSentenceScore either builds a new row from one or raises the stored bestScore,
 * listen and record values and saves the row. The static queries read rows by sentence, by course
 * or by a needUpdate value of 1, and getCouseUpdateNum counts the flagged rows. Every helper
 * prints and swallows its database exception, so callers see null, 0 or an unchanged table
 * instead.
 */
package com.nordaza.beijing.ui.model.BookDB;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 课程数据库
 */

@Table(name = "course_score_log")
public class NewCourseModel extends BaseModel {


    /**
     * autoGen is false, so the database never generates the id. The ScoreList constructor sets it
     * from sentenceId, and saveOrUpdate replaces any row that already has that id.
     */
    @Column(name = "id", isId = true, autoGen = false)
    public int id = 0;

    @Column(name = "curriculumId")
    public int curriculumId = 0;//课程Id

    @Column(name = "bookId")
    public int bookId = 0;//课本id

    @Column(name = "unitId")
    public int unitId = 0;//单元Id

    @Column(name = "courseId")
    public int courseId = 0;//小段Id

    /**
     * Defaults to -1, while bestScore defaults to 0; updateSentenceScore compares incoming scores
     * against bestScore, not against this field.
     */
    @Column(name = "score")
    public int score = -1;//分数

    @Column(name = "bestScore")
    public int bestScore = 0;//本地成绩

    @Column(name = "listen")
    public int listen = 0;//小段原音

    @Column(name = "progress")
    public int progress = 0;//是否做完

    @Column(name = "record")
    public int record = 0;//小段跟读

    @Column(name = "studentId")
    public String studentId = "";//用户id

    @Column(name = "createTime")
    public long createTime = 0;//创建时间

    @Column(name = "syncTime")
    public long syncTime = 0;//同步时间

    @Column(name = "clorDisplay")
    public String clorDisplay = "";//UI

    @Column(name = "topimage")
    public String topimage = "";

    @Column(name = "centerimg")
    public String centerimg = "";

    @Column(name = "recordmp3")
    public String recordmp3 = "";//跟读url

    @Column(name = "bestrecordmp3")
    public String bestrecordmp3 = "";//跟读url

    /**
     * getAllCouseUpdateList, getCouseUpdateNum and getAllMaxCouseMsg select rows where this equals
     * 1. Within this class only setNeedUpdate changes it.
     */
    @Column(name = "needUpdate")
    public int needUpdate = 0;//是否需要更新

    public NewCourseModel() {
    }

    /**
     * Ignores item and leaves every field at its default.
     */
    public NewCourseModel(int item) {
    }

    /**
     * Builds a row from a server result. Empty courseId and sentenceId are rewritten to "0" on the
     * passed ScoreList itself, so the caller's object changes too. The other strings are parsed
     * with new Integer or new Long, so a non-numeric value throws NumberFormatException out of the
     * constructor. bestScore is not copied and stays 0.
     */
    public NewCourseModel(ScoreList scoreList) {
        if (CheckUtil.isEmpty(scoreList.courseId))
            scoreList.courseId = "0";
        if (CheckUtil.isEmpty(scoreList.sentenceId))
            scoreList.sentenceId = "0";
        // Example: sentenceId "" has become "0" and gives id 0, while sentenceId "512" gives id
        // 512.
        this.id = new Integer(scoreList.sentenceId);
        this.score = new Integer(scoreList.score);
        this.listen = new Integer(scoreList.listen);
        this.record = new Integer(scoreList.record);
        // The row is tied to whichever user Token holds when the result is stored.
        this.studentId = Token.getInstance().userMsgModel.id;
        this.createTime = new Long(scoreList.created);
        this.courseId = new Integer(scoreList.courseId);
    }

    @Override
    public String toString() {
        return "course_score_log{" +
                "id=" + id +
                ", curriculumId=" + curriculumId +
                ", bookId=" + bookId +
                ", unitId=" + unitId +
                ", courseId=" + courseId +
                ", listen='" + listen +
                ", record='" + record +
                ", score= " + score +
                ", bestScore=" + bestScore +
                ", createTime=" + createTime +
                ", progress=" + progress +
                ", syncTime=" + syncTime +
                ", studentId='" + studentId + '\'' +
                ", clorDisplay='" + clorDisplay + '\'' +
                ", centerimg='" + centerimg + '\'' +
                ", centerimg='" + centerimg + '\'' +
                ", bestrecordmp3='" + bestrecordmp3 + '\'' +
                ", recordmp3='" + recordmp3 + '\'' +
                ", needUpdate=" + needUpdate +
                '}';
    }

    /**
     * Returns the row with this sentence id that belongs to the current user, or null when none
     * matches or the query throws.
     */
    public static NewCourseModel getCouseModel(int sentenceId) {
        NewCourseModel newCourseModel = null;
        try {
            newCourseModel = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where(WhereBuilder.b("id", "==", sentenceId).and("studentId", "==", Token.getInstance().userMsgModel.id)).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return newCourseModel;
    }

    /**
     * Returns the rows of every user, without a filter; null if the query throws.
     */
    public static List<NewCourseModel> getAllList() {
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns only rows whose needUpdate equals 1, for every user; null on a query error.
     */
    public static List<NewCourseModel> getAllCouseUpdateList() {
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("needUpdate", "==", 1).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counts the same rows getAllCouseUpdateList returns; the long count is cast to int, and 0 is
     * returned if the query throws.
     */
    public static int getCouseUpdateNum() {
        int num = 0;
        try {
            num = (int) KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("needUpdate", "==", 1).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Returns the current user's rows for one courseId; null on a query error.
     */
    public static List<NewCourseModel> getCouseList(int courseId) {
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where(WhereBuilder.b("courseId", "==", courseId).and("studentId", "==", Token.getInstance().userMsgModel.id)).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns a list with at most one row: the row with the highest score for courseId, since
     * orderBy with true sorts descending and findFirst takes the top. No studentId filter is
     * applied. If nothing matches or the query throws, the list is empty rather than null.
     */
    public static List<NewCourseModel> getCouseMsg(int courseId) {
        List<NewCourseModel> list = new ArrayList<>();
        NewCourseModel newCourseModel = null;
        try {
            newCourseModel = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("courseId", "==", courseId).orderBy("score", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (!CheckUtil.isEmpty(newCourseModel))
            list.add(newCourseModel);
        return list;
    }

    /**
     * Returns every row with needUpdate equal to 1, sorted by courseId from highest to lowest;
     * several rows of one course can all appear.
     */
    public static List<NewCourseModel> getAllMaxCouseMsg() {
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("needUpdate", "==", 1).orderBy("courseId", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts or replaces by id; returns true even when the write throws.
     */
    public static boolean saveOrUpdate(NewCourseModel newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Merges one server result into the local table. The lookup parses sentenceId first, so an
     * empty or non-numeric sentenceId throws here, the catch swallows it and nothing is saved. The
     * result is always true.
     */
    public static boolean updateSentenceScore(ScoreList scoreList) {
        boolean isUpdate = false;
        try {
            NewCourseModel newCourseModel = NewCourseModel.getCouseModel(new Integer(scoreList.sentenceId));
            // For a sentence with no row yet, the row is built from scoreList and saved as it is:
            // its bestScore is 0 and score holds the incoming value.
            if (CheckUtil.isEmpty(newCourseModel)) {
                newCourseModel = new NewCourseModel(scoreList);
                NewCourseModel.saveOrUpdate(newCourseModel);
            } else {
                // The incoming score is compared with bestScore, not with score, and >= makes an
                // equal value count as a change. Example: stored bestScore 80, listen 2 and record
                // 1 against incoming 75, 3 and 1 leave bestScore at 80, set listen to 3 and keep
                // record at 1. isUpdate is true, so the row is saved.
                int temp = new Integer(scoreList.score);
                if (temp >= newCourseModel.bestScore) {
                    newCourseModel.bestScore = temp;
                    isUpdate = true;
                }
                temp = new Integer(scoreList.listen);
                if (temp >= newCourseModel.listen) {
                    newCourseModel.listen = temp;
                    isUpdate = true;
                }
                temp = new Integer(scoreList.record);
                if (temp >= newCourseModel.record) {
                    newCourseModel.record = temp;
                    isUpdate = true;
                }
                // Writes only if at least one of the three values was taken over.
                if (isUpdate)
                    NewCourseModel.saveOrUpdate(newCourseModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setRecordmp3(String recordmp3) {
        this.recordmp3 = recordmp3;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getRecordmp3() {
        return recordmp3;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public String getClorDisplay() {
        return clorDisplay;
    }

    public void setClorDisplay(String clorDisplay) {
        this.clorDisplay = clorDisplay;
    }

    public void setBestrecordmp3(String bestrecordmp3) {
        this.bestrecordmp3 = bestrecordmp3;
    }

    public String getBestrecordmp3() {
        return bestrecordmp3;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public int getBestScore() {
        return bestScore;
    }

    public int getBookId() {
        return bookId;
    }

    public int getListen() {
        return listen;
    }

    public int getRecord() {
        return record;
    }

    public int getScore() {
        return score;
    }

    public int getUnitId() {
        return unitId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getCenterimg() {
        return centerimg;
    }

    public String getTopimage() {
        return topimage;
    }

    public void setCenterimg(String centerimg) {
        this.centerimg = centerimg;
    }

    public void setTopimage(String topimage) {
        this.topimage = topimage;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing NewCourseModel instance. Every
     * value is a String that the outer class parses into an int or long, and the "-1" defaults
     * parse to -1.
     */
    public class ScoreList extends BaseModel {

        //对话Id
        public String sentenceId = "";
        //对话分数
        public String score = "-1";
        //创建时间
        public String created = "-1";
        //原音分数
        public String listen = "-1";
        //跟读分数
        public String record = "-1";
        //小段Id
        public String courseId = "-1";

        /**
         * Nested list of ScoreList items, for an object that carries several results at once.
         */
        public List<ScoreList> data = new ArrayList<>();
    }
}
