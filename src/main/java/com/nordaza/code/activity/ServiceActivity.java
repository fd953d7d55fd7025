/*
 * Runs the service screen, which shows the logged-in user's name, school, grade, class and class
 * confirmation status, and routes taps to the account, class, help, about and book-clearing
 * actions. Each onResume reads the stored name and asks the server for the user record by stored
 * ID. A 200 reply becomes a StudentMsg, whose fields fill the labels and the status, gradeYear and
 * class_no fields that onClick later reads to pick a class screen. Clearing books shows a progress
 * dialog, and message 0 on a Handler runs startClear on a new thread, which posts message 1 to
 * close the dialog.
 */
package com.nordaza.code.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nordaza.beijing.R;
import com.nordaza.code.activity.school.ConfirmClassActivity;
import com.nordaza.code.activity.school.SJoinClassActivity;
import com.nordaza.code.activity.school.SUpdateClassActivity;
import com.nordaza.code.activity.service.CurrentPersonActivity;
import com.nordaza.code.activity.service.HelpActivity;
import com.nordaza.code.activity.service.studentmsg.StudentMsg;
import com.nordaza.code.activity.shareandlogin.WeiXinShareActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.debug.DebugPanelActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.PracticeUnitModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.WebViewPage;
import com.nordaza.code.util.AndroidUtils;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DSEnvironment;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 名称：ServiceActivity
 * 描述：服务
 */

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    private TextView user_service_book_name = null;
    private TextView service_current_account_name = null;  // 用户名
    private TextView service_current_school_name = null;   // 学校
    private String userName = "";
    private String stuSchoolName = "";
    private String stuClassName = "";
    private TextView tv_service_class_status = null;   // 是否认证
    private TextView service_current_school_grade = null;   // 年级班级
    private ImageView iv_service_class_status = null;
    /**
     * Holds the record's classId. Both getUserSchoolMsg and onClick treat "0" as not confirmed,
     * and the value is an empty string until the first reply arrives.
     */
    public String status = "";
    /**
     * Comes from the top-level year and classNo of the record, never from classinfo, so onClick
     * may decide on values other than the ones the labels show.
     */
    public String gradeYear = "";
    public String class_no = "";
    public StudentMsg studentMsg = null;
    /**
     * Indexed by grade minus one: grades 1 to 9 map to the first nine entries and 10 to 12 to the
     * three senior-high labels, and parseGrade turns every other number into "0".
     */
    private String[] strGrade = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "高一", "高二", "高三"};
    private GoogleApiClient client;
    private ImageView iv_service_no_confirm_class;
    private TextView tv_service_no_confirm_class;
    private TextView service_about_version_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity);
        findViewById(R.id.service_current_account_layout)
                .setOnClickListener(this);
        findViewById(R.id.service_school_layout).setOnClickListener(this);
        findViewById(R.id.service_clean_resource_layout).setOnClickListener(
                this);
        findViewById(R.id.service_re_buy_layout).setOnClickListener(this);
        findViewById(R.id.service_help_center_layout).setOnClickListener(this);
        findViewById(R.id.service_about_layout).setOnClickListener(this);
        service_about_version_code = (TextView) findViewById(R.id.service_about_version_code);
        // The label is the installed version name with a leading "V".
        service_about_version_code.setText("V"+ AndroidUtils.versionName(this));

        service_current_account_name = (TextView) findViewById(R.id.service_current_account_name);
        service_current_school_name = (TextView) findViewById(R.id.service_current_school_name);
        service_current_school_grade = (TextView) findViewById(R.id.service_current_school_grade);
        tv_service_class_status = (TextView) findViewById(R.id.tv_service_class_status);
        iv_service_class_status = (ImageView) findViewById(R.id.iv_service_class_status);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // The view is hidden here, so the listener below only fires if the view is made visible
        // again.
        findViewById(R.id.qqlogin_tv).setVisibility(View.GONE);
        findViewById(R.id.qqlogin_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceActivity.this, WeiXinShareActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取学生个人信息
     */
    public void getStudentData() {
        // When no ID is stored, the empty string is passed to getUserMsg as it is.
        String userId = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        userName = PreferencesUtil.getPreferences("USER_NAME_LOGIN", "");
        // Shows the stored name at once, before the network reply; the empty default replaces the
        // "没有登陆" text that onResume set just before.
        service_current_account_name.setText(userName);
        NetLoading.getInstance().getUserMsg(ServiceActivity.this, userId, new NetRequest.NetRequestCallback() {

            @Override
            public void requestSuccess(Exception err, int code, String response, boolean isCache) {
                // Replies with any other code are ignored, and the labels keep what they last
                // showed.
                if (code == 200) {
                    // getUserSchoolMsg runs inside this try, so a non-numeric year that makes
                    // Integer.valueOf throw is caught and printed here and the labels stay half
                    // updated.
                    try {
                        studentMsg = ModelParser.parseModel(response, StudentMsg.class);
                        // The record is used only when it parsed to a non-empty object and its
                        // CheckCode passes.
                        if (!CheckUtil.isEmpty(studentMsg) && studentMsg.CheckCode()) {
                            getUserSchoolMsg(studentMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The debug entry is hidden on every load, so the service_about_test case in onClick is
        // not reached through this view while it stays hidden.
        findViewById(R.id.service_about_test).setVisibility(View.GONE);
    }

    private String parseNowTime() {
        // Formats the current year as four digits in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String time = sdf.format(new Date());
        return time;
    }

    private String parseTimeMonth() {
        // Gives "01" to "12", which Integer.valueOf reads as 1 to 12.
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String time = sdf.format(new Date());
        return time;
    }

    /**
     * Paints the school, grade and class labels and the confirmation marker from the record, and
     * copies classId, year and classNo into the fields onClick reads.
     */
    private void getUserSchoolMsg(StudentMsg studentMsg) {
        final String schoolName = studentMsg.data.schoolName;
        int month = Integer.valueOf(parseTimeMonth());
        final int year = Integer.valueOf(parseNowTime());
        int grade = 0;
        String name_tmp = "";
        // Clears the school label first, so an unset school shows blank rather than the last
        // value.
        service_current_school_name.setText("");
        String gradeTime;
        String classNo;
        // Prefers classinfo's year and name when both are present and otherwise falls back to the
        // top-level year and classNo.
        if (!CheckUtil.isEmpty(studentMsg.data.classinfo.name) && !CheckUtil.isEmpty(studentMsg.data.classinfo.year)) {
            gradeTime = studentMsg.data.classinfo.year;
            classNo = studentMsg.data.classinfo.name;
        } else {
            gradeTime = studentMsg.data.year;
            classNo = studentMsg.data.classNo;
        }
        status = studentMsg.data.classId;
        gradeYear = studentMsg.data.year;
        class_no = studentMsg.data.classNo;
        // "0" marks an unset value. Only when all four are "0" is the status shown as 未选择, and in
        // that branch the grade label is not rewritten.
        if (schoolName.compareTo("0") == 0 && gradeTime.compareTo("0") == 0 && classNo.compareTo("0") == 0 && status.compareTo("0") == 0) {
            tv_service_class_status.setVisibility(View.VISIBLE);
            tv_service_class_status.setText("未选择");
            iv_service_class_status.setVisibility(View.VISIBLE);
        } else {
            if (schoolName.compareTo("0") != 0) {
                service_current_school_name.setText(schoolName);
            } else {
                // name_tmp is still empty at this point, so an unset school leaves the label
                // blank.
                service_current_school_name.setText(name_tmp);
            }
            if (gradeTime.compareTo("0") != 0) {
                // 学年从九月开始
                if (month > 8) {
                    grade = year - Integer.valueOf(gradeTime) + 1;
                } else {
                    grade = year - Integer.valueOf(gradeTime);
                }
                name_tmp += parseGrade(grade) + "年级";
            }
            if (classNo.compareTo("0") != 0) {
                // A classNo of "5" appends "(5)班", giving a label such as 三年级(5)班.
                name_tmp += "(" + classNo + ")班";
            }
            service_current_school_grade.setText(name_tmp);
            tv_service_class_status.setVisibility(View.VISIBLE);
            // A classId of "0" means the class is not confirmed, and the marker icon is shown
            // alongside 未认证.
            if (status.compareTo("0") == 0) {
                tv_service_class_status.setText("未认证");
                iv_service_class_status.setVisibility(View.VISIBLE);
            } else {
                tv_service_class_status.setText("已认证");
                iv_service_class_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A grade of 0 or below, or above 12, returns "0", which the caller turns into 0年级.
     */
    public String parseGrade(int grade) {
        if (grade > 0 && grade <= strGrade.length) {
            return strGrade[grade - 1];
        }
        return "0";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_current_account_layout:// 当前帐号
                Intent intent1 = new Intent(ServiceActivity.this, CurrentPersonActivity.class);
                startActivityForResult(intent1, SERVICE_INTENT_CODE);
                break;
            case R.id.service_school_layout:
                // Before any reply all three fields are empty strings, so they match neither "0"
                // test and fall through to the last branch. A "0" status with only one of year and
                // class set also ends up there.
                if (status.compareTo("0") == 0 && gradeYear.compareTo("0") == 0 && class_no.compareTo("0") == 0) {
                    Intent intent = new Intent(ServiceActivity.this,
                            SJoinClassActivity.class);
                    // The join-class screen is told it was opened from here through the extra
                    // service=1.
                    intent.putExtra("service", 1);
                    startActivity(intent);
                } else if (status.compareTo("0") == 0 && gradeYear.compareTo("0") != 0 && class_no.compareTo("0") != 0) {
                    Intent intent = new Intent(ServiceActivity.this,
                            ConfirmClassActivity.class);
                    startActivity(intent);
                } else {
                    if (!CheckUtil.isEmpty(status)) {
                        Intent intent = new Intent(ServiceActivity.this,
                                SUpdateClassActivity.class);
                        // The update screen gets the whole parsed record from the last successful
                        // reply.
                        intent.putExtra("msg", studentMsg);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.service_clean_resource_layout: // 清理缓存
                UIDialogUtil.getInstance().startDefaultDialog(this, "删除课本",
                        "是否删除所有下载的课本", null, "确定", "取消", new UIDialogUtil.DialogListener() {

                            @Override
                            public void clickOk(String id) {
                                // clearAllData only starts the work, so the toast appears before
                                // clearing finishes.
                                clearAllData();
                                ToastUtil.toast("删除课本");
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                break;
            case R.id.service_help_center_layout: // 帮助中心
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.service_about_layout:// 关于
                // When isContentStatus reports false, a hint dialog is shown and the method
                // returns without opening the about page.
                if (!isContentStatus(this)) {
                    UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "",
                            "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {

                                @Override
                                public void clickOk(String id) {

                                }

                                @Override
                                public void clickCancel() {

                                }
                            });
                    return;
                }
                skipWebActivity(0, false, getString(R.string.user_service_about),
                        WebViewPage.getInstance().getWebUrl(0), null);
                break;
            case R.id.service_about_test:
                // The debug panel opens only in debug builds or when the analytics channel equals
                // "default".
                if (DSEnvironment.isDebug() || "default".compareTo(AnalyticsConfig.getChannel(this)) == 0) {
                    startActivity(new Intent(this, DebugPanelActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取默认信息
        service_current_account_name.setText(PreferencesUtil
                .getPreferences("USER_NAME_LOGIN", "没有登陆"));
        // Runs on every return to this screen, so changes made on the account or class screens are
        // fetched again.
        getStudentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Compares the result code, not the request code, with SERVICE_INTENT_CODE, and this
        // screen finishes only when INTENT_RESULT_BACK is true.
        switch (resultCode) {
            case SERVICE_INTENT_CODE:
                boolean back = intent.getBooleanExtra(
                        "INTENT_RESULT_BACK", false);
                if (back) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void initHeader() {
        showTitle(getResources().getString(R.string.group_service));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses a showing progress dialog when the screen leaves the foreground. A clearing
        // thread keeps running, and its message 1 then finds nothing to close.
        this.closeProgressBar(true);
    }

    /**
     * The Handler is created with the activity, so both messages run on the thread that
     * constructed it. Message 0 starts the clearing on a thread of its own. Message 1, sent one
     * second after the clearing ends, closes the progress dialog.
     */
    private Handler handlerclear = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:// 开始清理资源
                    // Table and file work runs off the handler's thread, so the progress dialog
                    // can keep drawing while files are removed.
                    new Thread() {
                        @Override
                        public void run() {
                            startClear();
                        }
                    }.start();
                    break;
                case 1:// 清理完成
                    closeProgressBar(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters. The tables are emptied first, then the home directory is deleted and
     * recreated. The bundled asset models are copied back last, which needs the recreated
     * directory. Completion is reported through message 1, one second later.
     */
    private void startClear() {
        NetBookModel.clearTable();
        NetUnitModel.clearTable();
        PracticeUnitModel.clearTable();
        FileUtils.deleteQuietlyFils(new File(
                KutingshuoLibrary.getInstance().getFileHomePath()));
        FileUtils.mkHomeDir(KutingshuoLibrary.getInstance().getFileHomePath());
        FileUtils.copyAssetsModels();
        handlerclear.sendEmptyMessageDelayed(1, 1000);
    }

    //删除所有课本数据和文件
    private void clearAllData() {
        // canCancel is true, so back closes the dialog, but the clearing thread is not stopped by
        // that.
        this.startProgressBar(ServiceActivity.this, "清理中...", true, true);
        // Clearing is started through the handler rather than by a direct call, so message 0
        // spawns the worker thread.
        setHandlerMessage(0);
    }

    public void setHandlerMessage(int message) {
        // obtain takes a pooled message with no target, and sendMessage sets handlerclear as its
        // target before queueing it.
        Message msg = Message.obtain(null, message);
        handlerclear.sendMessage(msg);
    }

    /**
     * Holds the time of the last back press in milliseconds. It starts at 0, so the first press
     * always shows the hint.
     */
    private long back_time = 0;
    /**
     * True selects the two-press exit, and false just finishes this screen; nothing in this class
     * changes it.
     */
    public boolean isGroupType = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts, so auto-repeat from a held key is ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (isGroupType) {
                // A second press 1500 ms after the first ends the process, while one at 2500 ms
                // shows the hint again and restarts the window.
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    // Kills this app's own process, so no later lifecycle callbacks run.
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                }
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }// 监听返回按钮，实现点击两次退出程序

    private Dialog progressBarDialog;

    /**
     * Reuses the stored dialog only when its context equals act's application context. Otherwise a
     * new layout is inflated, scaled by Library.screenWidthScale and wrapped by buildDialog. On
     * reuse, message is not applied again, so the earlier text remains.
     */
    public void startProgressBar(Activity act, String message, final boolean canCancel, final boolean canFinish) {
        if (CheckUtil.isEmpty(progressBarDialog)
                || !progressBarDialog.getContext().equals(act.getApplicationContext())) {
            progressBarDialog = null;
            View progressBarView = View.inflate(act, R.layout.dialog_progressbar, null);
            RelayoutViewTool.relayoutViewWithScale(progressBarView, Library.screenWidthScale);

            progressBarDialog = UIDialogUtil.getInstance().buildDialog(act, progressBarView, false);
            TextView titleTest = (TextView) progressBarView.findViewById(R.id.dialog_loading_txt);
            titleTest.setText(message);
            progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog only when canCancel is set. Returning false otherwise
                    // leaves the key to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
                        closeProgressBar(true);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            progressBarDialog.show();
        }
    }

    /**
     * Returns true only when cancel is set and a showing dialog was dismissed. With cancel false
     * it never dismisses and returns false.
     */
    public boolean closeProgressBar(boolean cancel) {
        if (cancel && !CheckUtil.isEmpty(progressBarDialog)
                && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
            return true;
        }
        return false;
    }

}
