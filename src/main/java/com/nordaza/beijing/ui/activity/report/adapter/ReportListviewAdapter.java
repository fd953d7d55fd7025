/*
 * Binds the courses of one report unit into rows of a nested list. setData keeps a course list,
 * which must be set before the list asks for getCount; resetData copies new items into that same
 * list and notifies. For each row initData shows the course name as HTML, the page as "P" plus the
 * number, a listen-and-say count line, and either the score, colored by band in getScore, or a
 * dash when record is 0 or less. The static helpers URL-encode and URL-decode strings with UTF-8.
 */
package com.nordaza.beijing.ui.activity.report.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.ExBaseAdapter;
import com.nordaza.beijing.ui.activity.report.ReportList;
import com.nordaza.beijing.util.CheckUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class ReportListviewAdapter extends ExBaseAdapter{

	
	private Activity context=null;
	 
	public ReportListviewAdapterListener reportListviewAdapter=null;
	
	private List<ReportList> courseList=null;
	
	private boolean isFirst=true;

	private String listen = "";
	private String record = "";
	
	public ReportListviewAdapter(Activity context,ReportListviewAdapterListener reportListviewAdapter) {
		
		this.context=context;
		this.reportListviewAdapter=reportListviewAdapter;
		
	}
	
	/**
	 * 接口回调
	 */
	public interface ReportListviewAdapterListener{
		/**
		 * 刷新数据
		 */
		public void reNotify(int position);
		
		/**
		 * 点击item选中
		 */
		public void onItemClick(int position);
	}
	
	/**
	 * 设置数据
	 */
	public void resetData(List<ReportList> courseList){
		
		// Empty input leaves the current items as they are but still notifies.
		if(!CheckUtil.isEmpty(courseList)){
    		
    		// Clears and refills the list given to setData in place, so any other holder of that
    		// list sees the change too.
    		this.courseList.clear();
    		this.courseList.addAll(courseList);
    	}
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * 设置单元列表数据
	 */
	public void setData(List<ReportList> courseList){
		// Keeps the caller's list, not a copy, and does not notify.
		this.courseList=courseList;
	}
	
	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ChildHolder{
		
		/**
		 * 单元名称
		 */
		public TextView report_childlist_item_unit_name_tv=null;
		
		public TextView report_childlist_item_unit_page_tv=null;
		
		/**
		 * 单元分数
		 */
		public TextView report_childlist_item_unit_score_tv=null;
		
		/**
		 * 说听的次数
		 */
		public TextView report_childlist_item_unit_say_listen_count_tv=null;
	}
	
	@Override
	public View getView() {
		
		return View.inflate(context, R.layout.report_list_child_item_unit, null);
	}

	public ReportList reportList=null;
	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		 
		// Holder is kept in the plain view tag; the child views are looked up only the first time
		// a row view is bound.
		ChildHolder childHolder=(ChildHolder) convertView.getTag();
		
		if(CheckUtil.isEmpty(childHolder)){
			
			childHolder=new ChildHolder();
			
			//单元名称
			childHolder.report_childlist_item_unit_name_tv=(TextView) convertView.findViewById(R.id.report_childlist_item_unit_name_tv);
			
			childHolder.report_childlist_item_unit_page_tv=(TextView) convertView.findViewById(R.id.report_childlist_item_unit_page_tv);
			
			//分数
			childHolder.report_childlist_item_unit_score_tv=(TextView) convertView.findViewById(R.id.report_childlist_item_unit_score_tv);
			
			//听说次数
			childHolder.report_childlist_item_unit_say_listen_count_tv=(TextView) convertView.findViewById(R.id.report_childlist_item_unit_say_listen_count_tv);
			
			convertView.setTag(childHolder);
			
		}
		
		reportList=courseList.get(position);
		/**
		 * 课文名称
		 */
		if(!CheckUtil.isEmpty(reportList.coursename)){
			
			// Html.fromHtml lets markup in the name, such as <b>, render as styling instead of
			// showing as text.
			childHolder.report_childlist_item_unit_name_tv.setText(Html.fromHtml(reportList.coursename));
		}else{
			childHolder.report_childlist_item_unit_name_tv.setText("No Unit");
		}
		
		//课文页数
		if(!CheckUtil.isEmpty(reportList.coursepage)){
			childHolder.report_childlist_item_unit_page_tv.setVisibility(View.VISIBLE);
			// A page of 12 shows as P12; an empty page hides the view.
			childHolder.report_childlist_item_unit_page_tv.setText("P" + reportList.coursepage);
		}else{
			childHolder.report_childlist_item_unit_page_tv.setVisibility(View.GONE);
		}

		//判断是不是说了1次
		record = reportList.record;
		// record must be an integer string, as Integer.valueOf throws NumberFormatException
		// otherwise; with 0 the score cell shows a black dash instead of the score.
		if (Integer.valueOf(record) > 0){
			//课文分数
			getScore(reportList.score,childHolder);
		}else{
			//字体
			childHolder.report_childlist_item_unit_score_tv.setVisibility(View.VISIBLE);
			childHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.black));
			childHolder.report_childlist_item_unit_score_tv.setText("-");

		}
		
		/**
		 * 听说次数
		 */
		String listenAndSay = "听" + reportList.listen+"次";

		// With listen 3 and record 2 this reads 听3次  说2次.
		listenAndSay = listenAndSay + "  说" + record+"次";
		childHolder.report_childlist_item_unit_say_listen_count_tv.setText(listenAndSay);

		
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		// Rows report disabled, so the nested list fires no item clicks.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	
	/**
	 * 断句
	 * @param str
	 * @return
	 */
	private String subWord(String str){
		
		String text="";
		
		if(str.compareTo("")!=0){

			if(str.length()>20){
				
				int sugInt=str.length()/20;
				
				for(int i=0;i<sugInt;i++){
					
					text+="<b>"+str.substring(i*25,(i+1)*25)+"</b>";
				}
				
				text+=str.substring(sugInt*25,str.length());
				
				str=text;
			}
		}
		
		return str;
		
	}
	
	/**
	 * 转换为url编码
	 * @param paramString
	 * @return
	 */
	public static String toURLEncoded(String paramString) {
		  
		// Null or empty input gives an empty string, as does any exception thrown while encoding.
		if (paramString == null || paramString.equals("")) {  
		
		 return "";  
		} 
		
		try {   
		
		String str = "";  
		str = new String(paramString.getBytes(), "UTF-8"); 
		// URLEncoder form-encodes, so a space becomes + and other unsafe characters become %XX
		// escapes of their UTF-8 bytes.
		str = URLEncoder.encode(str, "UTF-8");  
		return str;  
		
		} catch (Exception localException) {  
		
		}  
		
		return "";
	}

	/**
	 * 转换为url解码
	 * @param paramString
	 * @return
	 */
	public static String toURLDecoded(String paramString) {
		  
		// Null or empty input, or any decoding exception such as a malformed % escape, gives an
		// empty string.
		if (paramString == null || paramString.equals("")) {  
		
		 return "";  
		} 
		
		try {   
		
		String str = "";  
		str = new String(paramString.getBytes(), "UTF-8"); 
		str = URLDecoder.decode(str, "UTF-8");  
		return str;  
		
		} catch (Exception localException) {  
		
		}  
		
		return "";
	}
	
	
	/**
	 * Shows the score text colored by band on a white background: 0 to 59 uses choosebox_bg, 60 to
	 * 79 score_yellow, and 80 to 100 score_blue, so 75 falls in the yellow band. An empty score
	 * hides the view.
	 */
	public void getScore(String score, ChildHolder childViewHolder){

		if (!CheckUtil.isEmpty(score)) {
            
			childViewHolder.report_childlist_item_unit_score_tv.setVisibility(View.VISIBLE);
			// Integer.valueOf parses the string again in each test; a non-integer score throws
			// NumberFormatException.
			if (Integer.valueOf(score)>= 0 && Integer.valueOf(score) < 60) {
                
				childViewHolder.report_childlist_item_unit_score_tv.setText(""+ score);
				//成绩的颜色
				childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.choosebox_bg));
				//成绩的背景颜色 
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                                        
			}else if (Integer.valueOf(score)>= 60 && Integer.valueOf(score) < 80) {
                      	
				childViewHolder.report_childlist_item_unit_score_tv.setText(""+ score);
                //成绩的颜色 
				childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
                //成绩的背景颜色 
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                                        
			} else if (Integer.valueOf(score)>= 80 && Integer.valueOf(score) <= 100) {
                       
				// The last band ends at 100 inclusive; a score outside 0 to 100 matches no band
				// and leaves the text and colors as they were.
				childViewHolder.report_childlist_item_unit_score_tv.setText(""+ score);
                //成绩的颜色
				childViewHolder.report_childlist_item_unit_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
                //成绩的背景颜色 
				childViewHolder.report_childlist_item_unit_score_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                        
                       
            }
            
        }else {
                    
        	// Only an empty score hides the cell; a score of 0 still shows, in the first band.
        	childViewHolder.report_childlist_item_unit_score_tv.setVisibility(View.GONE);
        }
	}

	
}
