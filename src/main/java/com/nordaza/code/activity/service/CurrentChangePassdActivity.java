/*
 * Lets a signed-in user change their password by entering the current password, a new one and a
 * repeat of it. Three text watchers and three focus listeners keep each field's clear button and
 * the submit button's enabled state and background in step with what the fields hold. On submit,
 * onClick checks length and disallowed characters, then that the new password differs from the old
 * one, that both new entries match and that the device is online. It then sends the change with
 * the user id stored under USER_ID_LOGIN and closes the screen when the reply is positive. Each
 * message goes through showPupop, which starts a thread that asks the handler to dismiss the
 * inherited popupWindow two seconds later.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.user.entity.Forgetpwd;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

/**
 * Keeps every widget in a field so the watchers, focus listeners and click handler can read and
 * clear the same views; all of them are assigned in onCreate.
 */
public class CurrentChangePassdActivity extends BaseActivity implements View.OnClickListener {
    private EditText user_current_oldpass_edit = null;
    private EditText user_new_pass_edit = null;
    private EditText user_new_re_pass_edit = null;

    private TextView tv_update_pwd_reset = null;

    private ImageView iv_update_password_clean = null;
    private ImageView iv_update_new_password_clean = null;
    private ImageView iv_update_newconfirm_password_clean = null;

    private RelativeLayout rl_update_oldpassword = null;
    private RelativeLayout rl_update_now_password = null;
    private RelativeLayout rl_update_confirm_password = null;

    private ImageView iv_update_oldpassword_picture = null;
    private ImageView iv_update_new_password_picture = null;
    private ImageView iv_update_newconfirm_password_picture = null;


    private LinearLayout current_change_password_layout = null;
    /**
     * Created in onCreate on the UI thread, so messages sent to it from CurrentChangePwdThread are
     * handled on that thread, where the popup may be touched.
     */
    private CurrentChangePwdHandler handler = null;
    /**
     * Holds the most recent timer thread started by showPupop; each new popup replaces it.
     */
    private CurrentChangePwdThread thread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_changepass_activity);

        current_change_password_layout = (LinearLayout) findViewById(R.id.current_change_password_layout);

        tv_update_pwd_reset = (TextView) findViewById(R.id.tv_update_pwd_reset);
        // Starts with the drawable that setView uses for the not-ready state, since all three
        // fields are empty at this point.
        tv_update_pwd_reset.setBackgroundResource(R.drawable.service_update_password);
        tv_update_pwd_reset.setOnClickListener(this);

        user_current_oldpass_edit = (EditText) findViewById(R.id.user_current_oldpass_edit);
        // The watchers are field initializers, so they already exist when registered here; they
        // only fire on later edits, after every view below has been found.
        user_current_oldpass_edit.addTextChangedListener(oldpassWatcher);

        user_new_pass_edit = (EditText) findViewById(R.id.user_new_pass_edit);
        user_new_pass_edit.addTextChangedListener(newPasswordWatcher);

        user_new_re_pass_edit = (EditText) findViewById(R.id.user_new_re_pass_edit);
        user_new_re_pass_edit.addTextChangedListener(confirmPassWatcher);

        iv_update_password_clean = (ImageView) findViewById(R.id.iv_update_password_clean);
        iv_update_password_clean.setOnClickListener(this);

        iv_update_new_password_clean = (ImageView) findViewById(R.id.iv_update_new_password_clean);
        iv_update_new_password_clean.setOnClickListener(this);

        iv_update_newconfirm_password_clean = (ImageView) findViewById(R.id.iv_update_newconfirm_password_clean);
        iv_update_newconfirm_password_clean.setOnClickListener(this);


        // Runs after all three fields and clear buttons are found, because each focus listener
        // reads both its field and its button.
        setFocusMethod();


        // Must exist before the first showPupop call, because the timer thread posts to it without
        // a null check.
        handler = new CurrentChangePwdHandler();

    }


    /**
     * 输入框获得焦点且有内容时显示清除按钮
     */

    private void setFocusMethod() {
        user_current_oldpass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear button only when the field has text; this check
                // uses the untrimmed length, so a field holding only spaces shows the button here,
                // while the watcher, which trims, hides it after an edit.
                if (hasFocus) {
                    String oldpass = user_current_oldpass_edit.getText()
                            .toString();
                    if (oldpass.length() > 0) {
                        iv_update_password_clean.setVisibility(View.VISIBLE);
                    } else {
                        iv_update_password_clean.setVisibility(View.GONE);
                    }

                } else {
                    // Losing focus always hides this field's clear button.
                    iv_update_password_clean.setVisibility(View.GONE);

                }
            }
        });

        user_new_pass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    String newpass = user_new_pass_edit.getText()
                            .toString();
                    if (newpass.length() > 0) {
                        iv_update_new_password_clean.setVisibility(View.VISIBLE);
                    } else {
                        iv_update_new_password_clean.setVisibility(View.GONE);
                    }

                } else {
                    iv_update_new_password_clean.setVisibility(View.GONE);
                }
            }
        });


        user_new_re_pass_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    String confirmpass = user_new_re_pass_edit.getText().toString();
                    if (confirmpass.length() > 0) {
                        iv_update_newconfirm_password_clean.setVisibility(View.VISIBLE);
                    } else {

                        iv_update_newconfirm_password_clean.setVisibility(View.GONE);
                    }

                } else {

                    iv_update_newconfirm_password_clean.setVisibility(View.GONE);

                }
            }
        });

    }


    /**
     * Refreshes the submit state through setView on every edit, then shows the old-password clear
     * button only when the trimmed text is non-empty; for example, typing two spaces leaves it
     * hidden.
     */
    public TextWatcher oldpassWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setView();
            String oldpass = user_current_oldpass_edit.getText().toString().trim();
            if (oldpass.length() > 0) {
                iv_update_password_clean.setVisibility(View.VISIBLE);
            } else {
                iv_update_password_clean.setVisibility(View.GONE);
            }

        }
    };


    /**
     * Follows the same pattern as oldpassWatcher for the new-password field: it refreshes the
     * submit state, then toggles that field's clear button by trimmed length.
     */
    public TextWatcher newPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setView();
            String newpass = user_new_pass_edit.getText().toString().trim();
            if (newpass.length() > 0) {
                iv_update_new_password_clean.setVisibility(View.VISIBLE);
            } else {
                iv_update_new_password_clean.setVisibility(View.GONE);
            }

        }
    };


    /**
     * Refreshes the submit state whenever the repeat entry changes, so the button enables as soon
     * as the last of the three fields gets text.
     */
    public TextWatcher confirmPassWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setView();
            String confirmPass = user_new_re_pass_edit.getText().toString().trim();
            // The clear button for the repeat field shows only for non-empty trimmed text, like
            // the other fields.
            if (confirmPass.length() > 0) {
                iv_update_newconfirm_password_clean.setVisibility(View.VISIBLE);
            } else {
                iv_update_newconfirm_password_clean.setVisibility(View.GONE);
            }
        }

    };


    /**
     * Shows msg in the inherited popup anchored on the root layout and schedules its close; while
     * a popup is still showing, further messages are dropped rather than queued, so a second tap
     * within two seconds shows nothing new.
     */
    public void showPupop(String msg) {
        if (popupWindow == null || !popupWindow.isShowing()) {

            showPopupwindow(msg, current_change_password_layout, 100);

            // Starts a fresh thread for each popup, because a Thread can be started only once.
            thread = new CurrentChangePwdThread();
            thread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any popup when the screen leaves the foreground and drops the reference, so
        // the next showPupop builds a new one; a timer still sleeping then finds popupWindow null
        // unless a new popup was shown since.
        if (!CheckUtil.isEmpty(popupWindow)) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * Enables submit only when the old, new and repeat fields each hold non-blank text after
     * trimming, and swaps the background to match; for example, old "abc123", new "xyz789" and an
     * empty repeat keep it disabled.
     */
    private void setView() {

        String oldpass = user_current_oldpass_edit.getText().toString().trim();
        String pass = user_new_pass_edit.getText().toString().trim();
        String repass = user_new_re_pass_edit.getText().toString().trim();

        if (pass.length() > 0 && repass.length() > 0 && oldpass.length() > 0) {
            tv_update_pwd_reset.setEnabled(true);
            tv_update_pwd_reset.setBackgroundResource(R.drawable.service_update_name);
        } else {
            tv_update_pwd_reset.setBackgroundResource(R.drawable.service_update_password);
            tv_update_pwd_reset.setEnabled(false);
        }
    }


    public boolean judgePasswordType(String passwd) {
        return false;
    }



    /*
     * 含有中文字符或空格时返回false
     */

    public boolean parsePassword(String pwd) {

        // Scans every char and rejects code units from 0x4e00 to 0x9fff (the main CJK unified
        // ideograph block) and the space char 32. An empty string returns true, and onClick only
        // passes trimmed strings of six or more characters, so the space test catches only
        // interior spaces: "abc def" fails.
        if (!CheckUtil.isEmpty(pwd)) {
            char pd[] = pwd.toCharArray();
            for (int i = 0; i < pd.length; i++) {
                // && binds tighter than ||, so this reads as (inside the range) or (a space).
                if (pd[i] >= 0x4e00 && pd[i] <= 0x9fff || pd[i] == 32)
                    return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each clear button empties its own field; the resulting text change runs that field's
            // watcher, which hides the button and disables submit.
            case R.id.iv_update_password_clean:
                user_current_oldpass_edit.setText("");
                break;
            case R.id.iv_update_new_password_clean:
                user_new_pass_edit.setText("");
                break;
            case R.id.iv_update_newconfirm_password_clean:
                user_new_re_pass_edit.setText("");
                break;
            case R.id.tv_update_pwd_reset:
                // Values are trimmed the same way setView trims them, so leading and trailing
                // spaces never count toward the length and are never sent.
                String oldpass = user_current_oldpass_edit.getText().toString().trim();
                String pass = user_new_pass_edit.getText().toString().trim();
                String repass = user_new_re_pass_edit.getText().toString().trim();

                // Both new entries need at least six characters (length > 5) and must pass
                // parsePassword; otherwise only the format message shows. For example, "abc12" (5
                // chars) fails here before any other check runs.
                if (pass.length() > 5 && parsePassword(pass) && repass.length() > 5 && parsePassword(repass)) {
                    // Runs before the match test, so a new password equal to the old one gets this
                    // message even when the repeat differs; compareTo == 0 is plain string
                    // equality.
                    if (oldpass.compareTo(pass) == 0) {
                        showPupop("原密码和新密码不能相同");
                        return;
                    }

                    if (pass.compareTo(repass) != 0) {
                        showPupop("两次密码不一致");
                        return;
                    }


                    // Connectivity is tested after the local checks, so format and mismatch errors
                    // show even when offline.
                    if (!isContentStatus(this)) {
                        showPupop("没有联网哦");
                        return;
                    }

                    // Reads the user id from preferences with an empty default and sends it as is,
                    // followed by the new and the old password in that order.
                    String id = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
                    NetLoading.getInstance().getChangePassword(this,
                            id, pass, oldpass,
                            new NetRequest.NetRequestCallback() {
                                @Override
                                public void requestSuccess(Exception mError, int mStatusCode, String mResponse,
                                                           boolean mIsCache) {
                                    // Only status 200 parses the body; CheckCode on the parsed
                                    // Forgetpwd decides between closing the screen and reporting a
                                    // wrong old password, and any other status shows the
                                    // server-busy message.
                                    if (mStatusCode == 200) {
                                        Forgetpwd checkCodeMsg = ModelParser.parseModel(
                                                mResponse, Forgetpwd.class);
                                        if (checkCodeMsg.CheckCode()) {
                                            finish();
                                        } else {
                                            showPupop("原密码错误哦");
                                        }
                                    } else {
                                        showPupop("服务器繁忙,请稍候再试");
                                    }

                                }
                            });

                } else {
                    showPupop("密码为6-18位字符,不含空格");
                }


                break;
            default:
                break;

        }
    }

    @Override
    protected void initHeader() {
        // The header's left button closes this screen without sending anything.
        showLeftButton(R.string.user_service_account_personal, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(getString(R.string.user_reset_pass));
    }


    // 2秒后通知关闭提示框
    class CurrentChangePwdThread extends Thread {
        @Override
        public void run() {
            // Sleeps two seconds off the UI thread, then posts CLOSE_POPUPWINDOW so the dismissal
            // runs on the handler's thread; if interrupted, it prints the trace and sends no
            // message, leaving the popup open.
            super.run();
            try {
                Thread.sleep(2 * 1000);
                handler.sendMessage(handler.obtainMessage(CLOSE_POPUPWINDOW));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    class CurrentChangePwdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case CLOSE_POPUPWINDOW:
                    // Checks again because onPause may have dismissed and cleared the popup during
                    // the two-second wait.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }

        }

    }

}
