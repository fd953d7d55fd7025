/*
 * Lists the sentences of a reading, one row each, from a private copy filled by resetData.
 * initData caches a holder on each row view and picks one of two renderings. Sentences with a
 * course model go through setCourseMsg, which shows listen and record counts, a score and coloured
 * text; other sentences show plain display text. A tap on a row reports its position through the
 * listener and then redraws the whole list.
 */
package com.nordaza.code.activity.study.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PointReadSentenceAdapter extends ExBaseAdapter {

    private BaseActivity context = null;
    private AdapterListener adapterListener = null;
    private List<SentenceXML> sentenceXMLs = new ArrayList<>();

    public PointReadSentenceAdapter(BaseActivity context, AdapterListener adapterListener) {
        this.context = context;
        this.adapterListener = adapterListener;
    }

    /**
     * Copies the given sentences; a null or empty list leaves no rows.
     */
    public void resetData(List<SentenceXML> data) {
        sentenceXMLs.clear();
        if (!CheckUtil.isEmpty(data)) {
            sentenceXMLs.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        View view = View.inflate(context, R.layout.study_pointread_sentence_adapter, null);
        return view;
    }

    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {

        // The holder is stored on the row view under the play_lay id, so a reused row view skips
        // the view lookups.
        EViewHolder holder = (EViewHolder) convertView.getTag(R.id.study_sentence_play_lay);
        if (CheckUtil.isEmpty(holder)) {
            holder = new EViewHolder();
            holder.study_sentence_play_lay = (LinearLayout) convertView.findViewById(R.id.study_sentence_play_lay);
            holder.study_sentence_list_text = (TextView) convertView.findViewById(R.id.study_sentence_list_text);
            holder.study_sentence_play_num = (TextView) convertView.findViewById(R.id.study_sentence_play_num);
            holder.study_sentence_record_num = (TextView) convertView.findViewById(R.id.study_sentence_say_num);
            holder.study_sentence_list_score = (TextView) convertView.findViewById(R.id.study_sentence_list_score);
            holder.study_sentence_play_num_img = (ImageView) convertView.findViewById(R.id.study_sentence_play_num_img);
            holder.study_sentence_record_num_img = (ImageView) convertView.findViewById(R.id.study_sentence_record_num_img);
            convertView.setTag(R.id.study_sentence_play_lay, holder);
        }

        // Sentences with a course model show counts, a score and coloured text. Without one, the
        // counts, icons and score are cleared and only the display text is set.
        if (!CheckUtil.isEmpty(sentenceXMLs.get(position).getNewCourseModel())) {
            setCourseMsg(sentenceXMLs.get(position), holder);
        } else {
            holder.study_sentence_play_num_img.setVisibility(View.GONE);
            holder.study_sentence_record_num_img.setVisibility(View.GONE);
            holder.study_sentence_play_num.setText("");
            holder.study_sentence_record_num.setText("");
            holder.study_sentence_list_score.setText("");
            if (!CheckUtil.isEmpty(sentenceXMLs.get(position).getDisplay())) {
                holder.study_sentence_list_text.setText(Html.fromHtml(sentenceXMLs.get(position).getDisplay()));
            }
        }
        // The listener captures this bind's position, so after a row view is reused the tap
        // reports the sentence it now shows.
        holder.study_sentence_play_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckUtil.isEmpty(adapterListener)) {
                    // Redraws all rows after the listener has run, so any state it changed appears
                    // in the list.
                    adapterListener.itemClick(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void setCourseMsg(SentenceXML sentenceXML, EViewHolder holder) {
        holder.study_sentence_play_num_img.setVisibility(View.VISIBLE);
        holder.study_sentence_record_num_img.setVisibility(View.VISIBLE);
        // Counts are turned into strings by concatenation, since setText with an int would be read
        // as a resource id.
        holder.study_sentence_play_num.setText(sentenceXML.newCourseModel.listen + "");
        holder.study_sentence_record_num.setText(sentenceXML.newCourseModel.record + "");
        // A score is shown only once the sentence has been recorded at least once and the score is
        // not negative. For example, record 2 with score 85 shows 85 in the colour setWorldColor
        // picks for 85, while record 0 shows a black dash.
        if (sentenceXML.newCourseModel.score >= 0 && sentenceXML.newCourseModel.record > 0) {
            holder.study_sentence_list_score.setText(sentenceXML.newCourseModel.score  + "");
            holder.study_sentence_list_score.setTextColor(Color.parseColor(SentenceXML.setWorldColor(sentenceXML.newCourseModel.score)));
        } else {
            holder.study_sentence_list_score.setTextColor(context.getResources().getColor(R.color.black));
            holder.study_sentence_list_score.setText("-");
        }
        // Coloured display markup, when present, replaces the plain display text; both are
        // rendered as HTML.
        if (!CheckUtil.isEmpty(sentenceXML.getNewCourseModel().getClorDisplay())) {
            holder.study_sentence_list_text.setText(Html.fromHtml(sentenceXML.getNewCourseModel().getClorDisplay()));
        } else {
            holder.study_sentence_list_text.setText(Html.fromHtml(sentenceXML.getDisplay()));
        }
    }

    @Override
    public int getCount() {
        return sentenceXMLs.size();
    }

    @Override
    public Object getItem(int i) {
        // Throws for an index outside the list, as the underlying List does.
        return sentenceXMLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Row views looked up once per row view and reused on later binds.
     */
    public static class EViewHolder {
        public LinearLayout study_sentence_play_lay = null;
        public TextView study_sentence_list_text = null;
        public TextView study_sentence_play_num = null;
        public TextView study_sentence_record_num = null;
        public TextView study_sentence_list_score = null;

        public ImageView study_sentence_record_num_img = null;
        public ImageView study_sentence_play_num_img = null;

    }


    /**
     * Of these callbacks, this adapter invokes only itemClick.
     */
    public interface AdapterListener {
        void playAudio(int position);

        void rePlayAudio(int position);

        void itemClick(int position);

        void recoderAudio(int position);

        void setCouseColorText(int position, String resultJson);
    }
}
