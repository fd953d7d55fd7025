package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.service.AboutActivity;
import com.nordaza.code.activity.service.QuestionActivity;
import com.nordaza.code.activity.service.UmengHelpActivity;
import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.activity.shareandlogin.WeiXinShareActivity;
import com.nordaza.code.activity.user.LoginActivity;
import com.nordaza.code.activity.user.ServcieAgreementActivity;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Issue 8: the service tab and the account, help, about, web and debug screens, driven from the
 * program's start (login → CActivityGroup → service tab).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private ActivityController<? extends Activity> service;
    private Activity group;

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
    }

    // ------------------------------------------------------------------ steps

    /** A stub server call; returns the JSON text. */
    private static String get(String q) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + AppDriver.server.port() + "/" + q).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String userId(String name, String pass) throws Exception {
        return get("user/login?username=" + name + "&password=" + pass).replaceAll("(?s).*\"id\":\"(\\d+)\".*", "$1");
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Opens the activity that {@code from} starts, keeping its controller. */
    private static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = AppDriver.waitForStart(from, 20000);
        assertNotNull("nothing started from " + from, intent);
        return start(intent);
    }

    /**
     * A pupil who has chosen a book logs in from the program's start and taps the service tab; the
     * tab's activity is opened with the intent CActivityGroup gave its TabHost.
     */
    private Activity serviceTab(String name, String pass, String mobile) throws Exception {
        AppDriver.account(name, pass, mobile);
        get("book/bookmodify?id=" + userId(name, pass) + "&bookId=148");
        group = AppDriver.loginFromStart(name, pass);
        assertEquals(CActivityGroup.class, group.getClass());
        group.findViewById(R.id.group_bar_service_layout).performClick();
        TabHost tabs = (TabHost) group.findViewById(R.id.tabhost);
        service = start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
        AppDriver.pump(1000);
        return service.get();
    }

    private static ActivityController<? extends Activity> click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return next(a);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until {@code a} finishes or a popup shows; returns the popup's text ("" if it finished). */
    private static String outcome(Activity a) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            AppDriver.pump(50);
            if (a.isFinishing()) {
                return "";
            }
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (p != null && p.isShowing()) {
                String text = ((TextView) p.getContentView().findViewById(R.id.popup_msg_tv)).getText().toString();
                while (p.isShowing() && System.currentTimeMillis() < end) {
                    AppDriver.pump(50); // the screen hides it after 2 s; the next one needs it gone
                }
                return text;
            }
        }
        throw new AssertionError("no outcome on " + AppDriver.screen(a));
    }

    private static String loadedUrl(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static void clickDialogOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_ok_bt).performClick();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void serviceTabShowsAccountSchoolClassAndVersion() throws Exception {
        Activity tab = serviceTab("serv01", "123456", "13800000001");
        assertEquals(ServiceActivity.class, tab.getClass());
        String shown = AppDriver.screen(tab);
        assertTrue(shown, shown.contains("[serv01]") && shown.contains("[未选择]") && shown.contains("[V1.5.0]"));

        // Chosen school and class, not yet confirmed by the class password: the grade comes from
        // the enrolment year, the school year starting in September.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - 3 + (now.get(Calendar.MONTH) + 1 > 8 ? 1 : 0);
        String id = userId("serv01", "123456");
        get("user/joinfalseclass?id=" + id + "&schoolId=5&classNo=2&year=" + year);
        service.pause().resume();
        AppDriver.pump(1000);
        shown = AppDriver.screen(tab);
        assertTrue(shown, shown.contains("[实验小学] [三年级(2)班] [未认证]"));

        // Joined with the class password: confirmed.
        get("user/joinclass?id=" + id + "&classId=12345678");
        service.pause().resume();
        AppDriver.pump(1000);
        shown = AppDriver.screen(tab);
        assertTrue(shown, shown.contains("[实验小学]") && shown.contains("(3)班]") && shown.contains("[已认证]"));
    }

    @Test
    public void nicknameChangeShows() throws Exception {
        Activity tab = serviceTab("serv02", "123456", "13800000002");
        ActivityController<? extends Activity> person = click(tab, R.id.service_current_account_layout);
        assertEquals("serv02", ((TextView) person.get().findViewById(R.id.service_current_name_text)).getText().toString());

        Activity change = click(person.get(), R.id.service_current_name_layout).get();
        type(change, R.id.et_service_username, "Li Ming");
        change.findViewById(R.id.btn_service_commit_username).performClick();
        assertEquals("姓名为1-18字母、中文", outcome(change));
        type(change, R.id.et_service_username, "李明");
        change.findViewById(R.id.btn_service_commit_username).performClick();
        assertEquals("", outcome(change));

        person.pause().resume();
        assertEquals("李明", ((TextView) person.get().findViewById(R.id.service_current_name_text)).getText().toString());
        assertTrue(get("user/login?username=serv02&password=123456").contains("\"nickname\":\"李明\""));
    }

    @Test
    public void passwordChangeRefusesWrongOldOne() throws Exception {
        Activity tab = serviceTab("serv03", "123456", "13800000003");
        Activity person = click(tab, R.id.service_current_account_layout).get();
        Activity change = click(person, R.id.service_current_pass_layout).get();

        type(change, R.id.user_current_oldpass_edit, "654321");
        type(change, R.id.user_new_pass_edit, "abcdef");
        type(change, R.id.user_new_re_pass_edit, "abcdef");
        change.findViewById(R.id.tv_update_pwd_reset).performClick();
        assertEquals("原密码错误哦", outcome(change));
        assertTrue(get("user/login?username=serv03&password=123456").contains("\"code\":0"));

        type(change, R.id.user_current_oldpass_edit, "123456");
        change.findViewById(R.id.tv_update_pwd_reset).performClick();
        assertEquals("", outcome(change));
        assertTrue(get("user/login?username=serv03&password=abcdef").contains("\"code\":0"));
        assertFalse(get("user/login?username=serv03&password=123456").contains("\"code\":0"));
    }

    @Test
    public void phoneChangeShowsAndSameNumberIsRefused() throws Exception {
        Activity tab = serviceTab("serv04", "123456", "13800000004");
        ActivityController<? extends Activity> person = click(tab, R.id.service_current_account_layout);
        Activity change = click(person.get(), R.id.service_current_updatephone_layout).get();
        assertEquals("手机号13800000004", ((TextView) change.findViewById(R.id.et_update_mobile)).getText().toString());

        type(change, R.id.et_update_mobile_confirm, "13800000004");
        change.findViewById(R.id.tv_update_mobile_reset).performClick();
        assertEquals("两次手机号不能相同", outcome(change));

        type(change, R.id.et_update_mobile_confirm, "13900000004");
        change.findViewById(R.id.tv_update_mobile_reset).performClick();
        assertEquals("", outcome(change));
        assertTrue(get("user/login?username=serv04&password=123456").contains("\"mobile\":\"13900000004\""));

        Activity again = click(person.get(), R.id.service_current_updatephone_layout).get();
        assertEquals("手机号13900000004", ((TextView) again.findViewById(R.id.et_update_mobile)).getText().toString());
    }

    /** The server's refusals reach the pupil: a number already set elsewhere (10006); a wrong old one (10005). */
    @Test
    public void phoneServerRefusals() throws Exception {
        Activity tab = serviceTab("serv10", "123456", "13800000010");
        Activity person = click(tab, R.id.service_current_account_layout).get();
        Activity change = click(person, R.id.service_current_updatephone_layout).get();
        String id = userId("serv10", "123456");
        assertTrue(get("user/resetmobile?id=" + id + "&mobile=13700000010").contains("\"code\":0"));

        type(change, R.id.et_update_mobile_confirm, "13700000010");
        change.findViewById(R.id.tv_update_mobile_reset).performClick();
        assertEquals("两次手机号不能相同", outcome(change));
        assertTrue(get("user/resetmobile?id=" + id + "&mobile=13600000010&oldmobile=13800000010").contains("\"code\":10005"));
        assertTrue(get("user/login?username=serv10&password=123456").contains("\"mobile\":\"13700000010\""));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        Activity tab = serviceTab("serv05", "123456", "13800000005");
        Activity person = click(tab, R.id.service_current_account_layout).get();
        person.findViewById(R.id.btn_service_quite).performClick();
        Activity login = click(person, R.id.tv_service_quite).get();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", PreferencesUtil.getPreferences("USER_ID_LOGIN", "x"));
        AppDriver.pump(500);
        assertTrue(group.isFinishing());

        // The next start asks for a login again.
        AppDriver.boot();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class, AppDriver.follow(splash, 20000).getClass());
    }

    @Test
    public void clearingDownloadedBooksEmptiesThem() throws Exception {
        Activity tab = serviceTab("serv06", "123456", "13800000006");
        assertFalse(NetBookModel.getAllList().isEmpty());
        assertFalse(NetUnitModel.getAllList("148").isEmpty());

        tab.findViewById(R.id.service_clean_resource_layout).performClick();
        assertEquals("是否删除所有下载的课本",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_text)).getText().toString());
        clickDialogOk();
        AppDriver.pump(2000);
        assertTrue(NetBookModel.getAllList().isEmpty());
        assertTrue(NetUnitModel.getAllList("148").isEmpty());
        assertTrue(new File(KutingshuoLibrary.getInstance().getFileHomePath(), "temp").isDirectory());
    }

    @Test
    public void helpOpensItsPagesFeedbackAndCall() throws Exception {
        Activity tab = serviceTab("serv07", "123456", "13800000007");
        Activity help = click(tab, R.id.service_help_center_layout).get();

        Activity faq = click(help, R.id.user_service_help_question_layout).get();
        assertEquals(WebActivity.class, faq.getClass());
        assertEquals("http://events.app-site.example/all/bj-problem.html", loadedUrl(faq, R.id.wb_act_web));
        Activity guide = click(help, R.id.user_service_help_new_layout).get();
        assertEquals("http://www.app-site.example/bei-jing-ban-xin-shou-zhi-nan.html", loadedUrl(guide, R.id.wb_act_web));

        help.findViewById(R.id.user_service_help_feedback_layout).performClick();
        help.findViewById(R.id.user_service_help_call_layout).performClick();
        clickDialogOk();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void aboutOpensItsPage() throws Exception {
        Activity tab = serviceTab("serv08", "123456", "13800000008");
        Activity about = click(tab, R.id.service_about_layout).get();
        assertEquals(WebActivity.class, about.getClass());
        assertEquals("http://events.app-site.example/all/bj-about.html", loadedUrl(about, R.id.wb_act_web));
        assertTrue(AppDriver.screen(about).contains("[关于]"));
    }

    @Test
    public void shareOpensFromServiceTab() throws Exception {
        // The share row is hidden by ServiceActivity itself; its click still opens the share screen.
        Activity tab = serviceTab("serv09", "123456", "13800000009");
        ActivityController<? extends Activity> share = click(tab, R.id.qqlogin_tv);
        assertEquals(WeiXinShareActivity.class, share.get().getClass());
        Intent chooser = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.get().isFinishing());
    }

    /** Screens that nothing in the program starts (see the report): each asks for its page. */
    @Test
    public void unreachedScreensAskForTheirPages() throws Exception {
        Activity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        Activity detail = click(questions, R.id.rl_service_question_more_question).get();
        assertEquals(((TextView) questions.findViewById(R.id.tv_service_question_more_question)).getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_service_detail_title)).getText().toString());
        assertTrue(loadedUrl(detail, R.id.wv_service_detail_webview).startsWith("http://mp.weixin.qq.com/s?"));

        Activity agreement = Robolectric.buildActivity(ServcieAgreementActivity.class).setup().get();
        assertEquals("http://www.agreement.example/", loadedUrl(agreement, R.id.wv_register_service_agreement_webview));

        Activity umeng = Robolectric.buildActivity(UmengHelpActivity.class).setup().get();
        assertTrue(AppDriver.screen(umeng).contains("[在线反馈]"));

        Activity blank = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("http://www.listen-app.example/", loadedUrl(blank, R.id.wb_act_web));
    }

    @Test
    public void debugPanelApiBaseIsKeptForNextStart() throws Exception {
        StubServer other = StubServer.start(0, Files.createTempDirectory("stub-other").toFile());
        try {
            String base = "http://127.0.0.1:" + other.port() + "/";
            Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            ActivityController<? extends Activity> panel = click(about, R.id.about_name_version_text);
            assertEquals(DomainSwitch.SERVER_URL,
                    ((TextView) panel.get().findViewById(R.id.txt_api_url)).getText().toString());
            type(panel.get(), R.id.txt_api_url, base);
            panel.get().findViewById(R.id.btn_def).performClick();
            panel.pause().stop();

            // Next start: the program's singletons are gone, the prefs stay.
            for (Class<?> c : new Class<?>[]{Token.class, DomainSwitch.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            new URL(base + "user/register?type=1&username=other1&password=123456&mobile=13800000010").openStream().close();
            Activity next = AppDriver.loginFromStart("other1", "123456");
            assertEquals(base, DomainSwitch.SERVER_URL);
            assertEquals(ChooseBookActivity.class, next.getClass());
        } finally {
            other.stop();
        }
    }
}
