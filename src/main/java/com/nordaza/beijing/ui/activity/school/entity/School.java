/*
 * School record with id, name, type and first character, where data may carry a nested School and
 * the lists A to Z hold schools grouped under each letter. getSortKey returns firstchar, so
 * ordering by it sorts schools by their first character.
 */
package com.nordaza.beijing.ui.activity.school.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

public class School extends BaseModel {

	public String id = "";


	public String name = "";

	public String type = "";

	public String firstchar = "";

	public School data = null;

	/**
	 * One list per capital letter, each null until assigned.
	 */
	public List<School> A = null;
	public List<School> B = null;
	public List<School> C = null;
	public List<School> D = null;
	public List<School> E = null;
	public List<School> F = null;
	public List<School> G = null;
	public List<School> H = null;
	public List<School> I = null;
	public List<School> J = null;
	public List<School> K = null;
	public List<School> L = null;
	public List<School> M = null;
	public List<School> N = null;
	public List<School> O = null;
	public List<School> P = null;
	public List<School> Q = null;
	public List<School> R = null;
	public List<School> S = null;
	public List<School> T = null;
	public List<School> U = null;
	public List<School> V = null;
	public List<School> W = null;
	public List<School> X = null;
	public List<School> Y = null;
	public List<School> Z = null;
	
	public String getSortKey()
	{
			return firstchar;
	}
}
