/*
 * Help menu with four rows: a question web page, the FeedbackAgent feedback screen, a
 * customer-service call and a new-user guide web page. The two web rows first check connectivity
 * with isContentStatus and, when offline, show a no-network hint instead of opening the page. The
 * call row asks for confirmation in a dialog and dials only when the user accepts.
 */
package com.nordaza.beijing.ui.activity.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.ui.widget.UIDialogUtil.DialogListener;
import com.nordaza.beijing.util.ToastUtil;
import com.umeng.fb.FeedbackAgent;

public class HelpActivity extends BaseActivity implements OnClickListener {
	/**
	 * Created and synced once in onCreate, then reused each time the feedback row is clicked.
	 */
	private FeedbackAgent fb = null;
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_help_activity);

		findViewById(R.id.user_service_help_question_layout)
				.setOnClickListener(this);
		findViewById(R.id.user_service_help_feedback_layout)
				.setOnClickListener(this);
		findViewById(R.id.user_service_help_call_layout).setOnClickListener(
				this);
		findViewById(R.id.user_service_help_new_layout)
				.setOnClickListener(this);
		// 友盟初始化
		fb = new FeedbackAgent(this);
		fb.sync();
	}

	@Override
	protected void initHeader() {
		showLeftButton(R.string.group_service, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(getString(R.string.user_service_help));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_service_help_question_layout:
			if (!isContentStatus(HelpActivity.this)) {
				// The hint's listener does nothing on either button; the return keeps the page
				// from opening while offline.
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
						"没有网络哦,\n快把网络打开吧!", "知道了", new DialogListener() {

							@Override
							public void clickOk(String id) {

							}

							@Override
							public void clickCancel() {
							}
						});
				return;
			}
			skipWebActivity(0, false,
					getString(R.string.user_service_help_question),
					"http://events.learning.example/all/bj-problem.html", null);
			break;
		case R.id.user_service_help_feedback_layout:
			fb.startFeedbackActivity();
			break;
		case R.id.user_service_help_call_layout:
			UIDialogUtil.getInstance().startDefaultDialog(this, "呼叫客服",
					"400-000-0000", null, "呼叫", "取消", new DialogListener() {

						@Override
						public void clickOk(String id) {
							ToastUtil.toast(" 呼叫客服");
							// ACTION_CALL places the call directly instead of only opening the
							// dialer, so the app needs the CALL_PHONE permission for this to
							// start.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + "4000000000"));
							startActivity(intent);
						}

						@Override
						public void clickCancel() {
						}
					});

			break;
		case R.id.user_service_help_new_layout:
			// Same offline check as the question row, guarding the guide page.
			if (!isContentStatus(HelpActivity.this)) {
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
						"没有网络哦,\n快把网络打开吧!", "知道了", new DialogListener() {

							@Override
							public void clickOk(String id) {

							}

							@Override
							public void clickCancel() {
							}
						});
				return;
			}
			skipWebActivity(0, false,
					getString(R.string.user_service_help_new),
					"http://www.learning.example/bei-jing-ban-xin-shou-zhi-nan.html", null);
			break;

		}
	}
}
