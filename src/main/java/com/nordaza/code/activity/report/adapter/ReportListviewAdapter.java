/*
 * Binds the course rows nested inside a report row. Each ReportList supplies a course name
 * rendered from HTML, an optional page number, a score cell and listen and speak counts. The score
 * cell depends on the record count. With at least one recording, getScore colours the score by
 * band; otherwise a black dash is shown. setData and resetData copy into the adapter's list, and
 * all rows are disabled.
 */
package com.nordaza.code.activity.report.adapter;

import android.app.Activity;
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

public class ReportListviewAdapter extends ExBaseAdapter {
	private Activity context = null;
	/**
	 * The two-argument constructor replaces this with the caller's list, and after that the clears
	 * in setData and resetData empty the caller's list itself.
	 */
	private List<ReportList> courseList = new ArrayList<ReportList>();
	private boolean isFirst = true;
	private String listen = "";
	private String record = "";

	public ReportList reportList =null;
	public ReportListviewAdapter(Activity context) {
		this.context = context;
	}

	public ReportListviewAdapter(Activity context, List<ReportList> courseList) {
		this.context = context;
		this.courseList = courseList;
	}

	/**
	 * Clears only when both lists are non-empty, so an empty argument appends nothing and keeps
	 * the current courses; a null argument throws at addAll.
	 */
	public void resetData(List<ReportList> data){
		if(!CheckUtil.isEmpty(courseList) && !CheckUtil.isEmpty(data)){
			courseList.clear();
		}
		courseList.addAll(data);
	}
	/**
	 * Unlike resetData, this always clears first, so an empty argument leaves the adapter with no
	 * rows.
	 */
	public void setData(List<ReportList> dataList) {
		if (!CheckUtil.isEmpty(courseList)) {
			courseList.clear();
		}
		courseList.addAll(dataList);
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(courseList) ? 0 : courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return CheckUtil.isEmpty(courseList) ? 0 : courseList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return CheckUtil.isEmpty(courseList) ? 0 : position;
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.report_list_child_item_unit, null);
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		// The holder uses the view's plain tag rather than a keyed one.
		ChildHolder holder = (ChildHolder) convertView.getTag();
		if (CheckUtil.isEmpty(holder)) {
			holder = new ChildHolder();
			holder.report_childlist_item_unit_name_tv = (TextView) convertView
					.findViewById(R.id.report_childlist_item_unit_name_tv);
			holder.report_childlist_item_unit_page_tv = (TextView) convertView
					.findViewById(R.id.report_childlist_item_unit_page_tv);
			holder.report_childlist_item_unit_score_tv = (TextView) convertView
					.findViewById(R.id.report_childlist_item_unit_score_tv);
			holder.report_childlist_item_unit_say_listen_count_tv = (TextView) convertView
					.findViewById(R.id.report_childlist_item_unit_say_listen_count_tv);
			convertView.setTag(holder);
		}

		 // The field is overwritten on each bind and ends up holding the last course bound.
		 reportList = courseList.get(position);

		if (!CheckUtil.isEmpty(reportList.coursename)) {
			// Course names may carry HTML markup, which Html.fromHtml turns into styled text; an
			// empty name shows "No Unit".
			holder.report_childlist_item_unit_name_tv.setText(Html.fromHtml(reportList.coursename));

		} else {
			holder.report_childlist_item_unit_name_tv.setText("No Unit");

		}
		if (!CheckUtil.isEmpty(reportList.coursepage)) {
			holder.report_childlist_item_unit_page_tv.setVisibility(View.VISIBLE);
			// For example, a coursepage of "12" is shown as "P12"; an empty page hides the cell.
			holder.report_childlist_item_unit_page_tv.setText("P" + reportList.coursepage);
		} else {
			holder.report_childlist_item_unit_page_tv.setVisibility(View.GONE);
		}
		record = reportList.record;
		// record must parse as an integer, because Integer.valueOf throws NumberFormatException on
		// an empty or non-numeric string; any count above zero goes on to getScore.
		if (Integer.valueOf(record) > 0) {
			getScore(reportList.score, holder);
		} else {
			holder.report_childlist_item_unit_score_tv.setVisibility(View.VISIBLE);
			holder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.black));
			holder.report_childlist_item_unit_score_tv.setText("-");
		}
		// For example, listen "3" and record "2" give "听3次  说2次", with two spaces between the
		// parts.
		String listenAndSay="听"+reportList.listen+"次";		
		listenAndSay+="  说"+record+"次";
		holder.report_childlist_item_unit_say_listen_count_tv.setText(listenAndSay);
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public class ChildHolder {
		public TextView report_childlist_item_unit_name_tv = null;
		public TextView report_childlist_item_unit_page_tv = null;
		public TextView report_childlist_item_unit_score_tv = null;
		public TextView report_childlist_item_unit_say_listen_count_tv = null;

	}

	/**
	 * Colours the score by band, always on a white background: 0–59 uses choosebox_bg, 60–79 uses
	 * score_yellow and 80–100 uses score_blue, so "75" comes out yellow. A score outside 0–100
	 * matches no branch and leaves the text and colours the view already had. An empty score hides
	 * the cell, and a non-numeric score throws NumberFormatException.
	 */
	public void getScore(String score, ChildHolder childViewHolder) {

		if (!CheckUtil.isEmpty(score)) {
			childViewHolder.report_childlist_item_unit_score_tv.setVisibility(View.VISIBLE);

			if (Integer.valueOf(score) >= 0 && Integer.valueOf(score) <60) {
				childViewHolder.report_childlist_item_unit_score_tv.setText(""+score);
				childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.choosebox_bg));
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));

			} else if (Integer.valueOf(score) >= 60 && Integer.valueOf(score) < 80) {
				
				childViewHolder.report_childlist_item_unit_score_tv.setText(""+score);
				childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));

			} else if (Integer.valueOf(score) >= 80 && Integer.valueOf(score) <= 100) {

				childViewHolder.report_childlist_item_unit_score_tv.setText(""+score);
				childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));

			}

		} else {
			childViewHolder.report_childlist_item_unit_score_tv.setVisibility(View.GONE);

		}

	}
	public interface ReportListviewAdapterListener{
		void onItemClick(int groupPosition);
		void reNotify(int groupPosition);
	}
}
