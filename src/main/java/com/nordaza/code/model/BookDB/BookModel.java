/*
 * Holds one textbook row of the xUtils table "book" and also serves as the shape of a parsed list
 * response, where data carries further BookModel entries. Only the annotated fields are stored.
 * photo and data have no @Column, so they live only in memory and are gone after a save and
 * reload. getAllList reads every stored row through the shared DbManager.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我的课本信息
 */
@Table(name = "book")
public class BookModel extends BaseModel {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "name")
    public String name;
    @Column(name = "img")
    public String img;
    /**
     * photo has no column mapping, so it is never written to the table, and it starts as "" rather
     * than null.
     */
    public String photo = "";
    /**
     * gradeName and booktype start as "" and 0, so a row saved without setting them stores those
     * values instead of null.
     */
    @Column(name = "gradeName")
    public String gradeName = "";
    @Column(name = "booktype")
    public int booktype = 0;
    @Column(name = "gradeId")
    public int gradeId;
    @Column(name = "curriculumId")
    public int curriculumId;
    @Column(name = "sequence")
    public int sequence;

    /**
     * data has no column either. It is filled only when a list response is parsed into this class,
     * and stays null until then.
     */
    public List<BookModel> data = null;

    @Override
    public String toString() {
        // sequence, photo and data are left out of this text.
        return "book{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", curriculumId=" + curriculumId +
                ", booktype=" + booktype +
                ", gradeId=" + gradeId +
                '}';
    }

    public String getName() {
        return name;
    }

    public int getBooktype() {
        return booktype;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setBooktype(int booktype) {
        this.booktype = booktype;
    }

    public void setData(List<BookModel> data) {
        this.data = data;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<BookModel> getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 获取列表
     * @return
     */
    public static List<BookModel> getAllList() {
        // The result stays null if the query throws, so callers must read null as a failed read
        // and not as an empty table.
        List<BookModel> result = null;
        try {
            // With false as its second argument, orderBy sorts in ascending order; stored ids 5, 2
            // and 9 come back as 2, 5, 9.
            result = KutingshuoLibrary.getInstance().dbManager.selector(BookModel.class).orderBy("id", false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
