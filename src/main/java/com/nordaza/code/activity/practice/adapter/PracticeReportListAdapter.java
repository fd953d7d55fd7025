/*
 * Builds the practice report with one list row per section in the activity's
 * practiceModel.practiceSentenceXMLs. Each row holds a title, a score label and a grid of
 * per-question badges served by the inner PracticeReportGridviewAdapter. initData picks the score
 * by section type: type 4 shows a fixed text instead of a number, types 3 and 9 sum the question
 * scores into one badge, and other types show the integer average with one numbered badge per
 * question. Colours follow bands of under 60, 60 to 79 and 80 to 100. A badge tap is passed to
 * PracticeReportAdapterInterf with the section index, kept in the grid's tag, and the badge
 * position.
 */
package com.nordaza.code.activity.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeReportActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;

import java.util.ArrayList;
import java.util.List;

public class PracticeReportListAdapter extends ExBaseAdapter{
	
	public PracticeReportActivity context = null;
	public PracticeReportAdapterInterf interf = null;
	/**
	 * Shared across rows; each initData call overwrites it with the holder of the row being bound.
	 */
	EViewHolder holder = null;
	/**
	 * isFirst and sumScore are shared by every grid adapter built here, because
	 * setThreeAndNineState is an outer-class method.
	 */
	public boolean isFirst = true;
	public int sumScore = 0;
	
	public PracticeReportListAdapter(PracticeReportActivity context, PracticeReportAdapterInterf interf){
		this.context = context;
		this.interf = interf;
	}

	@Override
	public View getView() {
		View convertView = View.inflate(context, R.layout.practice_score_listview_adapter, null);
		return convertView;
	}

	@Override
	public void initData(final int position, View view, ViewGroup vparent) {
		holder = (EViewHolder) view.getTag(R.id.practice_report_list_adapter);
		if (CheckUtil.isEmpty(holder)) {
			holder = new EViewHolder();
			holder.iPositon = position;
			holder.practice_report_list_adapter = (LinearLayout) view.findViewById(R.id.practice_report_list_adapter);
			holder.practice_report_adapter_title_tv = (TextView) view.findViewById(R.id.practice_report_adapter_title_tv);
			holder.practice_report_adapter_score_tv = (TextView) view.findViewById(R.id.practice_report_adapter_score_tv);
			holder.practice_report_adapter_gridview = (GridView) view.findViewById(R.id.practice_report_adapter_gridview);
			holder.adapter = new PracticeReportGridviewAdapter(context,context.practiceModel.practiceSentenceXMLs.get(position).getPracticeQuestionXMLs(),Integer.valueOf(context.practiceModel.practiceSentenceXMLs.get(position).type));
			// Reads the section index from the grid's tag at click time rather than capturing
			// position, because the row may since have been rebound to another section.
			holder.practice_report_adapter_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int subposition, long id) {
					if (!CheckUtil.isEmpty(interf)) {
						int idex = (Integer) parent.getTag();
						interf.itemClick(idex, subposition);
					}
				}
			});
			holder.practice_report_adapter_gridview.setAdapter(holder.adapter);
			holder.practice_report_adapter_gridview.setTag(position);
			view.setTag(R.id.practice_report_list_adapter,holder);
		}
		// Retagged on every bind so that clicks report the section currently shown.
		holder.practice_report_adapter_gridview.setTag(position);
		if(CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)){
			return;
		}
		if (context.practiceModel.practiceSentenceXMLs.size() <= 0) {
			return;
		}
		holder.practice_report_adapter_title_tv.setText(context.practiceModel.practiceSentenceXMLs.get(position).getName());
		// Type "4" uses a neutral font colour and the fixed text, and then falls through so the
		// grid still gets the full question list.
		if (context.practiceModel.practiceSentenceXMLs.get(position).getType().compareTo("4")==0) {
			holder.practice_report_adapter_score_tv.setVisibility(View.VISIBLE);
			holder.practice_report_adapter_score_tv.setTextColor(context.getResources().getColor(R.color.font_color));
			holder.practice_report_adapter_score_tv.setText("\u4e3b\u89c2\u9898\u4e0d\u8bc4\u5206");
		}else {
			int score = 0;
			// Types 3 and 9 total the scores and skip negative ones, so scores 40, -1 and 30 give
			// 70. That total is shown in the label and handed to the grid as one synthetic
			// question carrying the score and type, so the grid draws a single badge. The early
			// return skips the full-list setDT below.
			if(context.practiceModel.practiceSentenceXMLs.get(position).type.compareTo("9")==0||context.practiceModel.practiceSentenceXMLs.get(position).type.compareTo("3")==0){
				for (int i = 0; i < context.practiceModel.practiceSentenceXMLs.get(position).getPracticeQuestionXMLs().size(); i++) {
					if (context.practiceModel.practiceSentenceXMLs.get(position).getPracticeQuestionXMLs().get(i).getScore() >=0) {
						score = score +context.practiceModel.practiceSentenceXMLs.get(position).getPracticeQuestionXMLs().get(i).getScore();
					}
				}
				setAverageScoreColor(holder,score);
				PracticeQuestionXML xml = new PracticeQuestionXML();
				xml.setScore(score);
				xml.setType(context.practiceModel.practiceSentenceXMLs.get(position).type);
				List<PracticeQuestionXML> xmls= new ArrayList<PracticeQuestionXML>();
				xmls.add(xml);
				holder.adapter.setDT(xmls,Integer.valueOf(context.practiceModel.practiceSentenceXMLs.get(position).type));
				holder.practice_report_adapter_gridview.setAdapter(holder.adapter);
				return;
			}else{
				// All other types show the integer average from getAverageScore.
				score = getAverageScore(context.practiceModel.practiceSentenceXMLs.get(position));
				setAverageScoreColor(holder,score);
			}
		}
		holder.adapter.setDT(context.practiceModel.practiceSentenceXMLs.get(position).getPracticeQuestionXMLs(),Integer.valueOf(context.practiceModel.practiceSentenceXMLs.get(position).type));
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)?0:context.practiceModel.practiceSentenceXMLs.size();
	}

	@Override
	public Object getItem(int position) {
		return context.practiceModel.practiceSentenceXMLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Colour bands are under 60 red, 60 to 79 yellow and 80 to 100 blue. A value above 100 keeps
	 * whatever colour the view had. The number itself is always written.
	 */
	private void setAverageScoreColor(EViewHolder holder,int averageScore){
		if (averageScore < 60) {
			holder.practice_report_adapter_score_tv.setTextColor(context.getResources().getColor(R.color.score_very_red));
		}else if (averageScore >= 60 && averageScore < 80) {
			holder.practice_report_adapter_score_tv.setTextColor(context.getResources().getColor(R.color.score_yellow));
		}else if (averageScore >= 80 && averageScore <= 100) {
			holder.practice_report_adapter_score_tv.setTextColor(context.getResources().getColor(R.color.score_blue));
		}
		holder.practice_report_adapter_score_tv.setText(String.valueOf(averageScore));
	}
	
	/**
	 * Gives an integer average in which non-positive scores add nothing but still count in the
	 * divisor, so 80, 0 and 70 give 150/3 = 50. An empty list, or one with no positive score,
	 * gives 0.
	 */
	private int getAverageScore(PracticeSentenceXML xml){
		int count = 0;
		int average =0;
		int sum = 0;
		if(CheckUtil.isEmpty(xml.getPracticeQuestionXMLs())){
			return 0;
		}
		for (int i = 0; i < xml.getPracticeQuestionXMLs().size(); i++) {
			int score = xml.getPracticeQuestionXMLs().get(i).getScore();
			if (score > 0) {
				sum = sum + score;
			}
			count++;
		}
		if (sum > 0&&count>0) {
			average = sum / count;
		}
		return average;
	}
	
	/**
	 * iPositon records the position from when the holder was created.
	 */
	public class EViewHolder{
		public TextView practice_report_adapter_title_tv = null;
		public TextView practice_report_adapter_score_tv = null;
		public GridView practice_report_adapter_gridview = null;
		public LinearLayout practice_report_list_adapter = null;
		public int iPositon = 0;
		public PracticeReportGridviewAdapter adapter = null;
	}
	
	/**
	 * Inner, non-static class so that its getView can call the outer setThreeAndNineState and
	 * getStateAndScore, which use the outer activity's resources.
	 */
	public class PracticeReportGridviewAdapter extends BaseAdapter{
		
		public List<PracticeQuestionXML> list = null;
		private LayoutInflater inflater = null;
		private GViewHolder gholder = null;
		private Context context=null;
		private int type=-1;
		
		/**
		 * Used by initData. The public two-argument constructor instead leaves type at -1, which
		 * renders as the default numbered badges.
		 */
		private PracticeReportGridviewAdapter(BaseActivity context,List<PracticeQuestionXML> list,int type){
			this.context=context;
			this.list=list;
			this.type=type;
			inflater = LayoutInflater.from(context);
		}
		
		public PracticeReportGridviewAdapter(BaseActivity context,List<PracticeQuestionXML> list) {
			this.list=list;
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Replaces both list and type and refreshes, so the badges are redrawn under the new
		 * type's rules.
		 */
		public void setDT(List<PracticeQuestionXML> list,int type){
			this.list=list;
			this.type=type;
			this.notifyDataSetChanged();
		}
		
		/**
		 * Swaps the list without notifying, so the grid shows it only after its next refresh.
		 */
		public void setData(List<PracticeQuestionXML> list){
			this.list = list;
		}
		
		public void resetData(List<PracticeQuestionXML> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int gposition, View convertView, ViewGroup parent) {
			if (convertView == null) {
				gholder = new GViewHolder();
				convertView = inflater.inflate(R.layout.practice_report_girdview_adapter, null);
				RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
				gholder.practice_report_girdview_title = (TextView)convertView.findViewById(R.id.practice_report_girdview_title);
				convertView.setTag(gholder);
			}else {
				gholder = (GViewHolder) convertView.getTag();
			}
			// Cells of a null or empty list are left unbound.
			if (!CheckUtil.isEmpty(this.list)) {
				setThreeAndNineState(gholder,list.get(gposition).getScore(),gposition,list,type);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Types 3 and 9 recompute sumScore as the total of every score in list and draw badge "1",
	 * coloured red up to 59, yellow from 60 to 79 and green from 80 to 100. isFirst is cleared in
	 * that branch and then set true again at the end, so each call starts with it true. Type 4
	 * draws a blue badge numbered from 1 with no score colouring. Any other type uses
	 * getStateAndScore.
	 */
	public void setThreeAndNineState(GViewHolder gholder,int score,int gposition,List<PracticeQuestionXML> list,int type){
		if(type==9||type==3){
			if(!isFirst){
				sumScore=0;
				return;
			}
			sumScore=0;
			for(int i=0;i<list.size();i++)
				sumScore+=list.get(i).getScore();
			gholder.practice_report_girdview_title.setVisibility(View.VISIBLE);
			gholder.practice_report_girdview_title.setTextColor(context.getResources().getColor(R.color.white));
			gholder.practice_report_girdview_title.setText("1");
			if(sumScore<=59)
				gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_score_red);
			else if (sumScore>=60&&sumScore<80)
				gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_score_yellow);
			else if (sumScore>=80&&sumScore<=100)
				gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_score_green);
			isFirst=false;
		}else if(type==4){
			gholder.practice_report_girdview_title.setText(""+(gposition+1));
			gholder.practice_report_girdview_title.setTextColor(context.getResources().getColor(R.color.white));
			gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_report_blue);
		}else
			getStateAndScore(gholder,score,gposition);
		isFirst=true;
	}
	
	/**
	 * Numbers the badge from 1, so position 0 shows 1, and colours it by score: up to 59,
	 * negatives included, red; 60 to 79 yellow; 80 to 100 green. A score above 100 keeps the
	 * previous background.
	 */
	private void getStateAndScore(GViewHolder gholder,int score,int gposition){
		gholder.practice_report_girdview_title.setTextColor(context.getResources().getColor(R.color.white));
		gholder.practice_report_girdview_title.setText(""+(gposition+1));
		if (score <= 59) {
			gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_score_red);
		}else if (score >= 60 && score < 80) {
			gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_score_yellow);
		}else if (score >= 80 && score <= 100) {
			gholder.practice_report_girdview_title.setBackgroundResource(R.mipmap.icon_practice_score_green);
		}
	}
	
	public class GViewHolder{
		public TextView practice_report_girdview_title = null;
	}
	
	/**
	 * Only the two-argument itemClick is called here, with section index and badge position. Its
	 * boolean result is ignored.
	 */
	public interface PracticeReportAdapterInterf{
		public boolean itemClick(int position);
		public boolean itemClick(int position,int subposition);
	}

}
