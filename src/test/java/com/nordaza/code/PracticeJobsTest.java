package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.activity.practice.PracticeReportActivity;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.net.QiNiuUtil;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.PreferencesUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 6: the practice list, a unit's download, the question player with every question type,
 * the report with its redo, and the answers' upload (ServiceKTS 1001), from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    private static final Instrumentation INST = InstrumentationRegistry.getInstrumentation();

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
    }

    @Test
    public void practiceListShowsTheUnitsOfTheChosenBook() throws Exception {
        Activity list = practiceList("pupil01");
        assertEquals(PracticeUnitActivity.class, list.getClass());
        assertTrue(AppDriver.screen(list), AppDriver.screen(list).endsWith("[巩固练习] [Unit 1 练习]"));
    }

    @Test
    public void unitDownloadsAndOpensItsSection() throws Exception {
        Activity list = practiceList("pupil02");
        list.findViewById(R.id.unit_practice_item).performClick();
        assertTrue(shown(dialog().getWindow().getDecorView()).contains("内容未下载哦!"));
        PracticeSentenceActivity p = open(list, 0);
        assertTrue(AppDriver.screen(list).contains("[Unit 1 练习] [Part A 朗读] [Part B 听说与选择]"));
        assertTrue(shown(section(p)), shown(section(p)).startsWith(" [读单词] [1/4] [播放] [录音] [下一题] [请朗读] [apple]"));
        // 题数：类型1两题，类型2、5、6各一题
        assertEquals(5, (int) PreferencesUtil.getPreferences(Config.PRACTICE_COUNT, 0));
    }

    /** Types 1, 2, 5 and 6 (ReadSentence2): the speech engine scores the take, 10 points a word, times ten. */
    @Test
    public void readAloudQuestionsAreScoredFromTheRecording() throws Exception {
        PracticeSentenceActivity p = player("pupil03", 0);
        voice(true);
        section(p).findViewById(R.id.viewflow_bt_recorder).performClick();
        section(p).findViewById(R.id.viewflow_bt_next).performClick();   // 录音中不能翻题
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音中请稍候", ShadowToast.getTextOfLatestToast());
        waitScored(p);
        String[] expected = {"apple", "ball", "I have a cat.", "Look at the sun.", "This is my dog. It is very cute."};
        int[] sections = {0, 0, 1, 2, 3};
        for (int i = 0; i < expected.length; i++) {
            if (i > 0) {
                record(p, i % 2 == 0);
            }
            PracticeQuestionXML q = question(p, sections[i], i == 1 ? 1 : 0);
            TextView score = (TextView) question(p).findViewById(R.id.practice_question2_readsentence_score);
            assertEquals(expected[i], q.record);
            assertEquals(i % 2 == 0 ? 100 : 0, q.score);
            // 100分只显示图标，其余显示分数
            assertEquals(i % 2 == 0 ? "" : "0", score.isShown() ? score.getText().toString() : null);
            tap(p, R.id.viewflow_bt_next);
        }
        assertEquals(PracticeReportActivity.class, AppDriver.follow(p, 2000).getClass());
    }

    /** Types 4, 7, 11, 15, 3 and 14: a right answer scores, a wrong one gets 0 (a link 100 / rows). */
    @Test
    public void choiceQuestionsScoreRightAndWrongAnswers() throws Exception {
        PracticeSentenceActivity p = player("pupil04", 1);
        record(p, true);
        tap(p, R.id.viewflow_bt_next);
        tapIn(p, R.id.practice_question_answare_img_lay, 1);   // cat：对
        tap(p, R.id.viewflow_bt_next);
        tapText(p, "cats");                                     // 应选 apples
        tap(p, R.id.viewflow_bt_next);
        tapIn(p, R.id.practice_listenchoice11_left_llayout, 0); // It is a cat. 对
        tap(p, R.id.viewflow_bt_next);
        tapIn(p, R.id.practice_listenchoice11_left_llayout, 0); // dog.png 应判错
        tap(p, R.id.viewflow_bt_next);
        tapText(p, "am");
        tapText(p, "is");
        assertEquals("I am a pupil. She is my sister.", text(question(p), R.id.practice_chooseword15_question));
        tap(p, R.id.viewflow_bt_next);
        link(p, 1, 3);   // 对
        link(p, 2, 2);   // 应连1
        link(p, 3, 1);   // 应连2
        tap(p, R.id.viewflow_bt_next);
        link(p, 1, 2);
        link(p, 2, 1);
        int[][] scores = {{}, {100, 0}, {100, 0}, {100}, {33, 0, 0}, {50, 50}};
        for (int i = 1; i < scores.length; i++) {
            for (int k = 0; k < scores[i].length; k++) {
                assertEquals(i + "/" + k, scores[i][k], question(p, i, k).score);
            }
        }
        assertEquals(1, question(p, 0, 0).isDo);   // 主观题只记做过
        assertEquals("am|is", question(p, 3, 0).chooseAnswer);
    }

    @Test
    public void reportShowsTheScoresAndAQuestionIsRedone() throws Exception {
        PracticeSentenceActivity p = player("pupil05", 1);
        for (int i = 0; i < 5; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        tapText(p, "is");
        tapText(p, "am");
        Activity report = toReport(p);
        assertTrue(AppDriver.screen(report), AppDriver.screen(report).contains("[已完成] [1] [/9] [包含1道主观题] [看图回答] [主观题不评分] [1] "
                + "[听音选择] [0] [1] [2] [听音判断] [0] [1] [2] [选词填空] [0] [1] [看图连线] [0] [1] [连线] [0] [1] [2] [重做]"));
        GridView cells = (GridView) views(report.getWindow().getDecorView(), R.id.practice_report_adapter_gridview).get(3);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        back(report, p);
        // 回到这道题，显示我的答案
        assertTrue(shown(section(p)), shown(section(p)).startsWith(" [选词填空] [4/6] [正确答案] [重做] [播放] [下一题] [I is a pupil. She am my sister.]"));
        tap(p, R.id.viewflow_bt_redo);
        tapText(p, "am");
        tapText(p, "is");
        assertEquals(100, question(p, 3, 0).score);
        report = toReport(p);
        assertTrue(AppDriver.screen(report).contains("[选词填空] [100] [1]"));
    }

    @Test
    public void answersReachTheServerWhenThePupilLeaves() throws Exception {
        PracticeSentenceActivity p = player("pupil06", 0);
        record(p, true);
        tap(p, R.id.viewflow_bt_next);
        record(p, false);
        p.onBackPressed();
        back(p, lastList);
        for (int i = 0; i < 100 && practiceLogs().length() < 2; i++) {
            AppDriver.pump(100);
        }
        JSONArray logs = practiceLogs();
        assertEquals(2, logs.length());
        for (int i = 0; i < 2; i++) {
            JSONObject r = logs.getJSONObject(i);
            String path = "curriculum_4096_book_148_exercise_unit_267/" + r.getString("user") + "/267/2671/" + r.getString("questionId") + ".wav";
            assertEquals("148|267|2671|26711|1|" + path, r.getString("bookId") + "|" + r.getString("unitId") + "|"
                    + r.getString("courseId") + "|" + r.getString("sentenceId") + "|" + r.getString("type") + "|" + r.getString("path"));
            assertEquals(r.getString("questionId").equals("267111") ? "100" : "0", r.getString("score"));
            // 录音也随后传到了服务器
            for (int k = 0; k < 100 && !serverState().getJSONObject("uploads").has(path); k++) {
                AppDriver.pump(100);
            }
            assertTrue(path, serverState().getJSONObject("uploads").has(path));
        }
        // 单元列表：该节只列一次，显示已做题数
        lastList.findViewById(R.id.unit_practice_item).performClick();
        AppDriver.pump(300);
        assertTrue(AppDriver.screen(lastList), AppDriver.screen(lastList).endsWith("[Unit 1 练习] [Part A 朗读] [2/5] [Part B 听说与选择]"));
    }

    /** The report's 重做 asks first (its 确定 is the dialog's second button) and clears every answer. */
    @Test
    public void redoFromTheReportAsksAndClearsEveryAnswer() throws Exception {
        PracticeSentenceActivity p = player("pupil07", 1);
        for (int i = 0; i < 5; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        tapText(p, "am");
        tapText(p, "is");
        tap(p, R.id.viewflow_bt_next);
        link(p, 1, 3);
        Activity report = toReport(p);
        report.findViewById(R.id.practice_report_redo_layout).performClick();
        dialog().findViewById(R.id.dialog_ok_bt).performClick();   // 取消
        assertTrue(!report.isFinishing() && AppDriver.screen(report).contains("[已完成] [2] [/9]"));
        report.findViewById(R.id.practice_report_redo_layout).performClick();
        dialog().findViewById(R.id.dialog_cancel_bt).performClick(); // 确定
        back(report, p);
        assertTrue(shown(section(p)).startsWith(" [看图回答] [1/6]"));
        for (int i = 0; i < 5; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        assertEquals(-1, question(p, 3, 0).score);
        assertTrue(shown(section(p)).contains("[I ___ a pupil. She ___ my sister.]"));
        tapText(p, "are");
        tapText(p, "is");
        assertEquals(50, question(p, 3, 0).score);
        tap(p, R.id.viewflow_bt_next);
        assertEquals(-1, question(p, 4, 0).score);
        assertNotNull(((ImageView) question(p).findViewById(R.id.practice_imgline3_img_1)).getDrawable());
        link(p, 1, 3);
        assertEquals(33, question(p, 4, 0).score);
    }

    // ------------------------------------------------------------------ driving the app

    static Activity lastList;

    /** From the program's start to the practice list: login, book choice, study tab, practice tile. */
    static Activity practiceList(String name) throws Exception {
        AppDriver.account(name, "123456", "138" + (10000000 + Math.abs(name.hashCode() % 89999999)));
        Activity choose = AppDriver.loginFromStart(name, "123456");
        uploadsToStub();
        AppDriver.pump(500);
        for (int i = 0; choose.findViewById(R.id.choose_book_item) == null && i < 10; i++) {
            // 选书页在书单回来之前打开时不列书（书单只存进数据库）：再次启动程序，选书页从数据库列出
            choose.finish();
            choose = AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
            AppDriver.pump(500);
        }
        choose.findViewById(R.id.choose_book_item).performClick();   // 英语一年级上册
        Activity group = AppDriver.follow(choose, 20000);
        // Robolectric's TabHost keeps the tab's intent but does not start it; Android would
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf((TabHost) group.findViewById(R.id.tabhost)).getSpecByTag("StudyActivity"));
        Activity study = AppDriver.open(StudyActivity.class, tab.getContentAsIntent());
        study.findViewById(R.id.study_center_practice_ly).performClick();
        Activity list = cover(study);
        for (int i = 0; i < 100 && list.findViewById(R.id.unit_practice_item) == null; i++) {
            AppDriver.pump(100);
        }
        return list;
    }

    /** From the start to the player of section {@code child} of the practice unit, downloaded on the way. */
    static PracticeSentenceActivity player(String name, int child) throws Exception {
        Activity list = practiceList(name);
        list.findViewById(R.id.unit_practice_item).performClick();
        return open(list, child);
    }

    static PracticeSentenceActivity open(Activity list, int child) throws Exception {
        dialog().findViewById(R.id.dialog_ok_bt).performClick();   // 下载
        for (int i = 0; i < 100 && list.findViewById(R.id.unit_practice_subitem) == null; i++) {
            AppDriver.pump(100);
        }
        views(list.getWindow().getDecorView(), R.id.unit_practice_subitem).get(child).performClick();
        lastList = list;
        PracticeSentenceActivity p = (PracticeSentenceActivity) cover(list);
        AppDriver.pump(300);
        return p;
    }

    /** The app's question dialog (the download one comes after the server's reply; a loading dialog shows meanwhile). */
    static android.app.Dialog dialog() {
        for (int i = 0; i < 100 && !asks(ShadowDialog.getLatestDialog()); i++) {
            AppDriver.pump(100);
        }
        return ShadowDialog.getLatestDialog();
    }

    static boolean asks(android.app.Dialog d) {
        return d != null && d.isShowing() && d.findViewById(R.id.dialog_ok_bt) != null;
    }

    /** Opens the full-screen activity that {@code from} starts; {@code from} is paused and stopped, as on Android. */
    static Activity cover(Activity from) throws Exception {
        INST.callActivityOnPause(from);
        Activity next = AppDriver.follow(from, 5000);
        INST.callActivityOnStop(from);
        settle();
        return next;
    }

    /** {@code child} has finished: its result goes back to {@code parent}, which comes to the front again. */
    static void back(Activity child, Activity parent) {
        INST.callActivityOnPause(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        INST.callActivityOnRestart(parent);
        INST.callActivityOnStart(parent);
        INST.callActivityOnResume(parent);
        INST.callActivityOnStop(child);
        INST.callActivityOnDestroy(child);
        settle();
    }

    /** A stopped player saves the answers and ServiceKTS 1001 sends them: waits until the server's reply is taken in. */
    static void settle() {
        AppDriver.pump(300);
        for (int i = 0; i < 100 && PracticeQuestionXML.getCouseUpdateNum() > 0; i++) {
            AppDriver.pump(100);
        }
    }

    /** 下一题 on the last question opens the report; the pupil's answers are saved and sent on the way. */
    static Activity toReport(PracticeSentenceActivity p) throws Exception {
        for (int i = 0; i < 20 && shadowOf(p).peekNextStartedActivity() == null; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        return cover(p);
    }

    /** The page a pager shows (its adapters give their page views to the pager as the page objects). */
    static View current(ViewPager vp) throws Exception {
        Field items = ViewPager.class.getDeclaredField("mItems");
        items.setAccessible(true);
        for (Object info : (List<?>) items.get(vp)) {
            if ((Integer) field(info, "position") == vp.getCurrentItem()) {
                return (View) field(info, "object");
            }
        }
        return null;
    }

    static View section(Activity p) throws Exception {
        return current((ViewPager) p.findViewById(R.id.viewpage_group));
    }

    static View question(Activity p) throws Exception {
        return current((ViewPager) section(p).findViewById(R.id.viewpage_sub));
    }

    static PracticeQuestionXML question(PracticeSentenceActivity p, int section, int k) {
        return p.practiceModel.practiceSentenceXMLs.get(section).practiceQuestionXMLs.get(k);
    }

    static void tap(Activity p, int id) throws Exception {
        section(p).findViewById(id).performClick();
        AppDriver.pump(200);
    }

    static void tapIn(Activity p, int id, int nth) throws Exception {
        views(question(p), id).get(nth).performClick();
        AppDriver.pump(200);
    }

    static void tapText(Activity p, String t) throws Exception {
        ((View) find(question(p), t).getParent()).performClick();
        AppDriver.pump(200);
    }

    /** 连线: left picture {@code left} to right picture {@code right} (1-based rows). */
    static void link(Activity p, int left, int right) throws Exception {
        String pkg = "com.nordaza.beijing";
        tapIn(p, p.getResources().getIdentifier("practice_imgline3_img_" + left, "id", pkg), 0);
        tapIn(p, p.getResources().getIdentifier("practice_imgline3_answer_" + right, "id", pkg), 0);
    }

    /** Records the current question; the microphone hears a 1 s 440 Hz tone then silence, or silence only. */
    static void record(PracticeSentenceActivity p, boolean tone) throws Exception {
        voice(tone);
        tap(p, R.id.viewflow_bt_recorder);
        waitScored(p);
    }

    static void waitScored(PracticeSentenceActivity p) {
        for (int i = 0; i < 400 && p.getPlayStatus() != -1; i++) {
            AppDriver.pump(50);
        }
    }

    static void voice(final boolean tone) {
        final long[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i + 1 < len; i += 2, at[0]++) {
                    short v = tone && at[0] < 16000 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * at[0] / 16000)) : 0;
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                return len;
            }
        });
    }

    /** Recordings go up through the Qiniu SDK, which has no app setting for its host: here it is the stub server. */
    static void uploadsToStub() throws Exception {
        Field f = QiNiuUtil.class.getDeclaredField("uploadManager");
        f.setAccessible(true);
        f.set(null, new UploadManager(new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{"127.0.0.1:" + AppDriver.server.port()})).build()));
    }

    static JSONObject serverState() throws Exception {
        File dir = (File) field(field(field(AppDriver.server, "api"), "st"), "dir");
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "state.json").toPath()), "UTF-8"));
    }

    /** The answers the server holds from the pupil logged in. */
    static JSONArray practiceLogs() throws Exception {
        JSONArray all = serverState().optJSONArray("practiceLogs"), mine = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("user").equals(Token.getInstance().userMsgModel.id)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // ------------------------------------------------------------------ reading the screen

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    static TextView find(View v, String t) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().trim().equals(t)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), t);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText().toString().trim()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static List<View> views(View v, int id) {
        List<View> out = new ArrayList<View>();
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }
}
