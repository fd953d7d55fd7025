/*
 * Shows the question title passed in the "title" extra and loads one fixed web article in a
 * WebView with built-in zoom. The title depends on which row of QuestionActivity was clicked, but
 * the page loaded is the same for every title.
 */
package com.nordaza.beijing.ui.activity.service;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;

public class QuestionDetailActivity extends BaseActivity {

	private String title = "";
	private TextView tv_service_detail_title = null;
	private WebView wv_service_detail_webview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_question_detail_activity);

		// getStringExtra returns null when the extra is missing, and that value goes straight into
		// the title view.
		title = getIntent().getStringExtra("title");

		tv_service_detail_title = (TextView) this
				.findViewById(R.id.tv_service_detail_title);
		tv_service_detail_title.setText(title);
		wv_service_detail_webview = (WebView) this
				.findViewById(R.id.wv_service_detail_webview);
		wv_service_detail_webview
				.loadUrl("http://mp.weixin.qq.com/s?__biz=MzIzNTAyMTg4Mw==&mid=210149142&idx=1&sn=afb2f2158af4de1b9475249245127320&scene=20#rd");
		// DetailViewClient loads followed links into this same WebView.
		wv_service_detail_webview.setWebViewClient(new DetailViewClient());

		WebSettings settings=wv_service_detail_webview.getSettings();		
		// Built-in zoom controls let the user pinch or tap to zoom the article.
		settings.setBuiltInZoomControls(true);
				
	}

	@Override
	protected void initHeader() {
		showTitle("常见问题");
		showLeftButton("帮助");
		showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Loads every URL it is handed into the view that requested it before deferring to the default
	 * handling.
	 */
	class DetailViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
