/*
 * Holds a selected province, city, county and school name and id as plain strings.
 */
package com.nordaza.code.activity.school.entity;

import com.nordaza.code.base.BaseModel;

public class CityAndSchool extends BaseModel{
	
	public String province;
	public String city;
	public String county;
	public String schoolName;
	public String schoolID;

}
