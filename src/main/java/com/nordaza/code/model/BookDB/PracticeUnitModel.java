/*
 * Maps one row of the practice_unit table, with the same columns as NetUnitModel except lastPage.
 * It carries a single child unit in data, a unit list in list and parsed XML in unitXMLs, and none
 * of these is stored. Static helpers read the units of a book, save one or many, clear the table
 * with raw SQL, build a fixed sample list, and start a network reload of practice units that
 * reports to the caller's callback. Empty bookId values are filled from NetBookModel before a list
 * is written, and switchSaveVersion changes only the objects in memory.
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
@Table(name = "practice_unit")
public class PracticeUnitModel extends BaseModel {

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The flag is not read, so each call gives the same fixed bookId, id and name with an empty
     * url.
     */
    public PracticeUnitModel(boolean isDefault){
        bookId = "149";
        id = "1619";
        name = "text";
        url = "";
    }

    public PracticeUnitModel() {
    }

    /**
     * Sets only bookId, id and name, clears url, and leaves every other column at its default.
     */
    public PracticeUnitModel(String mBook,String mId,String mName) {
        bookId = mBook;
        id = mId;
        name = mName;
        url = "";
    }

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
    @Column(name = "isDownload")
    public int isDownload = 0;

    public boolean isOpen = false;

    public List<UnitXML> unitXMLs = new ArrayList<>();
    public PracticeUnitModel data = null;
    public List<PracticeUnitModel> list = new ArrayList<>();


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

    /**
     * Both overrides only delegate to BaseModel, so the behaviour matches the parent.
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



    public boolean getDownLoadStatus(){
        return isDownload != 0;
    }

    public static boolean clearTable(){
        try {

            // 删除全部实体
            KutingshuoLibrary.getInstance().dbManager.execNonQuery("delete from practice_unit");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds ten unsaved units: the default one, then nine for bookId "12" with ids "49" through
     * "57". For example, i = 50 yields id "50" and name "test50".
     */
    public static List<PracticeUnitModel> getTestList(){
        List<PracticeUnitModel> listTemp = new ArrayList<>();

        listTemp.add(new PracticeUnitModel(true));
        for (int i = 49; i <= 57; i++) {
            listTemp.add(new PracticeUnitModel("12" ,i+"","test"+i));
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
     * No ordering is requested, so rows come back in whatever order the database returns them. The
     * result is null if the query throws.
     */
    public static List<PracticeUnitModel> getAllList(String mBookId){
        List<PracticeUnitModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(PracticeUnitModel.class).where("bookId","==",mBookId).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Unlike the other models here, there is no retry on failure. The error is printed and
     * the result is false.
     */
    public static boolean saveOrUpdate(PracticeUnitModel newCourseModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each unit's empty bookId is replaced in place by NetBookModel.getBookId() as a String before
     * its save. A failed save does not stop the loop. The result is false if any save failed, and
     * true for an empty list.
     */
    public static boolean saveOrUpdateList(List<PracticeUnitModel> newCourseModel){
        boolean ok = true;
        for (PracticeUnitModel temp : newCourseModel){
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
     * Nothing is written here, so a save must follow for the copied oldversion values to be
     * stored.
     */
    public static void switchSaveVersion(List<PracticeUnitModel> newCourseModel){
        for (PracticeUnitModel temp : newCourseModel){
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
        // Fetches through NetLoading with the library context. Nothing is written here, so the
        // callback decides whether the units reach the table.
        NetLoading.getInstance().getPracticeUnitList(KutingshuoLibrary.getInstance().context,back);

    }

}
