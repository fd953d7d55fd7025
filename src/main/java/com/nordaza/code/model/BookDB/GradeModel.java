/*
 * xUtils table mapping for grades, with an id key and a name. getAllList reads every row through
 * the shared dbManager, sorted by id in ascending order, and returns null if the query throws.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 年级
 */
@Table(name = "grade")
public class GradeModel extends BaseModel {
    @Column(name = "id", isId = true)
    public int id;

    @Column(name = "name")
    public String name;

    public static List<GradeModel> getAllList() {
        List<GradeModel> list = null;
        try {
            list = KutingshuoLibrary.getInstance().dbManager.selector(GradeModel.class).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
