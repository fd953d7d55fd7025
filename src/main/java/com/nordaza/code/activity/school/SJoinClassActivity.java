/*
 * Lets the user join a class by typing its class key, or go to a school address screen instead.
 * joinClass checks the key locally, then sends it with the stored user ID through NetLoading. On
 * success it opens CActivityGroup and closes this screen. Every error goes to showPupop, which
 * shows a popup and starts a JoinClassThread; after two seconds that thread sends
 * CLOSE_POPUPWINDOW to the handler, which dismisses the popup on the UI thread. The service extra
 * decides whether leaving reports a JOINCLASS_INTENT_CODE result to the caller.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.school.entity.Student;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;

public class SJoinClassActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_school_class_pwd = null;
	private RelativeLayout rl_school_class_join = null;
	private ImageView iv_school_pwd = null;
	private ImageView iv_school_pwd_clean = null;
	/**
	 * Built in onCreate, so it is bound to the main thread's looper; the timer thread posts
	 * through it because only the UI thread may dismiss the popup.
	 */
	private JoinclassHanlder hanlder = null;
	/**
	 * Replaced each time a popup is shown; the earlier thread keeps running until it posts its
	 * message.
	 */
	private JoinClassThread thread = null;
	private LinearLayout joinclass_layout = null;

	private Button btn_school_join_class;
	private Button btn_school_no_classpwd;
	/**
	 * Read from the "service" extra, defaulting to 0. Only when it is 0 do the back paths and a
	 * successful join call setResultCode.
	 */
	private int service = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_class_activity);

		joinclass_layout = (LinearLayout) findViewById(R.id.joinclass_layout);
		rl_school_class_join = (RelativeLayout) findViewById(R.id.rl_school_class_join);
		et_school_class_pwd = (EditText) findViewById(R.id.et_school_class_pwd);
		et_school_class_pwd.addTextChangedListener(classPasswordWatcher);
		btn_school_join_class = (Button) findViewById(R.id.btn_school_join_class);
		btn_school_join_class.setOnClickListener(this);
		btn_school_no_classpwd = (Button) findViewById(R.id.btn_school_no_classpwd);
		btn_school_no_classpwd.setOnClickListener(this);
		iv_school_pwd = (ImageView) findViewById(R.id.iv_school_pwd);
		iv_school_pwd_clean = (ImageView) findViewById(R.id.iv_school_pwd_clean);
		iv_school_pwd_clean.setOnClickListener(this);
		service = getIntent().getIntExtra("service", 0);
		hanlder = new JoinclassHanlder();

	}

	@Override
	protected void initHeader() {
		showTitle("学校的地区");
		showLeftButton("学校班级");
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header back reports a false result to the caller before closing, mirroring the
				// hardware Back key in onKeyDown.
				if (service == 0) {
					setResultCode(JOINCLASS_INTENT_CODE, false);
				}
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_school_pwd_clean:
			et_school_class_pwd.setText("");
			break;
		case R.id.btn_school_join_class:
			joinClass();
			break;
		case R.id.btn_school_no_classpwd:
			Intent intent = new Intent(SJoinClassActivity.this,
					SchoolAddressActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, JOINCLASS_ADDRESS_CODE);
			break;
		default:
			break;
		}
	}

	private void joinClass() {
		// Trimmed, so spaces around the key do not count toward the length check below.
		final String classKey = et_school_class_pwd.getText().toString().trim();
		if (CheckUtil.isEmpty(classKey)) {
			showPupop("班级密码不能为空");
			return;
		} else if (classKey.length() != 8) {
			showPupop("班级密码为8位数字");
			return;
		} else if (!isContentStatus(this)) {
			showPupop("没有联网哦");
			return;
		} else {
			// Falls back to an empty ID if no login ID was ever saved.
			String userID = PreferencesUtil.getPreferences(
					"USER_ID_LOGIN", "");
			NetLoading.getInstance().joinClass(SJoinClassActivity.this, userID,
					classKey, new NetRequest.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception error, int code,
								final String result, boolean isCache) {
							// Any status other than 200 gets the server-busy message, whatever the
							// body holds.
							if (code == 200) {
								Student checkCodeMsg = ModelParser
										.parseModel(result, Student.class);
								// CheckCode decides success. On failure, code 1 means the class is
								// closed to joining, and any other code is treated as a wrong key.
								if (checkCodeMsg.CheckCode()) {
									Intent intent = new Intent(
											SJoinClassActivity.this,
											CActivityGroup.class);
									startActivity(intent);
									returnMyCenter(CActivityGroup.PAGE_SERVICE);
									// setResultCode runs before finish so the result is in place
									// when the activity closes.
									if (service == 0) {
										setResultCode(JOINCLASS_INTENT_CODE, true);
									}
									finish();
								} else {
									if (checkCodeMsg.code == 1) {
										showPupop(" 此班级被老师禁止加入哦");
									} else
										showPupop("班级密码错误");
								}

							} else {
								showPupop("服务器繁忙,请稍候再试");
							}
						}
					});
		}

	}

	public void showPupop(String msg) {
		// Only one popup at a time: while one is showing, later messages are dropped and no extra
		// timer thread starts.
		if (popupWindow == null || !popupWindow.isShowing()) {
			showPopupwindow(msg, joinclass_layout, 100);
			thread = new JoinClassThread();
			thread.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!CheckUtil.isEmpty(popupWindow)) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();// 关闭的是popupwindow,而不是activity
			}
			// Clearing the reference lets the next showPupop pass its null check.
			popupWindow = null;
		}
	}

	class JoinclassHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE_POPUPWINDOW:
				// The timer can fire after onPause has dismissed the popup or cleared the
				// reference, hence both checks.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			}
		}
	}

	public TextWatcher classPasswordWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// INVISIBLE rather than GONE keeps the field's layout steady when the clear icon
			// hides.
			String classPassword = et_school_class_pwd.getText().toString();
			if (classPassword.length() > 0) {
				iv_school_pwd_clean.setVisibility(View.VISIBLE);
			} else {
				iv_school_pwd_clean.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// Asks the handler to dismiss the popup after two seconds
	class JoinClassThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Sleeps on this background thread so the UI stays responsive. If interrupted, no
				// dismiss message is sent and the popup stays up.
				Thread.sleep(2000);
				hanlder.sendMessage(hanlder
						.obtainMessage(CLOSE_POPUPWINDOW));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests the result code, not the request code; the address screen's result only closes
		// this screen when it carries INTENT_RESULT_BACK true.
		switch (resultCode) {
		case JOINCLASS_ADDRESS_CODE:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",false);
			if(back){
				setResultCode(JOINCLASS_INTENT_CODE, true);
				finish();
			}
			break;

		}
	}

	/**
	 * Time of the last Back press that showed the exit toast, used in group mode.
	 */
	private long back_time = 0;
	/**
	 * When true, Back asks for a second press to exit the app instead of closing this screen.
	 */
	public boolean isGroupType = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isGroupType) {
				// Presses at 0 ms and 1500 ms exit the app. Presses at 0 ms and 2500 ms show the
				// toast again and reset the timer.
				if (System.currentTimeMillis() - back_time > 2000) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				if (service == 0) {
					setResultCode(JOINCLASS_INTENT_CODE, false);
				}
				finish();
			}
			// Back is always consumed here, so the default Back handling in super never runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
