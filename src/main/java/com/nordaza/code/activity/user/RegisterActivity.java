/*
 * Collects a user name, password, repeated password and phone number, checks them locally and
 * sends them to the server through NetLoading. Four TextWatchers and four focus listeners show or
 * hide a clear icon for each field. Every text change calls setView, so the register button is
 * enabled only while all four fields hold text. Pressing it runs checkMsg, which either shows one
 * popup message or calls register. A successful reply stores the user in Token, starts ServiceKTS
 * and opens ChooseBookActivity. Each popup is closed two seconds later by a RegisterThread posting
 * CLOSE_POPUPWINDOW to RegisterHanlder.
 */
package com.nordaza.code.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.service.CurrentChangePassdActivity;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.activity.user.entity.Register;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;

public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener {
	private EditText register_user_id = null;
	private EditText register_user_pass = null;
	private EditText register_user_pass_repet = null;
	private EditText user_register_phonenum = null;

	private TextView tv_register = null;
	private TextView service_agreement = null;

	private RelativeLayout rl_register_username = null;
	private RelativeLayout rl_register_password = null;
	private RelativeLayout rl_register_confirm_password = null;
	private RelativeLayout rl_register_phonenum = null;

	private ImageView iv_register_username_clean = null;
	private ImageView iv_register_password_clean = null;
	private ImageView iv_register_confirm_password_clean = null;
	private ImageView iv_register_phonenum_clean = null;

	private ImageView iv_register_user_picture = null;
	private ImageView iv_register_password_picture = null;
	private ImageView iv_register_confirm_password_picture = null;
	private ImageView iv_register_phonenum_picture = null;

	private LinearLayout register_layout = null;

	/**
	 * Built in onCreate on the main thread, so its handleMessage runs where popupWindow can be
	 * touched.
	 */
	public RegisterHanlder registerHanlder = null;
	/**
	 * Replaced by a fresh thread each time showPupop shows a popup; an older thread still runs to
	 * completion.
	 */
	public RegisterThread registerThread = null;
	public Register register = new Register();

	/**
	 * Each watcher first refreshes the button through setView, then updates only its own field's
	 * clear icon.
	 */
	public TextWatcher userNameWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			setView();
			// Trimmed, so a name of only spaces hides the icon.
			String userName = register_user_id.getText().toString().trim();
			if (userName.length() > 0) {
				iv_register_username_clean.setVisibility(View.VISIBLE);
			} else {
				iv_register_username_clean.setVisibility(View.GONE);
			}
		}
	};

	public TextWatcher passwordWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			setView();
			String password = register_user_pass.getText().toString().trim();
			if (password.length() > 0) {
				iv_register_password_clean.setVisibility(View.VISIBLE);
			} else {
				iv_register_password_clean.setVisibility(View.GONE);
			}
		}
	};

	public TextWatcher confirmWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			setView();
			String password = register_user_pass_repet.getText().toString().trim();
			if (password.length() > 0) {
				iv_register_confirm_password_clean.setVisibility(View.VISIBLE);
			} else {
				iv_register_confirm_password_clean.setVisibility(View.GONE);
			}
		}
	};

	public TextWatcher phoneWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			setView();
			String phoneNum = user_register_phonenum.getText().toString().trim();

			// Needs two characters rather than one: "1" keeps the icon hidden, while "13" shows
			// it.
			if (phoneNum.length() > 1) {

				iv_register_phonenum_clean.setVisibility(View.VISIBLE);
			} else {
				iv_register_phonenum_clean.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Filled by checkMsg and read by register; the name and both passwords are kept untrimmed.
	 */
	private String userName = "";
	private String pass = "";
	private String repass = "";
	private String phoneNum = "";
	/**
	 * Sent unchanged as the user type with every registration request.
	 */
	private int userType = 1;
	/**
	 * Used only for its parsePassword check in checkMsg.
	 */
	private CurrentChangePassdActivity currentChangePassdActivity = new CurrentChangePassdActivity();
	public LoginActivity login = new LoginActivity();
	/**
	 * Time of the last counted back press in milliseconds; zero means none yet.
	 */
	private long back_time = 0L;
	/**
	 * Chooses the back key behaviour in onKeyDown: two presses within two seconds end the process
	 * when true, one press returns to login when false.
	 */
	public boolean isGroupType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_activity);

		register_layout = (LinearLayout) this.findViewById(R.id.register_layout);

		register_user_id = (EditText) this.findViewById(R.id.register_user_id);
		register_user_id.addTextChangedListener(userNameWatcher);

		register_user_pass = (EditText) this.findViewById(R.id.register_user_pass);
		register_user_pass.addTextChangedListener(passwordWatcher);

		register_user_pass_repet = (EditText) this.findViewById(R.id.register_user_pass_repet);
		register_user_pass_repet.addTextChangedListener(confirmWatcher);

		user_register_phonenum = (EditText) this.findViewById(R.id.user_register_phonenum);
		user_register_phonenum.addTextChangedListener(phoneWatcher);
		// Must run after all four EditTexts are found, since the listeners read them.
		focusMethod();

		tv_register = (TextView) this.findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		// Starts disabled with the disabled background; setView switches both together once every
		// field has text.
		tv_register.setEnabled(false);
		tv_register.setBackgroundResource(R.drawable.service_update_password);

		service_agreement = (TextView) this.findViewById(R.id.service_agreement);
		service_agreement.setOnClickListener(this);

		iv_register_username_clean = (ImageView) this.findViewById(R.id.iv_register_username_clean);
		iv_register_username_clean.setOnClickListener(this);

		iv_register_password_clean = (ImageView) this.findViewById(R.id.iv_register_password_clean);
		iv_register_password_clean.setOnClickListener(this);

		iv_register_confirm_password_clean = (ImageView) this.findViewById(R.id.iv_register_confirm_password_clean);
		iv_register_confirm_password_clean.setOnClickListener(this);

		iv_register_phonenum_clean = (ImageView) this.findViewById(R.id.iv_register_phonenum_clean);
		iv_register_phonenum_clean.setOnClickListener(this);

		// Created last, but still before any click can call showPupop, which relies on this
		// handler.
		registerHanlder = new RegisterHanlder();
	}

	/**
	 * On focus gain the icon appears if the field has any text, counting spaces, unlike the
	 * trimmed check in the watchers. On focus loss it is always hidden, so only the focused field
	 * can show its icon.
	 */
	public void focusMethod() {
		//用户ID获取焦点，显示清空图标
		register_user_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int textLength = register_user_id.getText().toString().length();
					if (textLength > 0) {
						iv_register_username_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_register_username_clean.setVisibility(View.GONE);
				}
			}
		});
		//密码获取焦点
		register_user_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int textLength = register_user_pass.getText().toString().length();
					if (textLength > 0) {
						iv_register_password_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_register_password_clean.setVisibility(View.GONE);
				}
			}
		});
		//确认密码获取焦点
		register_user_pass_repet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int textLength = register_user_pass_repet.getText().toString().length();
					if (textLength > 0) {
						iv_register_confirm_password_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_register_confirm_password_clean.setVisibility(View.GONE);
				}
			}
		});
		//手机号获取焦点
		user_register_phonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int textLength = user_register_phonenum.getText().toString().length();
					if (textLength > 0) {
						iv_register_phonenum_clean.setVisibility(View.VISIBLE);
					}
				} else {
					iv_register_phonenum_clean.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setView() {
		String userName = register_user_id.getText().toString().trim();
		String password = register_user_pass.getText().toString().trim();
		// The confirmation is not trimmed, so "   " counts as filled here while a password of only
		// spaces does not, and the button stays disabled.
		String confirm = register_user_pass_repet.getText().toString();
		String phoneNum = user_register_phonenum.getText().toString().trim();
		if (userName.length() > 0 && password.length() > 0 && confirm.length() > 0 && phoneNum.length() > 0) {
			tv_register.setEnabled(true);
			tv_register.setBackgroundResource(R.drawable.service_update_name);
		} else {
			tv_register.setEnabled(false);
			tv_register.setBackgroundResource(R.drawable.service_update_password);
		}
	}

	/** 
	 * 验证手机格式 
	 */
	public static boolean isMobileNO(String mobiles) {

		/** 
		 * 判断手机号码是否是11位 
		 */
		String str = "[1]\\d{10}";
		// Empty or null input returns false before matching. String.matches must cover the whole
		// string, so only eleven digits starting with 1 pass: "10000000000" passes, while a
		// ten-digit number or one starting with 2 fails.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(str);
	}

	/**
	 * 
	 * @param msg 显示内容
	 */
	public void showPupop(String msg) {
		// While a popup is visible, further calls do nothing, so repeated taps neither stack
		// popups nor start extra threads.
		if (popupWindow == null || !popupWindow.isShowing()) {
			showPopupwindow(msg, register_layout, 100);
			registerThread = new RegisterThread();
			registerThread.start();
		}
	}

	/**
	 * 判断用户名和密码是否格式正确
	 */
	private void checkMsg() {
		// Read untrimmed, so a leading space makes the name fail the pattern below.
		userName = register_user_id.getText().toString();
		pass = register_user_pass.getText().toString();
		repass = register_user_pass_repet.getText().toString();
		phoneNum = user_register_phonenum.getText().toString().trim();
		// A name needs six to eighteen letters, digits or underscores; "abcde" fails and "abcdef" passes this check.
		if (userName.matches("[A-Za-z0-9_]{6,18}")) {
			// Each password needs at least six characters and must pass parsePassword. "abc12"
			// fails on length, and either password failing gives the same message.
			if (pass.length() > 5 && currentChangePassdActivity.parsePassword(pass)) {
				if (repass.length() > 5 && currentChangePassdActivity.parsePassword(repass)) {
					// compareTo returns zero only for identical strings. The two passwords are
					// compared only after both pass the format check.
					if (pass.compareTo(repass) != 0) {
						showPupop("两次密码不一致");
					} else {
						// The phone is checked last, so only the first rule that fails is
						// reported.
						if (isMobileNO(phoneNum)) {
							register();
						} else {
							showPupop("手机号格式错误");
						}
					}
				} else {
					showPupop("密码为6-18位字符,不含空格");
				}
			} else {
				showPupop("密码为6-18位字符,不含空格");
			}
		} else {
			showPupop("用户名为6-18位数字、字母、下划线");
		}
	}

	/**
	 * 注册事件
	 */
	private void register() {
		// Offline, a popup is shown and no request is sent.
		if (!isContentStatus(this)) {
			showPupop("没有联网哦");
		} else {
			NetLoading.getInstance().getUserRegister(this, userType, userName, pass, phoneNum,
					new NetRequest.NetRequestCallback() {

						@Override
						public void requestSuccess(Exception requestException, int statusCode, String response,
								boolean isCache) {
							// 200 means the request itself succeeded; the body in response is
							// then parsed, and a CheckCode failure is reported as a taken name.
							if (statusCode == 200) {//网络请求成功
								UserMsgModel checkCodeMsg = ModelParser.parseModel(response,
										UserMsgModel.class);
								if (checkCodeMsg.CheckCode()) {
									// The returned data replaces the Token's user model before
									// putUserMsg is called on it, so later screens read the new
									// account.
									Token.getInstance().userMsgModel = checkCodeMsg.data;
									Token.getInstance().userMsgModel.putUserMsg();

									// Built on the KutingshuoLibrary instance with
									// SERVICE_INIT_AND_UPDATE_DATE as the start type.
									Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
									svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_INIT_AND_UPDATE_DATE);
									startService(svrIntent);

									Intent intent = new Intent(RegisterActivity.this, ChooseBookActivity.class);
									// The book chooser is opened without its left button and with
									// CHOOSE_BOOK set to true.
									intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
									intent.putExtra("CHOOSE_BOOK", true);
									startActivity(intent);
									// The result is set to true before finish, so the screen that
									// started registration can tell that it succeeded.
									setResultCode(LOGIN_REGISTER_FORGETPWD, true);
									finish();
								} else {
									showPupop("用户名已存在");
								}
							} else {
								// Any status other than 200 gives the same busy message and leaves
								// the form as it was.
								showPupop("服务器繁忙,请稍候再试!");
							}
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the popup here means a RegisterThread message that arrives later finds
		// popupWindow null, and the handler does nothing.
		if (!CheckUtil.isEmpty(popupWindow)) {
			if (popupWindow.isShowing())
				popupWindow.dismiss();

			popupWindow = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing a field with setText("") also fires its watcher, which runs setView and
		// disables the button again.
		switch (v.getId()) {
		case R.id.iv_register_username_clean://清空用户名
			register_user_id.setText("");
			iv_register_username_clean.setVisibility(View.GONE);
			break;
		case R.id.iv_register_password_clean://清空密码
			register_user_pass.setText("");
			iv_register_password_clean.setVisibility(View.GONE);
			break;
		case R.id.iv_register_confirm_password_clean://清除确认密码
			iv_register_confirm_password_clean.setVisibility(View.GONE);
			register_user_pass_repet.setText("");
			break;
		case R.id.iv_register_phonenum_clean://清除手机号
			iv_register_phonenum_clean.setVisibility(View.GONE);
			user_register_phonenum.setText("");
			break;
		case R.id.tv_register://注册按钮
			// Reached only while setView has the button enabled.
			checkMsg();
			break;
		case R.id.service_agreement:
			// The agreement dialog opens only when connected; offline, the same no-network popup
			// as register is shown.
			if (!isContentStatus(this)) {
				showPupop("没有联网哦");
			} else {
				UIDialogUtil.getInstance().startAgreement(RegisterActivity.this, "同意并遵守协议",
						R.layout.dialog_register_msg, true, true);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press is handled (repeat count 0), so holding the key down
		// does not count as a second press. The key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isGroupType) {
				// A press at 0 ms shows the toast and stores the time; a second press at 1500 ms
				// ends the process, while one at 2500 ms shows the toast again and resets
				// back_time.
				if (System.currentTimeMillis() - back_time > 2000) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				// Returns to the caller with a false result, the same as the header's left button.
				setResultCode(LOGIN_REGISTER_FORGETPWD, false);
				RegisterActivity.this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initHeader() {
		showLeftButton("登录");
		// The left button closes with a false result, matching a single back press when
		// isGroupType is false.
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultCode(LOGIN_REGISTER_FORGETPWD, false);
				RegisterActivity.this.finish();
			}
		});
		showTitle("注册帐号");
	}

	// Waits two seconds, then asks the handler to dismiss the popup
	class RegisterThread extends Thread {
		/**
		 * If the sleep is interrupted, no message is sent and this thread never closes its popup.
		 */
		public void run() {
			super.run();
			try {
				Thread.sleep(2000);
				registerHanlder.sendMessage(registerHanlder.obtainMessage(CLOSE_POPUPWINDOW));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	class RegisterHanlder extends Handler {
		/**
		 * Dismisses only a popup that is still showing; messages with any other what value are
		 * ignored.
		 */
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case CLOSE_POPUPWINDOW:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result code, unlike the paths in onKeyDown and initHeader.
		super.onBackPressed();
		this.finish();
	}
}
