/*
 * A waiting dialog with a title, a subtitle and an optional tip line, built from either plain
 * Strings or styled SpannableStringBuilders. Constructors only store the texts and set two flags.
 * ssb picks which set of fields onCreate reads, and tiptitle decides whether the tip line is shown
 * or collapsed. onCreate dims the window behind, inflates ccalert_wait, looks up the three
 * TextViews and then fills them, so the texts are applied when the dialog is first created.
 */
package com.quavevik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavevik.highlights.R;

public class CCAlertWait extends Dialog{
	boolean ssb = false;
	private boolean tiptitle = false;
	private String mTitle;
	private String mSubtitle;
	private String mTiptitle = null;
	private SpannableStringBuilder mssbTitle;
	private SpannableStringBuilder mssbSubTitle;
	private SpannableStringBuilder mssbTipTitle;
	private TextView mTitleView, mSubtitleView, mTiptitleView;
	Context context;

	/**
	 * Leaves every text null. TextView shows null as empty, so this dialog appears blank with the
	 * tip line collapsed.
	 */
	public CCAlertWait(Context context) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		// Opaque dark grey background, set the same way in every constructor.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFF222222)); 
		this.context = context;
	}
    
	public CCAlertWait(Context context, String title, String subtitle) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFF222222));
		this.context = context;  
		this.mTitle = title; 
		this.mSubtitle = subtitle;  
	} 
	
	/**
	 * Using this constructor turns the tip line on even when tiptitle is null or empty.
	 */
	public CCAlertWait(Context context, String title, String subtitle, String tiptitle) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFF222222));
		this.context = context;
		this.mTitle = title;
		this.mSubtitle = subtitle;
		this.mTiptitle = tiptitle;
		this.tiptitle = true;
	}

	public CCAlertWait(Context context, SpannableStringBuilder title, SpannableStringBuilder subtitle) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFF222222));
		this.context = context;
		// Marks the spannable fields as the ones onCreate reads; the String fields stay null.
		ssb = true;
		this.mssbTitle = title;
		this.mssbSubTitle = subtitle;
	}
	
	public CCAlertWait(Context context, SpannableStringBuilder title, SpannableStringBuilder subtitle, SpannableStringBuilder tiptitle) {
		super(context, R.style.Theme_Highlights_NotitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xFF222222));
		this.context = context;
		ssb = true;
		this.mssbTitle = title;
		this.mssbSubTitle = subtitle;
		this.mssbTipTitle = tiptitle;
		this.tiptitle = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window's attributes with these values. dimAmount 0.8
		// darkens what lies behind the dialog strongly.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    params.dimAmount = 0.8f;
	    getWindow().setAttributes(params);
		setContentView(R.layout.ccalert_wait);
		// Must follow setContentView, because the views are looked up in the inflated layout and
		// are not found before it.
		setLayout();  
		// Height 0 as well as INVISIBLE, so the hidden tip line takes no space in the layout.
		if(tiptitle == false) {
			mTiptitleView.setText("");    
			ViewGroup.LayoutParams params1 = mTiptitleView.getLayoutParams();    
			params1.height = 0;  
			mTiptitleView.setLayoutParams(params1);
			mTiptitleView.setVisibility(TextView.INVISIBLE);
		}else{
			ViewGroup.LayoutParams params1 = mTiptitleView.getLayoutParams();  
			params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;  
			mTiptitleView.setLayoutParams(params1);
			mTiptitleView.setVisibility(TextView.VISIBLE);
		}
		// Spannable texts are set directly so their styling is kept.
		if(ssb){
			mTitleView.setText(mssbTitle);
			mSubtitleView.setText(mssbSubTitle);
			if(tiptitle){
				mTiptitleView.setText(mssbTipTitle);
			} 
		}else{
			// Resolves to the private String overload below, not to Dialog.setTitle, because
			// String is the more specific parameter type.
			setTitle(this.mTitle);
			setSubtitle(this.mSubtitle);  
			if(tiptitle){
				setTiptitle(this.mTiptitle);
			}
		}

	} 

	private void setTitle(String title) {
		mTitleView.setText(title);  
	} 
  
	private void setSubtitle(String subtitle) {
		mSubtitleView.setText(subtitle);  
	}
	
	private void setTiptitle(String tiptitle) {
		mTiptitleView.setText(tiptitle);  
	}

	/**
	 * Fills the three view fields that onCreate and the setters rely on. Calling a setter before
	 * this throws NullPointerException.
	 */
	private void setLayout() {
		mTitleView =  (TextView)findViewById(R.id.alert_title_text); 
		mSubtitleView = (TextView)findViewById(R.id.alert_subtitle_text);
		mTiptitleView = (TextView)findViewById(R.id.alert_tiptitle_text);
	}
}
