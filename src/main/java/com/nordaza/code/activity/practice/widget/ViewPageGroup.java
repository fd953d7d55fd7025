/*
 * A horizontal pager that passes its adapter to HScrollView and also stores the practice activity
 * and page callback. While the activity's getPlayStatusIsRecorder reports true, both touch
 * handlers return false, so the pager neither scrolls nor takes touches away from its children.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.widget.HScrollView;

public class ViewPageGroup extends HScrollView {

	private PracticeSentenceActivity context = null;
	private  ViewPageInterface viewPageInterface = null;
	public ViewPageGroup(Context context) {
		super(context);
	}
	public ViewPageGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Sets the adapter and keeps the activity and page callback.
	 */
	public void setAdapter(PracticeSentenceActivity context,PagerAdapter adapter,ViewPageInterface vpf) {
		super.setAdapter(adapter);
		this.viewPageInterface= vpf;
		this.context = context;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// context is assigned only in setAdapter, so setAdapter must run before any touch reaches
		// this view; when the status is false, normal HScrollView handling runs.
		if(!context.getPlayStatusIsRecorder()){
			return super.onTouchEvent(ev);
		}
		return false;
	}
	 @Override  
	    public boolean onInterceptTouchEvent(MotionEvent ev) {  
	        if(!context.getPlayStatusIsRecorder()){
				return super.onInterceptTouchEvent(ev);
			}
			return false;
	    }
	 
}
