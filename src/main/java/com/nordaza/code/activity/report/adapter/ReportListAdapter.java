/*
 * Binds the outer report list, with one row per ReportList built from its name, syncTime, comment
 * list and courseList. Each row nests two lists. A ReportTeacherWordAdapter shows teacher comments
 * and appears only when comments exist, and a ReportListviewAdapter shows the courses. Both nested
 * adapters are created anew on each bind. Every row reports itself disabled, so the list treats
 * none of them as clickable.
 */
package com.nordaza.code.activity.report.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.report.ReportList;
import com.nordaza.code.activity.report.listview.RListview;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportListAdapter extends ExBaseAdapter {
	private Activity context = null;
	private ReportListAdapterListener reportListAdapterListener = null;

	public ReportListAdapter(BaseActivity context, ReportListAdapterListener reportListAdapterListener) {
		this.context = context;
		this.reportListAdapterListener = reportListAdapterListener;
	}


	/**
	 * This list belongs to the adapter, and setData refills it, so the caller's list is copied in
	 * rather than kept.
	 */
	private List<ReportList> dataList = new ArrayList<ReportList>();
	private List<ReportList> comment=null;

	public ViewHolder holder = null;
	public static class ViewHolder {
		public TextView report_list_book_name = null;
		public TextView report_list_book_data = null;
		public TextView report_list_book_time = null;
		public TextView report_list_ex_unit_name = null;
		public TextView report_list_ex_unit_score = null;
		public LinearLayout report_list_ex_unit_teacherword_llayout = null;
		public TextView report_list_ex_unit_teacher_word_tv = null;
		public RListview report_listview_unit = null;
		public ReportListviewAdapter reportListviewAdapter = null;
		public LinearLayout report_teacher_word_layout = null;
		public RListview report_teacher_word_listview=null;
		public ReportTeacherWordAdapter reportTeacherWordAdapter=null;
	}

	/**
	 * Clears first and then appends every element of the argument; a null argument makes addAll
	 * throw a NullPointerException.
	 */
	public void setData(List<ReportList> dateList) {
		if (!CheckUtil.isEmpty(dataList)) {
			dataList.clear();
		}
		dataList.addAll(dateList);
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.report_list_item, null);

	}

	public ReportList reportData = null;
	private long time = 0l;
	public List<ReportList> courseList = null;

	@Override
	public void initData(final int position, View convertView, ViewGroup parent) {
		// The holder is kept under the report_relayout tag key, so the view lookups and the fixed
		// "课文" label are set only on a view's first bind.
		holder = (ViewHolder) convertView.getTag(R.id.report_relayout);
		if (CheckUtil.isEmpty(holder)) {
			holder = new ViewHolder();
			holder.report_list_book_name = (TextView) convertView.findViewById(R.id.report_list_book_name);
			holder.report_list_book_data = (TextView) convertView.findViewById(R.id.report_list_book_data);
			holder.report_list_book_time = (TextView) convertView.findViewById(R.id.report_list_book_time);
			holder.report_list_ex_unit_name = (TextView) convertView.findViewById(R.id.report_list_ex_unit_name);
			holder.report_list_ex_unit_score = (TextView) convertView.findViewById(R.id.report_list_ex_unit_score);
			holder.report_listview_unit = (RListview) convertView.findViewById(R.id.report_listview_unit);
			holder.report_list_book_name.setText("课文");
			holder.report_teacher_word_layout=(LinearLayout) convertView.findViewById(R.id.report_teacher_word_layout);
			holder.report_teacher_word_listview=(RListview) convertView.findViewById(R.id.report_teacher_word_listview);


			holder.report_listview_unit.setTag(position);
			convertView.setTag(R.id.report_relayout, holder);
		}

		// reportData, comment and courseList are fields that are overwritten on every bind, so
		// they hold the values of the most recently bound row.
		reportData = dataList.get(position);
		
		comment=dataList.get(position).comment;
		if(!CheckUtil.isEmpty(comment)){
			holder.report_teacher_word_layout.setVisibility(View.VISIBLE);
			// A new adapter per bind keeps a recycled row from showing the previous row's
			// comments; with no comments the whole section is hidden instead.
			holder.reportTeacherWordAdapter =new ReportTeacherWordAdapter(context);
			holder.reportTeacherWordAdapter.setData(comment);
			holder.report_teacher_word_listview.setAdapter(holder.reportTeacherWordAdapter);
			// Keeps the nested list from taking focus away from the outer list's row.
			holder.report_teacher_word_listview.setFocusable(false);
		}else{
			holder.report_teacher_word_layout.setVisibility(View.GONE);
		}
		
		if(!CheckUtil.isEmpty(reportData.name)){
			holder.report_list_ex_unit_name.setText(reportData.name);
		}else{
			holder.report_list_ex_unit_name.setText("No Unit Name");
		}
		

		// syncTime is in seconds and Date needs milliseconds, so 90 becomes 90000; zero or a
		// negative value leaves the date text blank.
		time = reportData.syncTime*1000;
		if (!CheckUtil.isEmpty(time) && (time)>0) {

			String data = DateUtils.getDateStr(new Date(time), DateUtils.FORMATOR_MD);
			holder.report_list_book_data.setText(data);

		} else {
			holder.report_list_book_data.setText("");
		}

		this.courseList =dataList.get(position).courseList;
		if(!CheckUtil.isEmpty(courseList)){
			holder.reportListviewAdapter = new ReportListviewAdapter(context);
			holder.reportListviewAdapter.setData(courseList);
			holder.report_listview_unit.setAdapter(holder.reportListviewAdapter);
			holder.report_listview_unit.setFocusable(false);
		}else{
			// A row without courses drops its adapter, so a recycled view no longer shows the
			// course list of the row it last held.
			holder.reportListviewAdapter = null;
			holder.report_listview_unit.setAdapter(null);
		}
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(dataList) ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return CheckUtil.isEmpty(dataList) ? 0 : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return CheckUtil.isEmpty(dataList) ? 0 : position;
	}

	/**
	 * Returning false for every position makes the ListView treat rows as disabled, so it fires no
	 * item click for them; areAllItemsEnabled agrees.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public interface ReportListAdapterListener {
		void itemClick(int location);

		void reNotify(int location);
	}

}
