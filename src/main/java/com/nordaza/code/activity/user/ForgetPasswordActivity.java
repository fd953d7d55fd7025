/*
 * Drives the first step of password recovery. Two fields, a user name and a mobile number or name,
 * gate a next button, and tapping it sends both values to the server through NetLoading. A 1015
 * reply opens ForgetResetPasswordActivity with the user name; any other reply shows a short popup
 * message. A result from that screen can close this one too. Each popup is shown by showPupop,
 * timed by a background thread, and dismissed through the handler on the main thread; popupWindow
 * is inherited shared state that onPause also clears. A header back button and a customer service
 * call dialog complete the screen.
 */
package com.nordaza.code.activity.user;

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
import com.nordaza.code.activity.user.entity.UpdatePwd;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.widget.UIDialogUtil;

/**
 * Acts as its own click listener; onClick dispatches on the view id for the two clear icons, the
 * next button and the service link.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private boolean bidnameClear = false;

    private TextView tv_forget_next = null;

    private ImageView iv_forget_user_pictrue = null;
    private ImageView iv_forget_username_clean = null;
    private RelativeLayout rl_forget_username = null;
    private LinearLayout forget_password_layout = null;
    private EditText et_forget_username = null;
    private EditText et_forget_mobile = null;
    /**
     * Built in onCreate on the main thread; each popup timer thread posts CLOSE_POPUPWINDOW to it.
     */
    private ForgetPasswordHanlder handler = null;
    /**
     * Replaced each time showPupop starts a new timer.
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
        forget_password_layout = (LinearLayout) findViewById(R.id.forget_password_layout);
        et_forget_username = (EditText) findViewById(R.id.et_forget_username);
        et_forget_username.addTextChangedListener(userNameWatcher);
        iv_forget_user_pictrue = (ImageView) findViewById(R.id.iv_forget_user_picture);
        iv_forget_username_clean = (ImageView) findViewById(R.id.iv_forget_username_clean);
        iv_forget_username_clean.setOnClickListener(this);
        rl_forget_username = (RelativeLayout) findViewById(R.id.rl_forget_username);
        tv_forget_next = (TextView) findViewById(R.id.tv_forget_next);
        // The button starts disabled with the inactive background; setView switches both once both
        // fields hold text.
        tv_forget_next.setEnabled(false);
        tv_forget_next.setBackgroundResource(R.drawable.service_update_password);
        tv_forget_next.setOnClickListener(this);
        iv_forget_mobile_clean = (ImageView) findViewById(R.id.iv_forget_mobile_clean);
        iv_forget_mobile_clean.setOnClickListener(this);
        et_forget_mobile = (EditText) findViewById(R.id.et_forget_mobile);
        et_forget_mobile.addTextChangedListener(forgetMobile);
        tv_forgetpwd_callservice = (TextView) findViewById(R.id.tv_forgetpwd_callservice);
        tv_forgetpwd_callservice.setOnClickListener(this);
        focusMethod();
        // Created here, on the main thread, so its messages are handled on that thread's looper,
        // where the popup can be touched.
        handler = new ForgetPasswordHanlder();
    }

    /**
     * Enables next only when both trimmed fields are non-empty, and swaps the background drawable
     * to match. A field of only spaces counts as empty: name "ab" with mobile "  " leaves the
     * button disabled.
     */
    private void setView(){
        String userName = et_forget_username.getText().toString().trim();
        String mobile = et_forget_mobile.getText().toString().trim();
        if(userName.length() > 0 && mobile.length() > 0){
            tv_forget_next.setEnabled(true);
            tv_forget_next.setBackgroundResource(R.drawable.service_update_name);
        }else{
            tv_forget_next.setEnabled(false);
            tv_forget_next.setBackgroundResource(R.drawable.service_update_password);
        }
    }

    /**
     * A field's clear icon shows only while that field has focus and holds text; leaving the field
     * always hides it. These listeners test the untrimmed length, unlike the text watchers, so a
     * field holding "  " shows its icon on focus but hides it after the next edit.
     */
    private void focusMethod(){
        et_forget_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String userName = et_forget_username.getText().toString();
                    if(userName.length() > 0){
                        iv_forget_username_clean.setVisibility(View.VISIBLE);
                    }else{
                        iv_forget_username_clean.setVisibility(View.GONE);
                    }
                }else{
                    iv_forget_username_clean.setVisibility(View.GONE);
                }
            }
        });

        et_forget_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String userName = et_forget_mobile.getText().toString();
                    if(userName.length() > 0){
                        iv_forget_mobile_clean.setVisibility(View.VISIBLE);
                    }else{
                        iv_forget_mobile_clean.setVisibility(View.GONE);
                    }
                }else{
                    iv_forget_mobile_clean.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_forget_username_clean:
                // Clearing the text fires the watcher, which disables next and hides this icon
                // again.
                et_forget_username.setText("");
                break;
            case R.id.iv_forget_mobile_clean:
                et_forget_mobile.setText("");
                break;
            case R.id.tv_forget_next:
                // Both values are trimmed, matching the check in setView that enabled the button.
                String userName = et_forget_username.getText().toString().trim();
                String mobileOrName = et_forget_mobile.getText().toString().trim();
                // isContentStatus comes from BaseActivity; with no connection only a popup is
                // shown and no request is made.
                if(isContentStatus(this)){
                    contentService(userName,mobileOrName);
                }else{
                    showPupop("请连接网络哦");
                }
                break;
            case R.id.tv_forgetpwd_callservice:
                callService();
                break;
            default:break;
        }
    }

    /**
     * Only the user name is used inside the callback, where it is forwarded to the reset screen;
     * mobileOrName goes to the server alone.
     */
    private void contentService(final String username,String mobileOrName){
        NetLoading.getInstance().checkUserNameOrMobile(this,username, mobileOrName, new NetRequest.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // code is the transport status. The parsed body carries its own code, which picks
                // the outcome: 1015 means the details matched, 10002 and 1016 get fixed messages,
                // and anything else shows the server's msg.
                if(code == 200){
                    UpdatePwd checkCodeMsg = ModelParser.parseModel(result, UpdatePwd.class);
                    String msg = checkCodeMsg.msg;
                    if(checkCodeMsg.code == 1015){
                        Intent intent = new Intent(ForgetPasswordActivity.this,ForgetResetPasswordActivity.class);
                        intent.putExtra("username", username);
                        // FORGET_PASSWORD, from BaseActivity, ties this launch to
                        // onActivityResult.
                        startActivityForResult(intent, FORGET_PASSWORD);
                    }else if(checkCodeMsg.code == 10002){
                        showPupop("用户名不存在呀");
                    }else if(checkCodeMsg.code == 1016){
                        showPupop("请检查用户名、姓名、手机号哦");
                    }else{
                        showPupop(msg);
                    }
                }else{
                    showPupop("服务器繁忙,请稍候再试");
                }
            }
        });
    }

    /**
     * Watchers are assigned at construction, before onCreate, but they read the EditTexts only
     * when text changes, by which time those views are set.
     */
    public TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // setView runs first, so the button state tracks every edit, including clears made by
            // the icons.
            setView();
            String userName = et_forget_username.getText().toString().trim();
            if(userName.length() > 0){
                iv_forget_username_clean.setVisibility(View.VISIBLE);
            }else{
                iv_forget_username_clean.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same logic as userNameWatcher, applied to the mobile or name field and its clear icon.
     */
    public TextWatcher forgetMobile = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setView();
            String mobile = et_forget_mobile.getText().toString().trim();
            if(mobile.length() > 0){
                iv_forget_mobile_clean.setVisibility(View.VISIBLE);
            }else{
                iv_forget_mobile_clean.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows a confirm dialog with the service number; confirming places the call, and cancelling
     * does nothing.
     */
    private void callService() {
        UIDialogUtil.getInstance().startDefaultDialog(this, "拨打客服电话:", "400-000-0000", null, "拨打电话", "知道了", new UIDialogUtil.DialogListener() {
            @Override
            public void clickOk(String idOrName) {
                try {
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission. Any failure,
                    // such as a refused permission, is printed and the screen stays as it was.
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
     * Shows msg anchored to forget_password_layout only when no popup is showing. A second message
     * within the two-second window is therefore dropped rather than queued. Each shown popup
     * starts its own timer thread, and exceptions from showing are printed and swallowed.
     */
    public void showPupop(String msg){
        try {
            if(popupWindow == null || !popupWindow.isShowing()){
                showPopupwindow(msg, forget_password_layout, 100);
                thread = new ForgetPasswordThread();
                thread.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // dismisses the popup after two seconds
    class ForgetPasswordThread extends Thread{
        /**
         * Sleeps off the main thread, then posts the close message so that the dismissal itself
         * runs on the main thread.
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
     * If onPause has already dismissed and nulled popupWindow, these checks make a late close
     * message do nothing.
     */
    class ForgetPasswordHanlder extends Handler{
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

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing and dropping the popup keeps it from outliving the visible screen. The next
        // showPupop call sees null and shows a popup again.
        if(!CheckUtil.isEmpty(popupWindow)){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    @Override
    protected void initHeader() {
        // Sets the left button text, then adds a listener that simply closes this screen.
        showLeftButton("登录");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(getString(R.string.user_forget_pass));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads resultCode, so it acts on what the reset screen passed to
        // setResultCode. Finishing here when INTENT_RESULT_BACK is true closes both recovery
        // screens after a completed reset.
        switch (resultCode){
            case FORGET_PASSWORD:
                boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
                if(back){
                    finish();
                }
                break;
            default:break;
        }
    }
}
