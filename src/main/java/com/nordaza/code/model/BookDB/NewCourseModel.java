/*
 * Keeps scoring records in the course_score_log2 table, one row per sentence id, written and
 * queried through the xUtils manager held by KutingshuoLibrary. Scores arrive as the all-String
 * ScoreList. The ScoreList-taking constructor parses those strings into ints and a long and stamps
 * the current user from Token as studentId. updateSentenceScore ties the parts together: it looks
 * up the sentence for the current student and inserts a new row if none exists. Otherwise it
 * raises bestScore, listen and record to any incoming value that is not lower. Queries on
 * needUpdate select the rows flagged 1, and database exceptions are printed and turned into null,
 * 0, false or an empty list.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 功    能：   新版存储的评分类
 */
@Table(name = "course_score_log2")
public class NewCourseModel extends BaseModel {



    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }


    /**
     * An empty courseId or sentenceId is set to "0" on the passed ScoreList itself, so the caller
     * sees that change. Every other string goes through new Integer or new Long and throws
     * NumberFormatException if it is not a whole number; the ScoreList default "-1" parses to -1.
     * bestScore is not set here and stays 0.
     */
    public NewCourseModel(ScoreList scoreList){
        if (CheckUtil.isEmpty(scoreList.courseId)){
            scoreList.courseId = "0";
        }
        if (CheckUtil.isEmpty(scoreList.sentenceId)){
            scoreList.sentenceId ="0";
        }

        this.id = new Integer(scoreList.sentenceId);
        this.score = new Integer(scoreList.score);
        this.listen = new Integer(scoreList.listen);
        this.record = new Integer(scoreList.record);
        this.studentId = Token.getInstance().userMsgModel.id;
        this.createTime = new Long(scoreList.created);
        this.courseId = new Integer(scoreList.courseId);

    }

    /**
     * The int argument is not read, so the result matches the no-argument constructor.
     */
    public NewCourseModel(int item){
    }

    public NewCourseModel() {
    }


    /**
     * Primary key with autoGen off, so the value set by the caller is the key, and it is the
     * sentence id when the object is built from a ScoreList. Writing another record with the same
     * id through saveOrUpdate overwrites the first.
     */
    @Column(name = "id", autoGen = false, isId = true)
    public int id = 0;
    @Column(name = "curriculumId")
    public int curriculumId = 0;
    @Column(name = "bookId")
    public int bookId = 0;
    @Column(name = "unitId")
    public int unitId = 0;
    @Column(name = "courseId")
    public int courseId = 0;
    @Column(name = "score")
    public int score = -1;
    @Column(name = "bestScore")
    public int bestScore = 0;
    @Column(name = "listen")
    public int listen = 0;
    @Column(name = "progress")
    public int progress = 0;
    @Column(name = "record")
    public int record = 0;
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "createTime")
    public long createTime = 0;
    @Column(name = "syncTime")
    public long syncTime = 0;
    @Column(name = "clorDisplay")
    public String clorDisplay = "";


    @Column(name = "topimage")
    public String topimage = "";
    @Column(name = "centerimg")
    public String centerimg = "";

    @Column(name = "recordmp3")
    public String recordmp3 = "";

    @Column(name = "bestrecordmp3")
    public String bestrecordmp3 = "";

    @Column(name = "needUpdate")
    public int needUpdate = 0;         //是否需要更新 1:需要更新  0：不需要更新

    @Column(name = "isread")
    public int isread = 0;         //老师是否查看 1:老师已经查看  0：老师还未查看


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

    @Override
    public String toString() {
        return "course_score_log2{" +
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
                ", topimage='" + topimage + '\'' +
                ", centerimg='" + centerimg + '\'' +
                ", bestrecordmp3='" + bestrecordmp3 + '\'' +
                ", recordmp3='" + recordmp3 + '\'' +
                ", needUpdate=" + needUpdate +
                ", isread=" + isread +
                '}';
    }

    /**
     * Matches both the sentence id and the current user's id from Token, so a row stored for
     * another student is not returned. The result is null when nothing matches or when the query
     * throws.
     */
    public static NewCourseModel getCouseModel(int sentenceId){
        NewCourseModel newCourseModel = null;
        try {
            newCourseModel = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where(WhereBuilder.b("id","==",sentenceId).and("studentId","==",Token.getInstance().userMsgModel.id)).findFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newCourseModel;

    }

    /**
     * Returns the rows of every student in every flag state, or null if the query throws.
     */
    public static List<NewCourseModel> getAllList(){
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Selects rows with needUpdate equal to 1 for all students, with no studentId filter.
     */
    public static List<NewCourseModel> getAllCouseUpdateList(){
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("needUpdate","==",1).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取对应老师是否已经查看的列表
     * @param isread
     * @return
     */
    public static List<NewCourseModel> getAllCouseUpdateList(int isread){
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where(WhereBuilder.b("needUpdate","==",1).and("isread","==",isread)).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The count is narrowed to an int. A failed query also yields 0, so a failure looks the same
     * as an empty result.
     */
    public static int getCouseUpdateNum(){
        int num = 0;
        try {
            num = (int)KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("needUpdate","==",1).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Unlike getCouseMsg, this keeps the studentId filter and returns every matching row, not only
     * the highest.
     */
    public static List<NewCourseModel> getCouseList(int courseId){
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where(WhereBuilder.b("courseId","==",courseId).and("studentId","==",Token.getInstance().userMsgModel.id)).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Ordering by score with the descending flag set and taking the first row gives the
     * highest-scored row for the course, from any student. Rows scoring 60, 85 and 70 give a list
     * holding only the 85 row. The list holds that one row or is empty, never null. Only
     * DbException is caught, so other runtime exceptions reach the caller.
     */
    public static List<NewCourseModel> getCouseMsg(int courseId){
        List<NewCourseModel> list = new ArrayList<NewCourseModel>();
        NewCourseModel course = null;
        try {
            course = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("courseId","==",courseId).orderBy("score",true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (!CheckUtil.isEmpty(course)){
            list.add(course);
        }
        return list;
    }

    /**
     * Returns every row with needUpdate 1, higher courseId values first, not one row per course.
     */
    public static List<NewCourseModel> getAllMaxCouseMsg(){
        List<NewCourseModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NewCourseModel.class).where("needUpdate","==",1).orderBy("courseId",true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * This is a plain insert, so an id that is already stored makes it fail. The error is
     * printed, and the result is false.
     */
    public static boolean save(NewCourseModel newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * On failure it falls back to a plain insert and returns its result.
     */
    public static boolean saveOrUpdate(NewCourseModel newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return save(newCourseModel);
        }
        return true;
    }

    /**
     * The lookup parses sentenceId before the constructor could default it to "0". An empty or
     * non-numeric sentenceId therefore throws here, is printed, and nothing is stored. The result
     * is true on every path, including failed parses and saves, so callers cannot use it to detect
     * an error.
     */
    public static boolean updateSentenceScore(ScoreList scoreList){

        boolean isUpdate = false;
        try {
            NewCourseModel newCourseModel = getCouseModel(new Integer(scoreList.sentenceId));
            if (CheckUtil.isEmpty(newCourseModel)){
                newCourseModel = new NewCourseModel(scoreList);
                // A new row keeps bestScore at 0 because the constructor sets only score, so this
                // first call does not raise bestScore.
                saveOrUpdate(newCourseModel);

            }else {
                // Each counter is compared with >=, so an equal value also marks the record
                // changed and causes a write. Example: stored bestScore 80, listen 2, record 1
                // with incoming "75", "3", "1" keep bestScore 80, raise listen to 3, keep record
                // 1, and still save. The score field of an existing row stays as first stored.
                int temp = new Integer(scoreList.score);
                if (temp >= newCourseModel.bestScore){
                    newCourseModel.bestScore = temp;
                    isUpdate = true;
                }
                temp = new Integer(scoreList.listen);
                if (temp >= newCourseModel.listen){
                    newCourseModel.listen = temp;
                    isUpdate = true;
                }
                temp = new Integer(scoreList.record);
                if (temp >= newCourseModel.record){
                    newCourseModel.record = temp;
                    isUpdate = true;
                }
                if (isUpdate){
                    saveOrUpdate(newCourseModel);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Holds one score entry with every value as a String, and data can hold further entries. It is
     * a non-static inner class, so an instance needs an enclosing NewCourseModel.
     */
    public class ScoreList extends BaseModel{
        public String sentenceId = "";
        public String score = "-1";
        public String created ="-1";
        public String listen = "-1";
        public String record = "-1";
        public String courseId = "-1";
        public List<ScoreList> data = new ArrayList<>();
    }
}
