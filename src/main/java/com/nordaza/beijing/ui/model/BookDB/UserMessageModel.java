/*
 * Maps a row of the SQLite table user_msg_model through xUtils annotations, holding per-user
 * figures keyed by unit and chapter ids: count, sumcount, length, avescore and a type string. The
 * static helpers insert, upsert and read these rows through the KutingshuoLibrary dbManager. Each
 * one prints and swallows DbException, so writes give no sign of failure and reads give null.
 */
package com.nordaza.beijing.ui.model.BookDB;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.KutingshuoLibrary;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "user_msg_model")
public class UserMessageModel extends BaseModel {
    @Column(name = "id",isId = true)
    public int id = 0;
    /**
     * userid and type start as null, unlike the numeric columns which default to 0, so toString
     * prints them as null until they are set.
     */
    @Column(name = "userid")
    public String userid;
    @Column(name = "unitid")
    public int unitid = 0;
    @Column(name = "chaperid")
    public int chaperid = 0;
    @Column(name = "count")
    public int count = 0;
    @Column(name = "sumcount")
    public int sumcount = 0;
    @Column(name = "length")
    public int length = 0;
    @Column(name = "avescore")
    public int avescore  = 0;
    @Column(name = "type")
    public String type;

    @Override
    public String toString() {
        return "user_msg_model{" +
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getChaperid() {
        return chaperid;
    }

    public void setChaperid(int chaperid) {
        this.chaperid = chaperid;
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

    /**
     * Declaring the full constructor removes Java's implicit no-argument one, so this empty
     * constructor keeps an argument-free way to build an instance, which xUtils uses when it turns
     * query rows into objects.
     */
    public UserMessageModel() {
    }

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

    /**
     * Issues a plain insert rather than saveOrUpdate's insert-or-update; a failing write is only
     * printed, and the void return leaves the caller no way to tell.
     */
    public static void save(UserMessageModel userMessageModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.save(userMessageModel);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public static void saveOrUpdate(UserMessageModel userMessageModel){
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(userMessageModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one row at a time with a separate saveOrUpdate call each, so a failure on one element
     * is printed and the loop moves on to the next; a null list throws NullPointerException.
     */
    public static void saveOrUpdateList(List<UserMessageModel> list){
        for (int i=0;i<list.size();i++){
            saveOrUpdate(list.get(i));
        }
    }

    /**
     * No where clause or order is given, so rows of every userid come back in whatever order the
     * database yields; null if the query throws.
     */
    public static List<UserMessageModel> getAllList(){
        List<UserMessageModel> list=null;
        try {
            list=KutingshuoLibrary.getInstance().dbManager.selector(UserMessageModel.class)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
}
