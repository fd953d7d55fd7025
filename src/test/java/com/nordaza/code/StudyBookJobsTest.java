/*
 * Robolectric tests for the book choice, the tab host, the study unit lists and unit downloads,
 * each run through AppDriver from the program's start against the stub server. Most tests get a
 * fresh pupil from tabs(), which logs in and picks the first-grade book 148 and returns the tab
 * host. units() then opens that book's unit list from the study tab. Checks look at what the
 * screens show, at files unpacked under KutingshuoLibrary's file home, at the ORM tables
 * NetBookModel and NetUnitModel, and at the stub server's JSON answers.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.util.PreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The textbook choice, the tab host, the study unit lists and unit downloads, each job
 * driven from the program's start against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyBookJobsTest {

    /**
     * Counter behind pupil names. It is incremented before use, so the first name is "pupil" +
     * (100 + 1) = "pupil101" and each later call in the run gets the next number.
     */
    private static int pupils = 0;

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void pupilWithoutBookChoosesOneFromGridAndReachesTabs() throws Exception {
        String name = "pupil" + (100 + ++pupils);
        // Registers the account without choosing a book, so the login from the start leads to the
        // book choice.
        AppDriver.account(name, "123456", AppDriver.MOBILE);
        Activity choose = AppDriver.loginFromStart(name, "123456");
        assertEquals(ChooseBookActivity.class, choose.getClass());
        // job 998 / the grid's own refresh: the book list, saved through the ORM, fills the grid
        AppDriver.waitForText(choose, "英语一年级下册");
        assertTrue(AppDriver.screen(choose).contains("[英语一年级上册]"));
        // The server's list has two books, and both are saved locally.
        assertEquals(2, NetBookModel.getAllList().size());
        // covers come from SERVER_FILE_URL + photo (the server's 24x32 placeholder, not the default art)
        View title = AppDriver.findText(choose.getWindow().getDecorView(), "英语一年级上册");
        ImageView cover = (ImageView) ((View) title.getParent()).findViewById(R.id.choose_book_item_img);
        // Waits on the bitmap's 24-pixel width, which tells the server's cover image apart from
        // the default art.
        AppDriver.waitFor("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 24);
        AppDriver.tapText(choose, "英语一年级上册");
        // Tapping a book moves on to the tab host and finishes the choice screen.
        Activity group = AppDriver.follow(choose, 20000);
        assertTrue(choose.isFinishing());
        assertEquals(StudyActivity.class, AppDriver.tab(group).getClass());
        assertTrue(AppDriver.screen(group).contains("[点读课本] [英语一年级上册]"));
        // job 999: the chosen book with its units, remembered by the server and saved locally
        assertTrue(AppDriver.get("book/bookinfoget?id=" + AppDriver.userId()).contains("\"id\":\"148\""));
        // Units are saved in the background, so the test polls until at least two exist for book
        // 148.
        AppDriver.waitFor("the units", () -> NetUnitModel.getAllList("148").size() >= 2);
        assertEquals("Unit 1 Hello", NetUnitModel.getAllList("148").get(0).name);
        assertEquals(148, NetBookModel.getBookId());
    }

    @Test
    public void studyTabShowsTheBookAndItsUnits() throws Exception {
        Activity units = units(tabs());
        assertEquals(PointReadUnitActivity.class, units.getClass());
        AppDriver.waitForText(units, "Unit 2 My family");
        assertTrue(AppDriver.screen(units).contains("[点读课本] [Unit 1 Hello] [Unit 2 My family]"));
    }

    @Test
    public void freeUnitDownloadsUnpacksAndOpens() throws Exception {
        Activity units = units(tabs());
        AppDriver.waitForText(units, "Unit 1 Hello");
        AppDriver.tapText(units, "Unit 1 Hello");
        Dialog ask = AppDriver.dialogWith(R.id.dialog_ok_bt);
        assertTrue(((TextView) ask.findViewById(R.id.dialog_msg_text)).getText().toString().startsWith("内容未下载哦"));
        ask.findViewById(R.id.dialog_ok_bt).performClick();
        AppDriver.waitForText(units, "Lesson 2 Goodbye");
        // The path is joined with no separator, so getFileHomePath must end with one. The zip lies
        // beside the unpacked folder with the same name plus ".zip".
        File dir = new File(KutingshuoLibrary.getInstance().getFileHomePath() + "curriculum_4096_book_148_unit_1619");
        // A zip over 100 bytes rules out an empty or failed download; the next check confirms the
        // unpacked files.
        assertTrue(new File(dir.getPath() + ".zip").length() > 100);
        assertTrue(new File(dir, "l16191.xml").isFile() && new File(dir, "page1_3X.png").isFile());
        AppDriver.tapText(units, "Lesson 1 Hello");
        Activity lesson = AppDriver.follow(units, 20000);
        assertEquals(PointReadActivity.class, lesson.getClass());
        // The page text is waited on because it loads after the lesson screen opens.
        AppDriver.waitFor("the page on " + AppDriver.screen(lesson), () -> AppDriver.screen(lesson).contains("Hello!"));
    }

    @Test
    public void lockedUnitOffersPaymentWhichStaysUnpaid() throws Exception {
        Activity units = units(tabs());
        AppDriver.waitForText(units, "Unit 2 My family");
        AppDriver.tapText(units, "Unit 2 My family");
        Dialog pay = AppDriver.dialogWith(R.id.pay_dialog_ali_btn);
        assertTrue(pay.findViewById(R.id.pay_dialog_ali_btn).isShown());
        pay.findViewById(R.id.pay_dialog_ali_btn).performClick();
        // The Alipay button starts the web screen with an intent; the test grabs it within 5000
        // and opens it itself below.
        Intent web = AppDriver.waitForStart(units, 5000);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String page = web.getStringExtra("web_url");
        // The page address carries book 148 and this pupil's member id at its end.
        assertTrue(page, page.endsWith("pay/alipay?bookId=148&memberId=" + AppDriver.userId()));
        AppDriver.open(WebActivity.class, web);
        AppDriver.settle();
        // the billing stand-in answers unpaid: the book stays unbought and the unit locked
        assertTrue(AppDriver.get("book/bookinfoget?id=" + AppDriver.userId()).contains("\"has_buy\":\"0\""));
        // While unpaid the server gives an empty download URL for the locked unit 1620, and no
        // folder for it appears.
        assertTrue(AppDriver.get("book/download?unitId=1620&memberId=" + AppDriver.userId()).contains("\"url\":\"\""));
        assertTrue(!new File(KutingshuoLibrary.getInstance().getFileHomePath()
                + "curriculum_4096_book_148_unit_1620").exists());
    }

    @Test
    public void secondStartGoesStraightToTabs() throws Exception {
        tabs();
        // After a new boot, a pupil who logged in and chose a book skips login and book choice.
        AppDriver.boot();
        Activity next = AppDriver.follow(AppDriver.launch(null), 20000);
        assertEquals(CActivityGroup.class, next.getClass());
        assertTrue(AppDriver.screen(next).contains("[点读课本] [英语一年级上册]"));
    }

    /** Changing to the text-read book from the study tab: its units download and open LookAndSay. */
    @Test
    public void changedToTextBookOpensTextUnits() throws Exception {
        Activity group = tabs();
        Activity study = AppDriver.tab(group);
        // The change-book link starts the choice screen, and AppDriver.go with no view id follows
        // that start.
        AppDriver.tapText(study, "换课本");
        Activity choose = AppDriver.go(study);
        AppDriver.waitForText(choose, "英语一年级下册");
        AppDriver.tapText(choose, "英语一年级下册");
        AppDriver.waitFor("the choice", choose::isFinishing);
        // Choosing a book finishes the choice screen and starts nothing new: control returns to
        // the tab host already open.
        assertEquals(null, AppDriver.waitForStart(choose, 200)); // back to the same tab host
        AppDriver.back(choose, study);
        Activity units = units(group);
        // Book 149 is a text-read book, so its units open in TextReadUnitActivity.
        assertEquals(TextReadUnitActivity.class, units.getClass());
        AppDriver.waitForText(units, "Unit 2 Shapes");
        // book 149 costs "0.00": its unit that is not free still downloads, no payment is asked
        AppDriver.tapText(units, "Unit 2 Shapes");
        Dialog ask = AppDriver.dialogWith(R.id.dialog_ok_bt);
        // Cancelling is enough here; the check is that a download dialog shows for the unit that
        // is not free, not a payment dialog.
        ask.findViewById(R.id.dialog_cancel_bt).performClick();
        AppDriver.download(units, "Unit 1 Colours", "Lesson 1 Red and blue");
        AppDriver.tapText(units, "Lesson 1 Red and blue");
        Activity lesson = AppDriver.follow(units, 20000);
        assertEquals(LookAndSayActivity.class, lesson.getClass());
    }

    /** A unit downloaded once opens again on a later visit without a second download. */
    @Test
    public void downloadedUnitOpensAgainWithoutDownload() throws Exception {
        Activity group = tabs();
        Activity units = units(group);
        AppDriver.download(units, "Unit 1 Hello", "Lesson 1 Hello");
        // The unit list is finished and the test returns to the study tab, so the next units()
        // call builds a new list screen.
        units.finish();
        AppDriver.back(units, AppDriver.tab(group));
        Activity again = units(group);
        AppDriver.waitForText(again, "Unit 1 Hello");
        AppDriver.settle();
        AppDriver.tapText(again, "Unit 1 Hello");
        AppDriver.waitForText(again, "Lesson 2 Goodbye");
        String seen = AppDriver.screen(again);
        // The first and last positions are equal only if the lesson appears once, so reopening
        // does not add the unit's lessons twice.
        assertEquals(seen.indexOf("[Lesson 1 Hello]"), seen.lastIndexOf("[Lesson 1 Hello]"));
        Dialog last = ShadowDialog.getLatestDialog();
        // Passes when no dialog has ever shown, when the last one is closed, or when it is not the
        // download prompt with an OK button.
        assertTrue(last == null || !last.isShowing() || last.findViewById(R.id.dialog_ok_bt) == null);
    }

    /** Without the server a started pupil still goes to the tabs, by the saved choice; a unit list with none saved shows again. */
    @Test
    public void startWithoutServerUsesSavedChoice() throws Exception {
        tabs();
        // Empties the saved units so the unit list must cope with none saved when the server
        // cannot be reached.
        NetUnitModel.clearTable();
        AppDriver.boot();
        // Points the saved server address at a local port, so the start runs without reaching the
        // stub server.
        PreferencesUtil.putPreferences("HOME_URL", "http://127.0.0.1:9/");
        Activity next = AppDriver.follow(AppDriver.launch(null), 20000);
        assertEquals(CActivityGroup.class, next.getClass());
        Activity units = units(next);
        AppDriver.reshow(units);
        // With no units saved and no server, the unit list stays open instead of closing.
        assertFalse(units.isFinishing());
    }

    /** The action_change_page broadcast switches the tab and its bar, and PAGE_FINISH closes the group. */
    @Test
    public void changePageBroadcastSwitchesTabsAndCloses() throws Exception {
        Activity group = tabs();
        // The page to switch to is sent as an extra under the same key as the action.
        group.sendBroadcast(new Intent(CActivityGroup.ACTION_CHANGE_PAGE).putExtra(CActivityGroup.ACTION_CHANGE_PAGE,
                CActivityGroup.PAGE_SERVICE));
        AppDriver.settle();
        assertEquals(ServiceActivity.class, AppDriver.tab(group).getClass());
        // Switching to the service tab hides this view in the tab bar.
        assertEquals(View.GONE, group.findViewById(R.id.view_service).getVisibility());
        assertEquals(StudyActivity.class, AppDriver.tab(group, "学习").getClass());
        group.sendBroadcast(new Intent(CActivityGroup.ACTION_CHANGE_PAGE).putExtra(CActivityGroup.ACTION_CHANGE_PAGE,
                CActivityGroup.PAGE_FINISH));
        AppDriver.settle();
        assertTrue(group.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A new pupil logs in from the start and chooses the first book of the grid; the tab host. */
    private static Activity tabs() throws Exception {
        // Each call makes a new pupil, so tests never share an account or a book choice on the
        // server.
        return AppDriver.tabsFor("pupil" + (100 + ++pupils), "英语一年级上册");
    }

    /** The study tab's book tile opens the book's unit list. */
    private static Activity units(Activity group) throws Exception {
        // Clicking the book tile on the study tab gives PointReadUnitActivity or
        // TextReadUnitActivity, depending on the book chosen.
        return AppDriver.go(AppDriver.tab(group), R.id.study_center_book_ly);
    }
}
