/*
 * Feeds a list of strings into grid cells, each a TextView inflated from school_selectclass_item,
 * reusing recycled cells through a holder kept in the view tag. The index field marks one position
 * drawn as selected, white on blue, while every other position is yellow. The last position is
 * always repainted gray with white text, even when it is the selected one.
 */
package com.nordaza.beijing.ui.activity.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.beijing.R;

import java.util.List;

public class GridViewClassAdapter extends BaseAdapter {
	
	private List<String> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position drawn as selected; a value outside 0..size-1, such as -1, leaves no cell selected.
	 */
	private int index ;
	public void setIndex(int index){
		this.index = index;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public GridViewClassAdapter(Context context, List<String> list,int index) {
		this.list = list;
		this.context = context;
		this.index = index;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already carries its holder in the tag, so findViewById runs only when a
		// cell is first inflated.
		ViewHolper holper = null;
		if(convertView == null){
			holper = new ViewHolper();
			convertView = inflater.inflate(R.layout.school_selectclass_item, null);
			holper.tv_class = (TextView) convertView.findViewById(R.id.tv_school_class);
			convertView.setTag(holper);
		}else{
			holper = (ViewHolper) convertView.getTag();
		}
		String classString = list.get(position);
		holper.tv_class.setText(classString);
		
		if(index == position) {
			holper.tv_class.setTextColor(context.getResources().getColor(R.color.white));
			holper.tv_class.setBackgroundResource(R.drawable.textview_shape_bg_blue);
		}else{
			holper.tv_class.setTextColor(context.getResources().getColor(R.color.layout_background_yellow));
			holper.tv_class.setBackgroundResource(R.drawable.text_shape_yello_bg);
		}
		
		/**
		 * 最后一项使用灰色样式
		 */
		if(position == list.size()-1) {
			// Applied after the selected and unselected styling so it overrides both; with 5
			// items, position 4 is gray even when index is 4.
			holper.tv_class.setTextColor(context.getResources().getColor(R.color.white));
			holper.tv_class.setBackgroundResource(R.drawable.textview_shape_bg_gray);
		}
		
		return convertView;
	}
	
	class ViewHolper{
		public TextView tv_class;
	}
}
