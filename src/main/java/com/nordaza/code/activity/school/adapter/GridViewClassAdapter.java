/*
 * Feeds a grid with one text cell per string in the list. Cells are recycled through a holder kept
 * in each view's tag, and each call restyles the cell. The cell at the selected index is drawn
 * white on blue and every other cell yellow, except the last cell, which is always white on gray.
 * setIndex and setList only replace fields, so the caller must call notifyDataSetChanged before
 * visible cells change.
 */
package com.nordaza.code.activity.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.beijing.R;

import java.util.List;

public class GridViewClassAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Position drawn as selected; a value matching no position, such as -1, leaves every cell but
	 * the last yellow.
	 */
	private int index ;
 
	public void setIndex(int index) {
		this.index = index;
	}


	public void setList(List<String> list) {
		this.list = list;
	}

	private LayoutInflater inflater;

	public GridViewClassAdapter(Context context,List<String> list,int index){
		this.list = list;
		this.context = context;
		this.index = index;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null before the grid asks for its size, whether it comes from the
		// constructor or from setList.
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolper vh = null;
		if(convertView == null){
			vh = new ViewHolper();
			// Inflating with a null parent ignores the item layout's root layout params; the
			// holder stored in the tag saves repeated findViewById calls on reuse.
			convertView = inflater.inflate(R.layout.school_selectclass_item, null);
			vh.tv_class = (TextView) convertView.findViewById(R.id.tv_school_class);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolper) convertView.getTag();
		}
		String cls = list.get(position);
		vh.tv_class.setText(cls);
		// A recycled cell keeps its old colors, so both branches must set color and background
		// every time.
		if(index == position)
		{
			vh.tv_class.setTextColor(context.getResources().getColor(R.color.white));
			vh.tv_class.setBackgroundResource(R.drawable.textview_shape_bg_blue);
		}else
		{
			vh.tv_class.setTextColor(context.getResources().getColor(R.color.layout_background_yellow));
			vh.tv_class.setBackgroundResource(R.drawable.text_shape_yello_bg);
		}

		// Runs after the selection check and overrides it: with 5 items and index 4, cell 4 still
		// ends gray.
		if(position == list.size()-1){
			vh.tv_class.setTextColor(context.getResources().getColor(R.color.white));
			vh.tv_class.setBackgroundResource(R.drawable.textview_shape_bg_gray);
		}

		return convertView;
	}
	

	class ViewHolper {
		public TextView tv_class;
	}
}
