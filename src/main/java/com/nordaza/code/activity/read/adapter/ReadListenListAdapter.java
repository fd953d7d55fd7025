/*
 * List adapter for the sentence list of the listening screen, reading rows straight from the
 * activity's sentenceXMLs. ExBaseAdapter supplies the inflated row via getView and binds it via
 * initData, and the holder is cached in a tag on the row keyed by an id. Each row shows the
 * sentence's display HTML, in blue when its index equals the activity's choosePointitem and in
 * black otherwise. A tap reports the index through the callback interface. resetData only
 * notifies, so the caller changes the activity's list or selection before calling it.
 */
package com.nordaza.code.activity.read.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.read.ReadListenActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.util.CheckUtil;

/**
 * 听书导航列表
 * 
 */
public class ReadListenListAdapter extends ExBaseAdapter {
	private ReadListenActivity context = null;
	private ReadListenListAdapterInterface readListenListAdapterInterface = null;

	public ReadListenListAdapter(ReadListenActivity con, ReadListenListAdapterInterface inter) {
		context = con;
		readListenListAdapterInterface = inter;
	}

	public void resetData() {
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public LinearLayout study_readlisten_layout_text = null;
		public TextView study_readlisten_list_text = null;
	}

	@Override
	public View getView() {
		View view = View.inflate(context, R.layout.study_readlistener_list, null);
		return view;
	}

	@Override
	public void initData(final int position,View convertView,ViewGroup parent) {
		// The holder is stored under a keyed tag; a fresh row has none, so its views are looked up
		// once and cached.
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.study_readlisten_layout_text);

		if (CheckUtil.isEmpty(holder)) {
			holder = new ViewHolder();
			holder.study_readlisten_layout_text = (LinearLayout) convertView.findViewById(R.id.study_readlisten_layout_text);
			holder.study_readlisten_list_text = (TextView) convertView.findViewById(R.id.study_readlisten_list_text);
			convertView.setTag(R.id.study_readlisten_layout_text,holder);
		}

		holder.study_readlisten_list_text.setText(Html.fromHtml(context.sentenceXMLs.get(position).getDisplay()));

		// The color is set in both branches because a reused row would otherwise keep its earlier
		// color.
		if (position == context.choosePointitem) {
			holder.study_readlisten_list_text.setTextColor(context.getResources().getColor(R.color.default_blue));
		} else {
			holder.study_readlisten_list_text.setTextColor(context.getResources().getColor(R.color.black));
		}

		// The listener is replaced on every bind so the captured position matches the row's
		// current index.
		holder.study_readlisten_layout_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CheckUtil.isEmpty(readListenListAdapterInterface)) {
					readListenListAdapterInterface.onItemClick(position);
				}
			}
		});

	}

	public interface ReadListenListAdapterInterface {
		public void onItemClick(int iItem);
	}

	@Override
	public int getCount() {
		return CheckUtil.isEmpty(context.sentenceXMLs) ? 0 : context.sentenceXMLs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Integer 0 rather than null when there are no sentences.
		return CheckUtil.isEmpty(context.sentenceXMLs) ? 0 : context.sentenceXMLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
