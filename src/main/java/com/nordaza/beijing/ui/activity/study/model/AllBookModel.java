/*
 * Maps rows of the book table through the Column and Finder annotations, with a plain getter and
 * setter for each field. gradeName is not a column: it is filled only by the gradeName alias in
 * the query that getSelectorBook returns, which joins each book to its grade.
 */
package com.nordaza.beijing.ui.activity.study.model;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Finder;
import com.android.volley.db.annotation.Table;
import com.nordaza.beijing.base.BaseModel;

/**
 * 功能:书籍数据库数据解析
 */
@Table(name = "book")
public class AllBookModel extends BaseModel {
    @Column
    @Finder(targetColumn = "id", valueColumn = "id")
    public int id;
    @Column
    @Finder(targetColumn = "curriculumId", valueColumn = "curriculumId")
    public int curriculumId;
    /**
     * Left unset when a book is loaded from the book table alone; only the join query supplies it.
     */
    public String gradeName;
    @Column
    @Finder(targetColumn = "gradeId", valueColumn = "gradeId")
    public int gradeId;
    @Column
    @Finder(targetColumn = "sequence", valueColumn = "sequence")
    public int sequence;
    @Column
    @Finder(targetColumn = "img", valueColumn = "img")
    public String img;
    @Column
    @Finder(targetColumn = "name", valueColumn = "name")
    public String name;


    /**
     * The LEFT JOIN keeps books whose gradeId matches no grade row, with gradeName null there.
     * GROUP BY gradeId keeps one row per grade, and the rows are ordered by sequence.
     */
    public static String getSelectorBook() {
        String sql = "SELECT a.*, b.name AS gradeName FROM book a LEFT JOIN grade b ON a.gradeId=b.id GROUP BY gradeId ORDER BY sequence";
        return sql;
    }

    public int getId() {
        return id;
    }

    public int getCurriculumId() {
        return curriculumId;
    }


    public String getGradeName() {
        return gradeName;
    }


    public int getGradeId() {
        return gradeId;
    }


    public int getSequence() {
        return sequence;
    }


    public String getImg() {
        return img;
    }


    public String getName() {
        return name;
    }


    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }


}
