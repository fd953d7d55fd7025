/*
 * Shows the options of one choice question as list rows, where the caller decides through setType
 * whether all rows are pictures (0) or text (1). initData works in three passes over each row: it
 * fills the content, applies the selection highlight for location, then lays the result view
 * chosen by rightOrError on top. A tap stores the chosen label in the question, reports the index
 * through ListenChoice7Interface, moves location to it and clears rightOrError, so the next redraw
 * shows a plain selection. Redrawing is left to the caller.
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

public class ListenChoice7Adapters extends ExBaseAdapter{

	/**
	 * Activity used to inflate rows and to look up colors.
	 */
	private BaseActivity context = null;
	private ListenChoice7Interface choice7Interface = null;
	/**
	 * Options in row order. setData must supply a non-null array before the list asks for a count,
	 * because getCount and getItem read it directly.
	 */
	private String[] answerList = null;
	/**
	 * Index of the selected row; -1 matches no position, so no row is highlighted.
	 */
	private int location = -1;
	/**
	 * Applies to every row. With the default -1 no content is filled, and a new row shows neither
	 * layout.
	 */
	private int type = -1;//0：图片  1：文字
	/**
	 * Any tap sets this back to -1.
	 */
	private int rightOrError = -1;//0：显示我的答案及对错  1：显示正确答案  其他：不显示
	/**
	 * Holds the row bound most recently and is reassigned on each initData call; the listeners
	 * fetch their own holder from the row tag.
	 */
	private EViewHolder holder = null;
	/**
	 * Must be set before taps or a result display, since taps write chooseAnswer into it and both
	 * result modes read chooseAnswer and record.
	 */
	private PracticeQuestionXML questionXML = null;
	/**
	 * Read at the moment of each tap, so a change takes effect without rebinding.
	 */
	private boolean isOnclick = true;
	
	public ListenChoice7Adapters(BaseActivity con,ListenChoice7Interface interfac) {
		super();
		this.context = con;
		this.choice7Interface = interfac;
	}

	public void setData(String[] answerList) {
		this.answerList = answerList;
	}
	
	/**
	 * The same object that taps write chooseAnswer into, so the caller sees the pick through it.
	 */
	public void setQuestionXML(PracticeQuestionXML question) {
		this.questionXML = question;
	}
	
	public void setLocation(int location) {
		this.location = location;
	}
	
	/**
	 * Only stores the mode; the rows change when the list is next redrawn.
	 */
	public void setMyOrRightAnswerLocation(int rightOrError) {
		this.rightOrError = rightOrError;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setIsOnclick(boolean isOnclick) {
		this.isOnclick = isOnclick;
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.practice_type_listenchoice7_adapter,null);
	}

	@Override
	public void initData(final int position, final View convertView,
			final ViewGroup parent) {
		// The holder is cached on the row view, so only a freshly inflated row is set up and gets
		// its click listeners.
		this.holder = (EViewHolder) convertView.getTag(R.id.practice7_adapter_layout);
		if(CheckUtil.isEmpty(holder)){
			this.holder = new EViewHolder();
			this.holder.practice7_adapter_layout = (RelativeLayout) convertView.findViewById(R.id.practice7_adapter_layout);
			this.holder.practice_question_answare_lay = (LinearLayout) convertView.findViewById(R.id.practice_question_answare_lay);
			this.holder.practice_question_answare_lay.setVisibility(View.GONE);
			this.holder.practice_question_answare_img = (ImageView) convertView.findViewById(R.id.practice_question_answare_img);
			this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
			this.holder.practice_question_answare_num = (TextView) convertView.findViewById(R.id.practice_question_answare_num);
			this.holder.practice_question_answare_text = (TextView) convertView.findViewById(R.id.practice_question_answare_text);
			this.holder.practice_question_answare_num.setText("");
			this.holder.practice_question_answare_text.setText("");

			this.holder.practice_question_answer_img_lay = (RelativeLayout) convertView.findViewById(R.id.practice_question_answare_img_lay);
			this.holder.practice_question_answer_img_lay.setVisibility(View.GONE);
			this.holder.practice_question_answare_img_num_lay = (LinearLayout) convertView.findViewById(R.id.practice_question_answare_img_num_lay);
			this.holder.practice_question_answare_img_imageview = (ImageView) convertView.findViewById(R.id.practice_question_answare_img_imageview);
			this.holder.practice_question_answare_img_num = (ImageView) convertView.findViewById(R.id.practice_question_answare_img_num);
			this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);

			this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.black));
			this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_black);
			this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.black));
			this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
			convertView.setTag(R.id.practice7_adapter_layout, holder);
			
			// The listeners read the row index from this tag when the tap happens; the tag is
			// refreshed on every bind below because the listeners are attached only once per row.
			this.holder.practice_question_answer_img_lay.setTag(position);
			this.holder.practice_question_answer_img_lay.setOnClickListener(new View.OnClickListener() {
				 @Override
	             public void onClick(View v) {
					 if(isOnclick){
						 int pos = (Integer) v.getTag();
						 ((EViewHolder) convertView.getTag(R.id.practice7_adapter_layout)).practice_question_answare_img_num.setVisibility(View.INVISIBLE);
						 ListenChoice7Adapters.this.questionXML.chooseAnswer = QuestionType.answerListNum[pos];
						 if(!CheckUtil.isEmpty(ListenChoice7Adapters.this.choice7Interface)){
							 ListenChoice7Adapters.this.choice7Interface.itemClick(pos);
						 }
						 // Moving location and clearing rightOrError together means the next bind
						 // shows only the blue selection, with no yes or wrong mark.
						 ListenChoice7Adapters.this.location = pos;
						 ListenChoice7Adapters.this.rightOrError = -1;
					 }
	             }
		   });
			
			this.holder.practice_question_answare_lay.setTag(position);
			this.holder.practice_question_answare_lay.setOnClickListener(new View.OnClickListener() {
				 @Override
	             public void onClick(View v) {
					 if(isOnclick){
						 int pos = (Integer) v.getTag();
						 ((EViewHolder) convertView.getTag(R.id.practice7_adapter_layout)).practice_question_answare_img.setVisibility(View.INVISIBLE);
						 // The row index becomes the label from answerListNum; the result passes
						 // later map it back with getAnswerNum.
						 ListenChoice7Adapters.this.questionXML.chooseAnswer = QuestionType.answerListNum[pos];
						 if(!CheckUtil.isEmpty(ListenChoice7Adapters.this.choice7Interface)){
							 ListenChoice7Adapters.this.choice7Interface.itemClick(pos);
						 }
						 ListenChoice7Adapters.this.location = pos;
						 ListenChoice7Adapters.this.rightOrError = -1;
					 }
	             }
		   });
			
		}
		

		//赋值
		this.holder.practice_question_answer_img_lay.setTag(position);
		this.holder.practice_question_answare_lay.setTag(position);
		// The text is cleared on every bind so that a row reused after a type change carries no
		// old label.
		this.holder.practice_question_answare_num.setText("");
		this.holder.practice_question_answare_text.setText("");
		switch (type) {
		case 0:
			this.holder.practice_question_answare_lay.setVisibility(View.GONE);
			this.holder.practice_question_answer_img_lay.setVisibility(View.VISIBLE);
			this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);
			// The image path is PATH_DIR joined directly with the entry.
			this.holder.practice_question_answare_img_imageview.setBackgroundDrawable(getImgDrawable(PracticeModel.PATH_DIR + this.answerList[position]));
			break;
		case 1:
			this.holder.practice_question_answare_lay.setVisibility(View.VISIBLE);
			this.holder.practice_question_answer_img_lay.setVisibility(View.GONE);
			this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
			this.holder.practice_question_answare_num.setText(QuestionType.answerListNum[position]);
			this.holder.practice_question_answare_text.setText(this.answerList[position]);
			break;
		}
		
		//点击状态的重置
		switch (type) {
		case 0:
			// This pass runs before the result pass so the result pass can override colors; rows
			// it leaves alone keep this selection look.
			if (position == location) {
				this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
			} else {
				this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
			}
			break;
		case 1:
			if (position == location) {
				this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.white));
				this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_blue);
				this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.default_blue));
			} else {
				this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.black));
				this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_black);
				this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.black));
			}
			break;
		default:
			break;
		}
		//正确错误显示状态
		switch (type) {
		case 0:
			switch (rightOrError) {
			case 0:
				// Mode 0 marks the row whose index comes from chooseAnswer, which may differ from
				// location. Example: chooseAnswer and record both map to 0, so row 0 turns blue
				// with the yes icon.
				if (position == QuestionType.getAnswerNum(this.questionXML.chooseAnswer)) {
					this.holder.practice_question_answare_img_num.setVisibility(View.VISIBLE);
					this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
					if (QuestionType.getAnswerNum(this.questionXML.chooseAnswer) == QuestionType.getAnswerNum(this.questionXML.record)) {
						this.holder.practice_question_answare_img_num.setBackgroundResource(R.mipmap.practice_normal_yes);
					} else {
						this.holder.practice_question_answare_img_num.setBackgroundResource(R.mipmap.practice_normal_wrong);
					}
				} else {
					// Other rows lose the mark but keep their background from the selection pass.
					this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				this.holder.practice_question_answare_img_num.setVisibility(View.INVISIBLE);
				// Only the correct row turns green; the pick keeps its blue from the selection
				// pass, so the chosen row and the correct row can both show.
				if (position == QuestionType.getAnswerNum(this.questionXML.record)) {
					this.holder.practice_question_answare_img_num_lay.setBackgroundResource(R.drawable.practice_choose_picture_green_bg);
				}
				break;
			}
			break;
		case 1:
			switch (rightOrError) {
			case 0:
				// Text form of mode 0: the row given by chooseAnswer gets the blue style and a yes
				// or wrong mark, depending on whether its index equals the index for record.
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
				}
				break;
			case 1:
				this.holder.practice_question_answare_img.setVisibility(View.INVISIBLE);
				// The correct row gets a green label shape and score_blue text; the other rows
				// keep their styling from the selection pass.
				if (position == QuestionType.getAnswerNum(this.questionXML.record)) {
					this.holder.practice_question_answare_num.setTextColor(context.getResources().getColor(R.color.white));
					this.holder.practice_question_answare_num.setBackgroundResource(R.drawable.practice7_shape_bg_green);
					this.holder.practice_question_answare_text.setTextColor(context.getResources().getColor(R.color.score_blue));
				}
				break;
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Views of one row, found once and kept in the row's tag so that rebinding skips findViewById.
	 */
	public static class EViewHolder{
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
		return this.answerList.length;
	}

	@Override
	public Object getItem(int position) {
		return this.answerList[position];
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id.
		return position;
	}

	/**
	 * Receives the 0-based index of the tapped row; it is called only while isOnclick is true, and
	 * before location is updated.
	 */
	public interface ListenChoice7Interface {
		public void itemClick(int iTag);
	}
}
