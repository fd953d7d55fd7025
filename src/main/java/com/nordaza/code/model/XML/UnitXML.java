/*
 * Describes one entry stored in the newunit_log table through xUtils column annotations, with id
 * as the key column, and builds lists of entries from local XML files. The static parsers share
 * one pattern: open a file under the library's file home path, walk it with an XmlPullParser and
 * turn each item tag's attributes into one record. They differ in which attributes they require,
 * whether name passes through strDecode and whether a missing file is checked first. getMapXMLData
 * falls back to getMapReadPointXMLData on any error. No parser sets listen, record or lastItem, so
 * these keep their default of 0.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// 课程model
@Table(name = "newunit_log")
public class UnitXML extends BaseModel{
    // ID
    @Column(name = "id", isId = true)
    public int id = 0;
    // 单元ID
    @Column(name = "unitId")
    public int unitId = 0;
    // 课程名称
    @Column(name = "name")
    public String name = "";
    // 课程第几页开始
    @Column(name = "page")
    public String page = "";
    // 动漫地址
    @Column(name = "url")
    public String url = "";
    // 封面
    @Column(name = "cover")
    public String cover = "";
    // 课程mp3地址
    @Column(name = "mp3")
    public String mp3 = "";
    // 学生是否听过mp3,默认没有听
    @Column(name = "listen")
    public int listen = 0;
    // 学生作过题目,默认没作过
    @Column(name = "record")
    public int record = 0;

    // 最近一次浏览的item位置
    @Column(name = "lastItem")
    public int lastItem = 0;

    /**
     * listen and record are ints where 0 means not yet, per the field comments; apart from their
     * setters, nothing in this class changes them.
     */
    public int getListen() {
        return listen;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike the other parsers, this one does not check that the file exists. A missing file
     * throws FileNotFoundException inside the try, and the method returns null because
     * START_DOCUMENT was never reached.
     */
    public static List<UnitXML> getXMLData(String fileName) {
        List<UnitXML> dataList = null;
        InputStream inputStream = null;
        try {
            // The folder part is fixed, so this method can only read files inside that one folder.
            String xmlFileName = "curriculum_13_book_110_unit_2610/"+fileName;
            File xmlFile = new File(KutingshuoLibrary.getInstance().getFileHomePath() + xmlFileName);
            inputStream = new FileInputStream(xmlFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        dataList = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "data":
                                break;
                            case "item":
                                UnitXML unit = new UnitXML();
                                // Every item must carry id, unitId, name, page, url, cover and
                                // mp3. A missing one comes back as null, which makes new Integer
                                // or new String throw; that stops parsing and returns the items
                                // read so far.
                                unit.setId(new Integer(xmlPullParser.getAttributeValue(null, "id")));
                                unit.setUnitId(new Integer(xmlPullParser.getAttributeValue(null, "unitId")));
                                // Only getXMLData and getMapReadPointXMLData pass name through
                                // strDecode; the other two parsers store it exactly as read.
                                unit.setName(strDecode(xmlPullParser.getAttributeValue(null, "name")));
                                unit.setPage(new String(xmlPullParser.getAttributeValue(null, "page")));
                                unit.setUrl(new String(xmlPullParser.getAttributeValue(null, "url")));
                                unit.setCover(new String(xmlPullParser.getAttributeValue(null, "cover")));
                                unit.setMp3(new String(xmlPullParser.getAttributeValue(null, "mp3")));
                                dataList.add(unit);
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
            // Errors are only logged: the result is null if the failure came before
            // START_DOCUMENT, and otherwise the partial list.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return dataList;
    }

    /**
     * Requires only id, unitId, name and url, so it accepts items that getMapXMLData rejects for
     * lacking page, cover or mp3; those three fields keep their empty-string defaults here.
     */
    public static List<UnitXML> getMapReadPointXMLData(String fileName) {
        List<UnitXML> dataList = null;
        InputStream inputStream = null;
        try {
            String xmlFileName = fileName;
            File xmlFile = new File(KutingshuoLibrary.getInstance().getFileHomePath() + xmlFileName);
            // A missing file returns null at once, before any stream is opened.
            if(!xmlFile.exists()){
                return dataList;
            }
            inputStream = new FileInputStream(xmlFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        dataList = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "data":
                                break;
                            case "item":
                                UnitXML unit = new UnitXML();
                                // id comes through the getAttributeValue helper, as in
                                // getMapXMLData, while the other attributes are read from the
                                // parser directly.
                                unit.setId(new Integer(getAttributeValue(xmlPullParser, "id")));
                                unit.setUnitId(new Integer(xmlPullParser.getAttributeValue(null, "unitId")));
                                unit.setName(strDecode(xmlPullParser.getAttributeValue(null, "name")));
                                unit.setUrl(new String(xmlPullParser.getAttributeValue(null, "url")));
                                dataList.add(unit);
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            // There is no further fallback here, so a failure yields the partial list, or null if
            // it happened before START_DOCUMENT.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return dataList;
    }

    /**
     * Reads all seven attributes and stores name as read. On any error, such as a missing page,
     * cover or mp3 attribute, it returns getMapReadPointXMLData's result instead; there name has
     * gone through strDecode and page, cover and mp3 stay empty.
     */
    public static List<UnitXML> getMapXMLData(String fileName) {
        List<UnitXML> dataList = null;
        InputStream inputStream = null;
        try {
            String xmlFileName = fileName;
            File xmlFile = new File(KutingshuoLibrary.getInstance().getFileHomePath() + xmlFileName);
            if(!xmlFile.exists()){
              return dataList;
            }
            inputStream = new FileInputStream(xmlFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        dataList = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "data":
                                break;
                            case "item":
                                UnitXML unit = new UnitXML();
                                unit.setId(new Integer(getAttributeValue(xmlPullParser, "id")));
                                unit.setUnitId(new Integer(xmlPullParser.getAttributeValue(null, "unitId")));
                                unit.setName(new String(xmlPullParser.getAttributeValue(null, "name")));
                                unit.setPage(new String(xmlPullParser.getAttributeValue(null, "page")));
                                unit.setUrl(new String(xmlPullParser.getAttributeValue(null, "url")));
                                unit.setCover(new String(xmlPullParser.getAttributeValue(null, "cover")));
                                unit.setMp3(new String(xmlPullParser.getAttributeValue(null, "mp3")));
                                dataList.add(unit);
                                break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Items parsed before the error are dropped and the file is read again from the start;
            // this method's stream stays open until the fallback returns and the finally runs.
            return getMapReadPointXMLData(fileName);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return dataList;
    }


    /**
     * Needs the same four attributes as getMapReadPointXMLData, but reads id straight from the
     * parser and stores name without strDecode; errors are logged with no fallback.
     */
    public static List<UnitXML> getPracticeXMLData(String fileName) {
        List<UnitXML> dataList = null;
        InputStream inputStream = null;
        try {
            String xmlFileName = fileName;
            File xmlFile = new File(KutingshuoLibrary.getInstance().getFileHomePath() + xmlFileName);
            // A missing file gives null, while an existing file with no item tags gives an empty
            // list, so callers must handle both.
            if(!xmlFile.exists()){
                return dataList;
            }
            inputStream = new FileInputStream(xmlFile);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        dataList = new ArrayList<UnitXML>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "data":
                                break;
                            case "item":
                                UnitXML unit = new UnitXML();
                                unit.setId(new Integer(xmlPullParser.getAttributeValue(null, "id")));
                                unit.setUnitId(new Integer(xmlPullParser.getAttributeValue(null, "unitId")));
                                unit.setName(new String(xmlPullParser.getAttributeValue(null, "name")));
                                unit.setUrl(new String(xmlPullParser.getAttributeValue(null, "url")));
                                dataList.add(unit);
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
            // A missing or non-numeric id or unitId, such as "a1", throws NumberFormatException in
            // the loop and leaves the list holding only the earlier items.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return dataList;
    }
}
