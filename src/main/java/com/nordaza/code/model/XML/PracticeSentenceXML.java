/*
 * Maps one practice sentence to the practice_sentence table and links it to its questions.
 * getXMLSentenceData reads a sentence list file. For each item of a supported type, it parses the
 * question file named by the item's url through PracticeQuestionXML.getXMLSentenceData, so stored
 * question rows for the student replace parsed ones. getAllList rebuilds the same structure from
 * the database, pairing each sentence with the questions whose sentenceId equals its id. The
 * practiceQuestionXMLs list has no @Column, so saving a sentence stores none of its questions;
 * those are saved through PracticeQuestionXML.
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

@Table(name = "practice_sentence")
public class PracticeSentenceXML extends BaseModel{

    /**
     * Primary key. getAllList passes it to PracticeQuestionXML.getAllList as the sentenceId to
     * match.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "type")
    public String type = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "courseId")
    public String courseId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "url")
    public String url = "";
    @Column(name = "score")
    public int  score = 0;
    @Column(name = "maxscore")
    public int  maxscore = 0;
    @Column(name = "createTime")
    public long  createTime = 0;
    @Column(name = "syncTime")
    public long  syncTime = 0;
    /**
     * Not read from the XML. getAllList keeps only rows whose studentId equals Token's current
     * user id, so it must be set before saving.
     */
    @Column(name = "studentId")
    public String studentId = "";

    public boolean isRoDoStatus = false;
    public boolean isMyAnswer = true;

    /**
     * Each object gets its own empty list, and both getXMLSentenceData and getAllList append to it
     * rather than replace it.
     */
    public List<PracticeQuestionXML> practiceQuestionXMLs = new ArrayList<PracticeQuestionXML>();

    @Override
    public String toString() {
        // The question list and the in-memory flags are left out.
        return "practice_sentence{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", courseId='" + courseId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", url='" + url + '\'' +
                ", studentId='" + studentId + '\'' +
                ", score=" + score +
                ", maxscore=" + maxscore +
                ", createTime=" + createTime +
                ", syncTime=" + syncTime +
                '}';
    }

    /**
     * Parses a sentence list file. For each supported item, it also parses the question file named
     * by that item's url, taken from the same dirPath. Returns null if the file is missing or
     * cannot be parsed in full (e.g. a question file is missing).
     */
    public static List<PracticeSentenceXML> getXMLSentenceData(String dirPath, String xmlFile) {

        List<PracticeSentenceXML> practiceSentenceXMLs = null;
        PracticeSentenceXML temp = null;
        String tags = "";
        InputStream in_withcode = null;

        try {
            // Paths are joined with no separator added, and each question file is looked up under
            // this same dirPath.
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
                        // Created on START_DOCUMENT, so a readable file without items gives an
                        // empty list.
                        practiceSentenceXMLs = new ArrayList<PracticeSentenceXML>();
                        break;
                    case XmlPullParser.START_TAG://判断当前事件是否为标签元素开始事件
                        tags = parser.getName();

                        switch (tags) {
                            case "item":
                                temp = new PracticeSentenceXML();
                                // Unlike the question parser, this reads name. score, maxscore and
                                // studentId keep their defaults.
                                temp.setId(parser.getAttributeValue(null, "id"));
                                temp.setType(parser.getAttributeValue(null, "type"));
                                temp.setName(parser.getAttributeValue(null, "name"));
                                temp.setCourseId(parser.getAttributeValue(null, "courseId"));
                                temp.setUnitId(parser.getAttributeValue(null, "unitId"));
                                temp.setUrl(parser.getAttributeValue(null, "url"));

                                // 只保留支持的题型，并读取其问题文件
                                switch (temp.type) {
                                    // A missing type attribute makes this switch throw and the
                                    // whole result null; other codes are skipped.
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
                                        // If the question file is missing, getXMLSentenceData
                                        // returns null and addAll(null) throws. That ends the
                                        // whole parse: this sentence is not added, and null is
                                        // returned.
                                        temp.practiceQuestionXMLs.addAll(PracticeQuestionXML.getXMLSentenceData(dirPath, temp.getUrl()));
                                        // The sentence is added only after its questions load. Its
                                        // list may still be empty if the question file holds no
                                        // supported items.
                                        practiceSentenceXMLs.add(temp);
                                        break;
                                }

                                break;
                            case "data":

                                break;

                        }

                        break;
                }

                eventType = parser.next();                        //进入下一个元素并触发相应事件
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in any sentence or question file drops every sentence read so far.
            practiceSentenceXMLs = null;
        } finally {
            IOUtils.closeQuietly(in_withcode);
        }

        // Null when the file is missing or cannot be parsed in full.
        return practiceSentenceXMLs;
    }

    /**
     * 保存和更新
     *
     * @param newCourseModel
     * @return
     */
    public static boolean saveOrUpdate(PracticeSentenceXML newCourseModel) {

        try {
            // Stores only the scalar columns, inserting or updating by id; the attached questions
            // are not written.
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True when the save succeeds.
        return true;
    }

    /**
     * 需要更新的句子的数量
     *
     * @return
     */
    public static int getCouseUpdateNum() {
        int count = 0;
        try {

            // Returns 0 when the query throws.
            count = (int) KutingshuoLibrary.getInstance().dbManager.selector(PracticeSentenceXML.class).where("needUpdate", "==", 1).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 保存
     *
     * @param newCourseModel
     * @return
     */
    public static boolean saveOrUpdateList(List<PracticeSentenceXML> newCourseModel) {

        // true is returned whatever each save returns, and a null list throws to the caller.
        for (PracticeSentenceXML temp : newCourseModel) {
            saveOrUpdate( temp);
        }

        return true;
    }

    /**
     * 查找所有句子
     *
     * @return
     */
    public static List<PracticeSentenceXML> getAllList(String courseId) {
        List<PracticeSentenceXML> list = null;

        try {
            // Sorted by id with the desc flag false, so ascending. Because id is a string column
            // the order is textual, so "10" sorts before "9".
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeSentenceXML.class).where(WhereBuilder.b("courseId", "==", courseId).and("studentId", "==", Token.getInstance().userMsgModel.id)).orderBy("id", false).findAll();
            if (!CheckUtil.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    // Questions are matched by sentenceId equal to this sentence's id and by the
                    // current student. If that lookup returns null, addAll throws and the catch
                    // ends the loop. The list is still returned, with the remaining sentences
                    // lacking their questions.
                    list.get(i).practiceQuestionXMLs.addAll(PracticeQuestionXML.getAllList(list.get(i).getId()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getScore() {
        return score;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUrl() {
        return url;
    }

    public int getMaxscore() {
        return maxscore;
    }

    public void setMaxscore(int maxscore) {
        this.maxscore = maxscore;
    }

    public List<PracticeQuestionXML> getPracticeQuestionXMLs() {
        return practiceQuestionXMLs;
    }

    public void setPracticeQuestionXMLs(List<PracticeQuestionXML> practiceQuestionXMLs) {
        this.practiceQuestionXMLs = practiceQuestionXMLs;
    }


}
