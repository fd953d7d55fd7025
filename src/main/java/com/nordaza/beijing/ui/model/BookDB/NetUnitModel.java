/*
 * Maps one unit of a book to the xUtils table net_unit and offers static helpers that clear, query
 * and save those rows through the shared dbManager of KutingshuoLibrary. updateUnitList asks
 * NetLoading for the unit list, and the answer arrives only through the callback. saveOrUpdateList
 * fills in a missing bookId and then stores each unit. switchSaveVersion edits objects in memory
 * only, so its change reaches the table only if the units are saved afterwards. Fields without
 * @Column, such as data, unitXMLs and isOpen, are never stored, and every helper prints and
 * swallows its database exception.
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

@Table(name = "net_unit")
public class NetUnitModel extends BaseModel {

    public List<UnitXML> unitXMLs = new ArrayList<>();

    /**
     * Holds a list of units when this object carries several at once; it is not a column, so
     * saving a unit does not save this nested list.
     */
    public                   List<NetUnitModel> data    = new ArrayList<>();
    /**
     * The String id is the primary key, so saveOrUpdate replaces an existing row with the same id
     * instead of adding a second one.
     */
    @Column(isId = true, name = "id")
    public        String            id                   = "";
    @Column(name = "name")
    public        String            name                 = "";
    @Column(name = "url")
    public        String            url                  = "";
    @Column(name = "is_free")
    public        String            is_free              = "";
    @Column(name = "hasCartoon")
    public        String            hasCartoon           = "";
    @Column(name = "swf_url")
    public        String            swf_url              = "";
    @Column(name = "bookId")
    public        String            bookId               = "";
    @Column(name = "version")
    public        String            version              = "";
    @Column(name = "oldversion")
    public        String            oldversion           = "";
    @Column(name = "mp3")
    public        String            mp3                  = "";

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<NetUnitModel> getData() {
        return data;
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

    public void setData(List<NetUnitModel> data) {
        this.data = data;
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

    /**
     * Stored as an int; getDownLoadStatus treats 0 as not downloaded and any other value, such as
     * 1 or -1, as downloaded.
     */
    @Column(name = "isDownload")
    public int     isDownload = 0;
    @Column(name = "lastPage")
    public int     lastPage   = 0;
    /**
     * Expand state kept in memory only; it is not a column, so it is false again whenever rows are
     * read back from the table.
     */
    public boolean isOpen     = false;

    public NetUnitModel() {
    }

    /**
     * Fills name, id and bookId with fixed values and ignores its argument; every other field
     * keeps its empty default.
     */
    public NetUnitModel(boolean is) {
        this.name = "Text";
        this.id = "1619";
        this.bookId = "148";
    }

    public boolean getDownLoadStatus() {
        if (isDownload == 0) {
            return false;
        } else
            return true;
    }

    @Override
    public String toString() {
        return "net_unit{" +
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
                ", lastPage=" + lastPage +
                '}';
    }

    /**
     * Deletes every row of net_unit, and returns true even when the delete throws, because the
     * DbException is only printed.
     */
    public static boolean clearTable() {
        try {
            KutingshuoLibrary.getInstance().dbManager.delete(NetUnitModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the units whose bookId column equals bookid, sorted by id. Since id is a String
     * column the sort is textual, so "10" comes before "9". If the query throws, the result is
     * null.
     */
    public static List<NetUnitModel> getAllList(String bookid) {
        List<NetUnitModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NetUnitModel.class).where("bookId", "==", bookid).orderBy("id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Inserts the unit or replaces the row with the same id; the result is true whether or not the
     * write succeeded.
     */
    public static boolean saveOrUpdate(NetUnitModel newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs an update on the row matched by id, so unlike saveOrUpdate it adds no row when none
     * matches.
     */
    public static boolean update(NetUnitModel newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.update(newCourseModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Saves each unit in list order; a failure on one unit is swallowed inside saveOrUpdate, so
     * the loop goes on with the rest. A null list throws NullPointerException at the loop.
     */
    public static boolean saveOrUpdateList(List<NetUnitModel> newCourseModel) {
        for (NetUnitModel temp : newCourseModel) {
            // A unit with an empty bookId is given NetBookModel.getBookId() as a String, so
            // getAllList can later find it by that book.
            if (CheckUtil.isEmpty(temp.bookId))
                temp.bookId = NetBookModel.getBookId() + "";
            NetUnitModel.saveOrUpdate(temp);
        }
        return true;
    }


    /**
     * Copies version into oldversion on units whose oldversion is empty and leaves the rest alone.
     * For example, oldversion "" with version "3" gives "3", while oldversion "2" stays "2".
     */
    public static void switchSaveVersion(List<NetUnitModel> newCourseModel) {
        for (NetUnitModel temp : newCourseModel) {
            if (CheckUtil.isEmpty(temp.oldversion)) {
                temp.oldversion = temp.version;
            }
        }
    }

    /**
     * Starts the request with the library context; the result is delivered to back, not returned.
     */
    public static void updateUnitList(NetRequest.NetRequestCallback back) {
        NetLoading.getInstance().studyBookUnitList(KutingshuoLibrary.getInstance().context, back);
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public List<UnitXML> getUnitXMLs() {
        return unitXMLs;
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

    public void setUnitXMLs(List<UnitXML> unitXMLs) {
        this.unitXMLs = unitXMLs;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
}
