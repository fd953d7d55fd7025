/*
 * Serves the word choices for ChooseWord15: each row shows one word from the question's answer
 * string split on '|'. A chosen flag for each row turns the row grey and disables it once tapped.
 * When taps are enabled, a tap marks the row, stores the word as chooseAnswer on the question
 * object and passes the row index to the Chooseword15Interface callback. setData splits the answer
 * and record on the shared question object and rebuilds the flags, resetChooseItem clears them,
 * and setIsShowOrEnable gates taps. setData or resetData must run before the list is drawn,
 * because getCount reads the split word list.
 */
package com.nordaza.code.activity.practice.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseWord15Adapter extends ExBaseAdapter {

    private BaseActivity context = null;
    private PracticeQuestionXML questionXML = null;
    private Chooseword15Interface chooseword15Interface = null;
    /**
     * One flag per word, indexed by row position; true means the word was already used.
     */
    private List<Boolean> bIsChoose = new ArrayList<Boolean>();//是否被选中
    /**
     * Checked only when a row is tapped; the rows still draw the same.
     */
    private boolean isEnable = true;//是否可点击
    private int isShow = -1;
    private int isChooseItem = -1;

    public ChooseWord15Adapter(BaseActivity context, Chooseword15Interface chooseword15Interface) {
        this.context = context;
        this.chooseword15Interface = chooseword15Interface;
    }

    /**
     * Changes only the tap gate; rows look the same until the next redraw.
     */
    public void setIsShowOrEnable(boolean isShow) {
        this.isEnable = isShow;
    }

    /**
     * Like setData, but it keeps the chosen flags, leaves the record unsplit and refreshes the
     * list right away.
     */
    public void resetData(PracticeQuestionXML questionXML) {
        if (!CheckUtil.isEmpty(questionXML)) {
            this.questionXML = questionXML;
            if (!CheckUtil.isEmpty(this.questionXML.answer)) {
                // Splits only when no list is set yet, so a list already stored on the shared
                // question object is kept.
                if (CheckUtil.isEmpty(this.questionXML.chooseAnswerList)) {
                    this.questionXML.chooseAnswerList = this.questionXML.answer.split("\\|");
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setData(PracticeQuestionXML questionXML) {
        if (!CheckUtil.isEmpty(questionXML)) {
            this.questionXML = questionXML;
            if (!CheckUtil.isEmpty(this.questionXML.answer)) {
                if (CheckUtil.isEmpty(this.questionXML.chooseAnswerList)) {
                    this.questionXML.chooseAnswerList = this.questionXML.answer.split("\\|");
                }
                // The flags are rebuilt for the word list on every call, whether or not the list
                // was split here.
                bIsChoose.clear();
                for (int i = 0; i < this.questionXML.chooseAnswerList.length; i++) {
                    bIsChoose.add(false);
                }
            }
            if (!CheckUtil.isEmpty(this.questionXML.record)) {
                if (CheckUtil.isEmpty(this.questionXML.chooseResultList)) {
                    this.questionXML.chooseResultList = this.questionXML.record.split("\\|");
                }
            }
        }
    }

    /**
     * Keeps the flag count and sets every flag to false; the caller must refresh the list to
     * redraw the rows.
     */
    public void resetChooseItem() {
        for (int i = 0; i < bIsChoose.size(); i++) {
            bIsChoose.set(i, false);
        }
    }

    public interface Chooseword15Interface {

        boolean itemClick(int iPosition);


    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.practice_chooseword_adapter, null);
    }

    @Override
    public void initData(final int position, final View convertView, ViewGroup parent) {
        ExViewHolder holder;

        // The holder is cached on the row under a view id key, so the click listener is attached
        // only once for each row view.
        holder = (ExViewHolder) convertView.getTag(R.id.practice_chooseword15_answer_relayout);
        if (CheckUtil.isEmpty(holder)) {
            holder = new ExViewHolder();
            holder.practice_chooseword15_answer_relayout = (RelativeLayout) convertView.findViewById(R.id.practice_chooseword15_answer_relayout);
            holder.practice_chooseword15_answer_img = (ImageView) convertView.findViewById(R.id.practice_chooseword15_answer_img);
            holder.practice_chooseword15_answer_tv = (TextView) convertView.findViewById(R.id.practice_chooseword15_answer_tv);

            // The tag is set again on every bind below, so a reused row reports its current
            // position to the listener.
            holder.practice_chooseword15_answer_relayout.setTag(position);
            holder.practice_chooseword15_answer_relayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnable) {
                        int iTag = (int) v.getTag();
                        // Reads the holder from the row this listener was created for.
                        ExViewHolder holder = (ExViewHolder) convertView.getTag(R.id.practice_chooseword15_answer_relayout);
                        // A word already chosen is ignored, so each word can fill only one blank
                        // until the flags are reset.
                        if (!bIsChoose.get(iTag)) {
                            bIsChoose.set(iTag, true);

                            // Writes the single word into the shared question object before the
                            // callback. ChooseWord15 then replaces it with the joined picks.
                            questionXML.chooseAnswer = questionXML.chooseAnswerList[iTag];
                            if (!CheckUtil.isEmpty(chooseword15Interface)) {
                                chooseword15Interface.itemClick(iTag);
                            }
                            // Greys and disables the tapped row at once, without waiting for the
                            // list to redraw.
                            if (bIsChoose.get(iTag)) {
                                holder.practice_chooseword15_answer_relayout.setBackgroundResource(R.drawable.practice_chooseword_answer_gray_bg);
                                holder.practice_chooseword15_answer_relayout.setEnabled(false);
                            } else {
                                holder.practice_chooseword15_answer_relayout.setBackgroundResource(R.drawable.practice_chooseword_answer_blue_bg);
                                holder.practice_chooseword15_answer_relayout.setEnabled(true);
                            }
                        }

                    }
                }
            });
            convertView.setTag(R.id.practice_chooseword15_answer_relayout, holder);
        }
        // The row's image is hidden on every bind.
        holder.practice_chooseword15_answer_img.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(questionXML.chooseAnswerList)) {
            holder.practice_chooseword15_answer_tv.setText(questionXML.chooseAnswerList[position]);
        }
        holder.practice_chooseword15_answer_relayout.setTag(position);

        // Rows without a flag, such as rows drawn before any flags were built, are shown as
        // available.
        if (!CheckUtil.isEmpty(bIsChoose)) {
            if (position < bIsChoose.size()) {
                if (bIsChoose.get(position)) {
                    holder.practice_chooseword15_answer_relayout.setBackgroundResource(R.drawable.practice_chooseword_answer_gray_bg);
                    holder.practice_chooseword15_answer_relayout.setEnabled(false);
                } else {
                    holder.practice_chooseword15_answer_relayout.setBackgroundResource(R.drawable.practice_chooseword_answer_blue_bg);
                    holder.practice_chooseword15_answer_relayout.setEnabled(true);
                }
            } else {
                holder.practice_chooseword15_answer_relayout.setBackgroundResource(R.drawable.practice_chooseword_answer_blue_bg);
                holder.practice_chooseword15_answer_relayout.setEnabled(true);
            }
        } else {
            holder.practice_chooseword15_answer_relayout.setBackgroundResource(R.drawable.practice_chooseword_answer_blue_bg);
            holder.practice_chooseword15_answer_relayout.setEnabled(true);
        }
    }

    @Override
    public int getCount() {
        // Needs questionXML and its split word list to be set, which setData or resetData does.
        return questionXML.chooseAnswerList.length;
    }

    @Override
    public Object getItem(int position) {
        return questionXML.chooseAnswerList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ExViewHolder {
        public RelativeLayout practice_chooseword15_answer_relayout = null;
        public ImageView practice_chooseword15_answer_img = null;
        public TextView practice_chooseword15_answer_tv = null;
    }
}
