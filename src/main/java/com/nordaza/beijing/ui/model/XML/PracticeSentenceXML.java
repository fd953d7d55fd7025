/*
 * Represents one practice section that xUtils stores in the practice_sentence table, loaded either
 * from a local XML index file or from the database. getXMLSentenceData walks the XML with a pull
 * parser and builds one object from the attributes of each item element. For supported types it
 * also attaches the questions read from the file named in the item's url attribute. getAllList
 * instead reads the current student's rows for a course and fills each row's question list from
 * the database by section id. saveOrUpdate and saveOrUpdateList write objects back, keyed by the
 * string id.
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

/**
 * 课程类
 */
@Table(name = "practice_sentence")
public class PracticeSentenceXML extends BaseModel {

    /**
     * Primary key taken from the item's id attribute; xUtils saveOrUpdate uses it to choose
     * between insert and update, and getAllList passes it on to load this section's questions.
     */
    @Column(name = "id", isId = true)
    public String id = "";

    /**
     * Numeric code kept as text; getXMLSentenceData keeps only items whose type is one of the
     * codes listed in its switch.
     */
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

    /**
     * score, maxscore, createTime and syncTime are never read from the XML, so parsed objects keep
     * 0 in them until the setters fill them.
     */
    @Column(name = "score")
    public int score = 0;

    @Column(name = "maxscore")
    public int maxscore = 0;

    @Column(name = "createTime")
    public long createTime = 0;

    @Column(name = "syncTime")
    public long syncTime = 0;

    /**
     * Not set by the XML parser; getAllList filters on it with the logged-in user's id, so rows
     * saved with another or an empty studentId are not returned for that user.
     */
    @Column(name = "studentId")
    public String studentId = "";

    public boolean isRoDoStatus = false;

    public boolean isMyAnswer = true;

    /**
     * Both loaders append to this list on freshly created objects; setPracticeQuestionXMLs
     * replaces the list reference itself.
     */
    public List<PracticeQuestionXML> practiceQuestionXMLs = new ArrayList<>();

    @Override
    public String toString() {
        // Lists only the persisted columns; the question list and the two in-memory flags are left
        // out.
        String str = "practice_sentence{" +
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
                "}";
        return str;
    }

    /**
     * Returns null when the file does not exist or when opening it fails before parsing starts;
     * otherwise it returns the list holding every item added before any exception, because
     * exceptions are printed rather than thrown.
     */
    public static List<PracticeSentenceXML> getXMLSentenceData(String fileDirPath, String xmlFileName) {
        List<PracticeSentenceXML> practiceSentenceXMLs = null;
        InputStream inputStream = null;
        try {
            // The three parts are joined with no separator added, so fileDirPath must end with its
            // own separator; the same fileDirPath is used later to resolve each item's question
            // file.
            File xmlFil = new File(Library.FILE_HOME + fileDirPath + xmlFileName);
            if (!xmlFil.exists()) {
                return null;
            }
            inputStream = new FileInputStream(xmlFil);

            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(inputStream, "UTF-8");               //设置输入流 并指明编码方式

            PracticeSentenceXML practiceSentenceXML = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created on the very first event, so a document with no items
                        // yields an empty list rather than null.
                        practiceSentenceXMLs = new ArrayList<PracticeSentenceXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "item":
                                practiceSentenceXML = new PracticeSentenceXML();
                                // An attribute the item lacks comes back as null from
                                // getAttributeValue and overwrites the empty-string default.
                                practiceSentenceXML.setId(parser.getAttributeValue(null, "id"));
                                practiceSentenceXML.setType(parser.getAttributeValue(null, "type"));
                                practiceSentenceXML.setName(parser.getAttributeValue(null, "name"));
                                practiceSentenceXML.setCourseId(parser.getAttributeValue(null, "courseId"));
                                practiceSentenceXML.setUnitId(parser.getAttributeValue(null, "unitId"));
                                practiceSentenceXML.setUrl(parser.getAttributeValue(null, "url"));

                                // Switching on a null type throws, so an item without a type
                                // attribute ends parsing and the items added so far are returned.
                                // Items with any type not listed here are dropped without notice,
                                // and data elements are ignored.
                                switch (practiceSentenceXML.type) {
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
                                        // Questions are loaded before the item is added; the
                                        // item's url names the question file, resolved under the
                                        // same fileDirPath.
                                        practiceSentenceXML.practiceQuestionXMLs.addAll(PracticeQuestionXML.getXMLSentenceData(fileDirPath, practiceSentenceXML.getUrl()));
                                        practiceSentenceXMLs.add(practiceSentenceXML);
                                        break;
                                }
                                break;
                            case "data":

                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path after the stream is opened, including when parsing throws.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return practiceSentenceXMLs;
    }

    /**
     * Returns true whether or not the save succeeded; a DbException is only printed.
     */
    public static boolean saveOrUpdate(PracticeSentenceXML newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 查询需要更新的记录数
     */
    public static int getCouseUpdateNum() {
        int numInt = 0;

        try {
            // Counts rows whose needUpdate value equals 1; on a DbException the result stays 0,
            // and the long count is narrowed to int.
            long l = KutingshuoLibrary.getInstance().dbManager.selector(PracticeSentenceXML.class)
                    .where("needUpdate", "==", Integer.valueOf(1))
                    .count();
            numInt = (int) l;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return numInt;
    }

    /**
     * Saves items one by one in list order, so one failed save does not stop the rest; a null list
     * throws NullPointerException.
     */
    public static boolean saveOrUpdateList(List<PracticeSentenceXML> newCourseModel) {
        for (PracticeSentenceXML temp : newCourseModel) {
            saveOrUpdate(temp);
        }
        return true;
    }

    public static List<PracticeSentenceXML> getAllList(String courseId) {
        List<PracticeSentenceXML> list = null;
        try {
            // Ordered by id ascending (false means not descending); id is a String, so rows sort
            // as text, for example "10" before "9".
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeSentenceXML.class)
                    .where(WhereBuilder.b("courseId", "==", courseId)
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                    )
                    .orderBy("id", false)
                    .findAll();
            // Each row's questions are looked up by the row's own id; if the query itself throws,
            // the method returns null.
            if (!CheckUtil.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).practiceQuestionXMLs.addAll(PracticeQuestionXML.getAllList(list.get(i).getId()));
                }
            }
        } catch (DbException e) {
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
