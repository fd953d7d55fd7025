/*
 * Shows the book-city page of the reading section: onCreateView inflates the layout and keeps the
 * root view and its XListView in fields.
 */
package com.nordaza.beijing.ui.activity.read;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.beijing.R;
import com.nordaza.code.widget.XListView;

/**
 * 读书馆 - 书城
 *
 */
public class BookCityFragment extends Fragment {
	
	/**
	 * 跟布局
	 */
	public View view=null;
	/**
	 * 书城列表
	 */
	private XListView study_read_bookcity_listview=null;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent, so the fragment host attaches the returned view itself.
		view = inflater.inflate(R.layout.study_read_bookcity_fragment, null);
		
		//书城
		study_read_bookcity_listview=(XListView) view.findViewById(R.id.study_read_bookcity_listview);

		return view;
	}

	
	
	/**
	 * 数据填充
	 */
	private void setData(){
	}
}
