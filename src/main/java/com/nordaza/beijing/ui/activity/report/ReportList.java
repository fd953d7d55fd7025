package com.nordaza.beijing.ui.activity.report;

import com.nordaza.beijing.base.BaseModel;

import java.util.List;

/**
 * 报告列表
 *
 */
public class ReportList extends BaseModel{
	
	/**
	 * 数据
	 */
	public List<ReportList> data=null;
	
	/**
	 * 单元的课程列表
	 */
	public List<ReportList> list=null;
	
	/**
	 * 每单元的课程列表
	 */
	public List<ReportList> courseList=null;
	
	
	/**
	 * 老师评语
	 */
	public List<ReportList> comment=null;
	
	//id
	public String id="";
	
	/**
	 * Shown as the unit name of a report row, and an empty value shows "No Unit Name". The same
	 * class serves as report row, course entry and comment entry, and each level fills different
	 * fields.
	 */
	public String name="";
	
	//数据同步时间
	public long syncTime=0l;
	
	//课本id
	public String bookId="";
	
	//单元id
	public String unitId="";
	
	public String courseId="";
	
	public String remark="";
	
	/*
	 * 课文分数
	 */
	public String score="";
	
	//说的次数
	public String record="";
	
	//听录音的次数
	public String listen="";
	
	//批改课文时间
	public String date="";
	
	//课文名称
	public String coursename="";
	
	//课文页数
	public String coursepage="";
	
	//课文单元
	public String unitname="";
	
	//老师id
	public String send_memberId="";
	
	//学生id
	public String memberId="";
	
	//老师评语
	public String content="";

	//老师姓名
	public String teacherName="";

	//单元名称
	public String unitName="";

	//课文名称
	public String courseName="";
}
