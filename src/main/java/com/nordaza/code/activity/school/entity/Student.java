/*
 * Holds a student's province, city, county, school and a year that defaults to 0, plus a nested
 * data entry.
 */
package com.nordaza.code.activity.school.entity;

import com.nordaza.code.base.BaseModel;

public class Student  extends BaseModel{
	public String province = "";
	public String city = "";
	public String county = "";
	public String school = "";
	public int year = 0;
	
	public Student data = null;
}
