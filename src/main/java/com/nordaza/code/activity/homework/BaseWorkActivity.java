package com.nordaza.code.activity.homework;

import android.os.Handler;

import com.nordaza.code.base.BaseBitmapActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.homework.BigQuestion;
import com.nordaza.code.service.AudioService;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for homework activities: navigation state, progress counters,
 * timer and audio handling.
 */
public abstract class BaseWorkActivity extends BaseBitmapActivity {

    // Navigation state shared across activity instances
    protected static String sessionId = "";
    /**
     * Static navigation and progress state survives across activity instances and must be reset
     * explicitly for a new session.
     */
    protected static int currentIndex = 0;
    protected static int subIndex = 0;
    protected static boolean submitted = false;

    // Progress tracking
    public static int answeredCount = 0;
    public static int totalCount = 0;

    // Timer
    protected long startTime = 0L;
    protected List<BigQuestion> questions = new ArrayList<BigQuestion>();

    protected Timer timer = null;
    protected boolean timerRunning = false;

    @Override
    protected void initTitle() {
        titleState = -1;
        super.initTitle();
    }

    /**
     * Reset the progress counters.
     */
    public static void resetProgress(int total) {
        answeredCount = 0;
        totalCount = total;
    }

    /**
     * Increment the answered counter.
     */
    public static void incrementAnswered() {
        answeredCount++;
    }

    /**
     * Advance progress; always returns true.
     */
    protected boolean advanceProgress() {
        if (answeredCount >= totalCount) {
        }
        incrementAnswered();
        return true;
    }

    /**
     * Stop audio, call onFinish() and reset the timer display.
     */
    protected void finishSession() {
        // Does nothing unless isWorking(). Audio stops before onFinish, and onTick(0) then resets
        // the display.
        if (!isWorking()) return;
        AudioService.stop();
        setWorkState(13);
        onFinish();
        onTick(0);
    }

    /**
     * Create the timer and schedule it at 100ms intervals.
     */
    protected void startTimer() {
        // The timer must exist before scheduleTimer, which returns early on a null timer.
        // timerTask can be scheduled only once per instance, so a second call would throw.
        timer = new Timer();
        setWorkState(-1);
        scheduleTimer();
    }

    /**
     * Copy the temporary recording into a target directory under the given file name.
     */
    protected void copyTempRecording(String targetDir, String toFileName) {
        FileUtils.CopySdcardFileDir(
                KutingshuoLibrary.getInstance().getBasePath() + "temp/__tmp.wav",
                KutingshuoLibrary.getInstance().getBasePath() + targetDir,
                toFileName);
    }

    /**
     * Called with 1 on every 100ms timer tick and with 0 when the session finishes.
     */
    protected abstract void onTick(int tick);

    /**
     * Called when the session finishes (after audio is stopped).
     */
    protected abstract void onFinish();

    // -------------------------------------------------------------------------
    // Progress tracking
    // -------------------------------------------------------------------------

    /**
     * Timer task that posts a tick to the main thread every 100ms.
     */
    protected TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Timer ticks arrive on the timer's own thread, so onTick is posted to run on the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTick(1);
                }
            });
        }
    };

    /**
     * Shared handler for posting timer callbacks to the main thread.
     */
    protected final Handler mainHandler = new Handler();

    /**
     * Schedules the timer task at 100ms intervals if the timer exists.
     */
    protected void scheduleTimer() {
        if (CheckUtil.isEmpty(timer)) return;
        // The first tick comes after 100 ms, then one every 100 ms, which is ten per second.
        timer.schedule(timerTask, 100, 100);
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        // Audio is paused here, and onResume does not restart it.
        AudioService.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialState is fetched only while it is still -1, so later resumes keep the first
        // value.
        if (initialState == -1) {
            initialState = getInitialState();
        }
    }

    // -------------------------------------------------------------------------
    // Static navigation accessors
    // -------------------------------------------------------------------------

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public static int getSubIndex() {
        return subIndex;
    }

    /**
     * Calculate the flat question number, counting the sub-questions
     * of all preceding questions.
     */
    public int getFlatPosition(int index) {
        // With info sizes 3, 2 and 4, index 2, currentIndex 2 and subIndex 1, the result is 2 + 3
        // + 2 = 7. For a non-current index the count starts at 1, giving 6. Questions with empty
        // info add nothing.
        int navNumber = (index != currentIndex) ? 1 : (subIndex + 1);
        int i = 0;
        for (BigQuestion entity : questions) {
            if (!CheckUtil.isEmpty(entity.info) && i < index) {
                navNumber += entity.info.size();
            }
            i++;
        }
        return navNumber;
    }

    public static void setSubIndex(int index) {
        subIndex = index;
    }

    public static int getAnsweredCount() {
        return answeredCount;
    }

    public static void setAnsweredCount(int count) {
        answeredCount = count;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    public static void setTotalCount(int count) {
        totalCount = count;
    }

    /**
     * Build and persist the base URL for a question.
     * Prepends "http://" when no scheme is given.
     */
    public static String buildBaseUrl(String baseUrl, String taskId) {
        String url = "";
        if (!CheckUtil.isEmpty(baseUrl)) {
            url = baseUrl + "/";
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            PreferencesUtil.putPreferences(
                    "bigQuestion_BASE_URL" + taskId, url);
        }
        return url;
    }

    public static boolean isSubmitted() {
        return submitted;
    }

    public static void setSubmitted(boolean value) {
        submitted = value;
    }
}
