/*
 * Holds one chosen province, city, county and school by name, plus the school's id.
 */
package com.nordaza.beijing.ui.activity.school.entity;

import com.nordaza.beijing.base.BaseModel;

public class CityAndSchool extends BaseModel {
	public String province; // 省
	public String city; // 市
	public String county; // 区县
	public String schoolName; // 学校名称
	public String schoolID; // 学校id
}
