/*
 * Runs the account screens end to end under Robolectric, starting each test from the splash and
 * filling fields through AppDriver. Each refusal is read from the hint popup that the screen
 * shows. Effects on the server are checked by calling the stub server's login path directly and
 * matching the code in its JSON reply, which shows whether a form's data reached the server. The
 * stub server is started once and keeps its accounts across tests, so each test uses user names of
 * its own.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.activity.user.ForgetPasswordActivity;
import com.nordaza.code.activity.user.ForgetResetPasswordActivity;
import com.nordaza.code.activity.user.LoginActivity;
import com.nordaza.code.activity.user.RegisterActivity;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Register, log in, forgotten password, from the program's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Boots a fresh program before each test and closes its screens and requests after it.
     */
    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    private static Activity loginScreen() throws Exception {
        // Waits up to 20 s for the splash to start its next screen, and fails unless that screen
        // is the login screen.
        Activity login = AppDriver.follow(AppDriver.launch(null), 20000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** What the server answers to a login with these details (its own API). */
    private static String serverLogin(String name, String pass) throws Exception {
        // Name and password go into the query unescaped, so callers pass only letters and digits.
        return AppDriver.get("user/login?type=1&username=" + name + "&password=" + pass);
    }

    /**
     * Does not wait: callers read the popup or follow the screen that the tap starts.
     */
    private static Activity login(Activity login, String name, String pass) {
        AppDriver.type(login, R.id.user_login_id_edit, name);
        AppDriver.type(login, R.id.user_login_pass_edit, pass);
        AppDriver.tap(login, R.id.user_login_bt);
        return login;
    }

    /** Fills the register form and taps its button; the popup's text ("" if the screen closed). */
    private static String register(Activity reg, String name, String pass, String repass, String mobile) throws Exception {
        // Each call overwrites all four fields, so one register screen serves several attempts in
        // a row.
        AppDriver.type(reg, R.id.register_user_id, name);
        AppDriver.type(reg, R.id.register_user_pass, pass);
        AppDriver.type(reg, R.id.register_user_pass_repet, repass);
        AppDriver.type(reg, R.id.user_register_phonenum, mobile);
        return AppDriver.popup(reg, R.id.tv_register);
    }

    @Test
    public void newPupilRegistersAndLandsOnTextbookChoice() throws Exception {
        Activity login = loginScreen();
        Activity reg = AppDriver.go(login, R.id.register_bt);
        assertEquals(RegisterActivity.class, reg.getClass());

        // "reg01" has 5 characters, one below the 6 the message asks for.
        assertEquals("用户名为6-18位数字、字母、下划线", register(reg, "reg01", "abc123", "abc123", "13800000011"));
        assertEquals("两次密码不一致", register(reg, "newpupil01", "abc123", "abc124", "13800000011"));
        // The direct login still gets code 10002, so neither refused form created the account.
        assertTrue(serverLogin("newpupil01", "abc123").contains("\"code\":10002"));

        // An empty result means the register screen finished instead of showing a popup.
        assertEquals("", register(reg, "newpupil01", "abc123", "abc123", "13800000011"));
        Activity next = AppDriver.go(reg);
        assertEquals(ChooseBookActivity.class, next.getClass());
        assertEquals("newpupil01", PreferencesUtil.getPreferences("USER_NAME_LOGIN", ""));
        assertTrue(serverLogin("newpupil01", "abc123").contains("\"mobile\":\"13800000011\""));
        // the login screen, told that the pupil registered, closes
        AppDriver.back(reg, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAgreementAndTakenName() throws Exception {
        // The name is taken directly on the server before the screens open.
        AppDriver.account("taken0001", "abc123", "13800000012");
        Activity reg = AppDriver.go(loginScreen(), R.id.register_bt);

        // Opens the agreement dialog; tapping its agree button must close it again.
        reg.findViewById(R.id.service_agreement).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView agree = agreement.findViewById(R.id.dialog_loading_bt);
        assertEquals("同意并遵守协议", agree.getText().toString());
        agree.performClick();
        assertFalse(agreement.isShowing());

        assertEquals("用户名已存在", register(reg, "taken0001", "abc123", "abc123", "13800000013"));
        // The server's refusal leaves the register screen open for another attempt.
        assertFalse(reg.isFinishing());
        // a name with other characters, short passwords, Chinese in a password and a bad mobile are refused before anything is sent
        assertEquals("用户名为6-18位数字、字母、下划线", register(reg, "fresh 0001", "abc123", "abc123", "13800000013"));
        assertEquals("密码为6-18位字符,不含空格", register(reg, "fresh0001", "abc12", "abc12", "13800000013"));
        assertEquals("密码为6-18位字符,不含空格", register(reg, "fresh0001", "abc一23", "abc一23", "13800000013"));
        // "2380000001" has 10 digits and starts with 2.
        assertEquals("手机号格式错误", register(reg, "fresh0001", "abc123", "abc123", "2380000001"));
        // The same code as for the never-registered name above confirms that nothing was created.
        assertTrue(serverLogin("fresh0001", "abc123").contains("\"code\":10002"));
    }

    @Test
    public void pupilLogsInAndWrongPasswordIsRefused() throws Exception {
        AppDriver.account("login0001", "abc123", "13800000021");
        // An empty password is refused by the screen with a popup of its own.
        Activity login = login(loginScreen(), "login0001", "");
        assertEquals("要输入密码哦", AppDriver.popup(login));
        login(login, "login0001", "wrong1");
        assertEquals("用户名或密码错啦", AppDriver.popup(login));
        // A refused login starts no next screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // the loading dialog of the request is gone again
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login(login, "login0001", "abc123");
        Activity next = AppDriver.follow(login, 20000);
        assertNotNull(next);
        assertFalse(next instanceof LoginActivity);
        assertTrue(login.isFinishing());
        assertEquals("login0001", PreferencesUtil.getPreferences("USER_NAME_LOGIN", ""));
        // the password is not kept on the device
        assertEquals("", PreferencesUtil.getPreferences("USER_PASS_LOGIN", "x"));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        AppDriver.account("forget001", "old123", "13800000031");
        Activity login = loginScreen();
        Activity check = AppDriver.go(login, R.id.tv_login_forget_pwd);
        assertEquals(ForgetPasswordActivity.class, check.getClass());

        AppDriver.type(check, R.id.et_forget_username, "forget001");
        AppDriver.type(check, R.id.et_forget_mobile, "13800000031");
        Activity reset = AppDriver.go(check, R.id.tv_forget_next);
        assertEquals(ForgetResetPasswordActivity.class, reset.getClass());

        AppDriver.type(reset, R.id.et_resetpwd, "new123");
        AppDriver.type(reset, R.id.et_resetpwd_confirm, "new123");
        // An empty result means the reset screen closed after a successful reset.
        assertEquals("", AppDriver.popup(reset, R.id.tv_resetpwd));
        // back asserts that each child has finished, so the check screen must also close once the
        // reset succeeds.
        AppDriver.back(reset, check);
        AppDriver.back(check, login);

        login(login, "forget001", "new123");
        Activity next = AppDriver.follow(login, 20000);
        assertNotNull(next);
        assertFalse(next instanceof LoginActivity);
        // The old password now gets code 10008 instead of logging in.
        assertTrue(serverLogin("forget001", "old123").contains("\"code\":10008"));
    }

    @Test
    public void forgottenPasswordChecksAreRefused() throws Exception {
        AppDriver.account("forget002", "old123", "13800000032");
        Activity check = AppDriver.go(loginScreen(), R.id.tv_login_forget_pwd);
        AppDriver.type(check, R.id.et_forget_username, "nobody0002");
        AppDriver.type(check, R.id.et_forget_mobile, "13800000032");
        assertEquals("用户名不存在呀", AppDriver.popup(check, R.id.tv_forget_next));
        AppDriver.type(check, R.id.et_forget_username, "forget002");
        AppDriver.type(check, R.id.et_forget_mobile, "13800000099");
        // A real name with a mobile number that does not match its account is refused at the check
        // step.
        assertEquals("请检查用户名、姓名、手机号哦", AppDriver.popup(check, R.id.tv_forget_next));

        AppDriver.type(check, R.id.et_forget_mobile, "forget002");
        Activity reset = AppDriver.go(check, R.id.tv_forget_next);
        AppDriver.type(reset, R.id.et_resetpwd, "new123");
        AppDriver.type(reset, R.id.et_resetpwd_confirm, "new124");
        assertEquals("两次密码不一致,请重新输入", AppDriver.popup(reset, R.id.tv_resetpwd));
        assertFalse(reset.isFinishing());
        // The old password still logs in with code 0, so the refused reset changed nothing.
        assertTrue(serverLogin("forget002", "old123").contains("\"code\":0"));
    }
}
