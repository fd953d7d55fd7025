/*
 * Maps one row of the xUtils table "area" onto public fields with getters and setters, and each
 * row points to the row above it through parentId.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.base.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "area")
public class AreaModel extends BaseModel {
    /**
     * id
     */
    @Column(name = "id", isId = true)
    public int id;
    /**
     * 地域名称
     */
    @Column(name = "name")
    public String name;
    /**
     * 级别
     */
    @Column(name = "level")
    public String level;
    /**
     * 编号
     */
    @Column(name = "code")
    public String code;
    /**
     * 地域排序
     */
    @Column(name = "displayorder")
    public String displayorder;
    /**
     * 上级id
     */
    @Column(name = "parentId")
    public int parentId;
    /**
     * 状态
     */
    @Column(name = "status")
    public boolean status;

    @Override
    public String toString() {
        // Builds the text straight from the fields, so a name, level, code or displayorder that
        // was never set prints as null.
        return "book{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", parentId=" + parentId +
                ", level='" + level + '\'' +
                ", code='" + code + '\'' +
                ", displayorder='" + displayorder + '\'' +
                '}';
    }

    /**
     * status is stored as a boolean column, so a new instance that has not been loaded reports
     * false.
     */
    public boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * parentId is an int, so an area that has not been loaded or set reads 0 here.
     */
    public int getParentId() {
        return parentId;
    }

    /**
     * displayorder is held as text, not as a number, so any numeric ordering has to convert it
     * first.
     */
    public String getDisplayorder() {
        return displayorder;
    }

    public String getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
