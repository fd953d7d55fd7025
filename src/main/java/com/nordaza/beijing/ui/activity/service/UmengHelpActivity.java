/*
 * Online-feedback screen with a header back button and one button whose click listener does
 * nothing. initHeader sets the title and a left button that closes the screen.
 */
package com.nordaza.beijing.ui.activity.service;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;

public class UmengHelpActivity extends BaseActivity {

	private Button btn_open_umenghelp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_umenghelp_activity);
		btn_open_umenghelp = (Button) this
				.findViewById(R.id.btn_open_umenghelp);

		// The listener body is empty, so tapping this button has no effect.
		btn_open_umenghelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	protected void initHeader() {
		showTitle("在线反馈");
		showLeftButton("帮助");
		showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
