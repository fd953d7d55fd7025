/*
 * Region node with id, level, name and parent id, whose data, county and city lists hold nested
 * City nodes.
 */
package com.nordaza.beijing.ui.activity.school.entity;

import com.nordaza.beijing.base.BaseModel;

import java.util.List;

public class City extends BaseModel{


	public String id = "";


	public String level = "";

	public String name = "";

	public String parentId = "";

	public List<City> data = null;
	
	public List<City> county = null;

	public List<City> city = null;
}
