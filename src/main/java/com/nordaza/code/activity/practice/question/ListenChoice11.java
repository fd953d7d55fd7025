/*
 * Shows a two-option listening question where the left option stands for answer "1" and the right
 * for answer "0", and scores the learner's pick. Construction inflates and scales the layout, then
 * setView binds the views, fills the question and tap handlers, and calls updateView. A tap resets
 * both options to gray, highlights the tapped one in blue and writes chooseAnswer, score and
 * needUpdate into the question data through saveScore. The static PracticeModel.isMyAnswer sets
 * the mode: zero or below restores a saved pick for answering; one or above shows the learner's
 * pick with a result marker, or the correct option in green with both options locked.
 */
package com.nordaza.code.activity.practice.question;

import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.practice.widget.ViewPageButtonInterface;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;

public class ListenChoice11 extends QuestionType implements View.OnClickListener {
    
    
    private TextView txt_question = null;
    private ImageView img_question = null;
    private ImageButton btn_right = null;
    private ImageButton btn_wrong = null;
    private ImageView img_result = null;
    private boolean isLock = false;
    /**
     * Option container for answer "1"; a tap on it stores 1, and it is paired with the right-mark
     * icon.
     */
    private LinearLayout practice_listenchoice11_left_llayout = null;
    /**
     * Option container for answer "0", paired with the error-mark icon.
     */
    private LinearLayout practice_listenchoice11_right_lllayout = null;
    
    /**
     * Result marker beside an option, made visible only when reviewing the learner's own pick;
     * INVISIBLE otherwise, so it keeps its space in the layout.
     */
    private ImageView practice_listenchoice11_img_num_left_iv = null;
    private ImageView practice_listenchoice11_imageview_left_iv = null;
    private ImageView practice_listenchoice11_img_num_right_iv = null;
    private ImageView practice_listenchoice11_imageview_right_iv = null;
    
    private TextView practice_listenchoice11_title_tv = null;
    
    /**
     * Wrapper shown only when the question names a .png file; the title TextView is hidden in that
     * case, and shown in every other case.
     */
    private LinearLayout practice_listenchoice11_question_image_layout = null;
    private ImageView practice_listenchoice11_question_image = null;
    
    public ListenChoice11(PracticeSentenceActivity context
    					, int iPosition
    					, int iSubItem
    					, ViewPageButtonInterface vpb
    					, ViewPageInterface vpi){
    	super(context);
        this.context = context;
        this.iPosition = iPosition;
        iSubPosition = iSubItem;
        this.viewPageInterface = vpi;
        this.viewPageButtonInterface = vpb;
        // Position fields are assigned before initView, which reads question data through
        // getQuestionData while building the view.
        initView();
        // iIsListQuestion is assigned only once initView has returned.
        if(this.context.getIsListQuestion(iPosition, iSubItem)){
        	iIsListQuestion = true;
        }else{
        	iIsListQuestion = false;
        }
    }
    
    @Override
    protected void initView() {
        // The inflated root fills this view in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500) {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_listenchoice11, null);
        } else {
            mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.practice_type_listenchoice11, null);
        }
        // Scales the inflated view tree by the library's screen-width factor before it is
        // attached.
        RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        addView(mContainer, lp);
        setGravity(Gravity.TOP);
        // View binding, question filling and the first updateView all happen inside setView.
        setView();
    }
    

    /**
     * Binds each view and puts it in its neutral state (gray backgrounds, hidden markers, hidden
     * image wrapper) before setData fills content; updateView runs last so review-mode
     * highlighting overrides these defaults.
     */
    private void setView() {
    	
    	practice_listenchoice11_title_tv = (TextView) mContainer.findViewById(R.id.practice_listenchoice11_title_tv);
    	
    	practice_listenchoice11_img_num_left_iv = (ImageView) mContainer.findViewById(R.id.practice_listenchoice11_img_num_left_iv);
		practice_listenchoice11_img_num_left_iv.setVisibility(View.INVISIBLE);
    	
		practice_listenchoice11_left_llayout = (LinearLayout) mContainer.findViewById(R.id.practice_listenchoice11_left_llayout);
		practice_listenchoice11_left_llayout.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
    	
		practice_listenchoice11_imageview_left_iv = (ImageView) mContainer.findViewById(R.id.practice_listenchoice11_imageview_left_iv);
		practice_listenchoice11_imageview_left_iv.setBackgroundResource(R.mipmap.icon_practice11_gray_right);
		
		practice_listenchoice11_img_num_right_iv = (ImageView) mContainer.findViewById(R.id.practice_listenchoice11_img_num_right_iv);
		practice_listenchoice11_img_num_right_iv.setVisibility(View.INVISIBLE);
		
		practice_listenchoice11_right_lllayout = (LinearLayout) mContainer.findViewById(R.id.practice_listenchoice11_right_lllayout);
		practice_listenchoice11_right_lllayout.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
		
		practice_listenchoice11_imageview_right_iv = (ImageView) mContainer.findViewById(R.id.practice_listenchoice11_imageview_right_iv);
		practice_listenchoice11_imageview_right_iv.setBackgroundResource(R.mipmap.icon_practice11_gray_error);
		
		practice_listenchoice11_question_image_layout = (LinearLayout) mContainer.findViewById(R.id.practice_listenchoice11_question_image_layout);
		practice_listenchoice11_question_image_layout.setVisibility(View.GONE);
		practice_listenchoice11_question_image = (ImageView) mContainer.findViewById(R.id.practice_listenchoice11_question_image);
		setData(); 
		updateView();
	}

	/**
	 * Returns both options to gray, hides both markers and re-enables both containers; every
	 * highlight path calls it first so at most one option ends up colored, and the enable step
	 * undoes the locking done by showRightAnswer.
	 */
	private void resetView(){
		practice_listenchoice11_img_num_left_iv.setVisibility(View.INVISIBLE);
		practice_listenchoice11_left_llayout.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
		practice_listenchoice11_imageview_left_iv.setBackgroundResource(R.mipmap.icon_practice11_gray_right);
		
		practice_listenchoice11_img_num_right_iv.setVisibility(View.INVISIBLE);
		practice_listenchoice11_right_lllayout.setBackgroundResource(R.drawable.practice_choose_picture_gray_bg);
		practice_listenchoice11_imageview_right_iv.setBackgroundResource(R.mipmap.icon_practice11_gray_error);
		practice_listenchoice11_left_llayout.setEnabled(true);
		practice_listenchoice11_right_lllayout.setEnabled(true);
	}
    
    /**
     * Acts only in answering mode (isMyAnswer zero or below): clears the options, then
     * re-highlights a saved pick in blue without markers. chooseAnswer "0" lights the right option
     * and "1" the left; any other number leaves both gray, and text that is not an integer makes
     * Integer.valueOf throw.
     */
    private void isFromUnit(){
    	if(PracticeModel.isMyAnswer <= 0){//做题模式
    		resetView();
    		if(!CheckUtil.isEmpty(getQuestionData().chooseAnswer)){
    			switch (Integer.valueOf(getQuestionData().chooseAnswer)) {
				case 0:
					practice_listenchoice11_right_lllayout.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
					practice_listenchoice11_imageview_right_iv.setBackgroundResource(R.mipmap.icon_practice11_blue_error);
					break;
				case 1:
					practice_listenchoice11_left_llayout.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
					practice_listenchoice11_imageview_left_iv.setBackgroundResource(R.mipmap.icon_practice11_blue_right);
					break;

				default:
					break;
				}
			}
    	}
    }

    /**
     * 设置题目内容和选项点击事件
     */
    private void setData() {
    	// A question ending in ".png" is an image file name resolved under the file home path plus
    	// PracticeModel.PATH_DIR, so "q3.png" becomes home + PATH_DIR + "q3.png". Anything else is
    	// rendered as HTML text; a missing question shows an empty title.
    	if(getQuestionData().question != null && getQuestionData().question.endsWith(".png")){
    		practice_listenchoice11_question_image_layout.setVisibility(View.VISIBLE);
    		practice_listenchoice11_title_tv.setText("");
    		practice_listenchoice11_title_tv.setVisibility(View.GONE);
			String url = KutingshuoLibrary.getInstance().getFileHomePath() + PracticeModel.PATH_DIR+getQuestionData().question;
			practice_listenchoice11_question_image.setBackgroundDrawable(context.getDrawableImg(false, url));
    	}else{
    		practice_listenchoice11_question_image_layout.setVisibility(View.GONE);
    		practice_listenchoice11_title_tv.setText("");
    		practice_listenchoice11_title_tv.setVisibility(View.VISIBLE);
    		practice_listenchoice11_title_tv.setText(Html.fromHtml(CheckUtil.isEmpty(getQuestionData().question) ? "" : getQuestionData().question));
    	}
		// Left option means answer 1: clear the other option, highlight this one in blue and score
		// a 1.
		practice_listenchoice11_left_llayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetView();
				practice_listenchoice11_left_llayout.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
				practice_listenchoice11_imageview_left_iv.setBackgroundResource(R.mipmap.icon_practice11_blue_right);
				saveScore(1);
			}
		});
		
		// Right option means answer 0, handled the same way as the left one.
		practice_listenchoice11_right_lllayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetView();
				practice_listenchoice11_right_lllayout.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
				practice_listenchoice11_imageview_right_iv.setBackgroundResource(R.mipmap.icon_practice11_blue_error);
				saveScore(0);
			}
		});
		
		// Restores a saved pick once the handlers are attached; setView then calls updateView.
		isFromUnit();
	    }
	/**
	 * Scores a pick by string comparison with the stored correct answer: with record "1",
	 * saveScore(1) compares "1" to "1" and sets score 100, while saveScore(0) sets 0. record must
	 * be non-null. needUpdate is set to 1 after every pick.
	 */
	private void saveScore(int number){
		String answer = getQuestionData().record;
		if(getQuestionData().record.compareTo(String.valueOf(number))==0){
			getQuestionData().score = 100;
		}else{
			getQuestionData().score = 0;
		}
		getQuestionData().chooseAnswer = String.valueOf(number);
		getQuestionData().needUpdate = 1;
	}
	/**
	 * Does nothing in answering mode; in review mode the question's own isMyAnswer flag chooses
	 * between the learner's pick and the correct answer.
	 */
	private void showMyOrRightAnser(){
    	if(PracticeModel.isMyAnswer >= 1){//我的答案
			if(getQuestionData().isMyAnswer){
				showMyAnswer();
			}else{
				showRightAnswer();
			}
		}
    }
    
    /**
     * 显示我的答案
     * */
	private void showMyAnswer() {
		// Highlights the saved pick in blue and shows its marker: a green tick when it equals
		// record, the error icon otherwise. For example chooseAnswer "0" with record "1" lights
		// the right option and puts the error icon on its marker. An empty pick leaves both
		// options gray with no marker, and the options stay enabled because resetView re-enables
		// them.
		String myAnswer = getQuestionData().chooseAnswer;
		resetView();
		if(!CheckUtil.isEmpty(myAnswer)){
			switch (Integer.valueOf(myAnswer)) {
			case 0:
				practice_listenchoice11_right_lllayout.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
				practice_listenchoice11_imageview_right_iv.setBackgroundResource(R.mipmap.icon_practice11_blue_error);
				practice_listenchoice11_img_num_right_iv.setVisibility(View.VISIBLE);
				if(getQuestionData().record.compareTo(myAnswer) == 0){
					practice_listenchoice11_img_num_right_iv.setBackgroundResource(R.mipmap.icon_practice_green_right);
				}else{
					practice_listenchoice11_img_num_right_iv.setBackgroundResource(R.mipmap.icon_error);
				}
				break;
			case 1:
				practice_listenchoice11_left_llayout.setBackgroundResource(R.drawable.practice_choose_picture_blue_bg);
				practice_listenchoice11_imageview_left_iv.setBackgroundResource(R.mipmap.icon_practice11_blue_right);
				practice_listenchoice11_img_num_left_iv.setVisibility(View.VISIBLE);
				if(getQuestionData().record.compareTo(myAnswer) == 0){
					practice_listenchoice11_img_num_left_iv.setBackgroundResource(R.mipmap.icon_practice_green_right);
				}else{
					practice_listenchoice11_img_num_left_iv.setBackgroundResource(R.mipmap.icon_error);
				}
				break;

			default:
				break;
			}
		}
}
    /**
     * 显示正确答案
     * */
	private void showRightAnswer() {
		// Paints the option matching record green and leaves the markers hidden. record must hold
		// an integer string, since Integer.valueOf is applied with no empty check; values other
		// than 0 or 1 leave both options gray but still disabled.
		String answer = getQuestionData().record;
		resetView();
		// Disabling must come after resetView, which would otherwise re-enable the options.
		practice_listenchoice11_left_llayout.setEnabled(false);
		practice_listenchoice11_right_lllayout.setEnabled(false);
		switch (Integer.valueOf(answer)) {
		case 0:
			practice_listenchoice11_right_lllayout.setBackgroundResource(R.drawable.practice_choose_picture_green_bg);
			practice_listenchoice11_imageview_right_iv.setBackgroundResource(R.mipmap.icon_practice_green_right);
			practice_listenchoice11_img_num_right_iv.setVisibility(View.INVISIBLE);
			
			break;
		case 1:
			practice_listenchoice11_left_llayout.setBackgroundResource(R.drawable.practice_choose_picture_green_bg);
			practice_listenchoice11_imageview_left_iv.setBackgroundResource(R.mipmap.icon_practice_green_right);
			practice_listenchoice11_img_num_left_iv.setVisibility(View.INVISIBLE);
			
			break;
		default:
			break;
		}
    }
    
    @Override
    public void updateView() {
    	// Review highlighting runs first; then, in answering mode, a question with no pick and a
    	// negative score is put back to neutral gray.
    	showMyOrRightAnser();
    	if(PracticeModel.isMyAnswer <= 0 && CheckUtil.isEmpty(getQuestionData().chooseAnswer) && getQuestionData().score < 0){
    		resetView();
    	}
    }

    /**
     * Page switches, recorder changes, recorder playback and redo need no action for this question
     * type.
     */
    @Override
    public void switchPage() {
    }

    @Override
    public void recorderStatus() {
    }

    @Override
    public void showBottonButtomGroup() {
    	// The play-audio button shows when the question has an mp3 or belongs to a list question,
    	// and is hidden only when both are absent.
    	if(CheckUtil.isEmpty(getQuestionData().mp3) && !isListQuestion()){
    		viewPageButtonInterface.showButtonToolPlayAudio(false, 0, "");
    	}else{
    		viewPageButtonInterface.showButtonToolPlayAudio(true, 0, "");
    	}
    	// The my-answer button is offered only in review mode.
    	if(PracticeModel.isMyAnswer >= 1){
    		viewPageButtonInterface.showButtonToolMyAnswer(true, 0, "我的答案");
    	}else{
    		if (!CheckUtil.isEmpty(viewPageButtonInterface)) {
    			viewPageButtonInterface.showButtonToolMyAnswer(false, 0, "我的答案");
    		}
    	}
    	
    	// Reference-answer, recording, recorder-playback and redo buttons are always hidden for
    	// this type.
    	viewPageButtonInterface.showButtonToolAnswer(false, 0, "参考答案");
    	viewPageButtonInterface.showButtonToolRecorder(false, 0, "");
    	viewPageButtonInterface.showButtonToolPlayRecorder(false, 0, "");
    	viewPageButtonInterface.showButtonToolRedo(false, 0, "");
    }

    @Override
    public void playRecorder() {
    }

    @Override
    public void reDo() {
    }

    @Override
    public void playAudio() {
    	// The play status is queried, but neither result changes the view.
    	if(getPlayStatus()){
    		
    	}
    }

    /**
     * Not used by the options; their taps go to the listeners attached in setData.
     */
    @Override
    public void onClick(View v) {
    }
}
