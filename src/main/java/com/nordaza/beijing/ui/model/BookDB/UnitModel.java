/*
 * Maps a row of the SQLite table unit through xUtils annotations: a book unit with its name, free
 * flag, owning book id, level, a PDF page string and a download flag. The static helpers read and
 * write these rows through the shared KutingshuoLibrary dbManager. Every DbException is printed
 * and swallowed rather than rethrown, so callers learn of a failure only from a null list or a
 * false result.
 */
package com.nordaza.beijing.ui.model.BookDB;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.KutingshuoLibrary;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name= "unit")
public class UnitModel extends BaseModel {
    @Column(name = "id",isId = true)
    public  int     id      = 0;
    @Column(name = "name")
    public  String  name    = "";
    @Column(name = "isFree")
    public  boolean isFree  = false;
    @Column(name = "bookId")
    public int bookId = 0;
    @Column(name = "level")
    public int level = 0;
    @Column(name = "page")
    public String        page    = "";    //PDF页码
    @Column(name = "isDownload")
    public int isDownload  = 0;//是否下载完成，0为未下载，1为下载完成
    public boolean isOpen = false;

    /**
     * Any nonzero isDownload counts as downloaded, so a stored 2 would also return true, not only
     * the 1 named on the field.
     */
    public boolean getDownLoadStatus(){
        return isDownload != 0 ? true : false;
    }



    @Override
    public String toString() {
        return "unit{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isFree='" + isFree +
                ", bookId=" + bookId +
                ", level=" + level +
                ", page=" + page +
                ", isDownload=" + isDownload +
                '}';
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName(){
        return  name;
    }
    public int getBookId() {
        return bookId;
    }

    public String getPage() {
        return page;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    @Override
    public boolean CheckCodeMsg() {
        return super.CheckCodeMsg();
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Rows come back in ascending id order, since orderBy's second argument false means not
     * descending; the result is null if the query throws.
     */
    public static List<UnitModel> getAllList(){
        List<UnitModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(UnitModel.class)
                    .orderBy("id",false)
                    .findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns false when the write fails; the DbException is printed.
     */
    public static boolean saveOrUpdate(UnitModel unitModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(unitModel);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The result of each saveOrUpdate is ignored, so this returns true even when some rows failed;
     * a null list throws NullPointerException from the loop.
     */
    public static boolean saveOrUpdateList(List<UnitModel> unitModels){
        for(UnitModel temp:unitModels){
            saveOrUpdate(temp);
        }
        return true;
    }

}
