/*
 * Maps a row of user_msg_model, which holds a user id, unit and chapter ids, a type and four int
 * measures, and wraps its storage in static helpers over the shared dbManager. The primary key is
 * supplied by the caller rather than generated, so upserts match on it. The write helpers return
 * nothing and only print failures. The read helpers return the matching rows, null on failure, or
 * with getAllListSize a plain count.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "user_msg_model")
public class UserMessageModel extends BaseModel {

    /**
     * With autoGen = false the id is stored as given, so two models with the same id end up in one
     * row under saveOrUpdate; models left at the default 0 share that key too.
     */
    @Column(name = "id", isId = true, autoGen = false)
    public int id = 0;
    @Column(name = "userid")
    public String userid = "";
    @Column(name = "unitid")
    public int unitid = 0;
    @Column(name = "chaperid")
    public int chaperid = 0;
    /**
     * The four measures start at -1 rather than 0 until they are set.
     */
    @Column(name = "count")
    public int count = -1;
    @Column(name = "sumcount")
    public int sumcount = -1;
    @Column(name = "length")
    public int length = -1;
    @Column(name = "avescore")
    public int avescore = -1;
    @Column(name = "type")
    public String type = "";

    public UserMessageModel() {
    }


    /**
     * Sets every mapped column, id first, in the order the fields are declared.
     */
    public UserMessageModel(int id, String userid, int unitid, int chaperid, int count, int sumcount, int length, int avescore, String type) {
        this.id = id;
        this.userid = userid;
        this.unitid = unitid;
        this.chaperid = chaperid;
        this.count = count;
        this.sumcount = sumcount;
        this.length = length;
        this.avescore = avescore;
        this.type = type;
    }

    @Override
    public String toString() {
        return "user_msg_model{ " +
                "id=" + id +
                ", userid='" + userid + '\'' +
                ", unitid=" + unitid +
                ", chaperid=" + chaperid +
                ", count=" + count +
                ", sumcount=" + sumcount +
                ", length=" + length +
                ", avescore=" + avescore +
                ", type='" + type + '\'' +
                '}';
    }

    public static void save(UserMessageModel userMessageModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.save(userMessageModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the plain insert runs first and the original trace prints after it, so any trace
     * from save comes before this one; callers get no result either way.
     */
    public static void saveOrUpdate(UserMessageModel userMessageModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(userMessageModel);
        } catch (Exception e) {
            save(userMessageModel);
            e.printStackTrace();
        }
    }

    /**
     * No failure is reported to the caller; a null list throws NullPointerException at
     * list.size().
     */
    public static void saveOrUpdateList(List<UserMessageModel> list) {
        for (int i = 0; i < list.size(); i++) {
            saveOrUpdate(list.get(i));
        }
    }


    /**
     * The four filters are joined by AND, so a call with chaperid 0 returns only rows stored with
     * chaperid 0, not every chapter; null if the query throws.
     */
    public static List<UserMessageModel> getAllList(String userid, int unitid, int chaperid,String type) {
        List<UserMessageModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(UserMessageModel.class).
                    where(WhereBuilder.b("userid", "==", userid)
                    .and("type", "==", type)
                    .and("unitid", "==", unitid)
                    .and("chaperid", "==", chaperid)).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the rows of every user with no filter; null if the query throws.
     */
    public static List<UserMessageModel> getAllList() {
        List<UserMessageModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(UserMessageModel.class)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static int getAllListSize() {
        // If the query throws, list keeps this empty ArrayList, so 0 is returned in that case as
        // well.
        List<UserMessageModel> list = new ArrayList<UserMessageModel>();
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(UserMessageModel.class)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // findAll yields null when the table does not exist yet
        return list == null ? 0 : list.size();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getUnitid() {
        return unitid;
    }

    public void setUnitid(int unitid) {
        this.unitid = unitid;
    }

    public int getChaperid() {
        return chaperid;
    }

    public void setChaperid(int chaperid) {
        this.chaperid = chaperid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSumcount() {
        return sumcount;
    }

    public void setSumcount(int sumcount) {
        this.sumcount = sumcount;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getAvescore() {
        return avescore;
    }

    public void setAvescore(int avescore) {
        this.avescore = avescore;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
