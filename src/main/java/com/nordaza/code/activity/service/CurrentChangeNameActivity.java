/*
 * Lets the user edit their display name and submit it to the server. onCreate prefills the field
 * from the USER_NICKNAME preference, and a focus listener plus a text watcher show the clear icon
 * only while there is text. On submit, the trimmed name must be non-empty and match the
 * letters-or-CJK pattern, a stored user id must exist and the network must be up. Only then is
 * updataUserName called, and a 200 response with a passing CheckCode saves the name back to
 * USER_NICKNAME and closes the screen. Each error popup is closed two seconds later by a worker
 * thread that sends CLOSE_POPUPWINDOW to a main-thread handler. onPause dismisses and clears any
 * popup.
 */
package com.nordaza.code.activity.service;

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
import com.nordaza.code.activity.user.entity.Forgetpwd;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrentChangeNameActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 界面控件
     */
    private ImageView iv_user_clean = null;
    private ImageView iv_user_pictrue = null;
    private RelativeLayout rl_service_current = null;
    private Button btn_service_commit_username;
    private EditText et_service_username;
    private RelativeLayout current_change_name_layout = null;

    /**
     * Created in onCreate on the main thread, so its messages are handled on the UI thread where
     * the popup can be touched.
     */
    private CurrentChangeNameHanlder currentChangeNameHanlder = null;
    /**
     * A fresh thread is started for every popup shown; earlier ones are never cancelled.
     */
    private CurrentChangeNameThread currentChangeNameThread = null;
    /**
     * 个人信息 界面 拿到从个人资料界面点击修改姓名 拿到姓名
     */
    private String userNickName = "";
    /**
     * 输入框变化监听应用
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
            // Reads the field rather than s; both hold the same text here, and an empty field
            // hides the clear icon.
            String userName = et_service_username.getText().toString();
            if (userName.length() > 0) {
                iv_user_clean.setVisibility(View.VISIBLE);
            } else {
                iv_user_clean.setVisibility(View.GONE);
            }
        }
    };

    public String string = "^[A-Za-z\u4e00-\u9fa5]{1,}";

    String nickName = "";
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long back_time = 0;
    /**
     * When true, the back key needs a second press within 2000 ms and then kills the process
     * instead of finishing.
     */
    public boolean isGroupType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_current_change_name_activity);
        current_change_name_layout = (RelativeLayout) findViewById(R.id.current_change_name_layout);
        btn_service_commit_username = (Button) findViewById(R.id.btn_service_commit_username);
        btn_service_commit_username.setOnClickListener(this);

        //获得焦点 设置删除按钮显示 用户名字不为空，显示叉叉，空则隐藏叉叉
        et_service_username = (EditText) findViewById(R.id.et_service_username);
        // The clear icon shows on focus only if text exists and hides on focus loss; iv_user_clean
        // is assigned below, before any focus callback fires.
        et_service_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = et_service_username.getText().toString();
                    if (text.length() > 0) {
                        iv_user_clean.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_user_clean.setVisibility(View.GONE);
                }
            }
        });

        //用户删除姓名
        iv_user_clean = (ImageView) findViewById(R.id.iv_user_clean);
        iv_user_clean.setOnClickListener(this);

        //拿到从个人资料界面点击修改姓名 拿到姓名
        userNickName = PreferencesUtil.getPreferences("USER_NICKNAME", "");
        // append leaves the cursor after the prefilled name, and the icon is shown by hand because
        // the watcher is not registered yet.
        if (!CheckUtil.isEmpty(userNickName)) {
            et_service_username.append(userNickName);
            iv_user_clean.setVisibility(View.VISIBLE);
        }

        iv_user_pictrue = (ImageView) findViewById(R.id.iv_user_pictrue);

        rl_service_current = (RelativeLayout) findViewById(R.id.rl_service_current);

        // Registered after the prefill, so the initial append does not pass through the watcher.
        et_service_username.addTextChangedListener(userNameWatcher);

        currentChangeNameHanlder = new CurrentChangeNameHanlder();

    }

    /**
     * Compiles the pattern on each call and returns whether the whole input matches it.
     */
    public boolean getUserName(String userName) {
        //正则表达式验证规则
        Pattern pattern = Pattern.compile(string);
        Matcher match = pattern.matcher(userName);
        boolean let = match.matches();
        return let;
    }

    @Override
    protected void initHeader() {
        showTitle("修改姓名");
        showLeftButton("个人资料");
        // The overload taking a string sets only the label, so the click action is attached in a
        // separate call.
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showPupop(String text) {
        // Skips the call while a popup is showing, so rapid taps neither stack popups nor start
        // extra timer threads.
        if (popupWindow == null || !popupWindow.isShowing()) {
            showPopupwindow(text, current_change_name_layout, 100);
            currentChangeNameThread = new CurrentChangeNameThread();
            currentChangeNameThread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the reference makes the next showPupop build a new popup, and a pending close
        // message then finds null and does nothing.
        if (!CheckUtil.isEmpty(popupWindow)) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    //提交用户姓名
    private void commitUserName() {
        // Trimming means a name of only spaces counts as empty, and surrounding spaces never reach
        // the pattern or the server.
        nickName = et_service_username.getText().toString().trim();
        if (CheckUtil.isEmpty(nickName)) {
            showPupop("姓名不能为空");
        } else if (!getUserName(nickName)) {
            showPupop("姓名为1-18字母、中文");
        } else {
            String userID = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
            // The user id check runs before the network check; a missing id is reported with a
            // toast, not a popup, and no request is sent.
            if (CheckUtil.isEmpty(userID)) {
                ToastUtil.toast("用户id为空");
                return;
            } else if (!isContentStatus(this)) {
                showPupop("网络没有打开哦");
                return;
            }
            NetLoading.getInstance().updataUserName(this, userID, nickName, new NetRequest.NetRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String responseString, boolean isCache) {
                    // Non-200 codes show the busy message without parsing; with 200, CheckCode
                    // decides between saving and the failure popup.
                    if (code == 200) {
                        Forgetpwd checkCodeMsg = ModelParser.parseModel(responseString, Forgetpwd.class);
                        if (checkCodeMsg.CheckCode()) {
                            // Stores the nickName field, which holds the trimmed value from this
                            // submit unless a later submit has overwritten it.
                            PreferencesUtil.putPreferences("USER_NICKNAME", nickName);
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_clean: // 清除小叉叉
                // Setting empty text fires the watcher, which hides the clear icon.
                et_service_username.setText("");
                break;
            case R.id.btn_service_commit_username: //提交姓名
                commitUserName();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // A repeat count of 0 ignores the auto-repeat events sent while the key is held.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isGroupType) {
                // With back_time 0, a press at 10000 ms shows the toast and stores 10000; a press
                // at 11500 is 1500 ms later and exits, while one at 12500 would toast again.
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else {
                finish();
            }
            // Returning true marks the back key as handled, so the default back handling in
            // super.onKeyDown does not run for it.
            isConsume = true;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }


    /**
     * @class Description: popwindow出现的时间 进行隐藏 线程
     */
    class CurrentChangeNameThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Waits two seconds off the UI thread, then sends the close request rather than
                // touching the popup from this thread.
                sleep(2000);
                currentChangeNameHanlder.sendMessage(currentChangeNameHanlder.obtainMessage(CLOSE_POPUPWINDOW));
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
                case CLOSE_POPUPWINDOW:
                    // The popup may already be null after onPause or replaced by a newer one, so
                    // it is dismissed only if present and showing.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    }


}
