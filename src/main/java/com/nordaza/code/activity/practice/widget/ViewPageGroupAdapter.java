/*
 * Pager adapter for the top-level sentence pages, with one CouseListLay per entry of the
 * activity's practiceSentenceXMLs list. initViewData must run before the pager asks for items,
 * because it builds the cached list that instantiateItem and every reset method index into. Pages
 * are reused rather than recreated: instantiateItem detaches a cached layout from any old parent
 * and adds it again, and destroyItem leaves it alone. The reset methods forward refresh or
 * button-state calls to the cached page at the given index.
 */
package com.nordaza.code.activity.practice.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPageGroupAdapter extends PagerAdapter {

	private PracticeSentenceActivity context = null;
	private ViewPageInterface viewPageInterface = null;
	private List<CouseListLay> list = new ArrayList<CouseListLay>();
	public ViewPageGroupAdapter(PracticeSentenceActivity context,ViewPageInterface vpi){
		this.context = context;
		this.viewPageInterface = vpi;
	}
	@Override
	public int getCount() {
		// The count is zero when the sentence list is empty, so the pager then shows no pages.
		return !CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs) ? context.practiceModel.practiceSentenceXMLs.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	/**
	 * 试题进入下一题，刷新节面
	 * */
	public void reseData(){
		notifyDataSetChanged();
	}
	/**
	 * Refresh the data and update the display.
	 * */
	public void resetData(int iChooseItem){
		// Only indices at or below size - 1 are forwarded; for example, with 3 sentences, index 3
		// skips the page refresh but still notifies the pager.
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			if(!CheckUtil.isEmpty(list)){
				list.get(iChooseItem).updateView();
			}
		}
		notifyDataSetChanged();
	}
	
	public void onResultDefButton(int iChooseItem){
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			list.get(iChooseItem).resetButtonStatus();
			list.get(iChooseItem).onResumeSetButtonStatus();
		}
	}
	public void onResultDefaultBt(int iChooseItem){
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			list.get(iChooseItem).resetButtonStatus();
		}
	}
	public void resetButtonData(int iChooseItem){
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			list.get(iChooseItem).updateButtonGroup();	
		}
	}
	public void resetRdefaultStatus(int iChooseItem){
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			list.get(iChooseItem).resetDefaultButtonStatus();
		}
	}
	public void setCurrentSubItem(){
		// Reads the index from the activity's static iChooseItem instead of taking it as a
		// parameter.
		list.get(PracticeSentenceActivity.iChooseItem).setCurrentItem();
		list.get(PracticeSentenceActivity.iChooseItem).updateButtonGroup();	
	}
	public void resetButtonDataStatus(int iChooseItem){
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			list.get(iChooseItem).updateButtonStatusGroup();	
		}
	}
	public void resetDataItem(int iChooseItem){
		if(iChooseItem <= context.practiceModel.practiceSentenceXMLs.size() - 1){
			list.get(iChooseItem).updateView();
			list.get(iChooseItem).updateButtonGroup();	
		}
	}
	
	/**Refresh all data
	 * */
	public void resetRedoAllData(){
		for (int i = 0; i < context.practiceModel.practiceSentenceXMLs.size(); i++) {
			list.get(i).updateView();
			list.get(i).updateButtonGroup();	
		}
	}
	/**
	 * Initialize the view.
	 * */
	public void initViewData(){
		initView();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CouseListLay iv = null;
		if(!CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)){
			// The modulo maps any position onto the cached list; for example, position 5 with 4
			// sentences reuses page 1.
			iv = list.get(position % context.practiceModel.practiceSentenceXMLs.size());
			ViewGroup vg = ((ViewGroup)iv.getParent());
	        // A view can have only one parent, so the cached page is detached from its previous
	        // container before it is added again.
	        if(!CheckUtil.isEmpty(vg)){
	        	vg.removeView(iv);
	        }
	        initData(position, iv);
	        container.addView(iv);
		}
        return iv;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	private void initView(){
		if(!CheckUtil.isEmpty(context.practiceModel.practiceSentenceXMLs)){
			for (int i = 0; i < context.practiceModel.practiceSentenceXMLs.size(); i++) {
				CouseListLay couseListLay = new CouseListLay(context,i,viewPageInterface);
				couseListLay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));			
				list.add(couseListLay);
			}
		}
	}
	private void initData(int iChoosDetailItem,CouseListLay iv){
		
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as no longer present, so each data change is treated as
		// replacing all of them.
		return POSITION_NONE;
	}
}
