/*
 * Shows the signed-in user's profile screen: the saved nickname, rows that open the
 * change-nickname, change-password and change-phone screens, and a two-step sign-out. onCreate
 * binds the views and registers a broadcast receiver, which onDestroy unregisters. onResume
 * re-reads the nickname preference each time the screen returns. Pressing the quit button swaps it
 * for a confirm/cancel panel and disables the name and password rows until one is chosen. The
 * receiver takes upload-status broadcasts and, for status 0 or 1, closes the loading dialog and
 * shows a success or failure toast.
 */
package com.nordaza.beijing.ui.activity.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.service.ServiceKTS;
import com.nordaza.beijing.ui.activity.user.LoginActivity;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.ui.model.XML.PracticeQuestionXML;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;

public class CurrentPersonActivity extends BaseActivity implements OnClickListener {

	private TextView service_current_name_text = null;
	private TextView service_current_nick_text = null;
	private TextView tv_service_quite = null;
	private TextView tv_service_cancel = null;
	private Button btn_service_quite = null;
	private RelativeLayout rl_service_quite = null;
	private RelativeLayout service_current_pass_layout = null;
	private LinearLayout ll_service_current_msg = null;
	private LinearLayout service_current_name_layout = null;
	private RelativeLayout service_current_updatephone_layout = null;
	/**
	 * Loading dialog shown while an upload runs; it stays null until created, so every cancel or
	 * dismiss checks it first.
	 */
	private Dialog dialog = null;
	private TextView current_person_mobile = null;
	private String name = "";
	private String mobile = "";

	/**
	 * Reused by every navigation branch of onClick; each click builds a new Intent into it.
	 */
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_current_person_activity);
		service_current_name_layout = (LinearLayout) this
				.findViewById(R.id.service_current_name_layout);
		current_person_mobile=(TextView) findViewById(R.id.current_person_mobile);
		service_current_name_layout.setOnClickListener(this);

		service_current_pass_layout = (RelativeLayout) this
				.findViewById(R.id.service_current_pass_layout);
		service_current_pass_layout.setOnClickListener(this);

		service_current_updatephone_layout = (RelativeLayout) this
				.findViewById(R.id.service_current_updatephone_layout);
		service_current_updatephone_layout.setOnClickListener(this);

		btn_service_quite = (Button) this
				.findViewById(R.id.btn_service_quite);
		btn_service_quite.setOnClickListener(this);

		rl_service_quite = (RelativeLayout) this
				.findViewById(R.id.rl_service_quite);
		tv_service_quite = (TextView) this
				.findViewById(R.id.tv_service_quite);
		tv_service_quite.setOnClickListener(this);

		tv_service_cancel = (TextView) this
				.findViewById(R.id.tv_service_cancel);
		tv_service_cancel.setOnClickListener(this);

		service_current_name_text = (TextView) this
				.findViewById(R.id.service_current_name_text);

		// Registered once per instance and paired with unregisterReceiver in onDestroy, so the
		// receiver lives exactly as long as this activity.
		registerBroadcast();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read here rather than in onCreate so a nickname saved by CurrentChangeNameActivity shows
		// on return; an empty string is used when none is stored.
		name = PreferencesUtil.getPreferences("USER_NICKNAME", "");
		service_current_name_text.setText(name);
	}
	@Override
	protected void initHeader() {
		showTitle("个人资料");
		showLeftButton("服务");
		showLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_current_name_layout:
			intent = new Intent(CurrentPersonActivity.this,
					CurrentChangeNameActivity.class);
			startActivity(intent);
			break;
		case R.id.service_current_pass_layout:
			intent = new Intent(CurrentPersonActivity.this,
					CurrentChangePassdActivity.class);
			startActivity(intent);
			break;
		case R.id.service_current_updatephone_layout:
			intent = new Intent(CurrentPersonActivity.this,
					CurrentChangePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_service_quite:
			// First step of sign-out: the button is hidden, the confirm panel shown, and the name
			// and password rows disabled so they cannot be opened while it is visible.
			btn_service_quite.setVisibility(View.GONE);
			rl_service_quite.setVisibility(View.VISIBLE);

			service_current_name_layout.setEnabled(false);
			service_current_pass_layout.setEnabled(false);
			break;
		case R.id.tv_service_commitmsg_quite:
			// Starts ServiceKTS with start type 1000 and item -1; the outcome comes back through
			// changePageReceiver, which closes this dialog.
			dialog = UIDialogUtil.createLoadingDialog(this, "上传中...");
			dialog.show();
			Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(),
					ServiceKTS.class);
			svrIntent.putExtra(Config.SERVICE_START_TYPE, 1000);
			svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
			this.startService(svrIntent);
			break;
		case R.id.tv_service_quite:
			// Confirmed sign-out blanks the stored login id, name, password and nickname, then
			// opens LoginActivity and closes this screen.
			PreferencesUtil.putPreferences("USER_ID_LOGIN", "");
			PreferencesUtil.putPreferences("USER_NAME_LOGIN", "");
			PreferencesUtil.putPreferences("USER_PASS_LOGIN", "");
			PreferencesUtil.putPreferences("USER_NICKNAME", "");

			intent = new Intent(CurrentPersonActivity.this,
					LoginActivity.class);
			startActivity(intent);
			returnMyCenter(3);
			finish();
			break;
		case R.id.tv_service_cancel:
			// Reverses the quit step: the panel is hidden, the button restored and both rows
			// re-enabled.
			rl_service_quite.setVisibility(View.GONE);
			btn_service_quite.setVisibility(View.VISIBLE);
			service_current_name_layout.setEnabled(true);
			service_current_pass_layout.setEnabled(true);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back passes 2 to returnMyCenter, where sign-out passes 3.
		returnMyCenter(2);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a loading dialog still open when the screen leaves the foreground.
		if (!CheckUtil.isEmpty(dialog)) {
			dialog.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(changePageReceiver);
		super.onDestroy();
	}

	/**
	 * True when either source reports at least one update; for example counts of 0 and 2 give
	 * true, 0 and 0 give false.
	 */
	private boolean checkStudyUpStatus() {
		if (NewCourseModel.getCouseUpdateNum() >= 1
				|| PracticeQuestionXML.getCouseUpdateNum() >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 通知更新状况广播
	 */
	public static final String STUDY_BOOK_SCORE_UPDATE = "STUDY_BOOK_UPDATE";

	/**
	 * Extra key for the int status: 0 means success, 1 means failure.
	 */
	public static final String STUDY_BOOK_SCORE_UPDATE_STATUS ="STUDY_BOOK_SCORE_UPDATE_STATUS";
	/**
	 * 监听上传结果
	 */
	private BroadcastReceiver changePageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra reads as 0 and is treated as success.
			int code = intent.getIntExtra(
					STUDY_BOOK_SCORE_UPDATE_STATUS, 0);
			switch (code) {
			case 0:
				// The dialog and toast are handled inside runOnUiThread; the null check covers a
				// broadcast arriving when no dialog was ever shown.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!CheckUtil.isEmpty(dialog)) {
							dialog.dismiss();
						}
						ToastUtil.toast("上传成功");
					}
				});
					
				break;
			case 1:
				 runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!CheckUtil.isEmpty(dialog)) {
							dialog.dismiss();
						}
						 ToastUtil.toast("上传失败");
					 }
				});
				break;
			// Any other code is ignored and leaves an open dialog showing.
			default:
				break;
			}

		}
	};

	// 注册广播
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STUDY_BOOK_SCORE_UPDATE);
		registerReceiver(changePageReceiver, intentFilter);
	}
	
	/**
	 * Sends a status-0 broadcast on the action the receiver listens for, so each registered
	 * instance dismisses its dialog and shows the success toast.
	 */
	public void changeBookName(){
		Intent intent = new Intent(STUDY_BOOK_SCORE_UPDATE);
		intent.putExtra(STUDY_BOOK_SCORE_UPDATE_STATUS,0);
		sendBroadcast(intent);
	}
}
