/*
 * Represents a textbook as returned by the server and cached in the xUtils table "net_book", along
 * with static steps that sync it. updateBookList fetches the book list, fills in each book's
 * gradeName from the stored GradeModel rows, saves the books and then starts ServiceKTS.
 * getChooseBook fetches the chosen book, writes its details to preferences and then calls
 * getUnitList, which saves the unit list and starts ServiceKTS again. The selection is shared
 * through PreferencesUtil keys, one of them tied to the current user's id from Token, and
 * getBookId reads that key back. All server results are handled inside NetRequest callbacks.
 */
package com.nordaza.code.model.BookDB;

import android.content.Intent;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 课本信息
 */
@Table(name = "net_book")
public class NetBookModel extends BaseModel {

    /**
     * Every column, the key included, is a String that starts as "", so a field missing from a
     * parsed response stays "" instead of null.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "grade")
    public String grade = "";
    @Column(name = "sequence")
    public String sequence = "";
    @Column(name = "curriculumId")
    public String curriculumId = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "img")
    public String img = "";
    @Column(name = "photo")
    public String photo = "";
    @Column(name = "imghead")
    public String imghead = "";
    @Column(name = "imgcenter")
    public String imgcenter = "";
    @Column(name = "gradeName")
    public String gradeName = "";
    @Column(name = "type")
    public String type = "";
    @Column(name = "version")
    public String version = "";
    @Column(name = "price")
    public String price = "";
    @Column(name = "season")
    public String season = "";
    @Column(name = "title")
    public String title = "";
    // 是否购买
    @Column(name = "has_buy")
    public String has_buy = "";
    // 用户id
    public String userid = "";

    /**
     * data has no column, so books parsed into it from a list response are not stored by this
     * field. userid is also kept only in memory.
     */
    public List<NetBookModel> data = null;

    /**
     * Writes the chosen book to preferences under nine keys. Only the id key carries the current
     * user's id, so the name, grade, images, price, type and purchase flag are shared by everyone
     * on the device and are overwritten by the next selection. Token's userMsgModel must be set,
     * because its id is read for the first key.
     */
    public static void saveChooseBookMsg(NetBookModel netBookModel)
    {
        // The key is the fixed prefix joined to the user id; user id "42" gives
        // USER_CHOOSE_BOOK42, the same key getBookId reads.
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK"+ Token.getInstance().userMsgModel.id,netBookModel.id);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME",netBookModel.name);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_GRADE",netBookModel.gradeName);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_IMG",netBookModel.photo);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_BUY",netBookModel.has_buy);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_PRICE",netBookModel.price);
        PreferencesUtil.putPreferences("CHOOSE_BOOK_TYPE",netBookModel.type);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_IMG_HEAD",netBookModel.imghead);
        PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME_IMG_CENTER",netBookModel.imgcenter);
    }

    /**
     * Returns the current user's selected book id as an int. It returns 0 when nothing is stored
     * (the "0" default), when the stored text is not a whole number such as "" or "12a", or when
     * reading the user id throws; that exception is swallowed.
     */
    public static int getBookId()
    {
        int bookId = 0;
        try {
            bookId = Integer.parseInt(PreferencesUtil.getPreferences("USER_CHOOSE_BOOK" + Token.getInstance
                    ().userMsgModel.id, "0"));
        }catch (Exception e)
        {

        }
        return bookId;
    }

    @Override
    public String toString() {
        // userid and data are left out of this text.
        return "net_book{" +
                "id='" + id + '\'' +
                ", grade='" + grade + '\'' +
                ", sequence='" + sequence + '\'' +
                ", curriculumId='" + curriculumId + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", photo='" + photo + '\'' +
                ", imghead='" + imghead + '\'' +
                ", imgcenter='" + imgcenter + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", price='" + price + '\'' +
                ", season='" + season + '\'' +
                ", title='" + title + '\'' +
                ", has_buy='" + has_buy + '\'' +
                '}';
    }

    public void setHas_buy(String has_buy) {
        this.has_buy = has_buy;
    }

    public void setImgcenter(String imgcenter) {
        this.imgcenter = imgcenter;
    }

    public void setImghead(String imghead) {
        this.imghead = imghead;
    }

    public String getHas_buy() {
        return has_buy;
    }

    public String getImgcenter() {
        return imgcenter;
    }

    public String getImghead() {
        return imghead;
    }

    public String getPrice() {
        return price;
    }

    public String getSeason() {
        return season;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoto() {
        return photo;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getGrade() {
        return grade;
    }

    public String getTitle() {
        return title;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public String getId() {
        return id;
    }

    public String getSequence() {
        return sequence;
    }

    public List<NetBookModel> getData() {

        return data;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setData(List<NetBookModel> data) {
        this.data = data;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * 获取列表
     *
     * @return
     */
    public static List<NetBookModel> getAllList() {
        // The query has no ordering, so books come back in whatever order the database returns.
        // The result stays null if the query throws.
        List<NetBookModel> result = null;
        try {
            result = KutingshuoLibrary.getInstance().dbManager.selector(NetBookModel.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清空表数据
     *
     * @return
     */
    public static boolean clearTable() {
        try {
            // Deletes all rows with raw SQL on the table name, so the name must match the @Table
            // value. The table itself stays in place.
            KutingshuoLibrary.getInstance().dbManager.execNonQuery("delete from net_book");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 更新列表
     *
     * @param newCourseModel
     * @return
     */
    public static boolean saveOrUpdate(NetBookModel newCourseModel) {
        // Inserts the book, or updates the stored row that has the same id, so the server's ids
        // decide which cached book gets replaced.
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存or更新list
     *
     * @param newCourseModel
     * @return
     */
    public static boolean saveOrUpdateList(List<NetBookModel> newCourseModel) {
        // Keeps going after a failed save, so one bad book does not stop the rest. The result is
        // true only if every save succeeded, and an empty list gives true.
        boolean ok = true;
        for (NetBookModel temp : newCourseModel) {
            if (!saveOrUpdate(temp)) {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * 对比并设置年级名字
     *
     * @param list
     */
    public static void compareSetGradeName(List<NetBookModel> list) {
        // Loads all stored grades once, before the loops, so every book is matched against the
        // same snapshot.
        List<GradeModel> gradeModels = GradeModel.getAllList();
        for (NetBookModel bd : list) {
            for (GradeModel gd : gradeModels) {
                // A compareTo result of 0 means the two strings are equal; grade "3" matches the
                // GradeModel whose id is 3, but "03" matches none. The first match wins, and books
                // with no match keep their earlier gradeName.
                if (bd.getGrade().compareTo("" + gd.id) == 0) {
                    bd.gradeName = gd.name;
                    break;
                }
            }
        }
    }
    /**
     * 更新课本列表
     */
    public static void updateBookList()
    {
        NetLoading.getInstance().studyBookList(KutingshuoLibrary.getInstance().context, new NetRequest.NetRequestCallback
                () {
            @Override
            public void requestSuccess(Exception error, int responseCode, String responseString, boolean isCache) {
                // The response is parsed before responseCode is checked, so parsing also runs on
                // error responses.
                NetBookModel netBookModel = ModelParser.parseModel(responseString, NetBookModel.class);
                // Books are saved only when the code is 200, parsing produced an object, CheckCode
                // passes and the list is not empty. Cached books missing from the new list stay,
                // because nothing clears the table here.
                if (responseCode == 200 && !CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode() && !CheckUtil.isEmpty(netBookModel.data)) {
                    // Grade names are filled in before saving so that the stored rows carry them.
                    NetBookModel.compareSetGradeName(netBookModel.data);
                    NetBookModel.saveOrUpdateList(netBookModel.data);
                }
                // ServiceKTS is started with SERVICE_INIT_AND_UPDATE_UNIT whether or not the book
                // update succeeded.
                Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
                svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_INIT_AND_UPDATE_UNIT);
                KutingshuoLibrary.getInstance().startService(svrIntent);
            }
        });
    }

    /**
     * 获取选择的课本
     */
    public static void getChooseBook()
    {
        NetLoading.getInstance().studyBook(KutingshuoLibrary.getInstance().context, new NetRequest.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int responseCode, String responseString, boolean isCache) {
                // This response wraps a single book rather than a list, so it is parsed through
                // the SNetBookModel wrapper.
                SNetBookModel netBookModel = ModelParser.parseModel(responseString,SNetBookModel.class);
                if (responseCode == 200 && !CheckUtil.isEmpty(netBookModel) && netBookModel.CheckCode() && !CheckUtil.isEmpty(netBookModel.data)) {
                    // Preferences are written first, and then the units are requested for this
                    // same book id.
                    NetBookModel.saveChooseBookMsg(netBookModel.data);
                    NetBookModel.getUnitList(netBookModel.data.id);
                }
            }
        });
    }

    /**
     * 获取课本章节信息
     */
    public static void getUnitList(String id)
    {
        // The id only decides whether anything runs. An id that CheckUtil counts as empty skips
        // both the request and the service start, and otherwise the id is not passed on, because
        // updateUnitList receives only the callback.
        if(!CheckUtil.isEmpty(id))
        {
            NetUnitModel.updateUnitList(new NetRequest.NetRequestCallback(){

                @Override
                public void requestSuccess(Exception error, int responseCode, String responseString, boolean isCache) {
                    NetUnitModel netUnitModel = ModelParser.parseModel(responseString, NetUnitModel.class);
                    if (responseCode == 200 && !CheckUtil.isEmpty(netUnitModel) && netUnitModel.CheckCode() && !CheckUtil
                            .isEmpty(netUnitModel.data)) {
                        // switchSaveVersion runs on the list before the units are saved, so
                        // whatever it changes is what gets stored.
                        NetUnitModel.switchSaveVersion(netUnitModel.data);
                        NetUnitModel.saveOrUpdateList(netUnitModel.data);
                    }
                    // As in updateBookList, the service starts whatever the response was, here
                    // with SERVICE_UPLOAD_UNIT.
                    Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
                    svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_UPLOAD_UNIT);
                    KutingshuoLibrary.getInstance().startService(svrIntent);
                }
            });
        }
    }


    /**
     * Used to parse the chosen-book response, whose data is a single NetBookModel rather than a
     * list.
     */
    public class SNetBookModel extends BaseModel
    {
        public NetBookModel data = null;
    }
}
