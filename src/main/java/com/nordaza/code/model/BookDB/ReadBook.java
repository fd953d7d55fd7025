/*
 * Maps a book row of the read_book table through xUtils and offers static helpers that read and
 * write it via the dbManager held by KutingshuoLibrary. Rows are split by the iIsMyBook code and
 * the isShoppingCar flag. Most queries and deletes are narrowed to the id in Token's userMsgModel,
 * and an exception while reading that id is caught like any database error. Each helper that calls
 * dbManager catches its exception, prints it, and reports failure as false, a null list or nothing
 * at all. A few fields carry no @Column and live only in memory.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.Token;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "read_book")
public class ReadBook extends BaseModel {

    /**
     * Primary key, so saveOrUpdate matches existing rows by it; because it is a String, ordering
     * by it is textual.
     */
    @Column(name = "id", isId = true)
    public String id = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "photo")
    public String photo = "";
    @Column(name = "introduction")
    public String introduction = "";
    @Column(name = "product_id")
    public String product_id = "";
    @Column(name = "studentId")
    public String studentId = "";
    @Column(name = "unitId")
    public String unitId = "";
    @Column(name = "has_buy")
    public String has_buy = "";
    @Column(name = "is_free")
    public String is_free = "";
    @Column(name = "price")
    public String price = "";
    @Column(name = "read_count")
    public String read_count = "";
    @Column(name = "buy_number")
    public String buy_number = "";
    /**
     * The queries below read this code directly: getSelfBookList takes 0, getStoreBookList takes
     * 1, and deleteBookList and deleteBook pass their type straight into it.
     */
    @Column(name = "iIsMyBook")
    public int iIsMyBook = 0;// 1已购买的教材，0试读过的教材，2购物车的教材
    /**
     * Separate from iIsMyBook: getCartBookList and delCartBookList look only at this flag, so a
     * row can be in the cart whatever its iIsMyBook code is.
     */
    @Column(name = "isShoppingCar")
    public int isShoppingCar = 0;//1是放在购物车中 0不是放在购物车中
    @Column(name = "unitnum")
    public int unitnum = 0;
    @Column(name = "readnum")
    public int readnum = 0;
    /**
     * Starts at -1 rather than 0 until a score is set.
     */
    @Column(name = "aveScore")
    public int aveScore = -1;

    public String tradeNo = "";
    public boolean isDownLoad = false;
    public boolean isSelect=false;//选择状态
    public List<ReadBook> data = new ArrayList<ReadBook>();

    @Override
    public String toString() {
        return "read_book{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", introduction='" + introduction + '\'' +
                ", product_id='" + product_id + '\'' +
                ", studentId='" + studentId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", has_buy='" + has_buy + '\'' +
                ", is_free='" + is_free + '\'' +
                ", price='" + price + '\'' +
                ", read_count='" + read_count + '\'' +
                ", buy_number='" + buy_number + '\'' +
                ", iIsMyBook=" + iIsMyBook +
                ", readnum=" + readnum +
                ", unitnum=" + unitnum +
                ", aveScore=" + aveScore +
                '}';
    }

    /**
     * Exceptions are printed, and false is returned when nothing was written.
     */
    public static boolean save(ReadBook newCourseModel) {
        try {
            // save always inserts a new row; use saveOrUpdate when a row with this id may already
            // exist.
            KutingshuoLibrary.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * If saveOrUpdate throws, a plain insert is tried instead, and its result is returned.
     */
    public static boolean saveOrUpdate(ReadBook newCourseModel) {
        try {
            // Inserts when no row has this id and updates that row otherwise.
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            // If the insert fails too, a second stack trace is printed and save returns false.
            return save(newCourseModel);
        }
        return true;
    }

    /**
     * Keeps going after a failed row and returns false if any row failed; an empty list returns
     * true, and a null list throws NullPointerException from the loop.
     */
    public static boolean saveOrUpdateList(List<ReadBook> newCourseModel) {
        boolean ok = true;
        for (ReadBook temp : newCourseModel) {
            if (!saveOrUpdate(temp)) {
                ok = false;
            }
        }
        return ok;
    }

    public static List<ReadBook> getAllList() {
        // Stays null when the query throws, so callers must check for null before using the
        // result.
        List<ReadBook> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(ReadBook.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ReadBook> getSelfBookList() {
        List<ReadBook> list = null;
        try {
            // Takes iIsMyBook 0 rows of the student, ordered by id ascending because false turns
            // descending order off; ids are text, so "10" sorts before "9".
            list = KutingshuoLibrary.getInstance().dbManager.selector(ReadBook.class)
                    .where(WhereBuilder.b("iIsMyBook", "==", 0).and("studentId", "==", Token.getInstance().userMsgModel.id))
                    .orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ReadBook> getStoreBookList() {
        List<ReadBook> list = null;
        try {
            // Same filter with iIsMyBook 1 and no orderBy, so the row order is whatever the
            // database returns.
            list = KutingshuoLibrary.getInstance().dbManager.selector(ReadBook.class)
            .where(WhereBuilder.b("iIsMyBook", "==",1).and("studentId", "==", Token.getInstance().userMsgModel.id)).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ReadBook> getCartBookList() {
        List<ReadBook> list = null;
        try {
            // Filters on the cart flag and student only, so a flagged book appears whatever its
            // iIsMyBook code.
            list = KutingshuoLibrary.getInstance().dbManager.selector(ReadBook.class)
            .where(WhereBuilder.b("isShoppingCar", "==",1).
                    and("studentId", "==", Token.getInstance().userMsgModel.id)).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void delCartBookList(String bookid) {
        try {
            // Clears the flag instead of deleting, so the row and its iIsMyBook code stay in the
            // table; only this student's cart row with this id changes, and an unknown id changes
            // nothing.
            KutingshuoLibrary.getInstance().dbManager.update(ReadBook.class,WhereBuilder.b("isShoppingCar", "==",1)
                            .and("studentId", "==", Token.getInstance().userMsgModel.id)
                            .and("id", "==",bookid),
                    "isShoppingCar=0");//将购物车的列表删除
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteBookList(int type) {
        try {
            // Any type up to 2, negatives included, deletes this student's rows with that
            // iIsMyBook code; for example 1 removes only code 1 rows. A type above 2, such as 3,
            // takes the else branch and empties the whole table for every student.
            if (type <= 2) {
                KutingshuoLibrary.getInstance().dbManager.delete(ReadBook.class, WhereBuilder.b("iIsMyBook", "==", type).and("studentId", "==", Token.getInstance().userMsgModel.id));
            } else {
                KutingshuoLibrary.getInstance().dbManager.delete(ReadBook.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deleteBook(int type, String id) {
        try {
            // Same split as deleteBookList but narrowed to one id; for a type above 2 the id is
            // not used and the whole table is cleared.
            if (type <= 2) {
                KutingshuoLibrary.getInstance().dbManager.delete(ReadBook.class, WhereBuilder.b("iIsMyBook", "==", type).and("studentId", "==", Token.getInstance().userMsgModel.id).and("id", "==", id));
            } else {
                KutingshuoLibrary.getInstance().dbManager.delete(ReadBook.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getUnitnum() {
        return unitnum;
    }

    public void setUnitnum(int unitnum) {
        this.unitnum = unitnum;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getHas_buy() {
        return has_buy;
    }

    public void setHas_buy(String has_buy) {
        this.has_buy = has_buy;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getBuy_number() {
        return buy_number;
    }

    public void setBuy_number(String buy_number) {
        this.buy_number = buy_number;
    }

    public int getiIsMyBook() {
        return iIsMyBook;
    }

    public int getIsShoppingCar() {
        return isShoppingCar;
    }

    public void setIsShoppingCar(int isShoppingCar) {
        this.isShoppingCar = isShoppingCar;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setAveScore(int aveScore) {
        this.aveScore = aveScore;
    }

    public int getAveScore() {
        return aveScore;
    }

    public void setiIsMyBook(int iIsMyBook) {
        this.iIsMyBook = iIsMyBook;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setDownLoad(boolean downLoad) {
        isDownLoad = downLoad;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<ReadBook> getData() {
        return data;
    }

    public void setData(List<ReadBook> data) {
        this.data = data;
    }
}
