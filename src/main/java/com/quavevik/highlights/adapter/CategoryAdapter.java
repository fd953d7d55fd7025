/*
 * Adapts a list of string maps to list rows, showing each row's "title" value in the
 * Category_TitleTxt view of the given layout. getView inflates a row only when no recycled view is
 * offered. It caches the TextView in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.quavevik.highlights.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevik.highlights.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {
	HashMap<String,String> rowlist; 
	private Context mContext;
	private LayoutInflater mInflater;
	private int resourceID;
	private ArrayList<HashMap<String,String>> categoryList;

	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
	 */
	public CategoryAdapter(Context context,int resource,ArrayList<HashMap<String,String>> catList) {  
		this.categoryList = catList;
		this.mContext = context;  
		this.resourceID = resource;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	@Override
	public int getCount() {
		return categoryList.size();
	}
	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		// Kept in a field and overwritten on every call, so it holds the row drawn last.
		rowlist = categoryList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) { 
			convertView = mInflater.inflate(resourceID, null);
			viewHolder = new ViewHolder();
			viewHolder.mainTitle = (TextView)convertView.findViewById(R.id.Category_TitleTxt); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}  
		// For a null map entry the title text is not changed.
		if (rowlist != null) { 
			viewHolder.mainTitle.setText(rowlist.get("title")); 
		} else {
			viewHolder.img0 = null;
			viewHolder.img1 = null;
		}
		return convertView;
	}

    public class ViewHolder {
		 ImageView img0;
		 ImageView img1;
		 boolean addImg = true;
		 TextView mainTitle;
	} 
}
