/*
 * Binds the teacher-comment rows inside a report row. Each ReportList supplies a title built from
 * unitName and courseName and a message built from teacherName and content. Empty parts are left
 * out, because both strings are rebuilt from empty strings on each bind. All rows report
 * themselves disabled.
 */
package com.nordaza.code.activity.report.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.report.ReportList;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportTeacherWordAdapter extends ExBaseAdapter {
	private Context context = null;
	/**
	 * Belongs to the adapter unless the two-argument constructor swaps in the caller's list, which
	 * setData and resetData will then clear.
	 */
	private List<ReportList> commentList = new ArrayList<ReportList>();
	private ViewHolder holder = null;
	private ReportList report = null;
	private String teacherWord = "";// 老师留言内容
	private String teacherWordTitle = "";// 老师留言对的课文

	public ReportTeacherWordAdapter(Context context) {
		this.context = context;
	}

	public ReportTeacherWordAdapter(Context context, List<ReportList> dataList) {
		this.context = context;
		this.commentList = dataList;
	}

	public void setData(List<ReportList> dataList) {
		if (!CheckUtil.isEmpty(commentList)) {
			commentList.clear();
		}
		commentList.addAll(dataList);
	}

	/**
	 * Clears only when both lists are non-empty, so an empty argument keeps the current comments;
	 * setData always clears.
	 */
	public void resetData(List<ReportList> dataList) {
		if (!CheckUtil.isEmpty(commentList) && !CheckUtil.isEmpty(dataList)) {
			commentList.clear();
		}
		commentList.addAll(dataList);
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.report_teacher_word_adapter, null);
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		holder = (ViewHolder) convertView.getTag(R.id.ll_report_teacher_word_layout);
		if (holder == null) {
			holder = new ViewHolder();
			holder.report_teacher_word_unit_name = (TextView) convertView.findViewById(R.id.report_teacher_word_unit_name);
			holder.report_list_ex_unit_teacher_word_tv = (TextView) convertView.findViewById(R.id.report_list_ex_unit_teacher_word_tv);
			convertView.setTag(R.id.ll_report_teacher_word_layout, holder);
		}
		report = commentList.get(position);
		// Both strings are fields that persist across binds, so without this reset the previous
		// row's text would be appended to this one.
		teacherWordTitle = "";
		teacherWord = "";
		if (!CheckUtil.isEmpty(report.unitName)) {
			teacherWordTitle += report.unitName;
		}
		if (!CheckUtil.isEmpty(report.courseName)) {
			// For example, unitName "Unit 1" and courseName "Lesson 2" give "Unit 1 Lesson 2";
			// with only a courseName the title starts with a space, and the title is rendered
			// through Html.fromHtml.
			teacherWordTitle += " " + report.courseName;
		}
		holder.report_teacher_word_unit_name.setText(Html.fromHtml(teacherWordTitle));
		
		if (!CheckUtil.isEmpty(report.teacherName)) {
			// For example, teacherName "Teacher" and content "Well done" give "Teacher: Well
			// done"; with no name only the content is shown.
			teacherWord +=report.teacherName+": ";
		}
		if (!CheckUtil.isEmpty(report.content)) {
			teacherWord += report.content;
		}
		holder.report_list_ex_unit_teacher_word_tv.setText(teacherWord);
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(commentList) ? 0 : commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return CheckUtil.isEmpty(commentList) ? 0 : commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return CheckUtil.isEmpty(commentList) ? 0 : position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	class ViewHolder {
		public TextView report_teacher_word_unit_name = null;
		public TextView report_list_ex_unit_teacher_word_tv = null;

	}
}
