/*
 * Holds one sentence of a lesson (ids, picture, text to show, text to follow along with, teacher
 * audio path and its score) and turns local XML files into lists of these records. Both parsers
 * resolve the given name under the library's file home path and stream it with an XmlPullParser.
 * They build one record from the attributes of each item tag, then call createNewCourseModel, so
 * the record's ids must be set before that call. The read-point parser also reads img_url and, on
 * any failure, parses the same file again with the plain parser. Static helpers map a score to a
 * color or resource id in three bands: 0 to 59, 60 to 79, and 80 and up.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.db.annotation.Table;

// 对话表model
@Table(name = "sentence")
public class SentenceXML extends BaseModel{
    // ID
    public int id = 0;
    // 单元ID
    public int unitId = 0;
    // 课程ID
    public int courseId = 0;
    // 对话题目图片
    public String img = "";

    /**
     * Only getReadPointXMLSentenceData fills this; records from getXMLSentenceData keep the empty
     * default.
     */
    public String img_url =  "";
    // 学生朗读内容
    public String display = "";
    // 跟度的内容
    public String record = "";
    // 老师朗读语音地址
    public String mp3 = "";
    // 学生是否朗读过,默认没有朗读过
    public boolean isShowPlayTools = false;

    /**
     * Each record starts with its own fresh score object, so getSentenceScoreXML returns null only
     * if a caller has set null through the setter.
     */
    public SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(false);

    /**
     * Stays null until the int constructor or createNewCourseModel fills it; both parsers fill it
     * for every item they read.
     */
    public NewCourseModel newCourseModel=null;

    public SentenceXML() {
    }

    /**
     * Sets the display text to "read" and wraps bid in a new NewCourseModel; the ids keep their
     * default 0 and no stored course model is looked up.
     */
    public SentenceXML(int bid){
        display="read";
        newCourseModel=new NewCourseModel(bid);

    }
    /**
     * Acts only when newCourseModel is empty per CheckUtil. It first looks a model up by this
     * record's id; if that also comes back empty, it builds one from unitId, courseId, id as
     * curriculumId and the current book id. Because it reads those fields, call it after they are
     * set, as both parsers do.
     */
    public void createNewCourseModel(){
        if(CheckUtil.isEmpty(newCourseModel)){
            newCourseModel= NewCourseModel.getCouseModel(id);
            if(CheckUtil.isEmpty(newCourseModel)){
                newCourseModel=new NewCourseModel();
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

    public void setShowPlayTools(boolean isShowPlayTools) {
        this.isShowPlayTools = isShowPlayTools;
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

    /**
     * @param fileName 本地存储的xml文件名称
     * @return 返回list对象
     */
    public static List<SentenceXML> getXMLSentenceData(String fileName) {
        // Stays null when the file is missing, or when a failure comes before the parser reports
        // START_DOCUMENT; a readable file with no item tags yields an empty list.
        List<SentenceXML> dataList = null;
        InputStream inputStream = null;
        try {
            String xmlFileName = fileName;
            // fileName is appended to the home path unchanged, so it must carry any subfolder and
            // separator it needs.
            File xmlFile = new File(KutingshuoLibrary.getInstance().getFileHomePath() + xmlFileName);
            if (!xmlFile.exists()) {
                return dataList;
            }
            inputStream = new FileInputStream(xmlFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // Each item is complete at its start tag because all its data sits in attributes; the
            // loop just advances with next() until END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        dataList = new ArrayList<SentenceXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "data":
                                break;
                            case "item":
                                SentenceXML dataBean = new SentenceXML();
                                // getAttributeValue returns null for a missing attribute. new
                                // Integer then throws NumberFormatException and new String throws
                                // NullPointerException, which ends parsing; the method then
                                // returns the items read so far.
                                dataBean.setId(new Integer(xmlPullParser.getAttributeValue(null, "id")));
                                dataBean.setUnitId(new Integer(xmlPullParser.getAttributeValue(null, "unitId")));
                                dataBean.setCourseId(new Integer(xmlPullParser.getAttributeValue(null, "courseId")));
                                dataBean.setImg(new String(xmlPullParser.getAttributeValue(null, "img")));
                                dataBean.setDisplay(new String(xmlPullParser.getAttributeValue(null, "display")));
                                dataBean.setRecord(new String(xmlPullParser.getAttributeValue(null, "record")));
                                dataBean.setMp3(new String(xmlPullParser.getAttributeValue(null, "mp3")));
                                // Runs only after id, unitId and courseId are set, since the
                                // course model it builds copies them.
                                dataBean.createNewCourseModel();
                                dataList.add(dataBean);
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(xmlPullParser.getName())) {

                        } else if ("data".equals(xmlPullParser.getName())) {

                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            // Errors are only logged, so the returned list may hold just the items before the
            // failing one.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return dataList;
    }

    /**
     * 获取点读单元的xml文件解析
     */
    public static List<SentenceXML> getReadPointXMLSentenceData(String fileName) {
        // Same null and empty-list rules as getXMLSentenceData.
        List<SentenceXML> dataList = null;
        InputStream inputStream = null;
        try {
            String xmlFileName = fileName;
            File xmlFile = new File(KutingshuoLibrary.getInstance().getFileHomePath() + xmlFileName);
            if (!xmlFile.exists()) {
                return dataList;
            }
            inputStream = new FileInputStream(xmlFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        dataList = new ArrayList<SentenceXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "data":
                                break;
                            case "item":
                                SentenceXML dataBean = new SentenceXML();
                                dataBean.setId(new Integer(xmlPullParser.getAttributeValue(null, "id")));
                                dataBean.setUnitId(new Integer(xmlPullParser.getAttributeValue(null, "unitId")));
                                dataBean.setCourseId(new Integer(xmlPullParser.getAttributeValue(null, "courseId")));
                                dataBean.setImg(new String(xmlPullParser.getAttributeValue(null, "img")));
                                dataBean.setDisplay(new String(xmlPullParser.getAttributeValue(null, "display")));
                                dataBean.setRecord(new String(xmlPullParser.getAttributeValue(null, "record")));
                                dataBean.setMp3(new String(xmlPullParser.getAttributeValue(null, "mp3")));
                                // img_url is required here. If an item lacks it, new String(null)
                                // throws, and the catch below parses the whole file again without
                                // img_url.
                                dataBean.setImg_url(new String(xmlPullParser.getAttributeValue(null,"img_url")));
                                dataBean.createNewCourseModel();
                                dataList.add(dataBean);
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reopens the file and drops the items already read here, so one item
            // without img_url makes every record come back with an empty img_url. This method's
            // stream is closed by the finally only after the fallback returns.
            return getXMLSentenceData(fileName);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return dataList;
    }

    /**
     *  根据分数获取颜色
     */
    public static String setWorldColor(int score){
        String color;

        // Scores of 59 and below take the first branch, 60 to 79 the second, and everything else
        // the third; negative scores land in the first and scores above 100 in the last. For
        // example, 75 fails the first test and passes the second, giving "#F39800".
        if (score <= 59) {
            color = "#EA5514";
        }else if(score>=60&&score<=79){
            color = "#F39800";
        }else {
            color = "#8FC31F";
        }
        return color;
    }

    /**
     * 设置点读评测分数背景
     */
    public static int setReadPointScoreBg(int score){
        int srcId;
        // Uses the same three bands as setWorldColor to pick a mipmap id: 59 gives the first
        // resource, 60 the second and 80 the third.
        if (score <= 59) {
            srcId = R.mipmap.study_readpoint_sentence_score_bg_read;
        }else if(score>=60&&score<=79){
            srcId = R.mipmap.study_readpoint_sentence_score_bg_yellow;
        }else {
            srcId = R.mipmap.study_readpoint_sentence_score_bg_blue;
        }
        return srcId;
    }

    /**
     * 设置点读评测分数list背景
     */
    public static int setReadPointScoeListBg(int score){
        int srcId;
        // Same bands, choosing among the list score mipmaps; 79 still gets the middle resource and
        // 80 the last.
        if (score <= 59) {
            srcId = R.mipmap.study_unit_course_list_score_read;
        }else if(score>=60&&score<=79){
            srcId = R.mipmap.study_unit_course_list_score_yellow;
        }else {
            srcId = R.mipmap.study_unit_course_list_score_blue;
        }
        return srcId;
    }

    /**
     * 设置点读评测分数LIstViewItem背景
     */
    public static int setReadPointScoeLayoutBg(int scrool){
        int srcId;
        // Same bands applied to scrool, but returning a drawable id instead of a mipmap; for
        // example, 0 gives study_shap_unitcourse_red_bg.
        if (scrool <= 59) {
            srcId = R.drawable.study_shap_unitcourse_red_bg;
        }else if(scrool>=60&&scrool<=79){
            srcId = R.drawable.study_shap_unitcourse_yellow_bg;
        }else {
            srcId = R.drawable.study_shap_unitcourse_blue_bg;
        }
        return srcId;
    }
}
