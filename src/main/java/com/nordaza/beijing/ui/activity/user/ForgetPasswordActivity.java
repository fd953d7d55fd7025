/*
 * First step of a password reset: the user fills in a username and a second field, and the next
 * button stays disabled until both hold non-blank text. Tapping next, when the network check
 * passes, sends both values through NetLoading; a reply code of 1015 opens
 * ForgetResetPasswordActivity with the username, and every other outcome shows a message popup.
 * Each popup is closed about two seconds later by a ForgetPasswordThread that posts message 14 to
 * ForgetPasswordHanlder on the UI thread, and onPause closes and drops any popup at once. Another
 * button offers a dialog that can start a phone call.
 */
package com.nordaza.beijing.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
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
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.user.entity.UpdatePwd;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;

/**
 * 类描述：重置密码第一个页面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private boolean bidnameClear = false;

    private TextView tv_forget_next = null;
    private ImageView iv_forget_user_pictrue = null;
    private ImageView iv_forget_username_clean = null;
    private RelativeLayout rl_forget_username = null;

    private LinearLayout forget_password_layout = null;
    private EditText et_forget_username = null;
    private EditText et_forget_mobile = null;
    /**
     * Created in onCreate on the main thread, so message 14 from ForgetPasswordThread is handled
     * on the UI thread, where the popup may be touched.
     */
    private ForgetPasswordHanlder handler = null;
    /**
     * Replaced by a fresh thread each time showPupop actually shows a popup; earlier threads keep
     * running and still post their message.
     */
    private ForgetPasswordThread thread = null;
    private ImageView iv_forget_mobile_clean = null;
    private TextView tv_forgetpwd_callservice = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_forget_activity);
        forget_password_layout = (LinearLayout) this.findViewById(R.id.forget_password_layout);
        et_forget_username = (EditText) findViewById(R.id.et_forget_username);
        et_forget_username.addTextChangedListener(userNameWatcher);
        iv_forget_user_pictrue = (ImageView) findViewById(R.id.iv_forget_user_picture);
        iv_forget_username_clean = (ImageView) findViewById(R.id.iv_forget_username_clean);
        iv_forget_username_clean.setOnClickListener(this);
        rl_forget_username = (RelativeLayout) findViewById(R.id.rl_forget_username);
        tv_forget_next = (TextView) findViewById(R.id.tv_forget_next);
        // Next starts disabled with the inactive background; only setView, driven by the two text
        // watchers, turns it on.
        tv_forget_next.setEnabled(false);
        tv_forget_next.setBackgroundResource(R.drawable.service_update_password);
        tv_forget_next.setOnClickListener(this);
        iv_forget_mobile_clean = (ImageView) findViewById(R.id.iv_forget_mobile_clean);
        iv_forget_mobile_clean.setOnClickListener(this);
        et_forget_mobile = (EditText) findViewById(R.id.et_forget_mobile);
        et_forget_mobile.addTextChangedListener(forgetMobile);

        tv_forgetpwd_callservice = (TextView) findViewById(R.id.tv_forgetpwd_callservice);
        tv_forgetpwd_callservice.setOnClickListener(this);

        // The focus listeners set clear-icon visibility when focus moves, while the watchers set
        // it during typing.
        focusMethod();
        handler = new ForgetPasswordHanlder();
    }

    // username
    public TextWatcher userNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Runs after every edit: first re-evaluates the next button from both fields, then shows
        // the clear icon only for trimmed non-empty text, so a field of just spaces hides it.
        @Override
        public void afterTextChanged(Editable s) {
            setView();
            String userName = et_forget_username.getText().toString().trim();
            if (userName.length() > 0) {
                iv_forget_username_clean.setVisibility(View.VISIBLE);
            } else {
                iv_forget_username_clean.setVisibility(View.GONE);
            }

        }
    };
    // mobile
    public TextWatcher forgetMobile = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Same as the username watcher but for the second field; clearing it by its icon also
        // lands here and disables next again.
        @Override
        public void afterTextChanged(Editable s) {
            setView();
            String mobile = et_forget_mobile.getText().toString().trim();
            if (mobile.length() > 0) {
                iv_forget_mobile_clean.setVisibility(View.VISIBLE);
            } else {
                iv_forget_mobile_clean.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Enables next only when both trimmed fields are non-empty and swaps the background to match;
     * for example "abc" with "  " keeps it disabled.
     */
    private void setView() {
        String userName = et_forget_username.getText().toString().trim();
        String mobile = et_forget_mobile.getText().toString().trim();
        if (userName.length() > 0 && mobile.length() > 0) {
            tv_forget_next.setEnabled(true);
            tv_forget_next.setBackgroundResource(R.drawable.service_update_name);
        } else {
            tv_forget_next.setEnabled(false);
            tv_forget_next.setBackgroundResource(R.drawable.service_update_password);
        }
    }

    /**
     * Lets only the focused field show its clear icon. Unlike the watchers these listeners test
     * the untrimmed text, so a field holding only spaces shows its icon on gaining focus.
     */
    private void focusMethod() {
        et_forget_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String userName = et_forget_username.getText().toString();
                    if (userName.length() > 0) {
                        iv_forget_username_clean.setVisibility(View.VISIBLE);
                    } else {
                        iv_forget_username_clean.setVisibility(View.GONE);
                    }
                } else {
                    iv_forget_username_clean.setVisibility(View.GONE);
                }
            }
        });

        et_forget_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String userName = et_forget_mobile.getText().toString();
                    if (userName.length() > 0) {
                        iv_forget_mobile_clean.setVisibility(View.VISIBLE);
                    } else {
                        iv_forget_mobile_clean.setVisibility(View.GONE);
                    }
                } else {
                    iv_forget_mobile_clean.setVisibility(View.GONE);
                }
            }
        });
    }

    // click event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires that field's watcher, which hides the icon and disables
            // next.
            case R.id.iv_forget_username_clean:
                et_forget_username.setText("");
                break;
            case R.id.iv_forget_mobile_clean:
                et_forget_mobile.setText("");
                break;
            case R.id.tv_forget_next:
                // Values are trimmed here the same way setView trims them when deciding to enable
                // the button.
                String userName = et_forget_username.getText().toString().trim();
                String mobileOrName = et_forget_mobile.getText().toString().trim();
                // isContentStatus from the base class gates the request; when it returns false
                // nothing is sent and a fixed message popup is shown instead.
                if (isContentStatus(this)) {

                    contentService(userName, mobileOrName);
                } else {
                    showPupop("\u8bf7\u8fde\u63a5\u7f51\u7edc\u54e6");
                }
                break;
            case R.id.tv_forgetpwd_callservice:
                callService();
                break;
            default:
                break;
        }
    }

    /**
     * userName is final because the callback captures it to pass on to the reset screen;
     * mobileOrName is only sent.
     */
    private void contentService(final String userName, String mobileOrName) {
        NetLoading.getInstance().checkUserNameOrMobile(this, userName, mobileOrName, new NetRequest.NetRequestCallback() {

            @Override
            public void requestSuccess(Exception ex, int InternalCode, String result, boolean isCache) {
                // Only InternalCode 200 leads to parsing the body; any other value shows a fixed
                // popup.
                if (InternalCode == 200) {
                    UpdatePwd checkCodeMsg = ModelParser.parseModel(result, UpdatePwd.class);
                    String msg = checkCodeMsg.msg;

                    // Code 1015 opens the reset screen with the username under request code 1106.
                    // 10002 and 1016 each map to their own fixed text, and any other code shows
                    // the server's msg field.
                    if (checkCodeMsg.code == 1015) {
                        Intent intent = new Intent(ForgetPasswordActivity.this, ForgetResetPasswordActivity.class);
                        intent.putExtra("username", userName);
                        startActivityForResult(intent, 1106);
                    } else if (checkCodeMsg.code == 10002) {
                        showPupop("\u7528\u6237\u540d\u4e0d\u5b58\u5728\u5440");
                    } else if (checkCodeMsg.code == 1016) {
                        showPupop("\u8bf7\u68c0\u67e5\u7528\u6237\u540d\u3001\u59d3\u540d\u3001\u624b\u673a\u53f7\u54e6");
                    } else {
                        showPupop(msg);
                    }

                } else {
                    showPupop("\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u5019\u518d\u8bd5");
                }
            }
        });

    }

    /**
     * Shows a confirm dialog whose OK action starts an ACTION_CALL intent; cancelling does
     * nothing.
     */
    private void callService() {
        UIDialogUtil.getInstance().startDefaultDialog(this, "拨打客服电话:", "400-000-0000", null, "拨打电话", "知道了", new UIDialogUtil.DialogListener() {

            @Override
            public void clickOk(String INFO) {
                // The call is wrapped so a failure, such as a SecurityException when call
                // permission is missing, is only printed instead of crashing the screen.
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickCancel() {

            }
        });

    }

    /**
     * Shows a popup only when none is visible, so a message arriving while one is up is dropped.
     * Each popup shown starts a new ForgetPasswordThread, which is what closes it two seconds
     * later.
     */
    public void showPupop(String msg) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPopupwindow(msg, forget_password_layout, 100);
            thread = new ForgetPasswordThread();
            thread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing and nulling the popup here means a delayed message 14 finds no popup and does
        // nothing, and the next showPupop builds a new one.
        if (!CheckUtil.isEmpty(popupWindow)) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    // Handler

    class ForgetPasswordHanlder extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 14:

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
    protected void initHeader() {
        // The left header button only closes this screen.
        showLeftButton("登录");
        showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        showTitle(getString(R.string.user_forget_pass));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code: when the returned screen sets 1106 and its
        // INTENT_RESULT_BACK extra is true, this screen finishes too; any other result leaves it
        // open.
        switch (resultCode) {
            case 1106:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if (back) {
                    finish();
                }
                break;
        }
    }

    /**
     * Waits 2000 ms off the UI thread, then posts message 14 so the handler closes the popup. If
     * interrupted it only prints the trace and posts nothing, leaving the popup open.
     */
    class ForgetPasswordThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);
                handler.sendMessage(handler.obtainMessage(14));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
