/*
 * Drives the practice feature end to end under Robolectric: login and book choice, the unit list,
 * the unit's download question, the question player, the report with its redo, and the logs and
 * recordings that reach the server. The step helpers chain AppDriver calls. practiceList reaches
 * the list, and open confirms the download and starts PracticeSentenceActivity. Each test then
 * acts on the page shown by two nested pagers: section, then question within it. Recording
 * questions are answered by swapping the AudioRecord source in voice and waiting until the
 * player's status returns to normal. The static lastList is set by open and read by the upload
 * test, so a player must be opened before it is used.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeReportActivity;
import com.nordaza.code.activity.practice.PracticeSentenceActivity;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The practice list, a unit's download, the question player with every question type,
 * the report with its redo, and the answers' upload (ServiceKTS 1001), from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

    /**
     * Visible titles of the unit and its two sections; list rows are found and tapped by this
     * text.
     */
    private static final String UNIT = "Unit 1 练习", READ = "Part A 朗读", CHOICE = "Part B 听说与选择";

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void practiceListShowsTheUnitsOfTheChosenBook() throws Exception {
        Activity list = practiceList("pupil01");
        assertEquals(PracticeUnitActivity.class, list.getClass());
        // The screen text is passed as the failure message, and endsWith checks that the list ends
        // with the chosen book's single unit.
        assertTrue(AppDriver.screen(list), AppDriver.screen(list).endsWith("[巩固练习] [Unit 1 练习]"));
    }

    @Test
    public void unitDownloadsAndOpensItsSection() throws Exception {
        Activity list = practiceList("pupil02");
        AppDriver.tapText(list, UNIT);
        // Tapping a unit that is not yet downloaded brings up the download question, found by its
        // OK button's id.
        assertTrue(AppDriver.texts(AppDriver.dialogWith(R.id.dialog_ok_bt).getWindow().getDecorView()).contains("内容未下载哦!"));
        PracticeSentenceActivity p = open(list, READ);
        assertTrue(AppDriver.screen(list).contains("[Unit 1 练习] [Part A 朗读] [Part B 听说与选择]"));
        // The [x/N] counter is the section number out of the section count; the choice tests see
        // [4/6] on section index 3.
        assertTrue(AppDriver.texts(section(p)), AppDriver.texts(section(p)).startsWith(" [读单词] [1/4] [播放] [录音] [下一题] [请朗读] [apple]"));
        // 题数：类型1两题，类型2、5、6各一题
        assertEquals(5, (int) PreferencesUtil.getPreferences(Config.PRACTICE_COUNT, 0));
    }

    /** Types 1, 2, 5 and 6 (ReadSentence2): the speech engine scores the take, 10 points a word, times ten. */
    @Test
    public void readAloudQuestionsAreScoredFromTheRecording() throws Exception {
        PracticeSentenceActivity p = player("pupil03", READ);
        voice(true);
        AppDriver.tap(section(p).findViewById(R.id.viewflow_bt_recorder));
        // Tapping next while the recorder runs must leave the page where it is, so the toast is
        // the only effect.
        AppDriver.tap(section(p).findViewById(R.id.viewflow_bt_next));   // 录音中不能翻题
        assertEquals("录音中请稍候", ShadowToast.getTextOfLatestToast());
        // The first question is recorded outside the loop so the toast check can run while the
        // recording is still going.
        waitScored(p);
        String[] expected = {"apple", "ball", "I have a cat.", "Look at the sun.", "This is my dog. It is very cute."};
        int[] sections = {0, 0, 1, 2, 3};
        // i counts questions in order; sections[i] gives each one's section, and only i == 1 is
        // the second question (k = 1) of section 0. Even i is recorded with the tone and scores
        // 100, odd i with silence and scores 0.
        for (int i = 0; i < expected.length; i++) {
            if (i > 0) {
                record(p, i % 2 == 0);
            }
            PracticeQuestionXML q = question(p, sections[i], i == 1 ? 1 : 0);
            // question(p) reads the page still shown, which is the one just scored, because the
            // tap to the next page comes at the end of the loop.
            TextView score = (TextView) question(p).findViewById(R.id.practice_question2_readsentence_score);
            assertEquals(expected[i], q.record);
            assertEquals(i % 2 == 0 ? 100 : 0, q.score);
            // 100分只显示图标，其余显示分数
            assertEquals(i % 2 == 0 ? "" : "0", score.isShown() ? score.getText().toString() : null);
            tap(p, R.id.viewflow_bt_next);
        }
        // Next on the fifth and last question starts the report instead of another page.
        assertEquals(PracticeReportActivity.class, AppDriver.go(p).getClass());
    }

    /** Types 4, 7, 11, 15, 3 and 14: a right answer scores, a wrong one gets 0 (a link 100 / rows). */
    @Test
    public void choiceQuestionsScoreRightAndWrongAnswers() throws Exception {
        PracticeSentenceActivity p = player("pupil04", CHOICE);
        // Section 0 is the subjective picture question; it is only recorded, and its score is
        // never checked.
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
        tapText(p, "are");   // every blank is filled: a further word changes nothing
        assertEquals("I am a pupil. She is my sister.",
                ((TextView) question(p).findViewById(R.id.practice_chooseword15_question)).getText().toString().trim());
        tap(p, R.id.viewflow_bt_next);
        link(p, 1, 3);   // 对
        link(p, 2, 2);   // 应连1
        link(p, 3, 1);   // 应连2
        tap(p, R.id.viewflow_bt_next);
        link(p, 1, 2);
        link(p, 2, 1);
        // Indexed [section][question]. Section 0 is empty because it is not scored; {33, 0, 0} is
        // one right link of three rows, 100 / 3 truncated to 33.
        int[][] scores = {{}, {100, 0}, {100, 0}, {100}, {33, 0, 0}, {50, 50}};
        for (int i = 1; i < scores.length; i++) {
            for (int k = 0; k < scores[i].length; k++) {
                assertEquals(i + "/" + k, scores[i][k], question(p, i, k).score);
            }
        }
        assertEquals(1, question(p, 0, 0).isDo);   // 主观题只记做过
        // Chosen words are joined by | in the order tapped; the extra "are" never enters the
        // answer.
        assertEquals("am|is", question(p, 3, 0).chooseAnswer);
    }

    @Test
    public void reportShowsTheScoresAndAQuestionIsRedone() throws Exception {
        PracticeSentenceActivity p = player("pupil05", CHOICE);
        // Five taps on next skip unanswered questions and land on section index 3, the word-choice
        // question.
        for (int i = 0; i < 5; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        // The words go in the wrong order, so the report shows 0 for this question.
        tapText(p, "is");
        tapText(p, "am");
        Activity report = toReport(p);
        assertTrue(AppDriver.screen(report), AppDriver.screen(report).contains("[已完成] [1] [/9] [包含1道主观题] [看图回答] [主观题不评分] [1] "
                + "[听音选择] [0] [1] [2] [听音判断] [0] [1] [2] [选词填空] [0] [1] [看图连线] [0] [1] [连线] [0] [1] [2] [重做]"));
        // 看图连线 shows one cell coloured by its summed score
        View lines = ((GridView) views(report.getWindow().getDecorView(), R.id.practice_report_adapter_gridview).get(4)).getChildAt(0);
        // Section 4's links were never made, so its single cell carries the red icon.
        assertEquals(R.mipmap.icon_practice_score_red,
                shadowOf(lines.findViewById(R.id.practice_report_girdview_title).getBackground()).getCreatedFromResId());
        GridView cells = (GridView) views(report.getWindow().getDecorView(), R.id.practice_report_adapter_gridview).get(3);
        // Clicking a question's cell in the report goes back to the player at that question, which
        // the back call below checks.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        AppDriver.back(report, p);
        // 回到这道题，显示我的答案
        assertTrue(AppDriver.texts(section(p)), AppDriver.texts(section(p)).startsWith(" [选词填空] [4/6] [正确答案] [重做] [播放] [下一题] [I is a pupil. She am my sister.]"));
        // Redo clears the stored answer, so the right order next scores 100.
        tap(p, R.id.viewflow_bt_redo);
        tapText(p, "am");
        tapText(p, "is");
        assertEquals(100, question(p, 3, 0).score);
        report = toReport(p);
        assertTrue(AppDriver.screen(report).contains("[选词填空] [100] [1]"));
    }

    @Test
    public void answersReachTheServerWhenThePupilLeaves() throws Exception {
        PracticeSentenceActivity p = player("pupil06", READ);
        record(p, true);
        tap(p, R.id.viewflow_bt_next);
        record(p, false);
        // Leaving the player sends the answers, and the recordings follow them.
        p.onBackPressed();
        AppDriver.back(p, lastList);
        // Waiting for at least two, then asserting exactly two, also catches a duplicate log.
        AppDriver.waitFor("the answers on the server", () -> AppDriver.serverRecords("practiceLogs").size() >= 2);
        List<Map<?, ?>> logs = AppDriver.serverRecords("practiceLogs");
        assertEquals(2, logs.size());
        for (Map<?, ?> r : logs) {
            // The expected path is built from each record's own user and questionId, so each log
            // must name its own recording file.
            String path = "curriculum_4096_book_148_exercise_unit_267/" + r.get("user") + "/267/2671/" + r.get("questionId") + ".wav";
            assertEquals("148|267|2671|26711|1|" + path, r.get("bookId") + "|" + r.get("unitId") + "|"
                    + r.get("courseId") + "|" + r.get("sentenceId") + "|" + r.get("type") + "|" + r.get("path"));
            // Only the first question was recorded with the tone, so only it has 100.
            assertEquals("267111".equals(r.get("questionId")) ? "100" : "0", r.get("score"));
            // 录音也随后传到了服务器
            AppDriver.waitFor(path + " on the server", () -> AppDriver.serverState("uploads") != null
                    && ((Map<?, ?>) AppDriver.serverState("uploads")).containsKey(path));
        }
        // 单元列表：该节只列一次，显示已做题数
        AppDriver.tapText(lastList, UNIT);
        AppDriver.waitForText(lastList, READ);
        // The section is listed once, with two of its five questions done.
        assertTrue(AppDriver.screen(lastList), AppDriver.screen(lastList).endsWith("[Unit 1 练习] [Part A 朗读] [2/5] [Part B 听说与选择]"));
    }

    /** The report's 重做 asks first (its 确定 is the dialog's second button) and clears every answer. */
    @Test
    public void redoFromTheReportAsksAndClearsEveryAnswer() throws Exception {
        PracticeSentenceActivity p = player("pupil07", CHOICE);
        for (int i = 0; i < 5; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        tapText(p, "am");
        tapText(p, "is");
        tap(p, R.id.viewflow_bt_next);
        link(p, 1, 3);
        Activity report = toReport(p);
        AppDriver.tap(report, R.id.practice_report_redo_layout);
        AppDriver.dialogWith(R.id.dialog_ok_bt).findViewById(R.id.dialog_ok_bt).performClick();   // 取消
        // Cancelling keeps the report open and leaves both answers counted.
        assertTrue(!report.isFinishing() && AppDriver.screen(report).contains("[已完成] [2] [/9]"));
        AppDriver.tap(report, R.id.practice_report_redo_layout);
        AppDriver.dialogWith(R.id.dialog_cancel_bt).findViewById(R.id.dialog_cancel_bt).performClick(); // 确定
        AppDriver.back(report, p);
        // Confirming the redo returns to the player at the first section.
        assertTrue(AppDriver.texts(section(p)).startsWith(" [看图回答] [1/6]"));
        for (int i = 0; i < 5; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        // -1 is the score of a question with no answer after the redo.
        assertEquals(-1, question(p, 3, 0).score);
        assertTrue(AppDriver.texts(section(p)).contains("[I ___ a pupil. She ___ my sister.]"));
        tapText(p, "are");
        tapText(p, "is");
        // One of the two blanks is right, so the score is half: 50.
        assertEquals(50, question(p, 3, 0).score);
        tap(p, R.id.viewflow_bt_next);
        assertEquals(-1, question(p, 4, 0).score);
        assertNotNull(((ImageView) question(p).findViewById(R.id.practice_imgline3_img_1)).getDrawable());
        link(p, 1, 3);
        // One right link of three rows gives 33, as in the choice test.
        assertEquals(33, question(p, 4, 0).score);
        // picture 1's line moved to word 1 stays there, and word 3 can be linked again
        tapIn(p, p.getResources().getIdentifier("practice_imgline3_img_2", "id", "com.nordaza.beijing"), 0);
        link(p, 1, 1);
        // Right-hand words are stored as letters, word 1 as A and word 3 as C.
        assertEquals("A", question(p, 4, 0).chooseAnswer);
        link(p, 2, 3);
        assertEquals("C", question(p, 4, 1).chooseAnswer);
    }

    // ------------------------------------------------------------------ steps

    /** The practice list the last player was opened from. */
    static Activity lastList;

    /** From the program's start to the practice list: login, book choice, the study tab's practice tile. */
    static Activity practiceList(String name) throws Exception {
        Activity study = AppDriver.tab(AppDriver.tabsFor(name, "英语一年级上册"));
        Activity list = AppDriver.go(study, R.id.study_center_practice_ly);
        AppDriver.waitForText(list, UNIT);
        return list;
    }

    /** From the start to the player of {@code section} of the practice unit, downloaded on the way. */
    static PracticeSentenceActivity player(String name, String section) throws Exception {
        Activity list = practiceList(name);
        AppDriver.tapText(list, UNIT);
        return open(list, section);
    }

    /** On the download question: 下载, then the pupil opens {@code section} of the unit. */
    static PracticeSentenceActivity open(Activity list, String section) throws Exception {
        AppDriver.dialogWith(R.id.dialog_ok_bt).findViewById(R.id.dialog_ok_bt).performClick();
        AppDriver.waitForText(list, section);
        AppDriver.tapText(list, section);
        lastList = list;
        PracticeSentenceActivity p = (PracticeSentenceActivity) AppDriver.go(list);
        AppDriver.settle();
        return p;
    }

    /** 下一题 on the last question opens the report; the pupil's answers are saved and sent on the way. */
    static Activity toReport(PracticeSentenceActivity p) throws Exception {
        // The cap of 20 taps keeps a stuck player from looping forever; the loop stops once an
        // activity start is queued.
        for (int i = 0; i < 20 && shadowOf(p).peekNextStartedActivity() == null; i++) {
            tap(p, R.id.viewflow_bt_next);
        }
        Activity report = AppDriver.go(p);
        // Waits until the pending update counter drops to 0 before the report is returned.
        AppDriver.waitFor("the answers to be sent", () -> PracticeQuestionXML.getCouseUpdateNum() == 0);
        AppDriver.settle();
        return report;
    }

    /** The page a pager shows (its adapters give their page views to the pager as the page objects). */
    static View current(ViewPager vp) {
        // mItems holds the pager's records of created pages; the one whose position equals the
        // current item carries the page view. The result is null if that page has not been
        // created.
        for (Object info : ReflectionHelpers.<List<?>>getField(vp, "mItems")) {
            if (ReflectionHelpers.<Integer>getField(info, "position") == vp.getCurrentItem()) {
                return ReflectionHelpers.getField(info, "object");
            }
        }
        return null;
    }

    static View section(Activity p) {
        return current((ViewPager) p.findViewById(R.id.viewpage_group));
    }

    static View question(Activity p) {
        return current((ViewPager) section(p).findViewById(R.id.viewpage_sub));
    }

    static PracticeQuestionXML question(PracticeSentenceActivity p, int section, int k) {
        // Reads the player's model directly; section and k are both 0-based.
        return p.practiceModel.practiceSentenceXMLs.get(section).practiceQuestionXMLs.get(k);
    }

    /** Taps the button {@code id} of the section shown. */
    static void tap(Activity p, int id) {
        AppDriver.tap(section(p).findViewById(id));
    }

    /** Taps the {@code nth} view {@code id} of the question shown. */
    static void tapIn(Activity p, int id, int nth) {
        AppDriver.tap(views(question(p), id).get(nth));
    }

    /** Taps the text {@code t} of the question shown. */
    static void tapText(Activity p, String t) {
        TextView v = AppDriver.findText(question(p), t);
        assertNotNull(t + " not on" + AppDriver.texts(question(p)), v);
        AppDriver.tap(v);
    }

    /** 连线: left picture {@code left} to right picture {@code right} (1-based rows). */
    static void link(Activity p, int left, int right) {
        String pkg = "com.nordaza.beijing";
        // Ids are looked up by name at runtime because the row number is a parameter; index 0
        // picks the first shown view with that id.
        tapIn(p, p.getResources().getIdentifier("practice_imgline3_img_" + left, "id", pkg), 0);
        tapIn(p, p.getResources().getIdentifier("practice_imgline3_answer_" + right, "id", pkg), 0);
    }

    /** Records the current question; the microphone hears a 1 s 440 Hz tone then silence, or silence only. */
    static void record(PracticeSentenceActivity p, boolean tone) throws Exception {
        voice(tone);
        tap(p, R.id.viewflow_bt_recorder);
        waitScored(p);
    }

    static void waitScored(PracticeSentenceActivity p) throws Exception {
        // The score is in once the player's status is back to normal.
        AppDriver.waitFor("the score", () -> p.getPlayStatus() == BaseActivity.RUNNING_NORMAL);
    }

    static void voice(final boolean tone) {
        // A one-element array lets the anonymous source advance its sample count across reads;
        // each call to voice starts again at zero.
        final long[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Writes whole 16-bit samples only, so an odd trailing byte is left as it was.
                for (int i = 0; i + 1 < len; i += 2, at[0]++) {
                    // With 16000 samples to a second, the first 16000 samples are a 440 Hz sine at
                    // amplitude 8000 and every later sample is 0.
                    short v = tone && at[0] < 16000 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * at[0] / 16000)) : 0;
                    // Low byte first, so each sample is little-endian.
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                // Every read returns the full length asked for, so the recorder never waits on
                // input.
                return len;
            }
        });
    }

    /** The shown views {@code id} under {@code v}, in order. */
    static List<View> views(View v, int id) {
        List<View> out = new ArrayList<View>();
        // Hidden views are skipped, and the list is in depth-first order with parents before their
        // children.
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
