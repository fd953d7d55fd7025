package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.activity.study.BaseSayActivity;
import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.widget.ReadPointView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issue 5: reading aloud from a downloaded unit, scored by the speech engine stand-in, scores
 * saved and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudJobsTest {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
        com.qiniu.android.collect.Config.isUpload = false;   // no upload statistics to the SDK's own host
        // Robolectric's player plays any file it is given for one second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // Screens left open would keep their timers polling the recorder in the next test.
        for (ActivityController<? extends Activity> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the test
            }
        }
        opened.clear();
    }

    @Test
    public void pageSentencePlaysRecordingIsScoredSavedAndPlaysBack() throws Exception {
        Activity read = lesson("read01", "148", "Unit 1 Hello", "Lesson 1 Hello").get();
        View page = page(read, "Hello!");

        page.findViewById(R.id.readpoint_audio_play_bt).performClick();
        AppDriver.pump(300);
        assertPlaying(home() + "curriculum_4096_book_148_unit_1619/tone_a.wav");

        NewCourseModel saved = record(page.findViewById(R.id.readpoint_audio_record_bt), 161911, 2000);
        TextView score = (TextView) page.findViewById(R.id.readpoint_display_score);
        assertEquals("70分", score.getText().toString());
        assertTrue(score.isShown());
        assertEquals(70, saved.score);
        assertEquals(1, saved.record);
        assertTrue(new File(home() + saved.recordmp3).length() > 32000);

        page.findViewById(R.id.readpoint_audio_record_play_bt).performClick();
        AppDriver.pump(300);
        assertPlaying(home() + saved.recordmp3.replace(".wav", "last.wav"));
    }

    @Test
    public void sentenceListShowsCountsAndOpensTheTappedSentence() throws Exception {
        Activity read = lesson("read02", "148", "Unit 1 Hello", "Lesson 1 Hello").get();
        page(read, "Hello!").findViewById(R.id.readpoint_audio_play_bt).performClick();
        AppDriver.pump(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // the sentence plays to its end
        waitFor(() -> BaseSayActivity.getPlayStatus() == -1, 5000);
        assertEquals(1, NewCourseModel.getCouseModel(161911).listen);

        page(read, "Hello!").findViewById(R.id.pointread_item_titlebar_rightscore_img).performClick();
        Activity list = AppDriver.follow(read, 5000);
        assertEquals("1", ((TextView) row(list, "Hello!").findViewById(R.id.study_sentence_play_num)).getText().toString());
        assertEquals("0", ((TextView) row(list, "Hi, I'm Tom.").findViewById(R.id.study_sentence_play_num)).getText().toString());
        click(list, "Nice to meet you.");
        assertTrue(list.isFinishing());
        shadowOf(read).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(2, ((PointReadActivity) read).hscroll_view.getCurrentItem());
    }

    @Test
    public void lookAndSaySentencePlaysRecordingIsScoredSavedAndPlaysBack() throws Exception {
        Activity say = lesson("saying01", "149", "Unit 1 Colours", "Lesson 1 Red and blue").get();
        click(say, "It is red.");
        row(say, "It is red").findViewById(R.id.lookandsay_tools_listen_img).performClick();
        AppDriver.pump(300);
        assertPlaying(home() + "curriculum_4096_book_149_unit_1621/tone_a.wav");

        NewCourseModel saved = record(row(say, "It is red").findViewById(R.id.rel_lookandsay_say), 162111, 2000);
        assertEquals(70, saved.score);
        assertEquals("70", ((TextView) row(say, "It is red").findViewById(R.id.sentence_item_grade)).getText().toString());

        row(say, "It is red").findViewById(R.id.lookandsay_tools_replay_img).performClick();
        AppDriver.pump(300);
        assertPlaying(home() + saved.recordmp3.replace(".wav", "last.wav"));
    }

    @Test
    public void videoLessonPlays() throws Exception {
        ActivityController<? extends Activity> video = lesson("video01", "149", "Unit 1 Colours", "Lesson 2 Colour song");
        assertTrue(AppDriver.screen(video.get()), AppDriver.screen(video.get()).contains("[Lesson 2 Colour song]"));
        VideoView view = (VideoView) video.get().findViewById(R.id.play_video_sview);
        String path = shadowOf(view).getVideoPath();
        assertEquals(home() + "curriculum_4096_book_149_unit_1621/song.mp4", path);
        assertTrue(new File(path).isFile());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        video.pause();
    }

    @Test
    public void scoresReachTheServerAndTheTakeIsUploaded() throws Exception {
        ActivityController<? extends Activity> c = lesson("upload01", "148", "Unit 1 Hello", "Lesson 1 Hello");
        NewCourseModel saved = record(page(c.get(), "Hello!").findViewById(R.id.readpoint_audio_record_bt), 161911, 2000);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        File upload = new File(AppDriver.server.stateDir(), "uploads/" + saved.recordmp3);
        waitFor(() -> upload.isFile() && NewCourseModel.getCouseModel(161911).needUpdate == 0, 20000);
        String state = new String(Files.readAllBytes(new File(AppDriver.server.stateDir(), "state.json").toPath()), "UTF-8");
        assertTrue(state.contains("\"sentenceId\":\"161911\",\"score\":\"70\",\"listen\":\"0\",\"record\":\"1\""));
        assertTrue(Arrays.equals(Files.readAllBytes(new File(home() + saved.recordmp3).toPath()), Files.readAllBytes(upload.toPath())));
    }

    @Test
    public void retakesAreScoredFromTheirAudioAndTheBestTakeIsKept() throws Exception {
        Activity read = lesson("retake01", "148", "Unit 1 Hello", "Lesson 1 Hello").get();
        View page = page(read, "Hello!");
        View recordButton = page.findViewById(R.id.readpoint_audio_record_bt);
        TextView score = (TextView) page.findViewById(R.id.readpoint_display_score);

        NewCourseModel silent = record(recordButton, 161911, 0);
        assertEquals("0分", score.getText().toString());
        assertEquals(0, silent.score);

        NewCourseModel loud = record(recordButton, 161911, 2000);
        byte[] best = Files.readAllBytes(new File(home() + loud.recordmp3).toPath());
        NewCourseModel quiet = record(recordButton, 161911, 800);
        assertEquals("40分", score.getText().toString());
        assertEquals(40, quiet.score);
        assertEquals(70, quiet.bestScore);
        assertEquals(3, quiet.record);
        assertEquals(loud.recordmp3, quiet.recordmp3);
        assertTrue(Arrays.equals(best, Files.readAllBytes(new File(home() + quiet.recordmp3).toPath())));
        assertTrue(!Arrays.equals(best, Files.readAllBytes(new File(home() + quiet.recordmp3.replace(".wav", "last.wav")).toPath())));
    }

    // ------------------------------------------------------------------ helpers

    /** A pupil who chose the book earlier downloads the unit and opens the lesson. */
    static ActivityController<? extends Activity> lesson(String name, String bookId, String unit, String lesson) throws Exception {
        Activity study = studyTab(pupilWithBook(name, bookId));
        study.findViewById(R.id.study_center_book_ly).performClick();
        Activity units = AppDriver.follow(study, 20000);
        waitFor(() -> find(layout(units), unit) != null, 20000);
        click(units, unit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_bt) != null, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_bt).performClick();
        waitFor(() -> find(layout(units), lesson) != null, 20000);
        click(units, lesson);
        return follow(units);
    }

    /** Like AppDriver.follow, keeping the controller to drive the screen's life cycle. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        Intent next = AppDriver.waitForStart(from, 20000);
        assertNotNull(next);
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        opened.add(c);
        return c;
    }

    /** The pupil says a tone of {@code amplitude} (0: silence) into a take; returns the saved sentence once scored. */
    static NewCourseModel record(View button, int sentenceId, int amplitude) throws Exception {
        NewCourseModel before = NewCourseModel.getCouseModel(sentenceId);
        int takes = before == null ? 0 : before.record;
        speak(1000, amplitude);
        button.performClick();
        waitFor(() -> NewCourseModel.getCouseModel(sentenceId) != null && NewCourseModel.getCouseModel(sentenceId).record > takes
                && !BaseSayActivity.getPlayStatusIsRecorder(), 20000);
        AppDriver.pump(200);
        return NewCourseModel.getCouseModel(sentenceId);
    }

    static void assertPlaying(String file) {
        assertEquals(file, AudioPlayer.getTmpMp3());
        assertTrue(AudioPlayer.mPlayer.isPlaying());
    }

    /** A pupil who chose the book earlier (the server remembers it) logs in: the tab host. */
    static Activity pupilWithBook(String name, String bookId) throws Exception {
        AppDriver.account(name, "123456", "138" + (10000000 + Math.abs(name.hashCode()) % 89999999));
        String base = "http://127.0.0.1:" + AppDriver.server.port() + "/";
        Matcher m = Pattern.compile("\"id\":\"?(\\d+)").matcher(read(base + "user/login?username=" + name + "&password=123456"));
        assertTrue(m.find());
        read(base + "book/bookmodify?id=" + m.group(1) + "&bookId=" + bookId);
        return AppDriver.loginFromStart(name, "123456");
    }

    /**
     * The study tab: Robolectric cannot run the group's LocalActivityManager (ActivityThread has no
     * system context), so the tab's activity is opened with the intent CActivityGroup gives it.
     */
    static Activity studyTab(Activity group) {
        Intent study = new Intent(group, StudyActivity.class);
        study.putExtra("CActivityGroup", true);
        study.putExtra(CActivityGroup.ISOPENSERVICE, true);
        return AppDriver.open(StudyActivity.class, study);
    }

    static String read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String home() {
        return KutingshuoLibrary.getInstance().getFileHomePath();
    }

    /** The microphone hears a 440 Hz tone of {@code amplitude} for {@code ms}, then silence. */
    static void speak(final int ms, final int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long pos;

            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, pos++) {
                    short v = pos < ms * 16L ? (short) (amplitude * Math.sin(2 * Math.PI * 440 * pos / 16000.0)) : 0;
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppDriver.pump(50);
        }
    }

    /** Lays the screen out (Robolectric draws no frames) and returns it. */
    static View layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Clicks the clickable view that holds the shown text {@code text}. */
    static void click(Activity a, String text) {
        View v = find(layout(a), text);
        assertNotNull("no view shows " + text + " on " + AppDriver.screen(a), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The list row that shows {@code text}. */
    static View row(Activity a, String text) {
        View v = find(layout(a), text);
        while (v != null && !(v.getParent() instanceof android.widget.ListView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("no row shows " + text, v);
        return v;
    }

    /** The point-read page that shows {@code text}. */
    static View page(Activity a, String text) {
        View v = find(layout(a), text);
        while (v != null && !(v instanceof ReadPointView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("no page shows " + text, v);
        return v;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
