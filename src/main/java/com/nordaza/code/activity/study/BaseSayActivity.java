package com.nordaza.code.activity.study;

import android.os.Bundle;
import android.os.Handler;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @注释: 【跟读/点读共用的Activity基类】播放状态、录音计时器、录音文件路径和评测结果保存。
 * The play status and the progress values are static, so views and adapters read them through
 * the class as well as through the activity.
 */
public abstract class BaseSayActivity extends BaseActivity {

    /**
     * Unit folder relative to the file home path, ending with "/".
     */
    public static String PATH_DIR = "";

    /**
     * While playing: milliseconds from the player. While recording: timer ticks (100 ms each),
     * counted by checkTaskTime.
     */
    public static int maxDuration = 0;
    public static int currentProcess = 0;

    //是否阅读模式（阅读模式的成绩 isread = 1）
    public static boolean isReadMode = false;

    //录音超时，checkTaskTime 置为 true，状态 41 处理后清除
    public static boolean isTimeOut = false;

    private static int running = RUNNING_NORMAL;

    public List<SentenceXML> sentenceXMLs = new ArrayList<SentenceXML>();
    public List<NewCourseModel> newCourseModels = new ArrayList<NewCourseModel>();
    public NetUnitModel netUnitModel = null;
    public int choosePointitem = 0;
    public String bookId = "";

    protected long currentTime = 0;
    protected int iOnPauseRunning = RUNNING_NORMAL;

    protected Timer timer = null;

    /**
     * Created while the activity is constructed, so it is bound to the main looper.
     */
    protected final Handler handler = new Handler();

    /**
     * Each tick is posted to the handler, so timerStatus runs on the main thread. Ticks that
     * arrive after onDestroy cleared sentenceXMLs are dropped.
     */
    protected TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if (sentenceXMLs != null) {
                        timerStatus(1);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static mode would otherwise carry over from an earlier screen; LookAndSayActivity
        // sets it again from its intent.
        isReadMode = false;
    }

    protected abstract void timerStatus(int iStatus);

    //停止全部播放后切换按钮
    protected abstract void switchButton();

    //录音开始时刷新列表，参数为 maxDuration
    protected abstract void resetShowListData(int scorelength);

    /**
     * timerTask is a single instance, so this may be called once per activity.
     */
    protected void initRecorder() {
        timer = new Timer();
        setPlayStatus(RUNNING_NORMAL);
        timer.schedule(timerTask, Config.RECORDER_TIMER, Config.RECORDER_TIMER);
    }

    /**
     * The grammar is the sentence's record text without punctuation (display text when record is
     * empty). The limit is 5 s plus 2 s per word, in ticks, which leaves time for the engine's own
     * end of take and its score.
     */
    protected void recorderStart(int item) {
        if (CheckUtil.isEmpty(sentenceXMLs) || item < 0 || item >= sentenceXMLs.size()) {
            return;
        }
        if (getPlayStatusIsRecorder()) {
            KutingshuoLibrary.stopRecoder();
        }
        choosePointitem = item;
        SentenceXML sentenceXML = sentenceXMLs.get(item);
        String grammar = getRecorderStr(CheckUtil.isEmpty(sentenceXML.getRecord()) ? sentenceXML.getDisplay() : sentenceXML.getRecord());
        int words = CheckUtil.isEmpty(grammar) ? 1 : grammar.split(" ").length;

        isTimeOut = false;
        currentProcess = 0;
        maxDuration = (5 + 2 * words) * Config.RECORDER_TIMER_NUM;
        setPlayStatus(RUNNING_RECORDER);
        KutingshuoLibrary.startRecoder(grammar);
        resetShowListData(maxDuration);
    }

    /**
     * Once the counter reaches maxDuration, this stops the recorder, stores a zero score with a
     * zeroed word list, sets status 41 and returns false. Otherwise it advances the counter and
     * returns true.
     */
    protected boolean checkTaskTime() {
        boolean toNext = true;
        if (currentProcess >= maxDuration) {
            KutingshuoLibrary.stopRecoder();
            if (choosePointitem >= 0 && choosePointitem < sentenceXMLs.size()) {
                sentenceXMLs.get(choosePointitem).newCourseModel.score = 0;
                sentenceXMLs.get(choosePointitem).setSentenceScoreXML(getRecorderList(choosePointitem));
            }
            isTimeOut = true;
            setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
            timerStatus(0);
            toNext = false;
        } else {
            currentProcess++;
        }
        return toNext;
    }

    public static void setPlayStatus(int play_status) {
        running = play_status;
    }

    public static int getPlayStatus() {
        return running;
    }

    /**
     * Status groups: 0, 1, 7 and 13 mean playing; 2, 4 and 41 mean recording; 3 and 6 mean playing
     * back a recording; 1 alone is play-all.
     */
    public static boolean isPlaying() {
        return running == RUNNING_PLAY_AUDIO || RUNNING_PLAY_AUDIO_LIST == running || RUNNING_PLAY_AUDIO_STOP == running || RUNNING_PLAY_AUDIO_LIST_STOP == running;
    }

    public static boolean getPlayStatusIsRecorder() {
        return running == RUNNING_RECORDER || RUNNING_RECORDER_SCORE == running || RUNNING_RECORDER_SCORE_FINISH == running;
    }

    public static boolean isPlayingRecorder() {
        return running == RUNNING_PLAY_RECORDER || RUNNING_PLAY_RECORDER_STOP == running;
    }

    public static boolean isPlayingList() {
        return running == RUNNING_PLAY_AUDIO_LIST;
    }

    /**
     * Stops play-all (status 1): the list is cleared, status 13 is handled at once and the
     * play-all button is reset.
     */
    protected void checkStopAudioList() {
        if (isPlayingList()) {
            AudioPlayer.clearPlayList();
            setPlayStatus(RUNNING_PLAY_AUDIO_LIST_STOP);
            timerStatus(0);
            switchButton();
        }
    }

    /**
     * 保存句子成绩：same fields as LookAndSayActivity.updateScore(int, boolean, boolean); isread
     * follows the read mode.
     */
    public static void updateScore(SentenceXML sentenceXML) {
        if (CheckUtil.isEmpty(sentenceXML) || CheckUtil.isEmpty(sentenceXML.newCourseModel)) {
            return;
        }
        NewCourseModel newCourseModel = sentenceXML.newCourseModel;
        if (newCourseModel.createTime <= 1000) {
            newCourseModel.createTime = KutingshuoLibrary.getInstance().getSystemTime();
        }
        newCourseModel.isread = isReadMode ? 1 : 0;
        newCourseModel.studentId = Token.getInstance().userMsgModel.id;
        newCourseModel.unitId = sentenceXML.unitId;
        newCourseModel.courseId = sentenceXML.courseId;
        newCourseModel.curriculumId = sentenceXML.id;
        newCourseModel.id = sentenceXML.id;
        newCourseModel.bookId = NetBookModel.getBookId();
        newCourseModel.needUpdate = 1;
        NewCourseModel.saveOrUpdate(newCourseModel);
    }

    /**
     * The layout is PATH_DIR + userId/unitId/courseId/.
     */
    protected String getRecoderPath(SentenceXML sentenceXML) {
        return PATH_DIR +
                Token.getInstance().userMsgModel.id + "/" +
                sentenceXML.unitId + "/" +
                sentenceXML.courseId + "/";
    }

    protected String getRecoderName(SentenceXML sentenceXML) {
        return sentenceXML.id + ".wav";
    }

    protected String getLastRecoderName(SentenceXML sentenceXML) {
        return sentenceXML.id + "last.wav";
    }

    //评测失败或超时：每个单词一个0分
    protected SentenceScoreXML getRecorderList(int item) {
        SentenceXML sentenceXML = sentenceXMLs.get(item);
        int textSize = getDisplayStr(CheckUtil.isEmpty(sentenceXML.getRecord()) ? sentenceXML.getDisplay() : sentenceXML.getRecord()).split(" ").length;
        SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(true);
        for (int i = 0; i < textSize; i++) {
            sentenceScoreXML.mArray.add(new SentenceScoreXML.PropertyXML(i, 0));
        }
        return sentenceScoreXML;
    }

    protected void saveRecoderAudio(String recorddir, String recordName) {
        FileUtils.CopySdcardFileDir(KutingshuoLibrary.getInstance().getFileHomePath() + "temp/__tmp.wav", KutingshuoLibrary.getInstance().getFileHomePath() + recorddir, recordName);
    }

    /**
     * Called after super.onBackPressed(): ends any recording and playback of this screen.
     */
    protected void onBackPressMsg() {
        if (getPlayStatusIsRecorder()) {
            KutingshuoLibrary.stopRecoder();
        }
        AudioPlayer.clearPlayList();
        setPlayStatus(RUNNING_NORMAL);
    }
}
