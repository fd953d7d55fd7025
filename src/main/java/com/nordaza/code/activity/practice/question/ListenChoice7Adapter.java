/*
 * Shows the options of one choice question as list rows. It reads them from the question's answer
 * string, split on "|", and draws each entry as a picture when it ends in ".png" and as a label
 * plus text otherwise. How a row looks depends on shared state: iAnswerStatus, iChooseItem, and
 * the chooseAnswer and record fields of the question. A tap stores the chosen label in the
 * question, reports the row index through ListenChoice7Interface and records the selection. The
 * caller then sets a status with setiAnswerStatus and redraws through updateView or resetData,
 * because a tap alone does not refresh the list.
 */
package com.nordaza.code.activity.practice.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

//选择题目适配器
//listChoice适配器

public class ListenChoice7Adapter extends ExBaseAdapter {
    /**
     * Activity used to inflate rows and to look up colors.
     */
    private BaseActivity context = null;
    private ListenChoice7Interface choice7Interface = null;
    /**
     * Options in row order; an index here is both the row position and the index into
     * QuestionType.answerListNum used for the row's label.
     */
    private String[] answerlist = null;
    private PracticeQuestionXML questionXML = null;
    /**
     * Read only when iAnswerStatus is 0; a tap on either row layout overwrites it.
     */
    private int iChooseItem = -1;//记录选中第几个item  注：-1表示没有选中，其余为item的位置（从0开始）
    private int type = -1;
    /**
     * Any other value matches no branch in initData, so a recycled row keeps whatever colors and
     * marks it last had.
     */
    private int iAnswerStatus = 0;//决定UI状态 0：初始状态  1：显示我的答案及对错  2：显示正确答案
    /**
     * When false, taps on both row layouts are ignored; it is set together with iAnswerStatus.
     */
    private boolean isEnable = true;
    /**
     * Holds the row bound most recently and is reassigned on every initData call, so the click
     * listeners fetch their own holder from their row's tag instead of using this field.
     */
    private EViewHolder holder = null;
    private List<Boolean> bIsChoose = new ArrayList<Boolean>();
    private boolean isMyOrRightAnser = true;
    private int location = -1;//选择了第几个答案
    private boolean showRightOrError = false;

    /**
     * interfac may be null; taps then still update the selection and chooseAnswer but report
     * nothing.
     */
    public ListenChoice7Adapter(BaseActivity con, ListenChoice7Interface interfac) {
        super();
        this.context = con;
        this.choice7Interface = interfac;
    }

    /**
     * @param iAnswerStatus 0：初始状态  1：显示我的答案及对错  2：显示正确答案
     * @param iChooseItem
     */
    public void setiAnswerStatus(int iAnswerStatus, int iChooseItem, boolean isEnable) {
        // Only stores the values; rows change on screen after updateView or resetData calls
        // notifyDataSetChanged.
        this.iAnswerStatus = iAnswerStatus;
        this.iChooseItem = iChooseItem;
        this.isEnable = isEnable;
    }

    /**
     * Like the three-argument form but keeps the current iChooseItem, so the status can change
     * without losing the tapped row.
     */
    public void setiAnswerStatus(int iAnswerStatus, boolean isEnable) {
        this.iAnswerStatus = iAnswerStatus;
        this.isEnable = isEnable;
    }

    /**
     * An option list that is already loaded is kept: the answer string is split only while
     * answerlist is empty. The list is redrawn even when the question is empty.
     */
    public void resetData(PracticeQuestionXML question) {
        if (!CheckUtil.isEmpty(question)) {
            this.questionXML = question;
            if (!CheckUtil.isEmpty(this.questionXML.answer) && CheckUtil.isEmpty(this.answerlist)) {
                this.answerlist = this.questionXML.answer.split("\\|");
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Unlike resetData, this always re-splits and does not redraw. Example: answer "a.png|b.png|c"
     * gives three rows, two pictures and one text.
     */
    public void setData(PracticeQuestionXML question) {
        if (!CheckUtil.isEmpty(question)) {
            this.questionXML = question;
            this.answerlist = this.questionXML.answer.split("\\|");
        }
    }

    /**
     * Supplies options directly. questionXML must still be set through setData or resetData,
     * because taps write chooseAnswer into it and statuses 1 and 2 read it.
     */
    public void setData(String[] answerlist) {
        this.answerlist = answerlist;
    }

    public void setIndex(int location) {
        this.location = location;
    }

    /**
     * Call after a tap or a status change, since neither redraws by itself.
     */
    public void updateView() {
        notifyDataSetChanged();
    }

    //初始状态，全部置为没选中
    public void resetChooseItem() {
        // Sets every existing entry of bIsChoose to false without changing its size; an empty list
        // is left as it is.
        for (int i = 0; i < bIsChoose.size(); i++) {
            bIsChoose.set(i, false);
        }

    }

    @Override
    public View getView() {
        // Creates a new, unfilled row; initData binds it to a position.
        return View.inflate(context, R.layout.practice_type_listenchoice7_adapter,
                null);
    }

    @Override
    public void initData(final int position, final View convertView,
                         final ViewGroup parent) {
        // The holder is cached on the row view under the layout id, so only a freshly inflated row
        // goes through the setup branch: finding views, black and gray default styling, and
        // attaching both click listeners.
        this.holder = (EViewHolder) convertView.getTag(R.id.practice7_adapter_layout);
        if (CheckUtil.isEmpty(holder)) {
            this.holder = new EViewHolder();
            this.holder.practice7_adapter_layout = (RelativeLayout) convertView.findViewById(R.id.practice7_adapter_layout);
            this.holder.practice_question_answare_lay = (LinearLayout) convertView.findViewById(R.id.practice_question_answare_lay);
            // Both layouts start hidden; the binding below shows exactly one of them per entry.
            this.holder.practice_question_answare_lay.setVisibility(View.GONE);
            this.holder.practice_question_answare_img = (ImageView) convertView.findViewById(R.id.practice_question_answare_img);
            this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
            this.holder.practice_question_answare_num = (TextView) convertView.findViewById(R.id.practice_question_answare_num);
            this.holder.practice_question_answare_text = (TextView) convertView.findViewById(R.id.practice_question_answare_text);

            this.holder.practice_question_answer_img_lay = (RelativeLayout) convertView.findViewById(R.id.practice_question_answare_img_lay);
            this.holder.practice_question_answer_img_lay.setVisibility(View.GONE);
            this.holder.practice_question_answare_img_num_lay = (LinearLayout) convertView.findViewById(R.id.practice_question_answare_img_num_lay);
            this.holder.practice_question_answare_img_imageview = (ImageView) convertView.findViewById(R.id.practice_question_answare_img_imageview);
            this.holder.practice_question_answare_img_num = (ImageView) convertView.findViewById(R.id.practice_question_answare_img_num);
            // The result mark starts hidden so a new row shows no yes or wrong icon until status 1
            // sets one.
            this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);

            this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.black));
            this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_black);
            this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.black));
            this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
            convertView.setTag(R.id.practice7_adapter_layout, holder);

            // The listeners read the row index from this tag when the tap happens, not from the
            // captured position, because a recycled row keeps the listener made for its first
            // position.
            this.holder.practice_question_answer_img_lay.setTag(position);
            this.holder.practice_question_answer_img_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListenChoice7Adapter.this.isEnable) {
                        // Returning to status 0 makes the next redraw show the plain selection
                        // instead of result marks.
                        ListenChoice7Adapter.this.iAnswerStatus = 0;
                        ((EViewHolder) convertView.getTag(R.id.practice7_adapter_layout)).practice_question_answare_img_num.setVisibility(View.GONE);
                        // The tag is the row index; answerListNum turns it into the label stored
                        // as chooseAnswer, which status 1 maps back to an index with getAnswerNum.
                        int iTag = (Integer) v.getTag();
                        ListenChoice7Adapter.this.questionXML.chooseAnswer = QuestionType.answerListNum[iTag];
                        if (!CheckUtil.isEmpty(ListenChoice7Adapter.this.choice7Interface)) {
                            ListenChoice7Adapter.this.choice7Interface.itemClick(iTag);
                        }
                        ListenChoice7Adapter.this.iChooseItem = iTag;
                    }
                }
            });

            this.holder.practice_question_answare_lay.setTag(position);
            this.holder.practice_question_answare_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as the picture listener, except that it hides the text row's
                    // result mark.
                    if (ListenChoice7Adapter.this.isEnable) {
                        int iTag = (Integer) v.getTag();
                        ListenChoice7Adapter.this.iAnswerStatus = 0;
                        ((EViewHolder) convertView.getTag(R.id.practice7_adapter_layout)).practice_question_answare_img.setVisibility(View.INVISIBLE);
                        ListenChoice7Adapter.this.questionXML.chooseAnswer = QuestionType.answerListNum[iTag];
                        if (!CheckUtil.isEmpty(ListenChoice7Adapter.this.choice7Interface)) {
                            ListenChoice7Adapter.this.choice7Interface.itemClick(iTag);
                        }
                        ListenChoice7Adapter.this.iChooseItem = iTag;
                    }

                }

            });


        }
        // Refreshed on every bind so that listeners created once per row report the row's current
        // position; without this, a recycled row would report the index it was first made for.
        this.holder.practice_question_answer_img_lay.setTag(position);
        this.holder.practice_question_answare_lay.setTag(position);
        // Each entry's file ending decides between picture and text, so one question can mix both.
        // The other layout is hidden each time because a recycled row may have shown it.
        if (this.answerlist[position].endsWith(".png")) {
            this.holder.practice_question_answare_lay.setVisibility(View.GONE);
            this.holder.practice_question_answer_img_lay.setVisibility(View.VISIBLE);
            // The image path is PATH_DIR joined directly with the entry, so entries are taken as
            // relative to that directory.
            this.holder.practice_question_answare_img_imageview.setBackgroundDrawable(getImgDrawable(PracticeModel.PATH_DIR + this.answerlist[position]));
            // The mark is hidden first so a row that matches nothing below never keeps an old
            // icon.
            this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);
            if (iAnswerStatus == 0) {
                if (position == iChooseItem) {
                    this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
                } else {
                    this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
                }
            } else if (iAnswerStatus == 1) {
                // Status 1 picks its row from chooseAnswer, not iChooseItem, and marks it yes when
                // its index equals the index for record. Example: chooseAnswer maps to 1 and
                // record to 2, so row 1 turns blue with the wrong icon and every other row turns
                // gray.
                if (position == QuestionType.getAnswerNum(this.questionXML.chooseAnswer)) {
                    this.holder.practice_question_answare_img_num.setVisibility(View.VISIBLE);
                    this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
                    if (QuestionType.getAnswerNum(this.questionXML.chooseAnswer) == QuestionType.getAnswerNum(this.questionXML.record)) {
                        this.holder.practice_question_answare_img_num.setBackgroundResource(R.mipmap.practice_normal_yes);
                    } else {
                        this.holder.practice_question_answare_img_num.setBackgroundResource(R.mipmap.practice_normal_wrong);
                    }
                } else {
                    this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
                    this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);
                }
            } else if (iAnswerStatus == 2) {
                this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);
                // Status 2 highlights only the correct row, found from record, in green; the
                // user's pick goes back to gray.
                if (position == QuestionType.getAnswerNum(this.questionXML.record)) {
                    this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_green_bg);
                } else {
                    this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
                }
            }
        } else {
            // Text row: the label comes from answerListNum at this position (position 2 shows
            // answerListNum[2]), with the option text beside it.
            this.holder.practice_question_answare_num.setText("");
            this.holder.practice_question_answare_text.setText("");
            this.holder.practice_question_answare_lay.setVisibility(View.VISIBLE);
            this.holder.practice_question_answer_img_lay.setVisibility(View.GONE);
            this.holder.practice_question_answare_num.setText(QuestionType.answerListNum[position]);
            this.holder.practice_question_answare_text.setText(this.answerlist[position]);
            this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
            if (iAnswerStatus == 0) {
                // Status 0: the selected row gets a white label on a blue shape with blue text;
                // every other row returns to black.
                if (position == this.iChooseItem) {
                    this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.white));
                    this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_blue);
                    this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.default_blue));
                } else {
                    this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.black));
                    this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_black);
                    this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else if (iAnswerStatus == 1) {
                // Same rule as the picture branch: the row given by chooseAnswer turns blue and
                // shows yes or wrong, depending on whether its index equals the index for record.
                if (position == QuestionType.getAnswerNum(this.questionXML.chooseAnswer)) {
                    this.holder.practice_question_answare_img.setVisibility(View.VISIBLE);
                    this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.white));
                    this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_blue);
                    this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.default_blue));
                    if (QuestionType.getAnswerNum(this.questionXML.chooseAnswer) == QuestionType.getAnswerNum(this.questionXML.record)) {
                        this.holder.practice_question_answare_img.setBackgroundResource(R.mipmap.practice_normal_yes);
                    } else {
                        this.holder.practice_question_answare_img.setBackgroundResource(R.mipmap.practice_normal_wrong);
                    }
                } else {
                    this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
                    this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.black));
                    this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_black);
                    this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else if (iAnswerStatus == 2) {
                this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
                // The correct row gets a green label shape and score_blue text; all other rows,
                // the user's choice included, return to black.
                if (position == QuestionType.getAnswerNum(this.questionXML.record)) {
                    this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.white));
                    this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_green);
                    this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.score_blue));
                } else {
                    this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.black));
                    this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_black);
                    this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Views of one row, found once and kept in the row's tag so that rebinding skips findViewById.
     */
    public static class EViewHolder {
        public RelativeLayout practice7_adapter_layout = null;
        public LinearLayout practice_question_answare_lay = null;
        public ImageView practice_question_answare_img = null;
        public TextView practice_question_answare_num = null;
        public TextView practice_question_answare_text = null;

        public LinearLayout practice_question_answare_img_num_lay = null;
        public RelativeLayout practice_question_answer_img_lay = null;
        public ImageView practice_question_answare_img_num = null;
        public ImageView practice_question_answare_img_imageview = null;
    }

    @Override
    public int getCount() {
        // When CheckUtil.isEmpty reports the option list empty, the list shows no rows.
        return CheckUtil.isEmpty(this.answerlist) == true ? 0 : this.answerlist.length;
    }

    @Override
    public Object getItem(int position) {
        // Gives Integer 0 when there are no options and a String otherwise, so the item type
        // differs between the two cases.
        return CheckUtil.isEmpty(this.answerlist) == true ? Integer.valueOf(0) : this.answerlist[position];
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow position and change when the option list
        // is replaced.
        return position;
    }

    /**
     * Receives the 0-based index of the tapped row; it is called only while isEnable is true.
     */
    public interface ListenChoice7Interface {
        public void itemClick(int iTag);
    }

}
