/*
 * Inner horizontal pager for the questions of one sentence page; setAdapter hands the adapter to
 * HScrollView and records the activity, the index of that sentence page and the page callback.
 * Like the outer pager, it ignores touches while the activity's getPlayStatusIsRecorder reports
 * true, and returns false from both handlers.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.widget.HScrollView;

public class ViewPageSub extends HScrollView {

	private PracticeSentenceActivity context = null;
	private  ViewPageInterface viewPageInterface = null;
	private int iPosition = 0;
	public ViewPageSub(Context context) {
		super(context);
	}
	public ViewPageSub(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Sets the adapter and keeps the activity, position and page callback.
	 */
	public void setAdapter(PracticeSentenceActivity context,PagerAdapter adapter,int iPosi,
			ViewPageInterface vpf) {
		super.setAdapter(adapter);
		this.context = context;
		iPosition = iPosi;
		viewPageInterface = vpf;
	}
	
	 @Override  
	 public boolean onTouchEvent(MotionEvent ev) {
		// context is assigned only in setAdapter, which must be called before this view receives
		// touches.
		if (!context.getPlayStatusIsRecorder()) {
			return super.onTouchEvent(ev);
		}
		return false;
	 }
	 @Override  
     public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!context.getPlayStatusIsRecorder()) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
     }
	 
	 
}
