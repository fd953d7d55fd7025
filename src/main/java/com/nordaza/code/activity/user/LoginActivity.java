/*
 * Signs a user in with a typed user name and password, or through QQ authorization via ShareSDK,
 * and then opens either the main screen or a book-picking screen. Both paths pass the server reply
 * to enCodeUserMsg. On success it stores the user in the Token singleton, starts the background
 * service and requests the user's study book, whose answer picks the next screen. Input and server
 * errors show a short popup, which LoginThread and LoginHanlder close two seconds later. Each
 * field's clear icon is shown only while that field holds non-blank text, driven by a text watcher
 * plus a focus listener.
 */
package com.nordaza.code.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

/**
 * One onClick switch serves the two clear icons, the login button, forgot-password and register,
 * since each view registers this activity as its listener in onCreate.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener  {

	private EditText user_login_id_edit = null, user_login_pass_edit = null;
	private TextView user_login_bt = null, register_bt = null,
			tv_login_forget_pwd = null;
	private ImageView iv_login_username_clean = null,
			iv_login_password_clean = null;

	private RelativeLayout login_layout = null;
	/**
	 * Created in onCreate; LoginThread posts to it from a background thread, so it must exist
	 * before the first showPupop call.
	 */
	private LoginHanlder loginHanlder = null;
	private boolean bRecorder = true;

	/**
	 * On gaining focus the icon appears only if the trimmed text is non-empty; on losing focus it
	 * is always hidden, so only the focused field can show its icon.
	 */
	public View.OnFocusChangeListener onUsernameFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				String userName = user_login_id_edit.getText().toString()
						.trim();
				if (userName.length() > 0) {
					iv_login_username_clean.setVisibility(View.VISIBLE);
				}
			} else {
				iv_login_username_clean.setVisibility(View.GONE);
			}
		}
	};

	public TextWatcher usernameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes a field holding only spaces, e.g. "   ", count as empty, which keeps
			// the icon hidden.
			String userName = user_login_id_edit.getText().toString().trim();
			if (userName.length() > 0) {
				iv_login_username_clean.setVisibility(View.VISIBLE);
			} else {
				iv_login_username_clean.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Same rule as the user name field, applied to the password field and its own clear icon.
	 */
	public View.OnFocusChangeListener onPasswordFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				String password = user_login_pass_edit.getText().toString()
						.trim();
				if (password.length() > 0) {
					iv_login_password_clean.setVisibility(View.VISIBLE);
				}
			} else {
				iv_login_password_clean.setVisibility(View.GONE);
			}
		}
	};

	public TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String password = user_login_pass_edit.getText().toString().trim();
			if (password.length() > 0) {
				iv_login_password_clean.setVisibility(View.VISIBLE);
			} else {
				iv_login_password_clean.setVisibility(View.GONE);
			}
		}
	};

	// Dismisses the hint popup after two seconds
	class LoginThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				// The sleep runs off the UI thread, so the thread only sends CLOSE_POPUPWINDOW and
				// the dismissal happens in LoginHanlder; an interrupt skips the message and leaves
				// the popup up.
				Thread.sleep(2 * 1000);
				loginHanlder.sendMessage(loginHanlder.obtainMessage(CLOSE_POPUPWINDOW));
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Holds the latest timer thread; showPupop replaces it each time it actually shows a popup.
	 */
	public LoginThread loginThread = null;

	/**
	 * Built on the main thread in onCreate, so handleMessage runs on the UI thread, where the
	 * popup may be dismissed.
	 */
	class LoginHanlder extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case CLOSE_POPUPWINDOW:
				// Within the two seconds the popup may already be closed, or set to null by
				// onPause, hence both checks.
				if (null != popupWindow) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				break;
			}
		}
	}

	/**
	 * Sends the third-party account id and name to the server; the reply goes to the same
	 * enCodeUserMsg as a password login, so both paths end identically.
	 */
	private void loginWithOtherAccount(String id, String name) {
		NetLoading.getInstance().getUserOtherLogin(this, id, name,
				new NetRequest.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception e, int code,
											   String result, boolean isCache) {
						enCodeUserMsg(code, result);
					}
				});
	}

	/**
	 * Reads the id and user name stored in the platform's PlatformDb; runOnUiThread makes the
	 * request start on the UI thread whichever thread the ShareSDK listener runs on.
	 */
	private void reInitPlafrom(Platform platform) {
		final PlatformDb platDB = platform.getDb();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginWithOtherAccount(platDB.getUserId(), platDB.getUserName());
			}
		});
	}

	/**
	 * Starts QQ authorization; a completed login goes through loginWithOtherAccount and ends in enCodeUserMsg
	 * like a password login. Cancelling does nothing.
	 */
	private void reQQload() {
		Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> hashMap) {

				// An empty result map falls back to the stored PlatformDb values; otherwise "id"
				// and "name" are read from the map, and both keys must be present for the toString
				// calls.
				if (CheckUtil.isEmpty(hashMap)) {
					reInitPlafrom(platform);
				} else {
					loginWithOtherAccount(hashMap.get("id").toString(), hashMap.get("name")
							.toString());
				}

			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				// Error code 8 retries with the stored PlatformDb values; any other code only
				// prints the stack trace.
				if (i == 8) {
					reInitPlafrom(platform);
				}
				throwable.printStackTrace();
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		platform.authorize();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_load_activity);
		// initSDK here pairs with stopSDK in onDestroy. Removing a still-valid QQ account means
		// the next QQ login authorizes again rather than reusing the old session.
		ShareSDK.initSDK(this);
		Platform platform = ShareSDK.getPlatform(this, QQ.NAME);
		if (!CheckUtil.isEmpty(platform)) {
			if (platform.isValid()) {
				platform.removeAccount();
			}
		}
		login_layout = (RelativeLayout) findViewById(R.id.login_layout);
		user_login_id_edit = (EditText) findViewById(R.id.user_login_id_edit);
		user_login_id_edit.addTextChangedListener(usernameWatcher);
		user_login_id_edit.setOnFocusChangeListener(onUsernameFocusChange);
		user_login_pass_edit = (EditText) findViewById(R.id.user_login_pass_edit);
		user_login_pass_edit.addTextChangedListener(passwordWatcher);
		user_login_pass_edit.setOnFocusChangeListener(onPasswordFocusChange);
		user_login_bt = (TextView) findViewById(R.id.user_login_bt);
		user_login_bt.setOnClickListener(this);

		tv_login_forget_pwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
		tv_login_forget_pwd.setOnClickListener(this);

		register_bt = (TextView) findViewById(R.id.register_bt);
		register_bt.setOnClickListener(this);

		iv_login_username_clean = (ImageView) findViewById(R.id.iv_login_username_clean);
		iv_login_username_clean.setOnClickListener(this);

		iv_login_password_clean = (ImageView) findViewById(R.id.iv_login_password_clean);
		iv_login_password_clean.setOnClickListener(this);
		loginHanlder = new LoginHanlder();

		// Starts the Umeng update check each time this screen is created.
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing the popup and setting it to null means a CLOSE_POPUPWINDOW that arrives later
		// finds null and does nothing.
		if (!CheckUtil.isEmpty(popupWindow)) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void showPupop(String msg) {
		// A popup and timer start only when none is showing. For example, tapping login twice
		// within two seconds with an empty name shows one popup and starts one thread.
		if (null == popupWindow || !popupWindow.isShowing()) {
			showPopupwindow(msg, login_layout, 100);
			loginThread = new LoginThread();
			loginThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_username_clean:
			user_login_id_edit.setText("");
			iv_login_username_clean.setVisibility(View.GONE);
			break;
		case R.id.iv_login_password_clean:
			user_login_pass_edit.setText("");
			iv_login_password_clean.setVisibility(View.GONE);
			break;
		case R.id.user_login_bt:
			String userName = user_login_id_edit.getText().toString();
			String pass = user_login_pass_edit.getText().toString();
			// Unlike the watchers, these checks use the untrimmed text, and each failure returns
			// before any network call.
			if (CheckUtil.isEmpty(userName)) {
				showPupop("要输入用户名哦");
				return;
			}
			if (CheckUtil.isEmpty(pass)) {
				showPupop("要输入密码哦");
				return;
			}
			// Without a connection a dialog is shown and the method returns before the keyboard is
			// hidden or a request is sent.
			if (!isContentStatus(this)) {
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
						"没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {

							@Override
							public void clickOk(String idOrName) {

							}

							@Override
							public void clickCancel() {
							}
						});
				return;
			}
			// The soft keyboard is hidden before the login request goes out.
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			NetLoading.getInstance().getUserLogin(this, 1, userName, pass,
					new NetRequest.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception e, int code,
												   String result, boolean isCache) {
							enCodeUserMsg(code, result);
						}
					});
			break;
		case R.id.tv_login_forget_pwd:
			Intent intent = new Intent(getApplicationContext(),ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.register_bt:
			intent = new Intent(this, RegisterActivity.class);
			// Register is started for a result and forgot-password is not, so only the register
			// path can reach onActivityResult.
			startActivityForResult(intent, LOGIN_REGISTER_FORGETPWD);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, matched against LOGIN_REGISTER_FORGETPWD; a true
		// INTENT_RESULT_BACK extra in the returned intent also finishes this screen.
		switch (resultCode) {
		case LOGIN_REGISTER_FORGETPWD:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",
					false);
			if (back) {
				finish();
			}
			break;
		}
	}

	/**
	 * A login counts only when code is 200 and the parsed model passes CheckCode. A 200 whose body
	 * fails parsing or CheckCode shows the wrong-credentials popup, and any other code shows the
	 * busy-server popup.
	 */
	private void enCodeUserMsg(int code, String result) {
		if (code == 200) {
			UserMsgModel checkCodeMsg = ModelParser.parseModel(result,
					UserMsgModel.class);
			if (!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.CheckCode()) {
				// Token's userMsgModel is set and putUserMsg is called before the service starts,
				// so the service and later screens can read the signed-in user.
				Token.getInstance().userMsgModel = checkCodeMsg.data;
				Token.getInstance().userMsgModel.putUserMsg();
				Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(),
						ServiceKTS.class);
				svrIntent.putExtra(Config.SERVICE_START_TYPE,
						Config.SERVICE_INIT_AND_UPDATE_DATE);
				startService(svrIntent);
				// The study book reply picks the destination. A valid book is saved and its unit
				// list requested before CActivityGroup opens; otherwise ChooseBookActivity opens
				// with SHOW_LEFT_BUTTON false and CHOOSE_BOOK true. This screen then finishes in
				// both cases.
				NetLoading.getInstance().studyBook(this,
						new NetRequest.NetRequestCallback() {
							@Override
							public void requestSuccess(Exception e, int code,
													   String result, boolean isCache) {
								if (code == 200) {
									NetBookModel.SNetBookModel bookModel = ModelParser
											.parseModel(result,
													NetBookModel.SNetBookModel.class);
									if (!CheckUtil.isEmpty(bookModel) && bookModel.CheckCode()) {
										NetBookModel.saveChooseBookMsg(bookModel.data);
										NetBookModel
												.getUnitList(bookModel.data.id);
										Intent intent = new Intent(
												LoginActivity.this,
												CActivityGroup.class);
										startActivity(intent);
										finish();
									} else {
										Intent intent = new Intent(
												LoginActivity.this,
												ChooseBookActivity.class);
										intent.putExtra(Config.SHOW_LEFT_BUTTON,false);
										intent.putExtra("CHOOSE_BOOK", true);
										startActivity(intent);
										finish();
										finish();
									}
								} else {
									// When the book request fails, the user stays on this screen
									// even though Token already holds the user and the service has
									// been started.
									showPupop("服务器繁忙,请稍后重试");
								}
							}
						});
			} else {
				showPupop("用户名或密码错啦");
			}
		} else {
			showPupop("服务器繁忙,请稍后重试");
		}
	}

	@Override
	protected void initHeader() {

	}

	// Back pressed twice within two seconds exits the app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press (repeat count 0) is handled here. With isGroupType
		// true, presses at 0 ms and 1500 ms kill the process; presses at 0 ms and 2500 ms only
		// show the toast again and reset back_time.
		boolean is = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (isGroupType) {
				if (System.currentTimeMillis() - back_time > 2000) {
					ToastUtil.toast(getResources().getString(
							R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					android.os.Process
							.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				finish();
			}
			is = true;
		} else {
			is = super.onKeyDown(keyCode, event);
		}
		return is;
	}

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long back_time = 0;
	/**
	 * Public and true by default; when false, back simply finishes this activity.
	 */
	public boolean isGroupType = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}
}
