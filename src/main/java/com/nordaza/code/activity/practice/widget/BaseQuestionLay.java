/*
 * A RelativeLayout base that only declares protected slots for the practice activity, the two page
 * callbacks, a position and a container; none of its three constructors sets them, so subclasses
 * must fill them in.
 */
package com.nordaza.code.activity.practice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nordaza.code.activity.practice.PracticeSentenceActivity;

public class BaseQuestionLay extends RelativeLayout {
	
	protected PracticeSentenceActivity context = null;
	protected ViewPageInterface viewPageInterface = null;
	protected ViewPageButtonInterface viewPageButtonInterface = null;
	protected int iPosition = 0;
	protected RelativeLayout mContainer = null;
	public BaseQuestionLay(Context context) {
		super(context);
	}

	public BaseQuestionLay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseQuestionLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
