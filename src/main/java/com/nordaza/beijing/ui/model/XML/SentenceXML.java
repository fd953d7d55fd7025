/*
 * Represents one sentence of a lesson, loaded from a local XML file, together with its score
 * result and a NewCourseModel record tied to its unit, course and book. The two static loaders
 * walk the file with a pull parser, build one object per item element from its attributes and call
 * createNewCourseModel on each. createNewCourseModel reuses a stored NewCourseModel for the
 * sentence id or makes a new one. getReadPointXMLSentenceData also reads img_url and falls back to
 * getXMLSentenceData if its own parse fails. The remaining static methods map a percentage to one
 * of three resources or color strings by score band.
 */
package com.nordaza.beijing.ui.model.XML;

import android.util.Xml;

import com.android.volley.db.annotation.Table;
import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.util.CheckUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@Table(name = "sentence")
public class SentenceXML extends BaseModel{

    public int id = 0;
    public int unitId = 0;
    public int courseId = 0;
    public String img = "";
    public String img_url = "";
    public String display = "";
    public String record = "";
    public String mp3 = "";

    public boolean isShowPlayTools = false;

    /**
     * Starts as an empty score object with isEnd false, so it is non-null unless replaced through
     * setSentenceScoreXML.
     */
    public SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(false);

    /**
     * Null until createNewCourseModel or the sentenceId constructor fills it.
     */
    public NewCourseModel newCourseModel = null;

    /**
     * Builds an entry whose display text is 课文 and whose NewCourseModel is made from sentenceId;
     * id, unitId and courseId stay 0.
     */
    public SentenceXML(int sentenceId) {
        display = "课文";
        newCourseModel = new NewCourseModel(sentenceId);
    }

    public SentenceXML(){}

    /**
     * Does nothing if a model is already attached. Otherwise it first looks up a stored record by
     * this sentence's id, and only when none is found does it create one from unitId, courseId, id
     * and the current book id, so those three fields must be set before calling.
     */
    public void createNewCourseModel() {
        if (CheckUtil.isEmpty(newCourseModel)) {
            newCourseModel = NewCourseModel.getCouseModel(id);
            if (CheckUtil.isEmpty(newCourseModel)) {
                newCourseModel = new NewCourseModel();
                newCourseModel.unitId = unitId;
                newCourseModel.courseId = courseId;
                newCourseModel.curriculumId = id;
                newCourseModel.bookId = NetBookModel.getBookId();
            }
        }
    }

    public void setSentenceScoreXML(SentenceScoreXML sentenceScoreXML) {
        this.sentenceScoreXML = sentenceScoreXML;
    }

    public SentenceScoreXML getSentenceScoreXML() {
        return sentenceScoreXML;
    }

    public void setShowPlayTools(boolean showPlayTools) {
        isShowPlayTools = showPlayTools;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public NewCourseModel getNewCourseModel() {
        return newCourseModel;
    }

    public void setNewCourseModel(NewCourseModel newCourseModel) {
        this.newCourseModel = newCourseModel;
    }

    public String getImg_url() {
        return img_url;
    }

    @Override
    public boolean CheckCodeMsg() {
        return super.CheckCodeMsg();
    }

    public boolean isShowPlayTools() {
        return isShowPlayTools;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public static List<SentenceXML> getXMLSentenceData(String url) {
        List<SentenceXML> sentenceXMLs = null;
        InputStream stream = null;
        try {
            // url is appended to Library.FILE_HOME as given; a missing file returns null rather
            // than an empty list.
            File xmlFil = new File(Library.FILE_HOME + url);
            if (xmlFil.exists() == false) {
                return null;
            }
            stream = new FileInputStream(xmlFil);
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(stream, "UTF-8");               //设置输入流 并指明编码方式

            SentenceXML mSentenceXML = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        sentenceXMLs = new ArrayList<SentenceXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "item":
                                mSentenceXML = new SentenceXML();
                                // id, unitId and courseId must be integers, and img, display,
                                // record and mp3 must be present. A missing or non-numeric value
                                // throws, which stops parsing and returns only the items added
                                // before it.
                                mSentenceXML.setId(new Integer(parser.getAttributeValue(null, "id")));
                                mSentenceXML.setUnitId(new Integer(parser.getAttributeValue(null, "unitId")));
                                mSentenceXML.setCourseId(new Integer(parser.getAttributeValue(null, "courseId")));
                                mSentenceXML.setImg(new String(parser.getAttributeValue(null, "img")));
                                mSentenceXML.setDisplay(new String(parser.getAttributeValue(null, "display")));
                                mSentenceXML.setRecord(new String(parser.getAttributeValue(null, "record")));
                                mSentenceXML.setMp3(new String(parser.getAttributeValue(null, "mp3")));

                                // Called after the ids are set because it uses them to find or
                                // build the course record.
                                mSentenceXML.createNewCourseModel();

                                sentenceXMLs.add(mSentenceXML);
                                break;
                            case "data":

                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(parser.getName())) {

                        } else if ("data".equals(parser.getName())) {

                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return sentenceXMLs;
    }

    /**
     * Same parse as getXMLSentenceData, except that img_url is also read for each item.
     */
    public static List<SentenceXML> getReadPointXMLSentenceData(String url) {
        List<SentenceXML> sentenceXMLs = null;
        InputStream stream = null;
        try {
            File xmlFil = new File(Library.FILE_HOME + url);
            if (xmlFil.exists() == false) {
                return sentenceXMLs;
            }
            stream = new FileInputStream(xmlFil);
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(stream, "UTF-8");               //设置输入流 并指明编码方式

            SentenceXML mSentenceXML = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        sentenceXMLs = new ArrayList<SentenceXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "item":
                                mSentenceXML = new SentenceXML();
                                mSentenceXML.setId(new Integer(parser.getAttributeValue(null, "id")));
                                mSentenceXML.setUnitId(new Integer(parser.getAttributeValue(null, "unitId")));
                                mSentenceXML.setCourseId(new Integer(parser.getAttributeValue(null, "courseId")));
                                mSentenceXML.setImg(new String(parser.getAttributeValue(null, "img")));
                                mSentenceXML.setDisplay(new String(parser.getAttributeValue(null, "display")));
                                mSentenceXML.setRecord(new String(parser.getAttributeValue(null, "record")));
                                mSentenceXML.setMp3(new String(parser.getAttributeValue(null, "mp3")));
                                // Because img_url is required here, a file whose items lack it
                                // fails at the first such item and is handled by the fallback in
                                // the catch block.
                                mSentenceXML.setImg_url(new String(parser.getAttributeValue(null, "img_url")));

                                mSentenceXML.createNewCourseModel();

                                sentenceXMLs.add(mSentenceXML);
                                break;
                            case "data":

                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(parser.getName())) {

                        } else if ("data".equals(parser.getName())) {

                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial list is discarded and the file is parsed again without
            // img_url, so the items come back with img_url left empty; the second parse opens its
            // own stream before the finally block closes this one.
            sentenceXMLs = getXMLSentenceData(url);
        } finally {
            closeQuietly(stream);
        }
        return sentenceXMLs;
    }

    /**
     * Closes the stream if one was opened, printing rather than throwing any IOException.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // <60分 60-79分 80-100分
    public static int setReadPointScoreBg(int percent) {
        // Negative values fall into the lowest band, and anything above 100 falls into the top
        // band; for example 75 returns the yellow-named background.
        if (percent <= 59) {
            return R.mipmap.study_readpoint_sentence_score_bg_read;
        } else if (percent >= 60 && percent <= 79) {
            return R.mipmap.study_readpoint_sentence_score_bg_yellow;
        } else {
            return R.mipmap.study_readpoint_sentence_score_bg_blue;
        }
    }

    /**
     * Same bands as setReadPointScoreBg, returned as a color string: 59 gives "#EA5514", 60 gives
     * "#F39800" and 80 gives "#8FC31F".
     */
    public static String setWorldColor(int percent) {
        if (percent <= 59) {
            return "#EA5514";
        } else if (percent >= 60 && percent <= 79) {
            return "#F39800";
        } else {
            return "#8FC31F";
        }
    }

    /**
     * Same three bands, returning the score image used in the unit course list.
     */
    public static int setReadPointScoeListBg(int percent) {
        if (percent <= 59) {
            return R.mipmap.study_unit_course_list_score_read;
        } else if (percent >= 60 && percent <= 79) {
            return R.mipmap.study_unit_course_list_score_yellow;
        } else {
            return R.mipmap.study_unit_course_list_score_blue;
        }
    }

    /**
     * Same three bands, returning the drawable used as the unit course layout background.
     */
    public static int setReadPointScoeLayoutBg(int percent) {
        if (percent <= 59) {
            return R.drawable.study_shap_unitcourse_red_bg;
        } else if (percent >= 60 && percent <= 79) {
            return R.drawable.study_shap_unitcourse_yellow_bg;
        } else {
            return R.drawable.study_shap_unitcourse_blue_bg;
        }
    }

}
