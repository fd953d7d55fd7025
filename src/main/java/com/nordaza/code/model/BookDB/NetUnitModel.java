/*
 * Maps one row of the net_unit table through the xUtils database manager held by
 * KutingshuoLibrary. It also carries a list of child units in data and parsed XML in unitXMLs, and
 * neither is a column. Static helpers read the units of one book ordered by id, write single units
 * or whole lists, clear the table, and start a network reload whose result goes to the caller's
 * callback. Before a list is stored, switchSaveVersion can copy version into empty oldversion
 * fields, and saveOrUpdateList fills empty bookId values from NetBookModel. Database exceptions
 * are printed and turned into false or null.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功    能：   网络的单元类
 */
@Table(name = "net_unit")
public class NetUnitModel extends BaseModel {

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The flag is not read, so every call fills the same fixed name, id and bookId and leaves the
     * other fields at their defaults.
     */
    public NetUnitModel(boolean isDefault){
        name = "Text";
        id = "1619";
        bookId = "148";
    }

    public NetUnitModel() {

    }

    /**
     * Primary key. saveOrUpdate overwrites the stored row that has the same id, so of two units
     * sharing an id only the last one written remains.
     */
    @Column(name = "id", isId = true)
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
     * getDownLoadStatus reads this value, and any nonzero value counts as downloaded, not just 1.
     */
    @Column(name = "isDownload")
    public int isDownload = 0;
    @Column(name = "lastPage")
    public int lastPage = 0;

    public boolean isOpen = false;

    public List<UnitXML> unitXMLs = new ArrayList<>();
    public List<NetUnitModel> data = new ArrayList<>();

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


    public boolean getDownLoadStatus(){
        return isDownload != 0;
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
     * Errors are printed, and false is returned when the delete fails.
     */
    public static boolean clearTable(){
        try {

            KutingshuoLibrary.getInstance().dbManager.delete(NetUnitModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rows are filtered by an exact bookId match and ordered by the id column. Because id is a
     * String, they sort as text, so "1619" comes before "200". The result is null when the query
     * throws.
     */
    public static List<NetUnitModel> getAllList(String bookId){
        List<NetUnitModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(NetUnitModel.class).where("bookId","==",bookId).orderBy("id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean save(NetUnitModel newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * On failure it tries once more through save, which calls saveOrUpdate again, and returns
     * its result.
     */
    public static boolean saveOrUpdate(NetUnitModel newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return save(newCourseModel);
        }
        return true;
    }


    /**
     * This changes only a row whose id already exists. Errors are printed and the result is
     * false.
     */
    public static boolean update(NetUnitModel newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.update(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each element is changed in place before it is saved: an empty bookId becomes the current
     * NetBookModel.getBookId() converted to a String. A failed element does not stop the loop, so
     * later units are still written. The result is false if any one save failed, and an empty list
     * gives true.
     */
    public static boolean saveOrUpdateList(List<NetUnitModel> newCourseModel){
        boolean ok = true;
        for (NetUnitModel temp : newCourseModel){
            if (CheckUtil.isEmpty(temp.bookId)){
                temp.bookId = NetBookModel.getBookId()+"";
            }
            if (!saveOrUpdate(temp)) {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Only the objects in memory change and nothing is written, so a save helper must run
     * afterwards for the copied values to reach the table. A unit with version "3" and an empty
     * oldversion ends with oldversion "3", while a unit whose oldversion is already "2" keeps it.
     */
    public static void switchSaveVersion(List<NetUnitModel> newCourseModel){
        for (NetUnitModel temp : newCourseModel){
            if (CheckUtil.isEmpty(temp.oldversion)){
                temp.oldversion = temp.version;
            }

        }
    }

    /**
     * 重新开始拉取单元
     * @param back
     */
    public static void updateUnitList(NetRequest.NetRequestCallback back){
        // The request runs through NetLoading with the library's context. This method does not
        // touch the table, so storing the returned units is left to the callback.
        NetLoading.getInstance().studyBookUnitList(KutingshuoLibrary.getInstance().context,back);

    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

}
