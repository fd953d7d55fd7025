/*
 * A ViewPager subclass with no added behaviour; both constructors pass straight through, so it can
 * be built in code or from a layout.
 */
package com.nordaza.code.activity.read.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 书城/书架两页Fragment的翻页控件
 */
public class FragmentViewPager extends ViewPager {

    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
