/*
 * Keeps books in a separate read_book_shop table while reusing every field and accessor of
 * ReadBook. Its static helpers write, list and delete these rows through the same dbManager, and
 * the per-student ones filter by the id in Token's userMsgModel. Each helper that calls dbManager
 * prints database errors instead of passing them on; deleteAll catches only DbException.
 * updateType and updateTypeToReadbook copy books field by field between the two classes, so a list
 * read from one table can be handed to the other's save helpers.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

@Table(name = "read_book_shop")
public class ShopReadBook extends ReadBook {


    @Override
    public String toString() {
        return "read_book_shop{" +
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
     * Overloads rather than overrides ReadBook.save, since static methods are chosen by the
     * argument's declared type; a ShopReadBook argument picks this more specific version.
     */
    public static boolean save(ShopReadBook newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.save(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Falls back to a plain insert when saveOrUpdate throws. Both failures are swallowed, and false
     * is returned when the insert fails too.
     */
    public static boolean saveOrUpdate(ShopReadBook newCourseModel) {
        try {
            KutingshuoLibrary.getInstance().dbManager.saveOrUpdate(newCourseModel);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback insert is done inline, so up to two stack traces print before false is
            // returned.
            try {
                KutingshuoLibrary.getInstance().dbManager.save(newCourseModel);
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Every row is tried even after a failure; the result is false if any row failed, and true for
     * an empty list.
     */
    public static boolean saveOrUpdateListShop(List<ShopReadBook> newCourseModel) {
        boolean ok = true;
        for (ShopReadBook temp : newCourseModel) {
            if (!saveOrUpdate(temp)) {
                ok = false;
            }
        }
        return ok;
    }

    public static List<ShopReadBook> getAllListShop() {
        List<ShopReadBook> list = null;
        try {
            // Returns rows of every student; stays null if the query throws.
            list = KutingshuoLibrary.getInstance().dbManager.selector(ShopReadBook.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ShopReadBook> getCartBookListShop() {
        List<ShopReadBook> list = null;
        try {
            // Only studentId is checked, so every read_book_shop row of this student is returned,
            // whatever its isShoppingCar or iIsMyBook value.
            list = KutingshuoLibrary.getInstance().dbManager.selector(ShopReadBook.class).where("studentId","==",Token.getInstance().userMsgModel.id).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }



    public static void deleteBookShop(String bookid){
        try {
            // Both id and studentId must match, so another student's row with the same id is kept.
            KutingshuoLibrary.getInstance().dbManager.delete(ShopReadBook.class,WhereBuilder.b("id","==",bookid).and("studentId", "==", Token.getInstance().userMsgModel.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllBookShop(){
        try {
            KutingshuoLibrary.getInstance().dbManager.delete(ShopReadBook.class,WhereBuilder.b("studentId", "==", Token.getInstance().userMsgModel.id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike deleteAllBookShop this clears rows of all students; only DbException is caught, so
     * other runtime exceptions reach the caller.
     */
    public static void deleteAll() {
        try {
            KutingshuoLibrary.getInstance().dbManager.delete(ShopReadBook.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds new ShopReadBook objects and copies the 16 fields that toString lists; isShoppingCar,
     * tradeNo, isDownLoad, isSelect and data keep their defaults. Nothing is written to the
     * database.
     */
    public static List<ShopReadBook> updateType(List<ReadBook> list){
        List<ShopReadBook> lt = new ArrayList<>();
        // When CheckUtil.isEmpty reports the input empty, the fresh empty list is returned, so
        // both branches give a list and never null.
        if(!CheckUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                ShopReadBook shopReadBook = new ShopReadBook();
                shopReadBook.id = list.get(i).id;
                shopReadBook.name = list.get(i).name;
                shopReadBook.photo = list.get(i).photo;

                shopReadBook.introduction = list.get(i).introduction;
                shopReadBook.product_id = list.get(i).product_id;
                shopReadBook.studentId = list.get(i).studentId;
                shopReadBook.unitId = list.get(i).unitId;
                shopReadBook.has_buy = list.get(i).has_buy;
                shopReadBook.is_free = list.get(i).is_free;

                shopReadBook.price = list.get(i).price;
                shopReadBook.read_count = list.get(i).read_count;
                shopReadBook.buy_number = list.get(i).buy_number;
                shopReadBook.iIsMyBook = list.get(i).iIsMyBook;
                shopReadBook.readnum = list.get(i).readnum;

                shopReadBook.unitnum = list.get(i).unitnum;
                shopReadBook.aveScore = list.get(i).aveScore;
                lt.add(shopReadBook);
            }
            return lt;
        }else{
            return lt;
        }
    }

    /**
     * The reverse copy into plain ReadBook objects, with the same 16 fields; isShoppingCar is not
     * carried over, so every result holds 0 there.
     */
    public static List<ReadBook> updateTypeToReadbook(List<ShopReadBook> list){
        List<ReadBook> lt = new ArrayList<>();
        if(!CheckUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                ReadBook shopReadBook = new ReadBook();
                shopReadBook.id = list.get(i).id;
                shopReadBook.name = list.get(i).name;
                shopReadBook.photo = list.get(i).photo;

                shopReadBook.introduction = list.get(i).introduction;
                shopReadBook.product_id = list.get(i).product_id;
                shopReadBook.studentId = list.get(i).studentId;
                shopReadBook.unitId = list.get(i).unitId;
                shopReadBook.has_buy = list.get(i).has_buy;
                shopReadBook.is_free = list.get(i).is_free;

                shopReadBook.price = list.get(i).price;
                shopReadBook.read_count = list.get(i).read_count;
                shopReadBook.buy_number = list.get(i).buy_number;
                shopReadBook.iIsMyBook = list.get(i).iIsMyBook;
                shopReadBook.readnum = list.get(i).readnum;

                shopReadBook.unitnum = list.get(i).unitnum;
                shopReadBook.aveScore = list.get(i).aveScore;
                lt.add(shopReadBook);
            }
            return lt;
        }else{
            return lt;
        }
    }
}
