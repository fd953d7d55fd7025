/*
 * Holds a book's id, name, image path, price, free and purchase flags and counts, and nests
 * further entries in data; it carries no table annotations.
 */
package com.nordaza.beijing.ui.model.BookDB;

import com.nordaza.code.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ReadList extends BaseModel {

    public String bookid = "";
    public String bookname = "";
    public String imgPath = "";
    public int iIsBuy = 0;
    public int iIsFree = 0;
    public int iPrice = 0;
    public String text = "";
    public int iReadNum = 0;
    public int iBuyNum = 0;

    public List<ReadList> data = new ArrayList<>();

}
