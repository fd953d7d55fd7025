/*
 * Runs the second step of password recovery. The user name arrives in the "username" intent extra,
 * two password fields gate a submit button, and submit validates both fields before calling
 * NetLoading.forgetPassword. Success reports FORGET_PASSWORD with true through setResultCode and
 * closes the screen, while the header back button and the hardware back key report false. Messages
 * use the same popup scheme as the first step: showPupop shows one, a timer thread waits two
 * seconds, and the handler dismisses it on the main thread. onPause clears the inherited
 * popupWindow.
 */
package com.nordaza.code.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.nordaza.code.activity.user.entity.UpdatePwd;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ToastUtil;

/**
 * Acts as its own click listener; onClick routes the two clear icons and the submit button.
 */
public class ForgetResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    public static final String USER_ID = "USER_ID";
    private String userName = "";
    private EditText et_resetpwd = null;
    private EditText et_resetpwd_confirm = null;
    private TextView tv_resetpwd = null;
    private ImageView iv_resetpwd_password_clean = null;
    private ImageView iv_resetpwd_confirm_password_clean = null;
    private RelativeLayout rl_reset_password = null;
    private RelativeLayout rl_reset_confirm_password = null;
    private ImageView iv_reset_password_picture = null;
    private ImageView iv_reset_confirm_password_picture = null;
    private LinearLayout reset_password_layout = null;
    private ResetPasswordHanlder handler = null;
    private ResetPasswordThread thread = null;

    /**
     * Used only for its parsePassword check inside forgetPassword.
     */
    private CurrentChangePassdActivity currentChangePassdActivity = new CurrentChangePassdActivity();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_forget_reset_activity);
        reset_password_layout = (LinearLayout) findViewById(R.id.reset_password_layout);
        // Null when the extra is absent; forgetPassword checks it with CheckUtil.isEmpty before
        // any request.
        userName = getIntent().getStringExtra("username");
        rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
        rl_reset_confirm_password = (RelativeLayout) findViewById(R.id.rl_reset_confirm_password);
        et_resetpwd = (EditText) findViewById(R.id.et_resetpwd);
        et_resetpwd.addTextChangedListener(passwordWatcher);
        et_resetpwd_confirm = (EditText) findViewById(R.id.et_resetpwd_confirm);
        et_resetpwd_confirm.addTextChangedListener(confirmPwdWatcher);
        tv_resetpwd = (TextView) findViewById(R.id.tv_resetpwd);
        tv_resetpwd.setOnClickListener(this);
        iv_reset_password_picture = (ImageView) findViewById(R.id.iv_reset_password_picture);
        iv_reset_confirm_password_picture = (ImageView) findViewById(R.id.iv_reset_confirm_password_picture);
        iv_resetpwd_password_clean = (ImageView) findViewById(R.id.iv_resetpwd_password_clean);
        iv_resetpwd_password_clean.setOnClickListener(this);
        iv_resetpwd_confirm_password_clean = (ImageView) findViewById(R.id.iv_resetpwd_confirm_password_clean);
        iv_resetpwd_confirm_password_clean.setOnClickListener(this);
        // Submit starts disabled; showReset enables it once both fields hold text.
        tv_resetpwd.setEnabled(false);
        tv_resetpwd.setBackgroundResource(R.drawable.service_update_password);
        // Created here, on the main thread, so popup dismissals run on that thread.
        handler = new ResetPasswordHanlder();
        setFocusMethod();
    }

    /**
     * Follows the same rule as the first screen: a clear icon shows only while its field is
     * focused and holds text, judged on the untrimmed length.
     */
    private void setFocusMethod(){
        et_resetpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String pwd = et_resetpwd.getText().toString();
                    if(pwd.length() > 0){
                        iv_resetpwd_password_clean.setVisibility(View.VISIBLE);
                    }else{
                        iv_resetpwd_password_clean.setVisibility(View.GONE);
                    }
                }else{
                    iv_resetpwd_password_clean.setVisibility(View.GONE);
                }
            }
        });

        et_resetpwd_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String resetpwd = et_resetpwd_confirm.getText().toString();
                    if(resetpwd.length() > 0){
                        iv_resetpwd_confirm_password_clean.setVisibility(View.VISIBLE);
                    }else{
                        iv_resetpwd_confirm_password_clean.setVisibility(View.GONE);
                    }
                }else{
                    iv_resetpwd_confirm_password_clean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Enables submit only when both trimmed passwords are non-empty. This is only a presence
     * check; the length, content and match rules are left to forgetPassword.
     */
    private void showReset(){
        String pwd = et_resetpwd.getText().toString().trim();
        String newpwd = et_resetpwd_confirm.getText().toString().trim();
        if(pwd.length() > 0 && newpwd.length() > 0){
            tv_resetpwd.setEnabled(true);
            tv_resetpwd.setBackgroundResource(R.drawable.service_update_name);
        }else{
            tv_resetpwd.setEnabled(false);
            tv_resetpwd.setBackgroundResource(R.drawable.service_update_password);
        }
    }

    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs before the icon update, so clearing a field through its icon also disables
            // submit.
            showReset();
            String password = et_resetpwd.getText().toString().trim();
            if(password.length() > 0){
                iv_resetpwd_password_clean.setVisibility(View.VISIBLE);
            }else{
                iv_resetpwd_password_clean.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same logic as passwordWatcher, applied to the confirmation field and its clear icon.
     */
    public TextWatcher confirmPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            showReset();
            String password = et_resetpwd_confirm.getText().toString().trim();
            if(password.length() > 0){
                iv_resetpwd_confirm_password_clean.setVisibility(View.VISIBLE);
            }else{
                iv_resetpwd_confirm_password_clean.setVisibility(View.GONE);
            }
        }
    };

    // dismisses the popup after two seconds
    class ResetPasswordThread extends Thread{
        /**
         * Sleeps off the main thread, then hands the dismissal to the handler on the main thread.
         */
        public void run(){
            super.run();
            try {
                Thread.sleep(2000);
                handler.sendMessage(handler.obtainMessage(CLOSE_POPUPWINDOW));
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * If onPause has already dismissed and nulled popupWindow, a late close message does nothing.
     */
    class ResetPasswordHanlder extends Handler{
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            int what = msg.what;
            switch (what){
                case CLOSE_POPUPWINDOW:
                    if(popupWindow != null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Both trimmed passwords must be
     * longer than 5 characters and pass parsePassword; then they must be equal; then a user name
     * must exist; then a connection. For example, "abc12" fails the length test and shows the
     * format message, while "abc123" against "abc124" passes it and fails the match.
     */
    private void forgetPassword(){
        String pwd = et_resetpwd.getText().toString().trim();
        String confirmPwd = et_resetpwd_confirm.getText().toString().trim();
        if(pwd.length() > 5 && currentChangePassdActivity.parsePassword(pwd) && confirmPwd.length() > 5 && currentChangePassdActivity.parsePassword(confirmPwd)){
            // compareTo is zero only for identical strings, so this is an exact, case-sensitive
            // comparison.
            if(pwd.compareTo(confirmPwd) != 0){
                showPupop("两次密码不一致,请重新输入");
                return;
            }
            if(CheckUtil.isEmpty(userName)){
                showPupop("用户名不能为空");
                return;
            }
            if(isContentStatus(this)){
                // Only the first password is sent, since the confirmation has already been shown
                // to be equal.
                NetLoading.getInstance().forgetPassword(this,userName, pwd, new NetRequest.NetRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        if(code == 200){
                            UpdatePwd checkCodeMsg = ModelParser.parseModel(result,UpdatePwd.class);
                            // Success depends on UpdatePwd.CheckCode rather than on a specific
                            // code value. On success, the true flag lets ForgetPasswordActivity
                            // close as well.
                            if(checkCodeMsg.CheckCode()){
                                setResultCode(FORGET_PASSWORD,true);
                                finish();
                            }else {
                                showPupop("修改失败");
                            }
                        }else{
                            showPupop("服务器繁忙,请稍候再试");
                        }
                    }
                });
            } else {
                showPupop("没有联网哦");
            }
        }else {
            showPupop("密码为6-18位字符,不含空格");
        }
    }

    /**
     * Drops the message if a popup is already showing. Unlike the first screen there is no try
     * block, so an exception from showPopupwindow reaches the caller.
     */
    public void showPupop(String msg){
        if(popupWindow == null || !popupWindow.isShowing()){
            showPopupwindow(msg, reset_password_layout, 100);
            thread = new ResetPasswordThread();
            thread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses and drops the popup on pause; a pending close message then finds null and does
        // nothing.
        if(!CheckUtil.isEmpty(popupWindow)){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_resetpwd_password_clean:
                et_resetpwd.setText("");
                break;
            case R.id.iv_resetpwd_confirm_password_clean:
                et_resetpwd_confirm.setText("");
                break;
            case R.id.tv_resetpwd:
                forgetPassword();
                break;
            default:break;
        }
    }

    @Override
    protected void initHeader() {
        // Back here reports false, so the first screen stays open for another attempt.
        showLeftButton("返回");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCode(FORGET_PASSWORD,false);
                finish();
            }
        });
        showTitle(getString(R.string.user_forget_pass));
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long back_time = 0;
    /**
     * Chooses the back key behaviour: true means press twice to exit the app, false means return
     * to the previous screen.
     */
    public boolean isGroupType = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so auto-repeat cannot trigger the
        // double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(isGroupType){
                // A press more than 2000 ms after the recorded time only shows the toast and
                // records the new time; with back_time at 0, the first press always lands here. A
                // second press within 2000 ms, for example at 1500 ms, kills the process.
                if ((System.currentTimeMillis() - back_time) > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }else{
                setResultCode(FORGET_PASSWORD,false);
                finish();
            }
            // Returning true consumes the key, so the default back handling does not also finish
            // the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
