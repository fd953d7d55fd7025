/*
 * Help menu with four rows: two open web pages after a network check, one starts the Umeng
 * feedback screen, and one offers a call to customer service. onCreate wires the rows, then
 * creates the feedback agent and syncs it right away, so the agent exists before any feedback tap.
 * Both web rows go through the base-class skipWebActivity, with URLs looked up by index from
 * WebViewPage.
 */
package com.nordaza.code.activity.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.WebViewPage;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.umeng.fb.FeedbackAgent;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate; the feedback case depends on it being non-null.
	 */
	private FeedbackAgent fb = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.server_help_activity);

		this.findViewById(R.id.user_service_help_question_layout).setOnClickListener(this);
		this.findViewById(R.id.user_service_help_feedback_layout).setOnClickListener(this);
		this.findViewById(R.id.user_service_help_call_layout).setOnClickListener(this);
		this.findViewById(R.id.user_service_help_new_layout).setOnClickListener(this);

		fb = new FeedbackAgent(this);
		fb.sync();
	}

	protected void initHeader() {
		// Label and close handler are set in one call here, with the label taken from a string
		// resource.
		showLeftButton(R.string.group_service, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(getString(R.string.user_service_help));
	}

	private Intent intent = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_service_help_question_layout:
			// Without a connection, only a hint dialog with empty listeners is shown, and the
			// method returns before skipWebActivity runs.
			if(!isContentStatus(HelpActivity.this)){
				UIDialogUtil.getInstance().showNoWifiHint(HelpActivity.this, true, null, "", "没有网络哦,\n快把网络打开吧!", "知道了",
						new UIDialogUtil.DialogListener() {
							@Override
							public void clickOk(String idOrName) {

							}

							@Override
							public void clickCancel() {

							}
						});
				return;
			}else{
				// Uses WebViewPage index 2 with a title from a string resource; the other web row
				// uses index 3.
				skipWebActivity(0, false, this.getString(R.string.user_service_help_question), WebViewPage.getInstance().getWebUrl(2),null);
			}
			
			break;
		case R.id.user_service_help_feedback_layout:
				// Any exception from starting the feedback screen is printed and swallowed, so a
				// failure leaves the user on this menu.
				try {
					fb.startFeedbackActivity();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			break;
		case R.id.user_service_help_call_layout:
			// The confirm dialog comes first; only clickOk sends the CALL intent, which places the
			// call directly rather than opening the dialer.
			UIDialogUtil.getInstance().startDefaultDialog(this,
					"呼叫客服", "400-000-0000",null,"呼叫", "取消", new UIDialogUtil.DialogListener() {
						@Override
						public void clickOk(String idOrName) {
							ToastUtil.toast(" 呼叫客服");
							Intent phoneIntent = new Intent(
									"android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
							startActivity(phoneIntent);

						}

						@Override
						public void clickCancel() {

						}
					});
			break;
		case R.id.user_service_help_new_layout:
			if(!isContentStatus(HelpActivity.this)){
				UIDialogUtil.getInstance().showNoWifiHint(HelpActivity.this, true, null, "", "没有网络哦,\n快把网络打开吧!", "知道了",
						new UIDialogUtil.DialogListener() {
							@Override
							public void clickOk(String idOrName) {

							}

							@Override
							public void clickCancel() {

							}
						});
				return;
			}else {
				skipWebActivity(0, false, this.getString(R.string.user_service_help_new), WebViewPage.getInstance().getWebUrl(3),null);
			}
			
         break;

		default:
			break;
		}
		
	}


}
