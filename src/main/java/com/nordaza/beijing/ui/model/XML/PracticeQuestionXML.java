/*
 * Describes one practice question both as an xUtils-mapped row of table practicequestion and as an
 * in-memory object for the screens that show it. getXMLSentenceData builds a list of questions
 * from an XML file under Library.FILE_HOME. For each recognised item it swaps in the stored row
 * from getQuestion when the current student already has one, so earlier scores and answers survive
 * a reload. The other static helpers save rows and query them by id, by sentenceId or by the
 * needUpdate flag; lookups by id and sentenceId are scoped to the id in
 * Token.getInstance().userMsgModel, while the needUpdate queries are not. Every DbException is
 * printed and swallowed.
 */
package com.nordaza.beijing.ui.model.XML;

import android.util.Xml;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.util.CheckUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

@Table(name = "practicequestion")
public class PracticeQuestionXML extends BaseModel {
    /**
     * The primary key is the question id alone, taken from the item's id attribute; studentId is
     * an ordinary column and is not part of the key.
     */
    @Column(name = "id",isId = true)
    public String id            = "";
    @Column(name = "studentId")
    public String studentId     = "";
    @Column(name = "type")
    public String type          = "";
    @Column(name = "name")
    public  String name         = "";
    @Column(name = "sentenceId")
    public  String sentenceId   = "";
    @Column(name = "courseId")
    public  String courseId     = "";
    @Column(name = "unitId")
    public  String unitId       = "";
    @Column(name = "mp3")
    public  String mp3          = "";
    @Column(name = "record")
    public  String record       = "";
    @Column(name = "answer")
    public  String answer       = "";
    @Column(name = "question")
    public  String question     = "";
    /**
     * A question built by the parser never has its score set, so any item not found in the
     * database keeps -1 here.
     */
    @Column(name = "score")
    public  int score           = -1;
    @Column(name = "bestScore")
    public int bestScore        = 0;
    @Column(name = "recordNum")
    public int recordNum        = 0;
    /**
     * getCouseUpdateNum and getUploadAllList select rows where this equals 1; other values are
     * never matched by them.
     */
    @Column(name = "needUpdate")
    public int needUpdate       = 0;
    @Column(name = "createTime")
    public long createTime      = 0;
    @Column(name = "syncTime")
    public long syncTime        = 0;
    @Column(name = "chooseAnswer")
    public String chooseAnswer  = "";
    @Column(name = "recordmp3")
    public String recordmp3     = "";
    @Column(name = "clorDisplay")
    public String clorDisplay   = "";
    @Column(name = "isDo")
    public int isDo             = 0;//是否做过

    public int location               = -1;//在list中的位置
    public boolean isRoDoStatus       = false;//是否以朗读的状态去完成
    public boolean isMyAnswer         = true;//选择题答案是否为我的答案
    public SentenceScoreXML sentenceScoreXML = null;//便于跳出题时做题变好的缓存
    public String[] answerList        = null;
    public int iLineRightItem         = -1;
    public int iLineItem              = -1;
    public boolean iChooseLeft        = false;
    public boolean iChooseRight       = false;
    public String[] chooseResultList  = null;
    public String[] chooseAnswerList  = null;
    @Override
    public String toString() {
        return "practicequestion{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", courseId='" + courseId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", mp3='" + mp3 + '\'' +
                ", recordmp3='" + recordmp3 + '\'' +
                ", sentenceId='" + sentenceId + '\'' +
                ", record='" + record + '\'' +
                ", answer='" + answer + '\'' +
                ", chooseAnswer='" + chooseAnswer + '\'' +
                ", question='" + question + '\'' +
                ", studentId='" + studentId + '\'' +
                ", clorDisplay='" + clorDisplay + '\'' +
                ", score=" + score +
                ", bestScore=" + bestScore +
                ", recordNum=" + recordNum +
                ", needUpdate=" + needUpdate +
                ", createTime=" + createTime +
                ", syncTime=" + syncTime +
                ", isReport=" + isDo +
                '}';
    }

    /**
     * Returns null when the file is missing; otherwise the list is created on the START_DOCUMENT
     * event, which the pull parser reports first, and is filled in document order. A parse or read
     * error is printed, and the questions added before it are returned, so a caller may get a
     * partial list.
     */
    public static List<PracticeQuestionXML> getXMLSentenceData(String dirPath, String xmlFile){
        List<PracticeQuestionXML> practiceQuestionXMLs = null;
        PracticeQuestionXML practiceQuestionXML = null;
        InputStream inputStream = null;
        try
        {
            // No separator is added between the three parts, so they must already carry their own.
            File xmlFil = new File(Library.FILE_HOME+dirPath+xmlFile);
            if (!xmlFil.exists()) return null;
            inputStream =  new FileInputStream(xmlFil);
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(inputStream, "UTF-8");               //设置输入流 并指明编码方式
            // The loop advances with next() and stops at END_DOCUMENT; only START_DOCUMENT and
            // START_TAG events do any work.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        practiceQuestionXMLs = new ArrayList<PracticeQuestionXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String nodenamestr = parser.getName();
                        switch(nodenamestr){
                            // data is the container element and adds nothing; only item elements
                            // become questions, and any other tag is ignored.
                            case "data":
                                break;
                            case "item":
                                // A fresh object per item, so values from a previous item never
                                // carry over.
                                practiceQuestionXML = new PracticeQuestionXML();
                                // getAttributeValue returns null for an absent attribute, so each
                                // setter here can replace the empty-string default with null.
                                practiceQuestionXML.setMp3(parser.getAttributeValue(null, "mp3"));
                                practiceQuestionXML.setRecord(parser.getAttributeValue(null, "record"));

                                practiceQuestionXML.setAnswer(parser.getAttributeValue(null, "answer"));

                                practiceQuestionXML.setQuestion(parser.getAttributeValue(null, "question"));
                                practiceQuestionXML.setType(parser.getAttributeValue(null, "type"));
                                practiceQuestionXML.setSentenceId(parser.getAttributeValue(null, "sentenceId"));
                                practiceQuestionXML.setCourseId(parser.getAttributeValue(null, "courseId"));
                                practiceQuestionXML.setUnitId(parser.getAttributeValue(null,"unitId"));
                                practiceQuestionXML.setId(parser.getAttributeValue(null, "id"));
                                // Switching on a null String throws NullPointerException, so an
                                // item without a type attribute ends parsing through the catch
                                // below. Only the eleven listed type codes are kept; an item of
                                // any other type is dropped from the result.
                                switch (practiceQuestionXML.type){
                                    case "5":
                                    case "1":
                                    case "6":
                                    case "2":
                                    case "4":
                                    case "15":
                                    case "7":
                                    case "14":
                                    case "3":
                                    case "9":
                                    case "11":
                                        //已保存过的题目优先使用数据库中的记录
                                        PracticeQuestionXML tempPractice = getQuestion(practiceQuestionXML.id);
                                        // The stored copy replaces the parsed object whole, so its
                                        // saved attribute values also win over those now in the
                                        // XML; when CheckUtil.isEmpty reports the lookup empty,
                                        // the parsed object is kept instead.
                                        if(!CheckUtil.isEmpty(tempPractice)){
                                            practiceQuestionXMLs.add(tempPractice);
                                        }else{
                                            practiceQuestionXMLs.add(practiceQuestionXML);
                                        }

                                        break;
                                }
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the file stream on the normal path and after a parse
            // error alike; a close failure is only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return practiceQuestionXMLs;
    }



    /**
     * Returns true even when the write throws, since the catch only prints; callers cannot use the
     * result to detect failure.
     */
    public static boolean saveOrUpdate(PracticeQuestionXML newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each element is written by its own saveOrUpdate call, so earlier elements stay saved if a
     * later one fails; a null list throws NullPointerException.
     */
    public static boolean saveOrUpdateList(List<PracticeQuestionXML> newCourseModel){
        for(PracticeQuestionXML temp:newCourseModel){
            saveOrUpdate(temp);
        }
        return true;
    }

    /**
     * Matches on both id and the current student's id from Token.getInstance().userMsgModel, so
     * the same question id saved under another studentId is not returned; null when no row matches
     * or the query throws.
     */
    public static PracticeQuestionXML getQuestion(String questionid){
        PracticeQuestionXML temp = null;
        try {
            temp = KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class)
                    .where(WhereBuilder.b("id","==",questionid)
                            .and("studentId","==", Token.getInstance().userMsgModel.id))

                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Scoped to the current student in the same way as getQuestion; null if the query throws.
     */
    public static List<PracticeQuestionXML> getAllList(String sentenceId){
        List<PracticeQuestionXML> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class)
                    .where(WhereBuilder.b("sentenceId","==",sentenceId)
                          .and("studentId","==", Token.getInstance().userMsgModel.id))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counts rows flagged needUpdate 1 for every student, since there is no studentId condition;
     * the long count from the query is cast to int, and 0 is returned if the query throws.
     */
    public static int getCouseUpdateNum(){
        int count = 0;
        try {
            count = (int) KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class)
                    .where("needUpdate","==",1)
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return  count;
    }

    /**
     * Selects the same rows that getCouseUpdateNum counts, across all students; null if the query
     * throws.
     */
    public static List<PracticeQuestionXML> getUploadAllList(){
        List<PracticeQuestionXML> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class)
                    .where("needUpdate","==",1)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return  list;

    }

    public String getUnitId() {
        return unitId;
    }

    public SentenceScoreXML getSentenceScoreXML() {
        return sentenceScoreXML;
    }

    public String[] getAnswerList() {
        return answerList;
    }

    public String[] getChooseAnswerList() {
        return chooseAnswerList;
    }

    public String[] getChooseResultList() {
        return chooseResultList;
    }

    public void setiLineRightItem(int iLineRightItem) {
        this.iLineRightItem = iLineRightItem;
    }

    public void setSentenceScoreXML(SentenceScoreXML sentenceScoreXML) {
        this.sentenceScoreXML = sentenceScoreXML;
    }

    public boolean isiChooseLeft() {
        return iChooseLeft;
    }

    public boolean isiChooseRight() {
        return iChooseRight;
    }

    public String getMp3() {
        return mp3;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public String getType() {
        return type;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getRecord() {
        return record;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public String getClorDisplay() {
        return clorDisplay;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setClorDisplay(String clorDisplay) {
        this.clorDisplay = clorDisplay;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setAnswerList(String[] answerList) {
        this.answerList = answerList;
    }

    public void setChooseAnswerList(String[] chooseAnswerList) {
        this.chooseAnswerList = chooseAnswerList;
    }

    public int getiLineItem() {
        return iLineItem;
    }

    public void setChooseResultList(String[] chooseResultList) {
        this.chooseResultList = chooseResultList;
    }

    public int getiLineRightItem() {
        return iLineRightItem;
    }

    public void setiChooseLeft(boolean iChooseLeft) {
        this.iChooseLeft = iChooseLeft;
    }

    public void setiChooseRight(boolean iChooseRight) {
        this.iChooseRight = iChooseRight;
    }

    public void setiLineItem(int iLineItem) {
        this.iLineItem = iLineItem;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(String sentenceId) {
        this.sentenceId = sentenceId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRecordmp3(String recordmp3) {
        this.recordmp3 = recordmp3;
    }

    public void setChooseAnswer(String chooseAnswer) {
        this.chooseAnswer = chooseAnswer;
    }

    public String getChooseAnswer() {
        return chooseAnswer;
    }

    public String getRecordmp3() {
        return recordmp3;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getIsDo() {
        return isDo;
    }

    public void setIsDo(int isDo) {
        this.isDo = isDo;
    }
}
