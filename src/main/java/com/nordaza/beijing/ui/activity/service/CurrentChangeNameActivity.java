/*
 * Lets the user change their name. The saved nickname is preloaded into the edit field, and a
 * clear icon shows while the field has text. The commit button validates the trimmed name, checks
 * the saved user id and the network, then sends the update. Only a 200 response whose parsed
 * result passes CheckCode saves the nickname and closes the screen; other outcomes report through
 * a popup. Each shown popup starts a thread that posts message 14 to a main-thread handler two
 * seconds later, which dismisses it.
 */
package com.nordaza.beijing.ui.activity.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.user.entity.Forgetpwd;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 名字修改
 * 
 */
public class CurrentChangeNameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_user_clean = null;// 删除用户数据框中的信息按钮
	private ImageView iv_user_pictrue = null;// 头像
	private EditText et_service_username;
	private Button btn_service_commit_username;
	private RelativeLayout rl_service_current = null;
	private RelativeLayout current_change_name_layout = null;
	private CurrentChangeNameHanlder currentChangeNameHanlder = null;
	private CurrentChangeNameThread currentChangeNameThread = null;
	private String userNickName = "";

	/**
	 * Runs after every edit, so the clear icon tracks whether the field is empty, including after
	 * the clear icon itself empties it.
	 */
	public TextWatcher userNameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String userName = et_service_username.getText().toString();

			if (userName.length() > 0) {
				iv_user_clean.setVisibility(View.VISIBLE);
			} else {
				iv_user_clean.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 字母和中文
	 */
	public String string = "^[A-Za-z\u4e00-\u9fa5]{1,}";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_current_change_name_activity);
		init();
	}

	/**
	 * Compiles the letters-and-Chinese pattern on each call; matches() needs the whole string to
	 * fit, so "Li明" passes while "Li 明" and "Li2" fail.
	 */
	public boolean getUserName(String str) {
		Pattern p = Pattern.compile(string);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	@Override
	protected void initHeader() {
		showTitle("修改姓名");
		showLeftButton("个人资料");
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		current_change_name_layout = (RelativeLayout) findViewById(R.id.current_change_name_layout);
		btn_service_commit_username = (Button) findViewById(R.id.btn_service_commit_username);
		btn_service_commit_username.setOnClickListener(this);
		// Focus on the commit button shows the clear icon when the field has text and hides it
		// when focus leaves.
		btn_service_commit_username
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) { // 此处为得到焦点时的处理内容
							String userName = et_service_username.getText()
									.toString();

							if (userName.length() > 0) {
								iv_user_clean.setVisibility(View.VISIBLE);
							}
						} else { // 此处为失去焦点时的处理内容
							iv_user_clean.setVisibility(View.GONE);
						}

					}
				});
		iv_user_clean = (ImageView) findViewById(R.id.iv_user_clean);
		iv_user_clean.setOnClickListener(this);
		et_service_username = (EditText) findViewById(R.id.et_service_username);
		userNickName = PreferencesUtil.getPreferences("USER_NICKNAME", "");
		if(!CheckUtil.isEmpty(userNickName)) {
			// The saved nickname is appended before the watcher is added later in init, so the
			// watcher does not see it and the icon is shown here by hand.
			et_service_username.append(userNickName);
			iv_user_clean.setVisibility(View.VISIBLE);
		}
		iv_user_pictrue = (ImageView) findViewById(R.id.iv_user_pictrue);
		rl_service_current = (RelativeLayout) findViewById(R.id.rl_service_current);

		et_service_username.addTextChangedListener(userNameWatcher);
		// Created on the main thread, so messages posted from the dismiss thread are handled
		// there; it must exist before showPupop first runs.
		currentChangeNameHanlder = new CurrentChangeNameHanlder();
	}

	/**
	 * 用于显示状态
	 * 
	 * @param msg
	 */
	public void showPupop(String msg) {
		// While a popup is visible, new messages are dropped, so only the first of several quick
		// errors is seen.
		if (popupWindow == null || !popupWindow.isShowing()) {
			// 先显示
			showPopupwindow(msg, current_change_name_layout, 100);
			currentChangeNameThread = new CurrentChangeNameThread();
			currentChangeNameThread.start();
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Dismisses and drops the popup on pause; a later message 14 then finds it null and does
		// nothing.
		if (!CheckUtil.isEmpty(popupWindow)) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	/**
	 * Kept as a field so the network callback saves the same trimmed name that was sent.
	 */
	String nickName = "";

	private void commitUserName() {
		nickName = et_service_username.getText().toString().trim();
		
		if (CheckUtil.isEmpty(nickName)) {
			showPupop("姓名不能为空");
		} else if (!getUserName(nickName)) {
			showPupop("姓名为1-18字母、中文");
		} else {

			String userID = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
			// An empty stored user id is reported by toast rather than by popup, and no request is
			// made.
			if (CheckUtil.isEmpty(userID)) {
				ToastUtil.toast("用户id为空");
			} else if (!isContentStatus(this)) {
				showPupop("网络没有打开哦");
			} else {
				NetLoading.getInstance().updataUserName(this, userID, nickName,
						new NetRequest.NetRequestCallback() {

							@Override
							public void requestSuccess(Exception exc, int code,
									String json, boolean isUpdata) {
								// Any non-200 code is treated as a busy server; with 200, the
								// parsed result's CheckCode decides success.
								if (code == 200) {
									Forgetpwd checkCodeMsg = (Forgetpwd) ModelParser
											.parseModel(json, Forgetpwd.class);
									
									if (checkCodeMsg.CheckCode()) {
										PreferencesUtil.putPreferences(
												"USER_NICKNAME", nickName);
										
										finish();
									} else {

										showPupop("修改失败");
									}
								} else {

									showPupop("服务器繁忙,请稍候再试");
								}

							}
						});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_user_clean:
			// Emptying the field fires the watcher, which hides the clear icon.
			et_service_username.setText("");
			break;
		case R.id.btn_service_commit_username:
			commitUserName();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	/**
	 * 两秒后发消息关闭提示框
	 */
	class CurrentChangeNameThread extends Thread {

		@Override
		public void run() {

			super.run();
			try {
				// After 2000 ms, message 14 goes to the handler; if the sleep is interrupted, the
				// message is never sent.
				Thread.sleep(2000);
				currentChangeNameHanlder
						.sendMessage(currentChangeNameHanlder
								.obtainMessage(14));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	class CurrentChangeNameHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 14:

				// The popup may already be gone or nulled by onPause, hence the check.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				break;
			default:
				break;
			}
		}
	}

	private long back_time = 0;
	public boolean isGroupType = false; // 是否是Group 分组界面

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Only the first event of a held back key is handled here; repeats and other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isGroupType) {
				// With isGroupType set, a press at t=0 shows the exit toast and stores t; another
				// at t=1500 kills the process, but one at t=2500 only shows the toast again.
				if (System.currentTimeMillis() - back_time > 2000) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					// 这里调用杀死进程
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				finish();
			}
			// Back is reported as consumed in every branch, so the default back behaviour does not
			// also run.
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}
}
