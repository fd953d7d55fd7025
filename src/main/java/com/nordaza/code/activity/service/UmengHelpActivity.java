/*
 * Shows the online feedback layout with a header whose left button, labelled for help, closes the
 * screen.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;

public class UmengHelpActivity extends BaseActivity {
	private Button btn_open_umenghelp = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_umenghelp_activity);
		btn_open_umenghelp = (Button) findViewById(R.id.btn_open_umenghelp);
		btn_open_umenghelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void initHeader() {
		showTitle("在线反馈");
		// As on the other service screens, showLeftButton is called once for the label and once
		// for the close handler.
		showLeftButton("帮助");
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
}
