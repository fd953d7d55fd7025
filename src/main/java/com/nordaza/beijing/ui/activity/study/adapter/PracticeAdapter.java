/*
 * Lists practice units, each row showing a unit's name and page, and reports taps by position to a
 * PracticeAdapterListener. resetData copies the given units into the adapter's own list and
 * refreshes. initData caches view lookups on the row view, then on every call rebinds the texts
 * and the click handler.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.ExBaseAdapter;
import com.nordaza.beijing.ui.model.BookDB.UnitModel;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PracticeAdapter extends ExBaseAdapter {

	private BaseActivity context = null;
	private PracticeAdapterListener practiceAdapterListener = null;
	/**
	 * Adapter-owned copy; resetData with a null or empty list leaves it empty.
	 */
	private ArrayList<UnitModel> data = new  ArrayList<UnitModel>();
	public PracticeAdapter(BaseActivity context,PracticeAdapterListener practiceAdapterListener){
		this.context = context;
		this.practiceAdapterListener = practiceAdapterListener;
	}
	
	public void resetData(List<UnitModel> data){
		this.data.clear();
		if(!CheckUtil.isEmpty(data))
			this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView() {
		View view = View.inflate(context, R.layout.study_practice_adapter, null);
		return view;
	}
	
	@Override
	public void initData(final int position, View convertView, ViewGroup parent) {
		// The tag key adds position to the title id, so each position has its own key; a recycled
		// row shown at a new position finds no holder and looks its views up again.
		EViewHolder holder = (EViewHolder) convertView.getTag(R.id.practice_item_title + position);
		if(CheckUtil.isEmpty(holder)){
			holder = new EViewHolder();
			holder.practice_item = (LinearLayout) convertView.findViewById(R.id.practice_item);
			holder.practice_item_title = (TextView) convertView.findViewById(R.id.practice_item_title);
			holder.practice_item_num = (TextView) convertView.findViewById(R.id.practice_item_num);
			convertView.setTag(R.id.practice_item_title + position,holder);
		}
		// The click handler reports this tag, which is set on every bind.
		holder.practice_item.setTag(position);
		// An empty name or page clears the text the view already shows.
		if(!CheckUtil.isEmpty(data.get(position).name)){
			holder.practice_item_title.setText(data.get(position).name);
		}else{
			holder.practice_item_title.setText("");
		}
		if(!CheckUtil.isEmpty(data.get(position).page)){
			holder.practice_item_num.setText(data.get(position).page);
		}else{
			holder.practice_item_num.setText("");
		}
		// Reads the position from the view's tag at click time, so the value set on the latest
		// bind is reported.
		holder.practice_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!CheckUtil.isEmpty(practiceAdapterListener)){
					practiceAdapterListener.itemClick((Integer) view.getTag());
				}
			}
		});
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		// ArrayList.get throws IndexOutOfBoundsException for an index outside the list.
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Receives the position of the tapped row within the current data.
	 */
	public interface PracticeAdapterListener {
		public  void itemClick(int pos);
	}
	public static class EViewHolder{
		public TextView practice_item_title = null;
		public TextView practice_item_num = null;
		public LinearLayout practice_item = null;

	}
}
