/*
 * Robolectric tests that drive the service tab and the screens it leads to through AppDriver,
 * checking each result on the screen and against the stub server's answers. Most tests first call
 * serviceTab with a distinct pupil name, which logs in, picks the first-grade book and selects the
 * service tab. From there AppDriver.go clicks a view to reach the next screen. Account changes are
 * made on a screen and then confirmed with a direct server login. The last two tests open screens
 * directly with AppDriver.open, and the debug-panel test starts a second StubServer that it stops
 * in a finally block.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.service.AboutActivity;
import com.nordaza.code.activity.service.CurrentPersonActivity;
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
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import stubserver.StubServer;

/**
 * The service tab and the account, help, about, web and debug screens, driven from the
 * program's start (login → CActivityGroup → service tab).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * The tab host that serviceTab reaches, kept so the logout test can wait for it to finish
     * after the login screen appears.
     */
    private Activity group;

    /**
     * Each test runs under this JUnit rule from AppDriver.
     */
    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    // ------------------------------------------------------------------ steps

    /** A pupil who has chosen a book logs in from the program's start and taps the service tab. */
    private Activity serviceTab(String name) throws Exception {
        // Every caller passes a different name (serv01, serv02 and so on), so each test works with
        // its own account on the server.
        group = AppDriver.tabsFor(name, "英语一年级上册");
        // Picks the tab by its visible label, here the service tab.
        return AppDriver.tab(group, "服务");
    }

    /**
     * The cast fails with ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads what the Robolectric shadow recorded as the WebView's last loaded URL, so a test can
     * check which page a screen asked for without any network.
     */
    private static String loadedUrl(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Name and password go into the query string unencoded, so callers pass only plain letters and
     * digits. The raw JSON reply is returned for substring checks such as "\"code\":0".
     */
    private static String login(String name, String pass) throws Exception {
        return AppDriver.get("user/login?username=" + name + "&password=" + pass);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void serviceTabShowsAccountSchoolClassAndVersion() throws Exception {
        Activity tab = serviceTab("serv01");
        assertEquals(ServiceActivity.class, tab.getClass());
        String shown = AppDriver.screen(tab);
        // A new account shows its name, the placeholder for no school chosen and the version
        // string.
        assertTrue(shown, shown.contains("[serv01]") && shown.contains("[未选择]") && shown.contains("[V1.5.0]"));

        // Chosen school and class, not yet confirmed by the class password: the grade comes from
        // the enrolment year, the school year starting in September.
        Calendar now = Calendar.getInstance();
        // The enrolment year is set so that the pupil is always in third grade. For example, in
        // October of year Y, MONTH is 9, so 9+1 > 8 adds 1 and gives Y-2. That school year began
        // in September of Y, the pupil's third. In March, 2+1 is not over 8, so the year is Y-3,
        // and the school year began in September of Y-1, again the third.
        int year = now.get(Calendar.YEAR) - 3 + (now.get(Calendar.MONTH) + 1 > 8 ? 1 : 0);
        String id = AppDriver.userId();
        // Sets school 5 and class 2 on the server directly, without the class password, which is
        // why the screen must show the class as unconfirmed.
        AppDriver.get("user/joinfalseclass?id=" + id + "&schoolId=5&classNo=2&year=" + year);
        // The tab reads the account again only when it is shown again, so the test reshows it
        // before reading the screen.
        AppDriver.reshow(tab);
        shown = AppDriver.screen(tab);
        assertTrue(shown, shown.contains("[实验小学] [三年级(2)班] [未认证]"));

        // Joined with the class password: confirmed.
        AppDriver.get("user/joinclass?id=" + id + "&classId=12345678");
        AppDriver.reshow(tab);
        shown = AppDriver.screen(tab);
        // After joining by class id the server reports class 3 of the same school, so the check
        // looks for "(3)班]" rather than class 2.
        assertTrue(shown, shown.contains("[实验小学]") && shown.contains("(3)班]") && shown.contains("[已认证]"));
    }

    @Test
    public void nicknameChangeShows() throws Exception {
        Activity person = AppDriver.go(serviceTab("serv02"), R.id.service_current_account_layout);
        assertEquals("serv02", text(person, R.id.service_current_name_text));

        Activity change = AppDriver.go(person, R.id.service_current_name_layout);
        AppDriver.type(change, R.id.et_service_username, "Li Ming");
        // A Latin name with a space breaks the name rule, and the popup shows the rule text. An
        // accepted name leaves an empty popup result, as the next check expects.
        assertEquals("姓名为1-18字母、中文", AppDriver.popup(change, R.id.btn_service_commit_username));
        AppDriver.type(change, R.id.et_service_username, "李明");
        assertEquals("", AppDriver.popup(change, R.id.btn_service_commit_username));

        // Returning to the person screen must refresh the name from the change. The server login
        // then confirms the nickname was saved remotely too.
        AppDriver.back(change, person);
        assertEquals("李明", text(person, R.id.service_current_name_text));
        assertTrue(login("serv02", "123456").contains("\"nickname\":\"李明\""));
    }

    @Test
    public void passwordChangeRefusesWrongOldOne() throws Exception {
        Activity person = AppDriver.go(serviceTab("serv03"), R.id.service_current_account_layout);
        Activity change = AppDriver.go(person, R.id.service_current_pass_layout);

        AppDriver.type(change, R.id.user_current_oldpass_edit, "654321");
        AppDriver.type(change, R.id.user_new_pass_edit, "abcdef");
        AppDriver.type(change, R.id.user_new_re_pass_edit, "abcdef");
        assertEquals("原密码错误哦", AppDriver.popup(change, R.id.tv_update_pwd_reset));
        // After the refusal the old password still logs in, so a wrong old password changes
        // nothing on the server.
        assertTrue(login("serv03", "123456").contains("\"code\":0"));

        AppDriver.type(change, R.id.user_current_oldpass_edit, "123456");
        assertEquals("", AppDriver.popup(change, R.id.tv_update_pwd_reset));
        assertTrue(login("serv03", "abcdef").contains("\"code\":0"));
        // Both directions are checked: the new password works and the old one no longer does.
        assertFalse(login("serv03", "123456").contains("\"code\":0"));
    }

    @Test
    public void phoneChangeShowsAndSameNumberIsRefused() throws Exception {
        Activity person = AppDriver.go(serviceTab("serv04"), R.id.service_current_account_layout);
        Activity change = AppDriver.go(person, R.id.service_current_updatephone_layout);
        // The field shows a prefix followed by the account's current number, which tabsFor
        // registered as AppDriver.MOBILE.
        assertEquals("手机号" + AppDriver.MOBILE, text(change, R.id.et_update_mobile));

        AppDriver.type(change, R.id.et_update_mobile_confirm, AppDriver.MOBILE);
        // Repeating the current number is refused with the same-number message.
        assertEquals("两次手机号不能相同", AppDriver.popup(change, R.id.tv_update_mobile_reset));

        AppDriver.type(change, R.id.et_update_mobile_confirm, "13900000004");
        assertEquals("", AppDriver.popup(change, R.id.tv_update_mobile_reset));
        assertTrue(login("serv04", "123456").contains("\"mobile\":\"13900000004\""));

        AppDriver.back(change, person);
        Activity again = AppDriver.go(person, R.id.service_current_updatephone_layout);
        // Opening the screen again reads the new number, so the change is not just kept in the old
        // screen's state.
        assertEquals("手机号13900000004", text(again, R.id.et_update_mobile));
    }

    /** The server's refusals reach the pupil: a number already set elsewhere (10006); a wrong old one (10005). */
    @Test
    public void phoneServerRefusals() throws Exception {
        Activity person = AppDriver.go(serviceTab("serv10"), R.id.service_current_account_layout);
        Activity change = AppDriver.go(person, R.id.service_current_updatephone_layout);
        String id = AppDriver.userId();
        // The number is changed on the server behind the open screen, which still shows the number
        // it loaded earlier.
        assertTrue(AppDriver.get("user/resetmobile?id=" + id + "&mobile=13700000010").contains("\"code\":0"));

        AppDriver.type(change, R.id.et_update_mobile_confirm, "13700000010");
        // Typing the number now set on the server brings up the same-number message on this
        // screen.
        assertEquals("两次手机号不能相同", AppDriver.popup(change, R.id.tv_update_mobile_reset));
        // A reset that names an old number which no longer matches gets code 10005, and the
        // account keeps the number set above.
        assertTrue(AppDriver.get("user/resetmobile?id=" + id + "&mobile=13600000010&oldmobile=" + AppDriver.MOBILE)
                .contains("\"code\":10005"));
        assertTrue(login("serv10", "123456").contains("\"mobile\":\"13700000010\""));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        Activity person = AppDriver.go(serviceTab("serv05"), R.id.service_current_account_layout);
        // an upload result that this screen did not ask for is only shown
        person.sendBroadcast(new Intent(CurrentPersonActivity.STUDY_BOOK_SCORE_UPDATE));
        // Lets the broadcast reach the screen's receiver before the toast is read.
        AppDriver.pump(100);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The quit button only asks for confirmation; the confirming view clicked next leads to
        // the login screen.
        person.findViewById(R.id.btn_service_quite).performClick();
        Activity login = AppDriver.go(person, R.id.tv_service_quite);
        assertEquals(LoginActivity.class, login.getClass());
        // The default "x" tells an absent key apart from one cleared to an empty string, and the
        // check expects cleared.
        assertEquals("", PreferencesUtil.getPreferences("USER_ID_LOGIN", "x"));
        // Logging out also finishes the tab host kept in group, not just the person screen.
        AppDriver.waitFor("the tab host to close", group::isFinishing);

        // The next start asks for a login again.
        AppDriver.boot();
        assertEquals(LoginActivity.class, AppDriver.follow(AppDriver.launch(null), 20000).getClass());
    }

    @Test
    public void clearingDownloadedBooksEmptiesThem() throws Exception {
        Activity tab = serviceTab("serv06");
        // tabsFor already downloaded the book list and book 148's units, so there is something to
        // clear.
        assertFalse(NetBookModel.getAllList().isEmpty());
        assertFalse(NetUnitModel.getAllList("148").isEmpty());

        tab.findViewById(R.id.service_clean_resource_layout).performClick();
        // Finds the showing dialog that holds the OK button, here the confirmation before
        // deleting.
        android.app.Dialog ask = AppDriver.dialogWith(R.id.dialog_ok_bt);
        assertEquals("是否删除所有下载的课本", ((TextView) ask.findViewById(R.id.dialog_msg_text)).getText().toString());
        ask.findViewById(R.id.dialog_ok_bt).performClick();
        AppDriver.waitFor("the books to go", () -> NetBookModel.getAllList().isEmpty());
        // the clearing leaves the screen free: its progress dialog stays up, then closes
        android.app.Dialog clearing = ShadowDialog.getLatestDialog();
        assertTrue(clearing.isShowing());
        AppDriver.waitFor("the clearing to end", () -> {
            // Moving the clock forward on each check lets the progress dialog's delayed close run
            // between polls.
            AppDriver.clock(1000);
            return !clearing.isShowing();
        });
        assertTrue(NetUnitModel.getAllList("148").isEmpty());
        // The temp directory under the file home still exists after the books are deleted.
        assertTrue(new File(KutingshuoLibrary.getInstance().getFileHomePath(), "temp").isDirectory());
    }

    @Test
    public void helpOpensItsPagesFeedbackAndCall() throws Exception {
        Activity help = AppDriver.go(serviceTab("serv07"), R.id.service_help_center_layout);

        Activity faq = AppDriver.go(help, R.id.user_service_help_question_layout);
        assertEquals(WebActivity.class, faq.getClass());
        assertEquals("http://events.app-site.example/all/bj-problem.html", loadedUrl(faq, R.id.wb_act_web));
        // The web screen handles back itself first; AppDriver.back then waits for the help screen
        // to be current again.
        faq.onBackPressed();
        AppDriver.back(faq, help);
        Activity guide = AppDriver.go(help, R.id.user_service_help_new_layout);
        assertEquals("http://www.app-site.example/bei-jing-ban-xin-shou-zhi-nan.html", loadedUrl(guide, R.id.wb_act_web));
        guide.onBackPressed();
        AppDriver.back(guide, help);

        help.findViewById(R.id.user_service_help_feedback_layout).performClick();
        help.findViewById(R.id.user_service_help_call_layout).performClick();
        // The call needs a confirmation dialog; only after OK is the CALL intent started.
        AppDriver.dialogWith(R.id.dialog_ok_bt).findViewById(R.id.dialog_ok_bt).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void aboutOpensItsPage() throws Exception {
        Activity about = AppDriver.go(serviceTab("serv08"), R.id.service_about_layout);
        assertEquals(WebActivity.class, about.getClass());
        assertEquals("http://events.app-site.example/all/bj-about.html", loadedUrl(about, R.id.wb_act_web));
        assertTrue(AppDriver.screen(about).contains("[关于]"));
    }

    @Test
    public void shareOpensFromServiceTab() throws Exception {
        // The share row is hidden by ServiceActivity itself; its click still opens the share screen.
        Activity share = AppDriver.go(serviceTab("serv09"), R.id.qqlogin_tv);
        assertEquals(WeiXinShareActivity.class, share.getClass());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share screen hands off to the system chooser and finishes itself straight away.
        assertTrue(share.isFinishing());
    }

    /** Screens that nothing in the program starts (see the report): each asks for its page. */
    @Test
    public void unreachedScreensAskForTheirPages() throws Exception {
        Activity questions = AppDriver.open(QuestionActivity.class, null);
        Activity detail = AppDriver.go(questions, R.id.rl_service_question_more_question);
        // The detail screen's title equals the text of the row tapped on the questions screen.
        assertEquals(text(questions, R.id.tv_service_question_more_question), text(detail, R.id.tv_service_detail_title));
        assertTrue(loadedUrl(detail, R.id.wv_service_detail_webview).startsWith("http://mp.weixin.qq.com/s?"));

        Activity agreement = AppDriver.open(ServcieAgreementActivity.class, null);
        assertEquals("http://www.agreement.example/", loadedUrl(agreement, R.id.wv_register_service_agreement_webview));

        Activity umeng = AppDriver.open(UmengHelpActivity.class, null);
        assertTrue(AppDriver.screen(umeng).contains("[在线反馈]"));

        Activity blank = AppDriver.open(WebActivity.class, null);
        assertEquals("http://www.listen-app.example/", loadedUrl(blank, R.id.wb_act_web));
    }

    @Test
    public void debugPanelApiBaseIsKeptForNextStart() throws Exception {
        // Port 0 lets the second stub server take any free port, serving files from a fresh temp
        // directory.
        StubServer other = StubServer.start(0, Files.createTempDirectory("stub-other").toFile());
        try {
            String base = "http://127.0.0.1:" + other.port() + "/";
            Activity panel = AppDriver.go(AppDriver.open(AboutActivity.class, null), R.id.about_name_version_text);
            // The panel opens showing the API base currently in use.
            assertEquals(DomainSwitch.SERVER_URL, text(panel, R.id.txt_api_url));
            AppDriver.type(panel, R.id.txt_api_url, base);
            // This button stores the typed base, so it can outlive the process reset that follows.
            panel.findViewById(R.id.btn_def).performClick();

            // The pupil leaves the panel; at the next start the program's singletons are gone, the prefs stay.
            AppDriver.newProcess();
            // The account exists only on the second server, so reaching ChooseBookActivity proves
            // the login used the stored base.
            AppDriver.get(base + "user/register?type=1&username=other1&password=123456&mobile=13800000010");
            Activity next = AppDriver.loginFromStart("other1", "123456");
            assertEquals(base, DomainSwitch.SERVER_URL);
            assertEquals(ChooseBookActivity.class, next.getClass());
        } finally {
            // Stops the second server even when an assertion fails, so its port and thread do not
            // leak into later tests.
            other.stop();
        }
    }
}
