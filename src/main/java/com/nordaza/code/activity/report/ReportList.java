/*
 * Serves as one data model for every level of a report response. The four list fields nest further
 * ReportList objects, such as the courseList and comment lists read by the report adapters, and
 * the string fields default to empty strings.
 */
package com.nordaza.code.activity.report;

import com.nordaza.code.base.BaseModel;

import java.util.List;

public class ReportList  extends BaseModel{
	public List<ReportList> data=null;
	public List<ReportList> list=null;
	public List<ReportList> courseList=null;
	public List<ReportList> comment=null;
	
	public String id="";
	public String name="";
	/**
	 * Stored in seconds; ReportListAdapter multiplies it by 1000 before building a Date.
	 */
	public long syncTime=0L;
	public String bookId="";
	public String unitId="";
	public String courseId="";
	public String remark="";
	public String score="";
	public String record="";
	public String listen="";
	
	public String date="";
	public String coursename="";
	public String coursepage="";
	public String unitname="";	
	public String send_memberId="";
	public String memberId="";
	public String content="";
	public String teacherName="";
	public String unitName="";
	public String courseName="";

}
