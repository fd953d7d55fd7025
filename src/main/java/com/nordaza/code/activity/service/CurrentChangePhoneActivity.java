/*
 * Lets a signed-in user replace the phone number stored under USER_PHONE_LOGIN. The first field
 * shows the stored number with a label, and the second takes the new one. A text watcher and a
 * focus listener tie the new-number field to its clear button and to the submit button's enabled
 * state. Submitting runs updateMobile, which checks the format, that the number differs from the
 * stored one, connectivity and a stored user id before it sends the request; a zero reply code
 * saves the new number and closes the screen. Messages go through showPupop, whose timer thread
 * and handler close the inherited popup after two seconds.
 */
package com.nordaza.code.activity.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.service.entity.UpdateMobileEntity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

public class CurrentChangePhoneActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout current_change_mobile_layout = null;
    private EditText et_update_mobile = null;
    private EditText et_update_mobile_confirm = null;
    private ImageView iv_update_mobile_clean = null;
    private ImageView iv_update_confirm_mobile_clean = null;
    private TextView tv_update_mobile_reset = null;
    private UpdateMobileHandler handler = null;
    private UpdateMobileThread thread = null;
    /**
     * Holds the stored number, read once in onCreate; it is empty when none was saved, and then
     * the same-number check is skipped.
     */
    private String mobile = "";
    /**
     * Holds the last number submitted; the success callback writes this value back to preferences.
     */
    public String strMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currentchangemobileactivity);
        mobile = PreferencesUtil.getPreferences("USER_PHONE_LOGIN", "");
        initView();
    }

    public void initView() {
        current_change_mobile_layout = (LinearLayout) findViewById(R.id.current_change_moblie_layout);
        et_update_mobile = (EditText) findViewById(R.id.et_update_mobile);
        if (!CheckUtil.isEmpty(mobile)) {
        	// The field shows a label followed by the number, not the bare number.
        	et_update_mobile.setText("手机号"+mobile);
        }else{
        	et_update_mobile.setText("您没有设置手机号");
        }
       
        et_update_mobile_confirm = (EditText) findViewById(R.id.et_update_mobile_confirm);
        et_update_mobile_confirm.addTextChangedListener(newMobile);
        iv_update_mobile_clean = (ImageView) findViewById(R.id.iv_update_mobile_clean);
        iv_update_confirm_mobile_clean = (ImageView) findViewById(R.id.iv_update_confirm_mobile_clean);
        iv_update_confirm_mobile_clean.setOnClickListener(this);
        tv_update_mobile_reset = (TextView) findViewById(R.id.tv_update_mobile_reset);
        // Starts disabled because the new-number field is empty; setView takes over once that
        // field changes.
        tv_update_mobile_reset.setEnabled(false);
        tv_update_mobile_reset.setBackgroundResource(R.drawable.service_update_password);
        tv_update_mobile_reset.setOnClickListener(this);

        setFocus();

        // Created on the UI thread so the timer thread's close message is handled there; it must
        // exist before any showPupop call.
        handler = new UpdateMobileHandler();

    }

    private void updateMobile() {
        // The text is not trimmed, so a number typed with a leading or trailing space fails
        // isMobileNO.
        strMobile = et_update_mobile_confirm.getText().toString();
        if (!isMobileNO(strMobile)) {
            showPupop("新手机号格式错误");
        } else if (!CheckUtil.isEmpty(mobile) && mobile.compareTo(strMobile) == 0) {
            showPupop("两次手机号不能相同");
        } else if (!isContentStatus(this)) {
            showPupop("没有联网哦");
        } else {
            String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
            if (!CheckUtil.isEmpty(userid))
                NetLoading.getInstance().updateMobile(this, userid, strMobile,
                        "", new NetRequest.NetRequestCallback() {
                            @Override
                            public void requestSuccess(Exception mError, int mStatusCode, String mResponse, boolean mIsCache) {
                                // For status 200 the reply's code picks the outcome: 0 saves the
                                // new number so the next visit shows it and then closes; 10006 and
                                // 10005 get their own messages; any other code reports failure.
                                // Other statuses show the server-busy message.
                                if (mStatusCode == 200) {
                                    UpdateMobileEntity checkCodeMsg = ModelParser
                                            .parseModel(mResponse, UpdateMobileEntity.class);

                                    if (checkCodeMsg.getCode() == 0) {
                                        PreferencesUtil.putPreferences(
                                                "USER_PHONE_LOGIN", strMobile);
                                        finish();
                                    } else if (checkCodeMsg.getCode() == 10006) {
                                        showPupop("两次手机号不能相同");
                                    } else if (checkCodeMsg.getCode() == 10005) {
                                        showPupop("原手机号错误");
                                    } else {
                                        showPupop("修改失败");
                                    }
                                } else {
                                    showPupop("服务器繁忙,请稍候...");
                                }
                            }
                        });
            else {
                showPupop("用户id为空");
            }
        }
    }

    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是10位数字

        // matches requires the whole string to fit, so the input must be exactly 11 digits
        // starting with 1: "12345678901" passes, while "1234567890" (10 digits) and " 12345678901"
        // fail; null or empty returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    public TextWatcher newMobile = new TextWatcher() {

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
            // Calls setView first so the submit button follows the field, then toggles the clear
            // button by untrimmed length, so even spaces show it.
            setView();
            String newMobile = et_update_mobile_confirm.getText().toString();
            if (newMobile.length() > 0) {
                iv_update_confirm_mobile_clean.setVisibility(View.VISIBLE);
            } else {
                iv_update_confirm_mobile_clean.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Any text at all, even spaces, enables submit; the format checks are left to updateMobile.
     */
    private void setView() {
        String newMobile = et_update_mobile_confirm.getText().toString();
        if (newMobile.length() > 0) {
            tv_update_mobile_reset.setEnabled(true);
            tv_update_mobile_reset.setBackgroundResource(R.drawable.service_update_name);
        } else {
            tv_update_mobile_reset.setEnabled(false);
            tv_update_mobile_reset.setBackgroundResource(R.drawable.service_update_password);
        }
    }

    private void setFocus() {
        // Gaining focus shows the clear button when the field has text; losing focus always hides
        // it.
        et_update_mobile_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String newMobile = et_update_mobile_confirm.getText()
                            .toString();
                    if (newMobile.length() > 0) {
                        iv_update_confirm_mobile_clean
                                .setVisibility(View.VISIBLE);
                    } else {
                        iv_update_confirm_mobile_clean.setVisibility(View.GONE);
                    }

                } else {
                    iv_update_confirm_mobile_clean.setVisibility(View.GONE);

                }
            }
        });

    }


    /**
     * A message that arrives while a popup is showing is dropped, and each popup that is shown
     * starts its own two-second close thread.
     */
    public void showPupop(String msg) {
        if (popupWindow == null || !popupWindow.isShowing()) {

            showPopupwindow(msg, current_change_mobile_layout, 100);

            thread = new UpdateMobileThread();
            thread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the popup reference on pause so the next message builds a new popup; a pending
        // close message then finds popupWindow null unless a new popup was shown.
        if (!CheckUtil.isEmpty(popupWindow)) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    @Override
    protected void initHeader() {
        // The header's back button closes the screen without changing the number.
        showLeftButton(R.string.user_service_account_personal, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle("修改手机");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_update_confirm_mobile_clean:
                // Emptying the field runs the watcher, which disables submit and hides this
                // button.
                et_update_mobile_confirm.setText("");
                break;
            case R.id.tv_update_mobile_reset:
                updateMobile();
                break;
            default:
                break;

        }
    }

    // 2秒后通知关闭提示框
    class UpdateMobileThread extends Thread {
        @Override
        public void run() {
            // Sleeps two seconds off the UI thread, then posts CLOSE_POPUPWINDOW; an interrupt
            // prints the trace and sends no message.
            super.run();
            try {
                Thread.sleep(2 * 1000);
                handler.sendMessage(handler.obtainMessage(CLOSE_POPUPWINDOW));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    class UpdateMobileHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case CLOSE_POPUPWINDOW:
                    // Checks again because onPause may have dismissed and cleared the popup during
                    // the wait.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }

    }
}
