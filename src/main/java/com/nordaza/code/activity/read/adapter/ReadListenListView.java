/*
 * List view for the listening screen that can block touch input based on the activity's running
 * state. setContextA links the activity. When onTouch is used as a listener, it consumes events
 * while that activity is set and its iRuningStatus is not -1. onClick does nothing.
 */
package com.nordaza.code.activity.read.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordaza.code.activity.read.ReadListenActivity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.XListView;

public class ReadListenListView extends XListView implements View.OnTouchListener,View.OnClickListener{
    private ReadListenActivity context = null;
	public ReadListenListView(Context context) {
		super(context);
    }

	public ReadListenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

	public ReadListenListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    }
	
	/**
	 * Until this is called, context is null and onTouch never consumes an event.
	 */
	public void setContextA(ReadListenActivity context) {
		this.context = context;
    }

	@Override
	public void onClick(View v) {
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // consume touches while the activity is not in its idle state (-1)
	    if (!CheckUtil.isEmpty(context) && context.iRuningStatus != -1){
	        return true;
        }else{
            return false;
        }

	}
	

}
