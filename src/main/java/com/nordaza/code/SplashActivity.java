package com.nordaza.code;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.BaseSplashActivity;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.activity.user.LoginActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.JumpToActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.GradleValue;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.MemoryInfo;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;

/**
 * 闪屏头页
 *
 */

public class SplashActivity extends BaseSplashActivity implements View.OnClickListener {
    /**
     * Set in onCreate before the worker thread starts, so loadMainUI sees the launch intent's data
     * string.
     */
    private String dataUrl = "";
    protected JumpToActivity jumpToActivity = new JumpToActivity();
    /**
     * MESSAGE_WHAT_OK leads to loadMainUI; MESSAGE_WHAT is sent after an interruption, and
     * handleMessage has no case for it, so that message starts no navigation.
     */
    private final int MESSAGE_WHAT_OK = 100;
    private final int MESSAGE_WHAT = 101;

    // 处理handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler is built during field set-up on the main thread, so this and loadMainUI run
        // on the main thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_OK: {
                    loadMainUI();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        dataUrl = getIntent().getDataString();// 接收外界启动参数
        splashWaitTime();
        GradleValue.getInstance().setGrVaule(getApplicationContext());

        findViewById(R.id.sp_compar_title).setVisibility(View.VISIBLE);

    }

    @Override
    protected void initHeader() {

    }

    /**
     * 初始化后延迟1秒跳转页面
     */
    private void splashWaitTime() {
        // Init runs off the main thread. The result is posted through the handler, so loadMainUI
        // runs on the main thread. Exceptions other than InterruptedException are printed,
        // and start-up continues to loadMainUI.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Reads the stored flag (default true) before MemoryInfo and the library init
                    // run.
                    KutingshuoLibrary.getInstance().bMemoryCanUsed = PreferencesUtil
                            .getPreferences("PMEMORY_CAN_USED", true);
                    MemoryInfo.getMemortCanUsed(SplashActivity.this);
                    KutingshuoLibrary.getInstance().initKTSLibrary();
                    // Sleeps after init, so the total splash time is the init time plus this wait.
                    Thread.sleep(Config.FLASH_ACTIVITY_WAIT_TIME) ;
                    handler.sendMessage(Message.obtain(null,
                            MESSAGE_WHAT_OK));
                } catch (InterruptedException e) {
                    Message msg = new Message();
                    msg.what = MESSAGE_WHAT;
                    msg.obj = "initialization failure";
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(Message.obtain(null,
                            MESSAGE_WHAT_OK));
                }
            }
        }.start();
    }

    /**
     * 跳转到主页
     */
    private void loadMainUI() {
        boolean brReturn = false;
        if (!CheckUtil.isEmpty(dataUrl) && dataUrl.indexOf("sharekutingshuo://") >= 0) {
            brReturn = jumpToActivity.jumpToActivity(this, dataUrl);
        }

        // The login check runs even when a link was handled, so a logged-out user always ends on
        // the login page.
        if (!Token.getInstance().isUserLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (!brReturn) {
                getStudyBook();
            }

        }
    }

    public void getStudyBook() {
        // When isContentStatus returns false, the choice is made from the stored preference with
        // no request.
        if (!BaseActivity.isContentStatus(this)) {
            isChooseBook();
        } else {
            NetLoading.getInstance().studyBook(this, new NetRequest.NetRequestCallback() {

                public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {
                    if (statusCode == 200) {
                        NetBookModel.SNetBookModel checkCodeMsg = ModelParser.parseModel(content, NetBookModel.SNetBookModel.class);
                        // A reply that parses and passes CheckCode is saved and its unit list is
                        // fetched before opening the group; a 200 reply that fails the check goes
                        // to book choice, and any other status falls back to the stored
                        // preference.
                        if (!CheckUtil.isEmpty(checkCodeMsg) && checkCodeMsg.CheckCode()) {
                            NetBookModel.saveChooseBookMsg(checkCodeMsg.data); // 保存教材信息
                            NetBookModel.getUnitList(checkCodeMsg.data.id); // 获取课程信息
                            goToCActivity();
                        } else {
                            goToChooseBook();
                        }
                    } else {
                        isChooseBook();
                    }

                }
            });
        }

    }

    private void goToChooseBook() {
        Intent intent = new Intent(this, ChooseBookActivity.class);
        // Opens book choice with its left button hidden and the CHOOSE_BOOK flag set.
        intent.putExtra(Config.SHOW_LEFT_BUTTON, false);
        intent.putExtra("CHOOSE_BOOK", true);
        startActivity(intent);
        finish();
    }

    private void goToCActivity() {
        Intent intent = new Intent(this, CActivityGroup.class);
        startActivity(intent);
        finish();
    }

    /**
     * 是否选择教材
     */
    private void isChooseBook() {
        // Key is "USER_CHOOSE_BOOK" joined with the user id, e.g. id 42 gives
        // "USER_CHOOSE_BOOK42"; an empty stored value means no book was chosen, so book choice
        // opens.
        String isChooseBook = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK" + Token.getInstance().userMsgModel.id, "");
        if (CheckUtil.isEmpty(isChooseBook)) {
            goToChooseBook();
        } else {
            goToCActivity();
        }
    }

    /**
     * 获取服务器教材信息
     */
    public static void getChooseBook() {
        // Uses the library's context rather than an activity and starts no navigation: it only
        // refreshes the stored book and units, or shows a toast when the status is not 200 or
        // CheckCodeMsg fails.
        NetLoading.getInstance().studyBook(KutingshuoLibrary.getInstance().context,
                new NetRequest.NetRequestCallback() {

                    public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {
                        NetBookModel.SNetBookModel checkCodeMsg = ModelParser.parseModel(content, NetBookModel.SNetBookModel.class);
                        if (statusCode == 200 && checkCodeMsg.CheckCodeMsg()) {
                            NetBookModel.saveChooseBookMsg(checkCodeMsg.data); // 保存教材信息
                            NetBookModel.getUnitList(checkCodeMsg.data.id); // 获取课程信息
                        } else {
                            ToastUtil.toast("服务器忙稍候再试，");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
