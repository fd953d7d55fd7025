/*
 * Maps a practice unit of a book to the xUtils table practice_unit, with static helpers that
 * clear, query and save rows through the shared dbManager of KutingshuoLibrary. updateUnitList
 * asks NetLoading for the list and hands the answer to a callback. The response object carries
 * units either in data or in list, and neither of these, nor unitXMLs or isOpen, is a column.
 * saveOrUpdateList fills in a missing bookId before each save, while switchSaveVersion edits
 * objects in memory only. getTestList and the two extra constructors build sample units without
 * touching the database.
 */
package com.nordaza.beijing.ui.model.BookDB;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.model.XML.UnitXML;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "practice_unit")
public class PracticeUnitModel extends BaseModel {

    public List<UnitXML> unitXMLs = new ArrayList<>();
    /**
     * A single nested unit, for an object that carries one item; list carries several. Neither is
     * stored.
     */
    public PracticeUnitModel data = null;
    public List<PracticeUnitModel> list = new ArrayList<>();

    /**
     * String primary key; saveOrUpdate replaces a row that already has this id.
     */
    @Column(isId = true, name = "id")
    public String id = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "url")
    public String url = "";
    @Column(name = "is_free")
    public String is_free = "";
    @Column(name = "hasCartoon")
    public String hasCartoon = "";
    @Column(name = "swf_url")
    public String swf_url = "";
    @Column(name = "bookId")
    public String bookId = "";
    @Column(name = "version")
    public String version = "";
    @Column(name = "oldversion")
    public String oldversion = "";
    @Column(name = "mp3")
    public String mp3 = "";
    /**
     * getDownLoadStatus treats 0 as not downloaded and any other value as downloaded.
     */
    @Column(name = "isDownload")
    public int isDownload = 0;

    public boolean isOpen = false;

    public PracticeUnitModel() {
    }

    /**
     * Sets book id, unit id and name and clears url; every other field keeps its default.
     */
    public PracticeUnitModel(String bookId, String unitId, String name) {
        this.bookId = bookId;
        this.id = unitId;
        this.name = name;
        this.url = "";
    }

    /**
     * Sample unit with fixed ids and name; the argument is ignored.
     */
    public PracticeUnitModel(boolean is) {
        this.bookId = "149";
        this.id = "1619";
        this.name = "text";
        this.url = "";
    }

    public boolean getDownLoadStatus() {
        if (isDownload == 0) {
            return false;
        } else
            return true;
    }

    public static boolean clearTable() {
        try {
            KutingshuoLibrary.getInstance().dbManager.execNonQuery("delete from practice_unit");
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds ten sample units in memory and saves none. The first comes from the boolean
     * constructor, then nine follow with bookId "12", ids "49" through "57" and names "test49"
     * through "test57".
     */
    public static List<PracticeUnitModel> getTestList() {
        List<PracticeUnitModel> listTemp = new ArrayList<>();
        PracticeUnitModel model = new PracticeUnitModel(true);
        listTemp.add(model);
        for (int i = 49; i <= 57; i++) {
            model = new PracticeUnitModel("12", i + "", "test" + i);
            listTemp.add(model);
        }
        return listTemp;
    }

    @Override
    public String toString() {
        return "practice_unit{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", is_free='" + is_free + '\'' +
                ", hasCartoon='" + hasCartoon + '\'' +
                ", swf_url='" + swf_url + '\'' +
                ", bookId='" + bookId + '\'' +
                ", version='" + version + '\'' +
                ", oldversion='" + oldversion + '\'' +
                ", mp3='" + mp3 + '\'' +
                ", isDownload=" + isDownload +
                '}';
    }

    /**
     * Returns the rows whose bookId equals bookid, without ordering, so the order is whatever the
     * database yields; null if the query throws.
     */
    public static List<PracticeUnitModel> getAllList(String bookid) {
        List<PracticeUnitModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeUnitModel.class).where("bookId", "==", bookid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static boolean saveOrUpdate(PracticeUnitModel newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Saves each unit in order, first giving any unit with an empty bookId the value of
     * NetBookModel.getBookId() as a String. An error on one unit does not stop the loop.
     */
    public static boolean saveOrUpdateList(List<PracticeUnitModel> newCourseModel) {
        for (PracticeUnitModel temp : newCourseModel) {
            if (CheckUtil.isEmpty(temp.bookId))
                temp.bookId = NetBookModel.getBookId() + "";
            PracticeUnitModel.saveOrUpdate(temp);
        }
        return true;
    }

    /**
     * Copies version into oldversion only where oldversion is empty. Nothing is written, so the
     * units must be saved afterwards for the change to reach the table.
     */
    public static void switchSaveVersion(List<PracticeUnitModel> newCourseModel) {
        for (PracticeUnitModel temp : newCourseModel) {
            if (CheckUtil.isEmpty(temp.oldversion)) {
                temp.oldversion = temp.version;
            }
        }
    }

    /**
     * Requests the list with the library context; results come back only through back.
     */
    public static void updateUnitList(NetRequest.NetRequestCallback back) {
        NetLoading.getInstance().getPracticeUnitList(KutingshuoLibrary.getInstance().context, back);
    }

    public PracticeUnitModel getData() {
        return data;
    }

    public List<PracticeUnitModel> getList() {
        return list;
    }

    public void setList(List<PracticeUnitModel> list) {
        this.list = list;
    }

    public void setData(PracticeUnitModel data) {
        this.data = data;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getOldversion() {
        return oldversion;
    }

    public String getVersion() {
        return version;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setOldversion(String oldversion) {
        this.oldversion = oldversion;
    }

    public List<UnitXML> getUnitXMLs() {
        return unitXMLs;
    }

    public void setUnitXMLs(List<UnitXML> unitXMLs) {
        this.unitXMLs = unitXMLs;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Both overrides only delegate to BaseModel and change nothing.
     */
    @Override
    public boolean CheckCode() {
        return super.CheckCode();
    }

    @Override
    public boolean CheckCodeMsg() {
        return super.CheckCodeMsg();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getHasCartoon() {
        return hasCartoon;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getSwf_url() {
        return swf_url;
    }

    public String getUrl() {
        return url;
    }

    public void setHasCartoon(String hasCartoon) {
        this.hasCartoon = hasCartoon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSwf_url(String swf_url) {
        this.swf_url = swf_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
}
