/*
 * Student's province, city, county, school and year, with data holding a nested Student record.
 */
package com.nordaza.beijing.ui.activity.school.entity;

import com.nordaza.beijing.base.BaseModel;

public class Student extends BaseModel {


	public String province = "";


	public String city = "";


	public String county = "";


	public String school = "";


	public int year = 0;

	public Student data = null;
}
