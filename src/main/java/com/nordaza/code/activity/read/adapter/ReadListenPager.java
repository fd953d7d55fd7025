/*
 * Horizontal scroll control for the listening screen; it adds nothing to HScrollView and only
 * passes both constructors through.
 */
package com.nordaza.code.activity.read.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.nordaza.code.widget.HScrollView;

/**
 * 听书滚动控件
 * 
 */
public class ReadListenPager extends HScrollView {

    public ReadListenPager(Context context) {
        super(context);
    }

    public ReadListenPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
