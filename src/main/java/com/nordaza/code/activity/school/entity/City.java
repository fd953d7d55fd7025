/*
 * Describes one region with id, level, name and parent id, plus nested lists of child regions.
 */
package com.nordaza.code.activity.school.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

public class City extends BaseModel {
	public String id = "";
	public String level = "";
	public String name = "";
	public String parentId = "";

	/**
	 * The three lists default to null and stay null unless filled, so readers must check them
	 * first.
	 */
	public List<City> data = null;
	public List<City> county = null;
	public List<City> city = null;
}
