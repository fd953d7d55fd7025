/*
 * Runs the reading-aloud screens end to end. Each test logs in a new pupil, downloads a unit and
 * opens a lesson through lesson, then drives its views. speak feeds a generated tone into the
 * audio-record shadow, and record clicks a record button and waits until the sentence's
 * NewCourseModel row shows one more take and recording has stopped. Playback is checked through
 * AudioPlayer's current file name and its player state, and saved takes are compared as files
 * under the library's home path. around finds views by their shown text, then climbs to a list row
 * or a ReadPointView page.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.BaseSayActivity;
import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.widget.ReadPointView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Reading aloud from a downloaded unit, scored by the speech engine stand-in, scores
 * saved and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudJobsTest {

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void pageSentencePlaysRecordingIsScoredSavedAndPlaysBack() throws Exception {
        Activity read = lesson("read01", "英语一年级上册", "Unit 1 Hello", "Lesson 1 Hello");
        View page = page(read, "Hello!");

        page.findViewById(R.id.readpoint_audio_play_bt).performClick();
        // The sentence's own audio is tone_a.wav inside the downloaded unit's folder, so the
        // player must be on that file.
        assertPlaying(home() + "curriculum_4096_book_148_unit_1619/tone_a.wav");

        // Amplitude 2000 is the loud take, which this test expects to score 70.
        NewCourseModel saved = record(page.findViewById(R.id.readpoint_audio_record_bt), 161911, 2000);
        TextView score = (TextView) page.findViewById(R.id.readpoint_display_score);
        assertEquals("70分", score.getText().toString());
        assertTrue(score.isShown());
        assertEquals(70, saved.score);
        // record counts takes, so a single take gives 1.
        assertEquals(1, saved.record);
        // A 1000 ms tone at 16 samples per ms, with 2 bytes per sample, is 1000*16*2 = 32000
        // bytes. A larger file therefore holds the whole tone plus whatever header or trailing
        // silence the app writes.
        assertTrue(new File(home() + saved.recordmp3).length() > 32000);

        page.findViewById(R.id.readpoint_audio_record_play_bt).performClick();
        // Replaying plays the last take, whose file name puts "last" before ".wav", not the kept
        // file.
        assertPlaying(home() + saved.recordmp3.replace(".wav", "last.wav"));
    }

    @Test
    public void sentenceListShowsCountsAndOpensTheTappedSentence() throws Exception {
        Activity read = lesson("read02", "英语一年级上册", "Unit 1 Hello", "Lesson 1 Hello");
        page(read, "Hello!").findViewById(R.id.readpoint_audio_play_bt).performClick();
        assertPlaying(home() + "curriculum_4096_book_148_unit_1619/tone_a.wav");
        // The clock moves past the sentence's length so that the player finishes and a listen is
        // counted.
        AppDriver.clock(1100);   // the sentence plays to its end
        AppDriver.waitFor("the end of the sentence", () -> BaseSayActivity.getPlayStatus() == BaseSayActivity.RUNNING_NORMAL);
        // One full play of the sentence counts as one listen.
        assertEquals(1, NewCourseModel.getCouseModel(161911).listen);

        page(read, "Hello!").findViewById(R.id.pointread_item_titlebar_rightscore_img).performClick();
        // turn rebuilds the list screen, so the counts shown must come from the saved rows rather
        // than from old views.
        Activity list = AppDriver.turn(AppDriver.go(read));   // the device is turned: the list is made anew
        // "Hello!" was played once, and the next sentence never, so the counts are 1 and 0.
        assertEquals("1", ((TextView) row(list, "Hello!").findViewById(R.id.study_sentence_play_num)).getText().toString());
        assertEquals("0", ((TextView) row(list, "Hi, I'm Tom.").findViewById(R.id.study_sentence_play_num)).getText().toString());
        // The third sentence is tapped, and the pager on the reading screen must then be on index
        // 2.
        AppDriver.tap(row(list, "Nice to meet you."));
        AppDriver.back(list, read);
        assertEquals(2, ((PointReadActivity) read).hscroll_view.getCurrentItem());
    }

    @Test
    public void lookAndSaySentencePlaysRecordingIsScoredSavedAndPlaysBack() throws Exception {
        Activity say = lesson("saying01", "英语一年级下册", "Unit 1 Colours", "Lesson 1 Red and blue");
        AppDriver.tapText(say, "It is red.");
        row(say, "It is red").findViewById(R.id.lookandsay_tools_listen_img).performClick();
        assertPlaying(home() + "curriculum_4096_book_149_unit_1621/tone_a.wav");

        NewCourseModel saved = record(row(say, "It is red").findViewById(R.id.rel_lookandsay_say), 162111, 2000);
        assertEquals(70, saved.score);
        // isread separates a textbook score from a picture-book score; here it must stay 0.
        assertEquals(0, saved.isread);   // a textbook lesson's score, not a picture book's
        assertEquals("70", ((TextView) row(say, "It is red").findViewById(R.id.sentence_item_grade)).getText().toString());

        row(say, "It is red").findViewById(R.id.lookandsay_tools_replay_img).performClick();
        assertPlaying(home() + saved.recordmp3.replace(".wav", "last.wav"));
    }

    @Test
    public void videoLessonPlays() throws Exception {
        Activity video = lesson("video01", "英语一年级下册", "Unit 1 Colours", "Lesson 2 Colour song");
        assertTrue(AppDriver.screen(video), AppDriver.screen(video).contains("[Lesson 2 Colour song]"));
        VideoView view = (VideoView) video.findViewById(R.id.play_video_sview);
        String path = shadowOf(view).getVideoPath();
        assertEquals(home() + "curriculum_4096_book_149_unit_1621/song.mp4", path);
        assertTrue(new File(path).isFile());
        // Opening the lesson starts the video, as the VideoView shadow reports START.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void scoresReachTheServerAndTheTakeIsUploaded() throws Exception {
        Activity c = lesson("upload01", "英语一年级上册", "Unit 1 Hello", "Lesson 1 Hello");
        NewCourseModel saved = record(page(c, "Hello!").findViewById(R.id.readpoint_audio_record_bt), 161911, 2000);
        // Leaving the lesson is what starts the upload of scores and the take.
        c.onBackPressed();
        AppDriver.close(c);
        File upload = new File(AppDriver.server.stateDir(), "uploads/" + saved.recordmp3);
        // The wait needs both the uploaded file and needUpdate back at 0 on the saved row.
        AppDriver.waitFor("the upload", () -> upload.isFile() && NewCourseModel.getCouseModel(161911).needUpdate == 0);
        // The server keeps the row as JSON with string values; listen is "0" because this sentence
        // was never played.
        assertTrue(AppDriver.serverState().contains("\"sentenceId\":\"161911\",\"score\":\"70\",\"listen\":\"0\",\"record\":\"1\""));
        // The uploaded take must equal the saved file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(home() + saved.recordmp3).toPath()), Files.readAllBytes(upload.toPath())));
    }

    @Test
    public void retakesAreScoredFromTheirAudioAndTheBestTakeIsKept() throws Exception {
        Activity read = lesson("retake01", "英语一年级上册", "Unit 1 Hello", "Lesson 1 Hello");
        View page = page(read, "Hello!");
        View recordButton = page.findViewById(R.id.readpoint_audio_record_bt);
        TextView score = (TextView) page.findViewById(R.id.readpoint_display_score);

        // With amplitude 0, speak sends only silence, which must score 0.
        NewCourseModel silent = record(recordButton, 161911, 0);
        assertEquals("0分", score.getText().toString());
        assertEquals(0, silent.score);

        NewCourseModel loud = record(recordButton, 161911, 2000);
        // The bytes of the 70-point take are kept so later takes can be compared with them.
        byte[] best = Files.readAllBytes(new File(home() + loud.recordmp3).toPath());
        // A quieter take scores 40 and is shown, while bestScore stays 70 and the take count
        // reaches 3.
        NewCourseModel quiet = record(recordButton, 161911, 800);
        assertEquals("40分", score.getText().toString());
        assertEquals(40, quiet.score);
        assertEquals(70, quiet.bestScore);
        assertEquals(3, quiet.record);
        // The kept file name does not change between takes, and it still holds the loud take; only
        // the last-take file holds the quiet one.
        assertEquals(loud.recordmp3, quiet.recordmp3);
        assertTrue(Arrays.equals(best, Files.readAllBytes(new File(home() + quiet.recordmp3).toPath())));
        assertTrue(!Arrays.equals(best, Files.readAllBytes(new File(home() + quiet.recordmp3.replace(".wav", "last.wav")).toPath())));
    }

    // ------------------------------------------------------------------ helpers

    /** A new pupil chooses {@code book}, downloads the unit from the study tab and opens the lesson. */
    static Activity lesson(String name, String book, String unit, String lesson) throws Exception {
        // The study-centre book entry opens the unit list of the chosen book.
        Activity units = AppDriver.go(AppDriver.tab(AppDriver.tabsFor(name, book)), R.id.study_center_book_ly);
        AppDriver.download(units, unit, lesson);
        AppDriver.tapText(units, lesson);
        // go returns the activity that the tap on the lesson started.
        return AppDriver.go(units);
    }

    /** The pupil says a tone of {@code amplitude} (0: silence) into a take; returns the saved sentence once scored. */
    static NewCourseModel record(View button, int sentenceId, int amplitude) throws Exception {
        // Takes are counted before the click; a missing row counts as 0, so the first take is seen
        // when record reaches 1.
        NewCourseModel before = NewCourseModel.getCouseModel(sentenceId);
        int takes = before == null ? 0 : before.record;
        // The source is set before the click, so the recorder reads the tone from its first
        // sample.
        speak(1000, amplitude);
        button.performClick();
        // The wait ends only when the count has grown and the recorder state is off, so scoring
        // has finished.
        AppDriver.waitFor("the score", () -> NewCourseModel.getCouseModel(sentenceId) != null
                && NewCourseModel.getCouseModel(sentenceId).record > takes && !BaseSayActivity.getPlayStatusIsRecorder());
        // A further 200 of pumping lets queued UI work run before the row is read again.
        AppDriver.pump(200);
        return NewCourseModel.getCouseModel(sentenceId);
    }

    /** Waits until the player plays {@code file}. */
    static void assertPlaying(String file) throws Exception {
        // Both the file name and isPlaying must match, so the right file on a stopped player keeps
        // the wait going.
        AppDriver.waitFor(file + " to play", () -> file.equals(AudioPlayer.getTmpMp3()) && AudioPlayer.mPlayer.isPlaying());
    }

    static String home() {
        return KutingshuoLibrary.getInstance().getFileHomePath();
    }

    /** The microphone hears a 440 Hz tone of {@code amplitude} for {@code ms}, then silence. */
    static void speak(final int ms, final int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // pos counts 16-bit samples across all reads, so the tone continues from one buffer to
            // the next instead of restarting.
            long pos;

            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                // The loop fills whole 16-bit samples; an odd last byte is left untouched but
                // still reported as read.
                for (int i = 0; i + 1 < size; i += 2, pos++) {
                    // At 16000 samples a second, ms*16 samples make up the tone. For example, 1000
                    // ms gives 16000 samples of a 440 Hz sine peaking at amplitude, and zeros
                    // after that.
                    short v = pos < ms * 16L ? (short) (amplitude * Math.sin(2 * Math.PI * 440 * pos / 16000.0)) : 0;
                    // Low byte first, then the high byte: little-endian PCM.
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                // Every read reports a full buffer, so the recorder never runs short of data.
                return size;
            }
        });
    }

    /** The list row that shows a text starting with {@code text}. */
    static View row(Activity a, String text) throws Exception {
        // A row is the first ancestor whose parent is a ListView, which is the item view itself.
        return around(a, text, v -> v.getParent() instanceof ListView);
    }

    /** The point-read page that shows a text starting with {@code text}. */
    static View page(Activity a, String text) throws Exception {
        return around(a, text, v -> v instanceof ReadPointView);
    }

    /** Waits until {@code a} shows a text starting with {@code text}; the nearest view around it that {@code kind} takes. */
    static View around(Activity a, String text, Predicate<View> kind) throws Exception {
        // A one-element array lets the lambda hand the found view back out.
        View[] v = new View[1];
        AppDriver.waitFor(text + " on " + AppDriver.screen(a), () -> {
            // Only the first TextView whose text starts with the given text is tried; later
            // matches are never checked.
            v[0] = AppDriver.findView(a.getWindow().getDecorView(),
                    t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith(text));
            // The loop climbs parents until kind accepts one. Reaching the root without a match
            // gives null, so the wait keeps polling.
            while (v[0] != null && !kind.test(v[0])) {
                v[0] = v[0].getParent() instanceof View ? (View) v[0].getParent() : null;
            }
            return v[0] != null;
        });
        return v[0];
    }
}
