/*
 * Lists sentences for point reading. Each row shows the sentence text as HTML and, when the
 * sentence has course progress, its listen and record counts and a score coloured by
 * SentenceXML.setWorldColor. resetData copies the caller's list and refreshes. initData caches a
 * holder on each row view and binds the row either through setCourseMsg or through the plain
 * branch. Tapping a row's play area passes the position to the listener and then redraws the whole
 * list.
 */
package com.nordaza.beijing.ui.activity.study.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.ExBaseAdapter;
import com.nordaza.beijing.ui.model.XML.SentenceXML;
import com.nordaza.beijing.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadSentenceAdapter extends ExBaseAdapter {

	private BaseActivity context = null;
	private AdapterListener adapterListener = null;
	/**
	 * Adapter-owned copy filled by resetData; positions passed to the listener index this list.
	 */
	private List<SentenceXML> sentenceXMLs = new ArrayList<>();

	public PointReadSentenceAdapter(BaseActivity context,AdapterListener adp){
		this.context = context;
		this.adapterListener = adp;
	}

	public void resetData(List<SentenceXML> sentenceXMLslist){
		sentenceXMLs.clear();
		if(!CheckUtil.isEmpty(sentenceXMLslist))
			sentenceXMLs.addAll(sentenceXMLslist);
		notifyDataSetChanged();
	}

	@Override
	public View getView() {
		View view = View.inflate(context, R.layout.study_pointread_sentence_adapter, null);
		return view;
	}

	@Override
	public void initData(final int position, View convertView, ViewGroup arg2) {
		// The holder is cached under the play-layout id, so a recycled row reuses its lookups; it
		// is null on a freshly inflated row.
		EViewHolder holder = (EViewHolder) convertView.getTag(R.id.study_sentence_play_lay);
		if(CheckUtil.isEmpty(holder)){
			holder = new EViewHolder();
			holder.study_sentence_play_lay = (LinearLayout) convertView.findViewById(R.id.study_sentence_play_lay);
			holder.study_sentence_list_text = (TextView) convertView.findViewById(R.id.study_sentence_list_text);
			holder.study_sentence_play_num = (TextView) convertView.findViewById(R.id.study_sentence_play_num);
			holder.study_sentence_record_num = (TextView) convertView.findViewById(R.id.study_sentence_say_num);
			holder.study_sentence_list_score = (TextView) convertView.findViewById(R.id.study_sentence_list_score);
			holder.study_sentence_play_num_img = (ImageView) convertView.findViewById(R.id.study_sentence_play_num_img);
			holder.study_sentence_record_num_img = (ImageView) convertView.findViewById(R.id.study_sentence_record_num_img);
			convertView.setTag(R.id.study_sentence_play_lay,holder);
		}
		// Rows with course progress show counts and score; otherwise counts, icons and score are
		// cleared and only the sentence text is set.
		if(!CheckUtil.isEmpty(sentenceXMLs.get(position).newCourseModel)){
			setCourseMsg(sentenceXMLs.get(position),holder);
		}else{
			holder.study_sentence_play_num_img.setVisibility(View.GONE);
			holder.study_sentence_record_num_img.setVisibility(View.GONE);
			holder.study_sentence_play_num.setText("");
			holder.study_sentence_record_num.setText("");
			holder.study_sentence_list_score.setText("");
			// If display is empty, the text from an earlier row bound to this view stays.
			if(!CheckUtil.isEmpty(sentenceXMLs.get(position).display))
				holder.study_sentence_list_text.setText(Html.fromHtml(sentenceXMLs.get(position).display));
		}
		// Set on each bind so that the click reports this row's final position rather than the
		// position the recycled view had before.
		holder.study_sentence_play_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!CheckUtil.isEmpty(adapterListener)) {
					adapterListener.itemClick(position);
					// Runs only when a listener exists and only after it has handled the click, so
					// the list redraws with any state the listener changed.
					notifyDataSetChanged();
				}
			}
		});
	}

	private void setCourseMsg(SentenceXML sentenceXML,EViewHolder holder){
		holder.study_sentence_play_num_img.setVisibility(View.VISIBLE);
		holder.study_sentence_record_num_img.setVisibility(View.VISIBLE);
		holder.study_sentence_play_num.setText(sentenceXML.newCourseModel.listen+"");
		holder.study_sentence_record_num.setText(sentenceXML.newCourseModel.record+"");

		// A score is shown only when it is non-negative and at least one recording exists; score
		// 80 with record 0 shows "-" in black.
		if(sentenceXML.newCourseModel.score >= 0 && sentenceXML.newCourseModel.record>0){
			holder.study_sentence_list_score.setText(sentenceXML.newCourseModel.score+"");
			// The colour string from setWorldColor goes through Color.parseColor, which throws
			// IllegalArgumentException for a string it cannot parse.
			holder.study_sentence_list_score.setTextColor(Color.parseColor(SentenceXML.setWorldColor(sentenceXML.newCourseModel.score)));
		}else{
			holder.study_sentence_list_score.setTextColor(context.getResources().getColor(R.color.black));
			holder.study_sentence_list_score.setText("-");
		}
		// Uses the course's coloured markup when present and falls back to the plain display text
		// when it is empty.
		if(CheckUtil.isEmpty(sentenceXML.newCourseModel.clorDisplay)) {
			holder.study_sentence_list_text.setText(Html.fromHtml(sentenceXML.display));
		}else
			holder.study_sentence_list_text.setText(Html.fromHtml(sentenceXML.newCourseModel.clorDisplay));
	}

	@Override
	public int getCount() {
		return sentenceXMLs.size();
	}

	@Override
	public Object getItem(int i) {
		return sentenceXMLs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Callbacks from rows to the host; of these, this adapter itself calls only itemClick.
	 */
	public interface AdapterListener {
		public void itemClick(int position);
		public void recoderAudio(int position);
		public void playAudio(int position);
		public void rePlayAudio(int position);
		public void setCouseColorText(int position,String text);
	}

	/**
	 * Views of one row, looked up once and stored as a tag on the row view.
	 */
	public static class  EViewHolder{
		public  LinearLayout study_sentence_play_lay = null;
		public  TextView study_sentence_list_text = null;
		public  TextView study_sentence_play_num = null;
		public  TextView study_sentence_record_num = null;
		public TextView study_sentence_list_score = null;
		public ImageView study_sentence_record_num_img = null;
		public ImageView study_sentence_play_num_img = null;

	}


}
