/*
 * Holds the user-info response. Every field starts with a value, and the nested objects are
 * created up front, so a new object reads as nothing set. Both nested types are Serializable, so
 * Data can be passed whole.
 */
package com.nordaza.code.activity.service.studentmsg;

import com.nordaza.code.base.BaseModel;

import java.io.Serializable;

/**
 * 学生的学校与班级信息（user/getuserinfo）。服务器用"0"表示未设置。
 * classinfo是已加入班级的名称与入学年份，没有时为空串。
 */
public class StudentMsg extends BaseModel {

    public Data data = new Data();

    public static class Data implements Serializable {
        public String classId = "0";
        public String province = "0";
        public String city = "0";
        public String county = "0";
        public String schoolName = "0";
        public String year = "0";
        public String classNo = "0";
        public ClassInfo classinfo = new ClassInfo();
    }

    public static class ClassInfo implements Serializable {
        public String name = "";
        public String year = "";
    }
}
