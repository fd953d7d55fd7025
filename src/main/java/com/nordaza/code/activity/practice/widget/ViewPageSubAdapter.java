/*
 * Pager adapter for the questions inside one sentence page, which is chosen by iPosition in the
 * activity's practiceSentenceXMLs list. initViewData builds one QuestionType view per question
 * through initQuestionType, which picks the class from the question's type string; instantiateItem
 * and the reset methods then reuse those cached views. Sentences of type "9" or "3" are
 * single-question pages: getCount reports 1 and getIsOneQuestion sends every refresh to view 0.
 * The reset methods take the current question index and forward redo, show-answer, page-switch or
 * plain refresh calls to the matching view.
 */
package com.nordaza.code.activity.practice.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.question.ChooseWord15;
import com.nordaza.code.activity.practice.question.ImgLine3;
import com.nordaza.code.activity.practice.question.ListenChoice11;
import com.nordaza.code.activity.practice.question.ListenChoice7;
import com.nordaza.code.activity.practice.question.QuestionType;
import com.nordaza.code.activity.practice.question.ReadSentence2;
import com.nordaza.code.activity.practice.question.SayAndAnswer4;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPageSubAdapter extends PagerAdapter {

	private PracticeSentenceActivity context = null;
	private ViewPageInterface viewPageInterface = null;
	private ViewPageButtonInterface viewPageButtonInterface = null;
	private int iPosition = 0;
	private List<QuestionType> list = new ArrayList<>();
	public ViewPageSubAdapter(PracticeSentenceActivity con,
			ViewPageInterface vpi,int iPos,ViewPageButtonInterface vpb){
		this.context = con;
		this.iPosition = iPos;
		this.viewPageInterface = vpi;
		this.viewPageButtonInterface = vpb;
	}
	@Override
	public int getCount() {
		// The type strings are compared with compareTo; for example, type "3" gives a count of 1
		// whatever the question count, type "2" with five questions gives 5, and an empty question
		// list gives 0.
		return context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("9") == 0 || 
		context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("3") == 0 ?
		1 : 
		(!CheckUtil.isEmpty(getQuestionList()) ? getQuestionList().size() : 0);
	}
	
	private List<PracticeQuestionXML> getQuestionList() {
		return context.practiceModel.practiceSentenceXMLs.get(iPosition).getPracticeQuestionXMLs();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	/**
	 * Start to next question
	 * */
	public void reseData(){
		notifyDataSetChanged();
	}
	/**
	 * Refresh data
	 * */
	public void resetData(int iChooseDetailItem){
		if (!CheckUtil.isEmpty(list)) {
			// For single-question sentences the index is ignored and view 0 refreshes; otherwise,
			// indices past the last question are skipped.
			if (getIsOneQuestion(iChooseDetailItem)) {
				list.get(0).showBottonButtomGroup();
				list.get(0).updateView();
			}else {
				if (iChooseDetailItem <= getQuestionList().size() - 1) {
					list.get(iChooseDetailItem).showBottonButtomGroup();
					list.get(iChooseDetailItem).updateView();
				}
			}
		}
	}
	/**
	 * Redo refresh data
	 * */
	public void resetRedoData(int iChooseDetailItem){
		if (!CheckUtil.isEmpty(list)) {
			if (getIsOneQuestion(iChooseDetailItem)) {
				// reDo is called before updateView, so the refresh sees the view after its reset.
				list.get(0).reDo();
				list.get(0).updateView();
			}else{
				if (iChooseDetailItem <= getQuestionList().size() - 1) {
					list.get(iChooseDetailItem).reDo();
					list.get(iChooseDetailItem).updateView();
				}
			}
		}
	}
	/**
	 * Refresh data after showing the answer
	 * */
	public void resetShowAnswer(int iChooseDetailItem,boolean bShowRight){
		if (!CheckUtil.isEmpty(list)) {	
			if (getIsOneQuestion(iChooseDetailItem)) {
				list.get(0).showAnswer(bShowRight);
			}
			else{
				if(iChooseDetailItem <= getQuestionList().size()-1){
					list.get(iChooseDetailItem).showAnswer(bShowRight);
				}
			}
			// Unlike the other reset methods, this one also notifies the pager, which treats every
			// page as changed because getItemPosition returns POSITION_NONE.
			notifyDataSetChanged();
		}
	}
	/**Button snapToNext
	 * */
	public void resetButtonSwitchPageData(int iChooseDetailItem){
		if (!CheckUtil.isEmpty(list)) {
			if(getIsOneQuestion(iChooseDetailItem)){
				// Routing is the same as in resetData, with switchPage called before the refresh
				// and the button group.
				list.get(0).switchPage();
				list.get(0).updateView();
				list.get(0).showBottonButtomGroup();
			}
			else{
				if(iChooseDetailItem <= getQuestionList().size()-1){
					list.get(iChooseDetailItem).switchPage();
					list.get(iChooseDetailItem).updateView();
					list.get(iChooseDetailItem).showBottonButtomGroup();
				}
			}
		}
	}
	/**
	 * Like getCount, this counts types "9" and "3" as single-question, so refreshes go to page 0.
	 */
	public boolean getIsOneQuestion(int iChooseDetailItem){
		// The iChooseDetailItem argument does not affect the result; only the type of the sentence
		// decides it.
		return 	context.practiceModel.practiceSentenceXMLs.get(
				iPosition).type.compareTo("9") == 0 || 
				context.practiceModel.practiceSentenceXMLs.get(iPosition).type.compareTo("3") == 0;
	}
	/**
	 * refresh data
	 * */
	public void resetButtonData(int iChooseDetailItem){
		if (!CheckUtil.isEmpty(list)) {
			if (getIsOneQuestion(iChooseDetailItem)) {
				list.get(0).updateView();
				list.get(0).showBottonButtomGroup();
			}else {
				if(iChooseDetailItem <= getQuestionList().size()-1){
					if (!CheckUtil.isEmpty(list)) {
						list.get(iChooseDetailItem).updateView();
						list.get(iChooseDetailItem).showBottonButtomGroup();
					}
				}
			}
		}
	}
	/**
	 * initialize view
	 * */
	public void initViewData(){
		initView();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QuestionType iv = null;
		if(!CheckUtil.isEmpty(getQuestionList())){
			// The modulo keeps the lookup within the cached list; for a type "3" sentence,
			// getCount is 1, so only position 0 exists and view 0 is shown.
			iv = list.get(position % getQuestionList().size());
			ViewGroup vg = ((ViewGroup)iv.getParent());
	        // A child can have only one parent, so the cached view is removed from its old
	        // container before it is added here.
	        if(!CheckUtil.isEmpty(vg)){
	        	vg.removeView(iv);
	        }
	        initData(position, iv);
	        container.addView(iv);
		}
        return iv;
	}
	/**Initialize view
	 * */
	private void initView(){
		if(!CheckUtil.isEmpty(getQuestionList())){
			for (int i = 0; i < getQuestionList().size(); i++) {
				// Views are built one per question in question order, so list index i matches the
				// question index i that the reset methods receive.
				QuestionType questionType = initQuestionType(iPosition,i);
				questionType.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));			
				list.add(questionType);
			}
		}
	}
	/**Initialize question type
	 * @param iPosi 题目位置，该题是第几关，第几节号
	 * @param iChooseDetailItem  该题的小题号
	 * */
	public QuestionType initQuestionType(int iPosi,int iChooseDetailItem){
		QuestionType questionType = null;
		String type = context.practiceModel.practiceSentenceXMLs.
				get(iPosi).getPracticeQuestionXMLs().get(iChooseDetailItem).type;
		// Several type codes share a class: "5", "1", "6" and "2" all build ReadSentence2, and
		// "14" and "3" both build ImgLine3.
		switch (type) {
		case "11":
			questionType = new ListenChoice11(context, iPosi, iChooseDetailItem,
					viewPageButtonInterface, viewPageInterface);
			break;
		case "7":
			questionType = new ListenChoice7(context, iPosi, iChooseDetailItem,
					viewPageButtonInterface, viewPageInterface);
			break;
		case "4":
			questionType = new SayAndAnswer4(context, iPosi, iChooseDetailItem,
					viewPageButtonInterface, viewPageInterface);
			break;
		case "5":
		case "1":
		case "6":
		case "2":
			questionType = new ReadSentence2(context, iPosi, iChooseDetailItem,
					viewPageButtonInterface, viewPageInterface);
			break;
		case "15":
			questionType = new ChooseWord15(context, iPosi, iChooseDetailItem,
					viewPageButtonInterface, viewPageInterface);
			break;
		case "14":
		case "3":
			questionType = new ImgLine3(context, iPosi, iChooseDetailItem,
					viewPageButtonInterface, viewPageInterface);
			break;
			default:
				// An unmatched type only shows a toast with the type text and leaves questionType
				// null.
				ToastUtil.toast("TYPE" + context.practiceModel.practiceSentenceXMLs.
						get(iPosi).getPracticeQuestionXMLs().get(iChooseDetailItem).type);
				break;
		}
		return questionType;
	}
	private void initData(int iChoosDetailItem,QuestionType iv){
		
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no page keeps its position, so each data change is
		// treated as replacing all pages.
		return POSITION_NONE;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}

}
