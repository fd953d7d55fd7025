/*
 * Binds a list of report units, one row each, from ReportList records given to setData. Each row
 * holds two nested RListviews: the unit's course list, bound through a ReportListviewAdapter, and
 * the teacher comments, bound through a ReportTeacherWordAdapter. Both nested adapters are created
 * once per row view, kept in its ViewHolder and refilled on every bind. initData reads the record
 * at the position, shows or hides each block by whether its list is empty, and formats the sync
 * time as a date. All rows report disabled, so the list does not treat them as clickable.
 */
package com.nordaza.beijing.ui.activity.report.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.ExBaseAdapter;
import com.nordaza.beijing.ui.activity.report.ReportList;
import com.nordaza.beijing.ui.activity.report.listview.RListview;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportListAdapter extends ExBaseAdapter{

	private Activity context=null;
	
	/**
	 * 接口对象
	 */
	private ReportListAdapterListener reportListAdapterListener=null;
	
	/**
	 * 批改列表
	 */
	private List<ReportList> dataList=new ArrayList<ReportList>();

	/**
	 * Comment list of the row being bound; overwritten on every initData call.
	 */
	private List<ReportList> comment = null;
	
	/**
	 * 提高xlistview的效率
	 *
	 */
	public static class ViewHolder{
		/**
		 * 课本名称
		 */
		public TextView report_list_book_name=null;

		/**
		 * 批改课文时间
		 */
		public TextView report_list_book_data=null;
		/**
		 * 批到几个课文
		 */
		public TextView report_list_book_time=null;
		
		/**
		 * 课本单元
		 */
		public TextView report_list_ex_unit_name=null;
		
		/**
		 * 课本单元的平均分
		 */
		public TextView report_list_ex_unit_score=null;
		
		/**
		 * 课本老师评语整体布局
		 */
		public LinearLayout report_list_ex_unit_teacherword_llayout=null;
		
		/**
		 * 课本老师评语
		 */
		public TextView report_list_ex_unit_teacher_word_tv=null;
		
		/**
		 * 每单元课文列表
		 */
		public RListview report_listview_unit=null;
		
		public ReportListviewAdapter reportListviewAdapter=null;
		
		//老师评语整体布局
		public LinearLayout report_teacher_word_layout=null;
		public RListview report_teacher_word_list = null;
		public ReportTeacherWordAdapter reportTeacherWordAdapter = null;
	} 
	
	/**
	 * Holder of the row last bound; shared by every call, so it is only meaningful inside
	 * initData.
	 */
	public ViewHolder holder=null;
	
	public ReportList reportList=null;
	
	/**
	 * Sync time of the current row in milliseconds, from syncTime in seconds.
	 */
	private long time = 0l;
	
	public List<ReportList> courseList=null;
	public ReportListAdapter(BaseActivity context,ReportListAdapterListener reportListAdapterListener) {
		this.context=context;
		this.reportListAdapterListener=reportListAdapterListener;
	}
	
	/**
	 * 接口回调
	 *
	 */
	public interface ReportListAdapterListener{
		/**
		 * 刷新数据
		 */
		public void reNotify(int position);
		
		/**
		 * 点击item选中
		 */
		public void itemClick(int position);
	}
	
	/**
	 * 设置数据
	 * @param dateList
	 */
	public void setData(List<ReportList> dateList){
		// Keeps the caller's list itself, not a copy, and does not notify, so the rows change only
		// after notifyDataSetChanged.
		this.dataList=dateList;
	}
	
	@Override
	public View getView() {
		
		return View.inflate(context, R.layout.report_list_item, null);
	}

	@Override
	public void initData(int position, View convertView,ViewGroup parent) {
		
		// Holder is stored under the keyed tag report_relayout, so the plain view tag stays free;
		// a view without it gets its child views looked up once here.
		holder=(ViewHolder) convertView.getTag(R.id.report_relayout);
		
		if(CheckUtil.isEmpty(holder)){
			
			holder=new ViewHolder();
			
			holder.report_list_book_name = (TextView) convertView.findViewById(R.id.report_list_book_name);
			/**
			 * 批改课文时间
			 */
			holder.report_list_book_data=(TextView) convertView.findViewById(R.id.report_list_book_data);
			/**
			 * 批改课文次数
			 */
			holder.report_list_book_time=(TextView) convertView.findViewById(R.id.report_list_book_time);
			
			/**
			 * 课文单元
			 */
			holder.report_list_ex_unit_name=(TextView) convertView.findViewById(R.id.report_list_ex_unit_name);
			
			/**
			 * 课文单元分数
			 */
			holder.report_list_ex_unit_score=(TextView) convertView.findViewById(R.id.report_list_ex_unit_score);
			
			/**
			 * 课本老师评语整体布局
			 */
			holder.report_list_ex_unit_teacherword_llayout=(LinearLayout) convertView.findViewById(R.id.report_list_ex_unit_teacherword_llayout);
			
			/**
			 * 课文老师评语
			 */
			holder.report_list_ex_unit_teacher_word_tv=(TextView) convertView.findViewById(R.id.report_list_ex_unit_teacher_word_tv);
			
			/**
			 * 每单元课文列表
			 */
			holder.report_listview_unit=(RListview) convertView.findViewById(R.id.report_listview_unit);
			
			holder.report_list_book_name.setText("课文");
			
			holder.report_teacher_word_layout = (LinearLayout) convertView.findViewById(R.id.report_teacher_word_layout);
			holder.report_teacher_word_list = (RListview) convertView.findViewById(R.id.report_teacher_word_list);
			// The nested course adapter is made once per row view and reused on rebinds; its
			// callbacks do nothing.
			holder.reportListviewAdapter=new ReportListviewAdapter(context, new ReportListviewAdapter.ReportListviewAdapterListener() {
				
				@Override
				public void reNotify(int position) {
				}
				
				@Override
				public void onItemClick(int position) {
				}
			});
			
			holder.reportTeacherWordAdapter = new ReportTeacherWordAdapter(context);
			
			holder.report_listview_unit.setTag(position);
			convertView.setTag(R.id.report_relayout,holder);
		}
		
		reportList=dataList.get(position);
		
		// Teacher comments for this unit; the comment block shows only when this list is non-empty
		// and is set GONE otherwise, so a recycled row does not show an earlier unit's comments.
		comment = dataList.get(position).comment;

		if(!CheckUtil.isEmpty(comment)){
			holder.report_teacher_word_layout.setVisibility(View.VISIBLE);
			holder.reportTeacherWordAdapter.setData(comment);
			holder.report_teacher_word_list.setAdapter(holder.reportTeacherWordAdapter);
			// Keeps the nested list from taking focus away from the outer row.
			holder.report_teacher_word_list.setFocusable(false);
		}else{
			holder.report_teacher_word_layout.setVisibility(View.GONE);
		}
		
		//单元名称
		if(!CheckUtil.isEmpty(reportList.name)){
			holder.report_list_ex_unit_name.setText(reportList.name);
		}else{
			holder.report_list_ex_unit_name.setText("No Unit Name");
		}
		
		/**
		 * 批改课文时间
		 */
		time = reportList.syncTime*1000l;
		// syncTime is in seconds and Date needs milliseconds, so 1500000000 becomes 1500000000000;
		// zero or less leaves the date text empty.
		if(!CheckUtil.isEmpty(time) && time > 0){
			String date=DateUtils.getDateStr(new Date(time), DateUtils.FORMATOR_MD);
			holder.report_list_book_data.setText(date);
		}else{
			holder.report_list_book_data.setText("");
		}
		
		//每单元课文列表
		courseList=reportList.courseList;
		// Same show-or-hide rule as the comments: with no courses the nested list is GONE and its
		// old adapter data stays hidden.
		if(!CheckUtil.isEmpty(courseList)){
		
			holder.report_listview_unit.setVisibility(View.VISIBLE);
			holder.reportListviewAdapter.setData(courseList);
			holder.report_listview_unit.setAdapter(holder.reportListviewAdapter);
			holder.report_listview_unit.setFocusable(false);
		}else{
			holder.report_listview_unit.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every row reports disabled, and areAllItemsEnabled says so as well, so the list fires no
	 * item clicks for these rows.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
