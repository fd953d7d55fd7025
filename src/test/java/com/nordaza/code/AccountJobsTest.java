package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.activity.user.ForgetPasswordActivity;
import com.nordaza.code.activity.user.ForgetResetPasswordActivity;
import com.nordaza.code.activity.user.LoginActivity;
import com.nordaza.code.activity.user.RegisterActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Issue 3: register, log in, forgotten password, from the program's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
    }

    private static Activity loginScreen() throws Exception {
        Activity login = AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a button the pupil can tap (it must be enabled). */
    private static void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /** The text of the hint popup the screen shows; waits until the screen's own timer closes it. */
    private static String popup(BaseActivity a) {
        long end = System.currentTimeMillis() + 20000;
        while ((a.popupWindow == null || !a.popupWindow.isShowing()) && System.currentTimeMillis() < end) {
            AppDriver.pump(50);
        }
        PopupWindow shown = a.popupWindow;
        assertTrue("no popup shown", shown != null && shown.isShowing());
        String text = ((TextView) shown.getContentView().findViewById(R.id.popup_msg_tv)).getText().toString();
        while (shown.isShowing() && System.currentTimeMillis() < end + 5000) {
            AppDriver.pump(50);
        }
        assertFalse(shown.isShowing());
        return text;
    }

    /** Hands the finished screen's result back to the screen that started it, as Android would. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** What the server answers to a login with these details (its own API). */
    private static String serverLogin(String name, String pass) throws Exception {
        URL url = new URL("http://127.0.0.1:" + AppDriver.server.port() + "/user/login?type=1&username=" + name + "&password=" + pass);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static Activity login(Activity login, String name, String pass) {
        type(login, R.id.user_login_id_edit, name);
        type(login, R.id.user_login_pass_edit, pass);
        tap(login, R.id.user_login_bt);
        return login;
    }

    private static void fillRegister(Activity reg, String name, String pass, String repass, String mobile) {
        type(reg, R.id.register_user_id, name);
        type(reg, R.id.register_user_pass, pass);
        type(reg, R.id.register_user_pass_repet, repass);
        type(reg, R.id.user_register_phonenum, mobile);
        tap(reg, R.id.tv_register);
    }

    @Test
    public void newPupilRegistersAndLandsOnTextbookChoice() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.register_bt).performClick();
        Intent started = shadowOf(login).peekNextStartedActivity();
        RegisterActivity reg = (RegisterActivity) AppDriver.follow(login, 5000);

        fillRegister(reg, "reg01", "abc123", "abc123", "13800000011");
        assertEquals("用户名为6-18位数字、字母、下划线", popup(reg));
        fillRegister(reg, "newpupil01", "abc123", "abc124", "13800000011");
        assertEquals("两次密码不一致", popup(reg));
        assertTrue(serverLogin("newpupil01", "abc123").contains("\"code\":10002"));

        fillRegister(reg, "newpupil01", "abc123", "abc123", "13800000011");
        Activity next = AppDriver.follow(reg, 20000);
        assertEquals(ChooseBookActivity.class, next.getClass());
        assertEquals("newpupil01", PreferencesUtil.getPreferences("USER_NAME_LOGIN", ""));
        assertTrue(serverLogin("newpupil01", "abc123").contains("\"mobile\":\"13800000011\""));
        // the login screen, told that the pupil registered, closes
        returnResult(reg, login, started);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAgreementAndTakenName() throws Exception {
        AppDriver.account("taken0001", "abc123", "13800000012");
        Activity login = loginScreen();
        login.findViewById(R.id.register_bt).performClick();
        RegisterActivity reg = (RegisterActivity) AppDriver.follow(login, 5000);

        reg.findViewById(R.id.service_agreement).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView agree = agreement.findViewById(R.id.dialog_loading_bt);
        assertEquals("同意并遵守协议", agree.getText().toString());
        agree.performClick();
        assertFalse(agreement.isShowing());

        fillRegister(reg, "taken0001", "abc123", "abc123", "13800000013");
        assertEquals("用户名已存在", popup(reg));
        assertFalse(reg.isFinishing());
        // short passwords and a bad mobile are refused before anything is sent
        fillRegister(reg, "fresh0001", "abc12", "abc12", "13800000013");
        assertEquals("密码为6-18位字符,不含空格", popup(reg));
        fillRegister(reg, "fresh0001", "abc123", "abc123", "2380000001");
        assertEquals("手机号格式错误", popup(reg));
        assertTrue(serverLogin("fresh0001", "abc123").contains("\"code\":10002"));
    }

    @Test
    public void pupilLogsInAndWrongPasswordIsRefused() throws Exception {
        AppDriver.account("login0001", "abc123", "13800000021");
        BaseActivity login = (BaseActivity) login(loginScreen(), "login0001", "");
        assertEquals("要输入密码哦", popup(login));
        login(login, "login0001", "wrong1");
        assertEquals("用户名或密码错啦", popup(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        // the loading dialog of the request is gone again
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login(login, "login0001", "abc123");
        Activity next = AppDriver.follow(login, 20000);
        assertNotNull(next);
        assertFalse(next instanceof LoginActivity);
        assertTrue(login.isFinishing());
        assertEquals("login0001", PreferencesUtil.getPreferences("USER_NAME_LOGIN", ""));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        AppDriver.account("forget001", "old123", "13800000031");
        Activity login = loginScreen();
        tap(login, R.id.tv_login_forget_pwd);
        ForgetPasswordActivity check = (ForgetPasswordActivity) AppDriver.follow(login, 5000);

        type(check, R.id.et_forget_username, "forget001");
        type(check, R.id.et_forget_mobile, "13800000031");
        tap(check, R.id.tv_forget_next);
        Intent started = AppDriver.waitForStart(check, 20000);
        ForgetResetPasswordActivity reset = AppDriver.open(ForgetResetPasswordActivity.class, started);

        type(reset, R.id.et_resetpwd, "new123");
        type(reset, R.id.et_resetpwd_confirm, "new123");
        tap(reset, R.id.tv_resetpwd);
        for (long end = System.currentTimeMillis() + 20000; !reset.isFinishing() && System.currentTimeMillis() < end; ) {
            AppDriver.pump(50);
        }
        returnResult(reset, check, started);
        assertTrue(check.isFinishing());

        login(login, "forget001", "new123");
        Activity next = AppDriver.follow(login, 20000);
        assertNotNull(next);
        assertFalse(next instanceof LoginActivity);
        assertTrue(serverLogin("forget001", "old123").contains("\"code\":10008"));
    }

    @Test
    public void forgottenPasswordChecksAreRefused() throws Exception {
        AppDriver.account("forget002", "old123", "13800000032");
        Activity login = loginScreen();
        tap(login, R.id.tv_login_forget_pwd);
        ForgetPasswordActivity check = (ForgetPasswordActivity) AppDriver.follow(login, 5000);
        type(check, R.id.et_forget_username, "nobody0002");
        type(check, R.id.et_forget_mobile, "13800000032");
        tap(check, R.id.tv_forget_next);
        assertEquals("用户名不存在呀", popup(check));
        type(check, R.id.et_forget_username, "forget002");
        type(check, R.id.et_forget_mobile, "13800000099");
        tap(check, R.id.tv_forget_next);
        assertEquals("请检查用户名、姓名、手机号哦", popup(check));

        type(check, R.id.et_forget_mobile, "forget002");
        tap(check, R.id.tv_forget_next);
        ForgetResetPasswordActivity reset = (ForgetResetPasswordActivity) AppDriver.follow(check, 20000);
        type(reset, R.id.et_resetpwd, "new123");
        type(reset, R.id.et_resetpwd_confirm, "new124");
        tap(reset, R.id.tv_resetpwd);
        assertEquals("两次密码不一致,请重新输入", popup(reset));
        assertFalse(reset.isFinishing());
        assertTrue(serverLogin("forget002", "old123").contains("\"code\":0"));
    }
}
