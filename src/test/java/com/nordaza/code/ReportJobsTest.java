package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ReportActivity;
import com.nordaza.code.activity.study.BaseSayActivity;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The report tab: the day's units with course rows, scores, counts and teacher comments, built by
 * the server from the sentence logs the app uploaded; the no-score view; pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void reportShowsTheDaysUnitsAfterStudy() throws Exception {
        start("report01");
        study(161911, 1619, 16191, 2, 1, 85);
        study(161912, 1619, 16191, 1, 0, 0);
        study(161921, 1619, 16192, 1, 2, 65);
        study(162011, 1620, 16201, 1, 0, 0);
        Activity group = restart();
        Activity report = reportTab(group, "Unit 1 Hello");
        String day = DateUtils.getDateStr(new Date(NewCourseModel.getCouseModel(161911).createTime * 1000), DateUtils.FORMATOR_MD);
        String shown = AppDriver.screen(report);
        assertTrue(shown, shown.contains("[Unit 1 Hello] [" + day + "]"));
        assertTrue(shown, shown.contains("[Lesson 1 Hello] [P2] [85] [听3次  说1次]"));
        assertTrue(shown, shown.contains("[Lesson 2 Goodbye] [P3] [65] [听1次  说2次]"));
        assertTrue(shown, shown.contains("[Unit 1 Hello Lesson 1 Hello] [王老师: 读得很好，注意 Hello 的重音。]"));
        assertEquals(color(report, R.color.score_blue), scoreColor(report, "85"));
        assertEquals(color(report, R.color.score_yellow), scoreColor(report, "65"));
        // the pupil scrolls down to the next unit
        ((ListView) report.findViewById(R.id.report_listview)).scrollListBy(400);
        waitFor(report, "[Unit 2 My family] [" + day + "] [课文] [得分] [次数] [Lesson 1 This is my mother] [P4] [-] [听1次  说0次]");
        assertEquals(color(report, R.color.black), scoreColor(report, "-"));
        shown = AppDriver.screen(report);
        assertTrue(shown, !shown.substring(shown.indexOf("[Unit 2 My family]")).contains("[老师评语]"));
    }

    @Test
    public void withoutLogsTheNoScoreViewShows() throws Exception {
        Activity report = reportTab(start("report02"), null);
        assertTrue(report.findViewById(R.id.report_noscore_layout).isShown());
        assertEquals(View.GONE, report.findViewById(R.id.report_listview_layout).getVisibility());
        assertTrue(AppDriver.screen(report).contains("[还没有学习报告，快去学习吧]"));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        start("report03");
        study(161921, 1619, 16192, 1, 1, 65);
        Activity group = restart();
        Activity report = reportTab(group, "[65] [听1次  说1次]");
        // more study; the study screen starts the upload as the pupil leaves it (BaseActivity.updateBookScoreList)
        study(161921, 1619, 16192, 2, 1, 45);
        ((ReportActivity) report).updateBookScoreList();
        uploaded();
        AppDriver.settle();
        assertTrue(AppDriver.screen(report).contains("[65] [听1次  说1次]"));
        pull(report.findViewById(R.id.report_listview));
        waitFor(report, "[45] [听3次  说2次]");
        assertEquals(color(report, R.color.choosebox_bg), scoreColor(report, "45"));
    }

    @Test
    public void failedReloadKeepsTheRowsAndOfflineShowsTheNoScoreView() throws Exception {
        start("report04");
        study(161911, 1619, 16191, 1, 1, 90);
        Activity report = reportTab(restart(), "[90] [听1次  说1次]");
        // the server cannot be reached: the pupil is told, the rows stay
        AppDriver.server.stop();
        AppDriver.server = null;
        pull(report.findViewById(R.id.report_listview));
        AppDriver.waitFor("the failure toast", () -> "报告加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.screen(report).contains("[90] [听1次  说1次]"));
        // no network at all: no request, the no-score view and the no-network hint
        ConnectivityManager cm = (ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(report.findViewById(R.id.report_listview));
        AppDriver.settle();
        assertTrue(report.findViewById(R.id.report_noscore_layout).isShown());
        assertEquals(View.GONE, report.findViewById(R.id.report_listview_layout).getVisibility());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("当前无网络,请连接网络", ((TextView) hint.findViewById(R.id.dialog_msg_wifi_hint_tv)).getText().toString());
        hint.dismiss();
    }

    // ------------------------------------------------------------------ steps

    /** A new pupil logs in from the program's start and chooses the first book; returns CActivityGroup. */
    private static Activity start(String name) throws Exception {
        return AppDriver.tabsFor(name, "英语一年级上册");
    }

    /** The program started again; its start uploads the logs (service job 1000 after the unit list). */
    private static Activity restart() throws Exception {
        Activity group = AppDriver.follow(AppDriver.launch(null), 20000);
        uploaded();
        return group;
    }

    /** What a study screen saves for a sentence after the pupil listened and recorded (BaseSayActivity.updateScore). */
    private static void study(int sentence, int unit, int course, int listens, int records, int score) {
        SentenceXML s = new SentenceXML();
        s.id = sentence;
        s.unitId = unit;
        s.courseId = course;
        s.createNewCourseModel();
        s.newCourseModel.listen += listens;
        s.newCourseModel.record += records;
        if (records > 0) {
            s.newCourseModel.score = score;
        }
        s.newCourseModel.needUpdate = 1;
        BaseSayActivity.updateScore(s);
    }

    /** Waits until service job 1000 has uploaded every log row. */
    private static void uploaded() throws Exception {
        AppDriver.waitFor("the logs to be uploaded", () -> NewCourseModel.getCouseUpdateNum() == 0);
    }

    /** Taps the report item of the group's bar; waits for {@code text}, or for the no-score view when null. */
    private static Activity reportTab(Activity group, String text) throws Exception {
        Activity report = AppDriver.tab(group, "报告");
        assertEquals(ReportActivity.class, report.getClass());
        if (text == null) {
            AppDriver.waitFor("the no-score view", () -> report.findViewById(R.id.report_noscore_layout).isShown());
        } else {
            waitFor(report, text);
        }
        return report;
    }

    private static void waitFor(Activity a, String text) throws Exception {
        AppDriver.waitFor(text + " on " + AppDriver.screen(a), () -> AppDriver.screen(a).contains(text));
    }

    /** A finger pulls the list down from its top by 400 px and lets go. */
    private static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    private static int color(Activity a, int id) {
        return a.getResources().getColor(id);
    }

    /** Text colour of the shown score cell with this text. */
    private static int scoreColor(Activity a, String score) {
        TextView v = AppDriver.findText(a.getWindow().getDecorView(), score);
        assertEquals(R.id.report_childlist_item_unit_score_tv, v.getId());
        return v.getCurrentTextColor();
    }
}
