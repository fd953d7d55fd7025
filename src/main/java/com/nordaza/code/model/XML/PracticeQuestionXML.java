/*
 * Maps one practice question to the practicequestion1 table and builds question lists from an XML
 * file on disk. getXMLSentenceData turns each item element's attributes into a new object and
 * keeps only a fixed set of type codes. Where a row for the same id and the current student is
 * already stored, that row is used instead, so saved progress wins over file contents. The static
 * helpers run xUtils queries and saves through the shared dbManager: getQuestion and getAllList
 * filter by the student id held in Token, while the needUpdate helpers do not. Fields without
 * @Column, such as the answer arrays and sentenceScoreXML, live only in memory.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "practicequestion1")
public class PracticeQuestionXML extends BaseModel {
    /**
     * Primary key of the table, so saveOrUpdate updates the row with the same id instead of adding
     * another.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    /**
     * Not read from the XML. getQuestion and getAllList match it against Token's current user id,
     * so a parsed question must have it set before saving or it will not be found again.
     */
    @Column(name = "studentId")
    public String studentId = "";

    @Column(name = "type")
    public String type = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "sentenceId")
    public String sentenceId = "";
    @Column(name = "courseId")
    public String courseId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "bookId")
    public String bookId = "";
    @Column(name = "mp3")
    public String mp3 = "";
    @Column(name = "record")
    public String record = "";
    @Column(name = "answer")
    public String answer = "";
    @Column(name = "question")
    public String question = "";
    /**
     * score starts at -1 while bestScore starts at 0, and the parser sets neither.
     */
    @Column(name = "score")
    public int score = -1;
    @Column(name = "bestScore")
    public int bestScore = 0;
    @Column(name = "recordNum")
    public int recordNum = 0;
    /**
     * Rows with needUpdate equal to 1 are the ones counted by getCouseUpdateNum and returned by
     * getUploadAllList.
     */
    @Column(name = "needUpdate")
    public int needUpdate = 0;
    @Column(name = "createTime")
    public long createTime = 0;
    @Column(name = "syncTime")
    public long syncTime = 0;


    @Column(name = "chooseAnswer")
    public String chooseAnswer = "";
    @Column(name = "recordmp3")
    public String recordmp3 = ""; // 录音地址
    @Column(name = "clorDisplay")
    public String clorDisplay = ""; //显示颜色
    @Column(name = "isDo")
    public int isDo = 0; //是否在报告页面做

    //======================临时的变量===================, 返回当前的坐标
    public int location = -1;
    public boolean isRoDoStatus = false;
    public boolean isMyAnswer = true;

    @Override
    public String toString() {
        // isDo is printed under the label isReport, and location and the in-memory answer fields
        // are left out.
        return "practicequestion1{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", courseId='" + courseId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", bookId='" + bookId + '\'' +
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
     * Reads a question file and returns the supported items. It returns null if the file does not
     * exist or cannot be parsed.
     */
    public static List<PracticeQuestionXML> getXMLSentenceData(String dirPath, String xmlFile) {

        // Stays null until the parser reports START_DOCUMENT, which getEventType returns right
        // after setInput. A readable file with no items therefore yields an empty list rather than
        // null.
        List<PracticeQuestionXML> practiceQuestionXMLs = null;
        PracticeQuestionXML temp = null;
        String tags = "";
        InputStream in_withcode = null;

        try {
            // dirPath and xmlFile are appended to the home path with no separator added, so
            // dirPath must carry its own slashes, e.g. home + "q/" + "a.xml".
            File xmlFil = new File(KutingshuoLibrary.getInstance().getFileHomePath() + dirPath + xmlFile);
            if (!xmlFil.exists()) {//如果文件不存在的
                return null;
            }

            in_withcode = new FileInputStream(xmlFil);
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(in_withcode, "UTF-8");               //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://判断当前事件是否为文档开始事件
                        practiceQuestionXMLs = new ArrayList<PracticeQuestionXML>();
                        break;
                    case XmlPullParser.START_TAG://判断当前事件是否为标签元素开始事件
                        tags = parser.getName();

                        switch (tags) {
                            case "item":
                                // getAttributeValue returns null for an absent attribute, and that
                                // null replaces the field's empty-string default.
                                temp = new PracticeQuestionXML();
                                temp.setMp3(parser.getAttributeValue(null, "mp3"));
                                temp.setRecord(parser.getAttributeValue(null, "record"));
                                temp.setAnswer(parser.getAttributeValue(null, "answer"));
                                temp.setQuestion(parser.getAttributeValue(null, "question"));
                                temp.setType(parser.getAttributeValue(null, "type"));
                                temp.setSentenceId(parser.getAttributeValue(null, "sentenceId"));
                                temp.setCourseId(parser.getAttributeValue(null, "courseId"));
                                temp.setUnitId(parser.getAttributeValue(null, "unitId"));
                                temp.setId(parser.getAttributeValue(null, "id"));
                                // 只保留支持的题型，已存有记录的题目用数据库中的记录
                                switch (temp.type) {
                                    // An item with no type attribute leaves type null. Switching
                                    // on a null string throws, which ends the whole parse with a
                                    // null result. Any type outside these ten codes is skipped
                                    // without error.
                                    case "5":
                                    case "1":
                                    case "6":
                                    case "2":
                                    case "4":
                                    case "15":
                                    case "7":
                                    case "14":
                                    case "3":
                                    case "11":
                                        // getQuestion looks up the same id for the current
                                        // student. When a row comes back it is added whole in
                                        // place of the parsed object, so file attributes such as
                                        // mp3 or answer are not applied to it. A lookup that
                                        // throws or finds nothing falls back to the parsed object.
                                        PracticeQuestionXML tempPractice = PracticeQuestionXML.getQuestion(temp.id);
                                        if (!CheckUtil.isEmpty(tempPractice)) {
                                            practiceQuestionXMLs.add(tempPractice);
                                        } else {
                                            practiceQuestionXMLs.add(temp);
                                        }
                                        break;
                                }

                                break;
                            // data elements, like any other tag, add nothing; only item elements
                            // produce entries.
                            case "data":

                                break;

                        }

                        break;
                }

                eventType = parser.next();                        //进入下一个元素并触发相应事件
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure midway discards every item read so far, not just the one that failed.
            practiceQuestionXMLs = null;
        } finally {
            IOUtils.closeQuietly(in_withcode);
        }

        // Null when the file is missing or cannot be parsed.
        return practiceQuestionXMLs;
    }

    /**
     * 保存
     *
     * @param newCourseModel
     * @return
     */
    public static boolean save(PracticeQuestionXML newCourseModel) {
        // Returns false when the save throws.
        try {
            // Also serves as the fallback when saveOrUpdate throws.
            KutingshuoLibrary.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存和更新
     *
     * @param newCourseModel
     * @return
     */
    public static boolean saveOrUpdate(PracticeQuestionXML newCourseModel) {
        try {
            // Inserts the object, or updates the row whose id matches.
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            // If saveOrUpdate fails, a plain save is tried, and the method returns its result.
            e.printStackTrace();
            return save(newCourseModel);
        }
        return true;
    }

    /**
     * 保存
     *
     * @param newCourseModel
     * @return
     */
    public static boolean saveOrUpdateList(List<PracticeQuestionXML> newCourseModel) {

        // Each item is saved on its own, so one failure does not stop the rest, and true is
        // returned whatever the individual results. A null list throws a NullPointerException to
        // the caller, since the loop is outside any try.
        for (PracticeQuestionXML temp : newCourseModel) {
            saveOrUpdate( temp);
        }

        return true;
    }

    /**
     * 查询问题
     *
     * @param questionid
     * @return
     */
    public static PracticeQuestionXML getQuestion(String questionid) {
        PracticeQuestionXML temp = null;
        try {
            // Matches both id and the logged-in student's id from Token. findFirst gives null when
            // no row matches. Any exception, including one from a missing user model, is caught,
            // so the method returns null.
            temp = KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class).where(WhereBuilder.b("id", "==", questionid).and("studentId", "==", Token.getInstance().userMsgModel.id)).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 查找句子下的所有问题
     *
     * @return
     */
    public static List<PracticeQuestionXML> getAllList(String sentenceId) {
        List<PracticeQuestionXML> list = null;
        try {
            // Returns this student's questions for one sentence, or null if the query throws.
            // PracticeSentenceXML.getAllList adds this result into each sentence's question list.
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class).where(WhereBuilder.b("sentenceId", "==", sentenceId).and("studentId", "==", Token.getInstance().userMsgModel.id)).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 需要更新的问题的数量
     *
     * @return
     */
    public static int getCouseUpdateNum() {
        int count = 0;

        try {

            // Counts rows flagged needUpdate 1 for every student, as no studentId filter is
            // applied. count() returns a long that is cast to int, and a failed query leaves 0.
            count = (int) KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class).where("needUpdate", "==", 1).count();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }


    /**
     * 得到更新的的所有model
     *
     * @return
     */
    public static List<PracticeQuestionXML> getUploadAllList() {
        List<PracticeQuestionXML> list = null;
        try {
            // Like getCouseUpdateNum, this ignores studentId and returns the flagged rows of every
            // student; it returns null if the query throws.
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeQuestionXML.class).where("needUpdate", "==", 1).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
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

    public String[] answerList = null; // 答案数组
    public String[] chooseAnswerList = null; // 选择的数组
    public String[] chooseResultList = null; // 判题的数组

    /**
     * Both line indexes start at -1 and change only through their setters.
     */
    public int iLineRightItem = -1; // 连线正确的选项
    public int iLineItem = -1; // 连线未正确的选项
    public boolean iChooseLeft = false;
    public boolean iChooseRight = false;

    /**
     * Set through setSentenceScoreXML; SentenceScoreXML.getXMLData fills such an object in place.
     */
    public SentenceScoreXML sentenceScoreXML = null; //句子评测后的评测结果
}
