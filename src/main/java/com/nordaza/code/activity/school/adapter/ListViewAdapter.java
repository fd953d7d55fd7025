/*
 * Backs a list of City entries, one name per row. setList only swaps the reference, so the caller
 * must notify the list for the change to show.
 */
package com.nordaza.code.activity.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.school.entity.City;
import com.nordaza.code.base.Library;
import com.nordaza.code.util.RelayoutViewTool;

import java.util.List;

/**
 * 省、市、区的名称列表，每行一个地名
 */
public class ListViewAdapter extends BaseAdapter {

    private Context context;
    private List<City> list;

    public ListViewAdapter(Context context, List<City> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<City> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            // Scaling runs only when a row is inflated; recycled views arrive already scaled and
            // would be scaled twice otherwise.
            convertView = LayoutInflater.from(context).inflate(R.layout.school_list_city_item, parent, false);
            RelayoutViewTool.relayoutViewWithScale(convertView, Library.screenWidthScale);
        }
        ((TextView) convertView.findViewById(R.id.school_list_city_name)).setText(list.get(position).name);
        return convertView;
    }
}
