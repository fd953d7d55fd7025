/*
 * Describes one school entry with id, name, type and first character, and can also act as a
 * container. The data field nests another entry, and each of the 26 letter fields can hold a list
 * of entries. getSortKey returns firstchar unchanged, so entries sort and group by whatever string
 * that field holds. Every list field starts as null, and the string fields start as empty strings
 * unless the four-argument constructor sets them.
 */
package com.nordaza.code.activity.school.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

public class SchoolNameEntity extends BaseModel {
	public String id = "";
	public String name = "";
	public String type = "";
	public String firstchar = "";
	/**
	 * Nested entry that wraps the payload, null until set through setData or direct assignment.
	 */
	public SchoolNameEntity data = null;

	/**
	 * One list per letter A through Z, each null until filled; a letter with no schools may stay
	 * null rather than empty.
	 */
	public List<SchoolNameEntity> A = null;
	public List<SchoolNameEntity> B = null;
	public List<SchoolNameEntity> C = null;
	public List<SchoolNameEntity> D = null;
	public List<SchoolNameEntity> E = null;
	public List<SchoolNameEntity> F = null;
	public List<SchoolNameEntity> G = null;
	public List<SchoolNameEntity> H = null;
	public List<SchoolNameEntity> I = null;
	public List<SchoolNameEntity> J = null;
	public List<SchoolNameEntity> K = null;
	public List<SchoolNameEntity> L = null;
	public List<SchoolNameEntity> M = null;
	public List<SchoolNameEntity> N = null;
	public List<SchoolNameEntity> O = null;
	public List<SchoolNameEntity> P = null;
	public List<SchoolNameEntity> Q = null;
	public List<SchoolNameEntity> R = null;
	public List<SchoolNameEntity> S = null;
	public List<SchoolNameEntity> T = null;
	public List<SchoolNameEntity> U = null;
	public List<SchoolNameEntity> V = null;
	public List<SchoolNameEntity> W = null;
	public List<SchoolNameEntity> X = null;
	public List<SchoolNameEntity> Y = null;
	public List<SchoolNameEntity> Z = null;
	
	public SchoolNameEntity(){}

	/**
	 * Assigns the given values directly, so passing null replaces the empty-string defaults with
	 * null.
	 */
	public SchoolNameEntity(String id, String name, String type, String firstchar) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.firstchar = firstchar;
	}

	/**
	 * Same value as getFirstchar; an empty firstchar gives an empty sort key.
	 */
	public String getSortKey() {
		return firstchar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFirstchar() {
		return this.firstchar;
	}

	public void setFirstchar(String firstchar) {
		this.firstchar = firstchar;
	}

	public SchoolNameEntity getData() {
		return data;
	}

	public void setData(SchoolNameEntity data) {
		this.data = data;
	}

}
