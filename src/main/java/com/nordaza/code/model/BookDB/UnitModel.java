/*
 * Maps a unit row of the unit table and offers static helpers to list and upsert units through the
 * shared dbManager. Each unit refers to its book by bookId and records as an int whether it was
 * downloaded, which getDownLoadStatus turns into a boolean. Database errors are printed and turned
 * into null or false rather than thrown.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 单元表
 */


@Table(name = "unit")
public class UnitModel extends BaseModel {

    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "name")
    public String name = "";
    @Column(name = "isFree")
    public boolean isFree;//是否免费
    @Column(name = "bookId")
    public int bookId;
    @Column(name = "level")
    public int level;
    @Column(name = "page")
    public String page = "";//单元包含的页数
    @Column(name = "isDownload")
    public int isDownload = 0; // 单元是否下载过了 0标识没有下载过 1已经下载过了
    public boolean isOpen = false;

    /**
     * Any non-zero value counts as downloaded: 0 gives false, while 1, or 2, gives true.
     */
    public boolean getDownLoadStatus() {
        if (isDownload == 0) {
            return false;
        } else {
            return true;
        }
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

    public String getName() {
        return name;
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

    public static List<UnitModel> getAllList() {
        List<UnitModel> list = null;
        try {
            // Reads the units of every book, ascending by id because false turns descending order
            // off; null if the query throws.
            list = KutingshuoLibrary.getInstance().dbManager.selector(UnitModel.class).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * There is no insert fallback here, unlike the other models. A failure is printed and false is
     * returned.
     */
    public static boolean saveOrUpdate(UnitModel unitModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(unitModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Tries every unit even after a failure and returns false if any failed; an empty list returns
     * true.
     */
    public static boolean saveOrUpdateList(List<UnitModel> unitModels) {
        boolean ok = true;
        for (UnitModel temp : unitModels) {
            if (!saveOrUpdate(temp)) {
                ok = false;
            }
        }
        return ok;
    }
}
