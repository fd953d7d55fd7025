/*
 * Shows a question title taken from the launching intent above a web page in a WebView. The page
 * address is fixed, so every title shows the same content, and DetailViewClient keeps link
 * navigation inside the WebView.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;

public class QuestionDetailActivity extends BaseActivity{
	private TextView tv_service_detail_title;
	private WebView wv_service_detail_webview;
	private String title = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_question_detail_activity);
		// getStringExtra returns null if the caller left out "title"; the heading then shows empty
		// text.
		title = this.getIntent().getStringExtra("title");
		tv_service_detail_title = (TextView) findViewById(R.id.tv_service_detail_title);
		tv_service_detail_title.setText(title);
		wv_service_detail_webview = (WebView) findViewById(R.id.wv_service_detail_webview);
		wv_service_detail_webview.loadUrl("http://mp.weixin.qq.com/s?__biz=MzIzNTAyMTg4Mw==&mid=210149142&idx=1&sn=afb2f2158af4de1b9475249245127320&scene=20#rd");
		wv_service_detail_webview.setWebViewClient(new DetailViewClient());
		// Enables pinch and built-in zoom controls for the loaded page.
		wv_service_detail_webview.getSettings().setBuiltInZoomControls(true);
	}
	@Override
	protected void initHeader() {
		showTitle("常见问题");
		showLeftButton("帮助");
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	/**
	 * Loading the URL itself and returning true makes each tapped link open in this WebView
	 * instead of an outside browser.
	 */
	class DetailViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
