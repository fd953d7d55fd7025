/*
 * Base activity for practice screens. It holds a PracticeModel of sentence groups, each with a
 * list of questions, and tracks the play or record state as a RUNNING_* code. A repeating timer
 * posts timerStatus(1) to the main thread on each tick, and checkTaskTime counts those ticks
 * against a limit, zeroing the current question's score once the limit is reached. The static
 * indices iChooseItem and iChooseSubItem select the question that those methods act on. onPause
 * stops audio and recording and stores a count of answered questions, while onStop stamps times
 * and user ids, saves pending records and starts the upload service.
 */
package com.nordaza.code.activity.practice;

import android.content.Intent;
import android.os.Handler;

import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.practice.widget.ViewPageGroup;
import com.nordaza.code.activity.practice.widget.ViewPageGroupAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.PreferencesUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PracticeBaseActivity extends BaseActivity {

    /**
     * Type tag used to look up and create this screen's UserMessageModel rows.
     */
    public static final String TYPE = "practice";

    /**
     * Static selection shared across instances, holding a group index into practiceSentenceXMLs
     * and a question index within that group. -1 means nothing is selected; checkTaskTime and
     * getRecorderList index with these directly, so both must be valid before either runs.
     */
    public static int iChooseItem = -1;
    public static int iChooseSubItem = -1;

    public static int iReDoItem = -1;
    public static int iReDoSubItem = -1;

    public PracticeModel practiceModel = new PracticeModel();

    protected ViewPageGroup viewpage_group = null;
    protected ViewPageGroupAdapter viewPageGroupAdapter = null;

    protected boolean bFromActivity = true;

    /**
     * Resets the tick counter and sets its limit. For example, after setTaskTimerNum(30) the first
     * 30 checkTaskTime calls each add one tick and return true, and the 31st call ends the
     * question.
     */
    public static void setTaskTimerNum(int maxnum) {

        PracticeModel.currentProcess = 0;
        PracticeModel.maxDuration = maxnum;
    }

    protected Timer timer = null;

    /**
     * The task runs on the Timer's background thread and posts to handler, so timerStatus(1) runs
     * on the thread that built this activity. java.util.Timer rejects a task that was already
     * scheduled, so this single instance can be scheduled only once per activity.
     */
    protected TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {

                    timerStatus(1);
                }
            });

        }
    };

    protected final Handler handler = new Handler();
    protected int running = RUNNING_NORMAL;
    protected int iOnPauseRunning = RUNNING_NORMAL;
    /**
     * Used only inside onPause to count just the first pending question of a type "3" or "9"
     * group; it is reset after each group.
     */
    private boolean isFirst = true;// 是否是第一次

    public abstract void timerStatus(int iStatus);

    /**
     * Creates the Timer, resets the state to normal and schedules the periodic task; subclasses
     * call this to start ticking.
     */
    protected void initRecorder() {

        timer = new Timer();
        setPlayStatus(RUNNING_NORMAL);
        doTimerTask();
    }

    protected void doTimerTask() {

        if (!CheckUtil.isEmpty(timer)) {
            // Config.RECORDER_TIMER serves as both the first delay and the period in milliseconds.
            timer.schedule(timerTask, Config.RECORDER_TIMER, Config.RECORDER_TIMER);
        }
    }

    public static void addTaskTimer() {

        PracticeModel.currentProcess++;
    }

    protected boolean checkTaskTime() {

        boolean toNext = true;

        // When the limit is reached, recording stops, the selected question gets score 0 and an
        // all-zero word score list, the state becomes RUNNING_RECORDER_SCORE_FINISH, and
        // timerStatus(0) tells the subclass. false then means the time is up.
        if (PracticeModel.currentProcess >= PracticeModel.maxDuration) {
            //跳转到下一条
            KutingshuoLibrary.getInstance().stopRecoder();
            practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).score = 0;
            practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).setSentenceScoreXML(getRecorderList());
            setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
            timerStatus(0);
            toNext = false;
        } else {
            addTaskTimer();
            toNext = true;
        }
        return toNext;
    }

    /**
     * Always returns false, whatever state is stored.
     */
    public boolean setPlayStatus(int play_status) {

        running = play_status;
        return false;
    }

    public int getPlayStatus() {

        return running;
    }

    protected String getRecoderPath(PracticeQuestionXML practiceQuestionXML) {

        // Builds PATH_DIR + userId/unitId/courseId/, e.g. user 7, unit 2 and course 5 give
        // PATH_DIR + "7/2/5/".
        return practiceModel.PATH_DIR +
                Token.getInstance().userMsgModel.id + "/" +
                practiceQuestionXML.unitId + "/" +
                practiceQuestionXML.courseId + "/";
    }

    protected String getRecoderName(PracticeQuestionXML practiceQuestionXML) {

        return practiceQuestionXML.id + ".wav";
    }

    /**
     * Uses the question id followed by "last.wav", e.g. id 12 gives "12last.wav".
     */
    protected String getLastRecoderName(PracticeQuestionXML sentenceXML) {

        return sentenceXML.id + "last.wav";
    }

    protected SentenceScoreXML getRecorderList() {

        int textSize = practiceModel.practiceSentenceXMLs.get(iChooseItem).getPracticeQuestionXMLs().get(iChooseSubItem).getRecord().split(" ").length;
        SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(true);
        for (int i = 0; i < textSize; i++) {
            sentenceScoreXML.mArray.add(
                    new SentenceScoreXML.PropertyXML(i, 0));
        }
        return sentenceScoreXML;
    }

    protected void saveRecoderAudio(String recorddir, String recordName) {

        // Copies the fixed temp/__tmp.wav under the library home path into the home path plus
        // recorddir, saving it as recordName.
        FileUtils.CopySdcardFileDir(KutingshuoLibrary.getInstance().getFileHomePath() + "temp/__tmp.wav", KutingshuoLibrary.getInstance().getFileHomePath() + recorddir, recordName);
    }

    public boolean isPlaying() {

        // The three checks below group the RUNNING_* codes into audio playback, recording or
        // scoring, and recording playback.
        return running == RUNNING_PLAY_AUDIO || RUNNING_PLAY_AUDIO_LIST == running || RUNNING_PLAY_AUDIO_STOP == running || RUNNING_PLAY_AUDIO_LIST_STOP == running;
    }

    public boolean getPlayStatusIsRecorder() {

        return running == RUNNING_RECORDER || RUNNING_RECORDER_SCORE == running || RUNNING_RECORDER_SCORE_FINISH == running;
    }

    public boolean isPlayingRecorder() {

        return running == RUNNING_PLAY_RECORDER || RUNNING_PLAY_RECORDER_STOP == running;
    }

    public boolean isPaPlaying() {

        // Same three groupings as above, tested against iOnPauseRunning instead of running.
        return iOnPauseRunning == RUNNING_PLAY_AUDIO || RUNNING_PLAY_AUDIO_LIST == iOnPauseRunning || RUNNING_PLAY_AUDIO_STOP == iOnPauseRunning || RUNNING_PLAY_AUDIO_LIST_STOP == iOnPauseRunning;
    }

    public boolean getPaPlayStatusIsRecorder() {

        return iOnPauseRunning == RUNNING_RECORDER || RUNNING_RECORDER_SCORE == iOnPauseRunning || RUNNING_RECORDER_SCORE_FINISH == iOnPauseRunning;
    }

    public boolean isPaPlayingRecorder() {

        return iOnPauseRunning == RUNNING_PLAY_RECORDER || RUNNING_PLAY_RECORDER_STOP == iOnPauseRunning;
    }

    @Override
    public void onPause() {

        super.onPause();

        // Audio and recording are stopped before the state is reset to normal, so no playback or
        // recording runs on after the screen leaves the foreground.
        AudioPlayer.stop();
        KutingshuoLibrary.getInstance().stopRecoder();
        setPlayStatus(RUNNING_NORMAL);

        int count = 0;
        for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) {

            for (int iques = 0; iques < practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().size(); iques++) {

                if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).needUpdate == 1) {

                    // Only questions with needUpdate == 1 are counted. Type "4" groups count
                    // questions with isDo == 1, and other types, except "3" and "9", count scores
                    // >= 0. For example, pending scores 80, -1 and 0 give 2.
                    if (practiceModel.getPracticeSentenceXMLs().get(i).type.compareTo("3") != 0 && practiceModel.getPracticeSentenceXMLs().get(i).type.compareTo("9") != 0) {

                        if (practiceModel.getPracticeSentenceXMLs().get(i).type.compareTo("4") == 0) {
                            //类型4按是否做过计数
                            if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).isDo == 1) {

                                count++;
                            }
                        } else {

                            if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).score >= 0) {//分数大于等于0才计数

                                count++;
                            }
                        }
                    } else {

                        // For type "3" and "9" groups only the first pending question decides, and
                        // isFirst is cleared even when that question's score is negative.
                        if (isFirst) {

                            if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).score >= 0) {//每个句型只按第一条待更新的题目计数

                                count++;
                            }
                            isFirst = false;
                        }
                    }
                }
            }
            // Reset after each group so the next type "3" or "9" group is judged by its own first
            // pending question.
            isFirst = true;
        }
        saveDataToDB(count);
    }

    @Override
    protected void onStop() {

        super.onStop();

        long currentTime = KutingshuoLibrary.getInstance().getSystemTime();
        for (int i = 0; i < practiceModel.getPracticeSentenceXMLs().size(); i++) {

            // A createTime of 1 or less is treated as unset and is filled in; otherwise only
            // syncTime is updated. Every group is saved, whether or not it changed.
            if (practiceModel.getPracticeSentenceXMLs().get(i).createTime <= 1) {
                practiceModel.getPracticeSentenceXMLs().get(i).createTime = currentTime;
            } else {
                practiceModel.getPracticeSentenceXMLs().get(i).syncTime = currentTime;
            }
            practiceModel.getPracticeSentenceXMLs().get(i).studentId = Token.getInstance().userMsgModel.id;
            PracticeSentenceXML.saveOrUpdate(practiceModel.getPracticeSentenceXMLs().get(i));
            for (int iques = 0; iques < practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().size(); iques++) {

                // bookId is stamped on every question, but only questions with needUpdate == 1 get
                // new times and a student id and are saved.
                practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).bookId = "" + NetBookModel.getBookId();
                if (practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).needUpdate == 1) {

                    practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).createTime = currentTime;
                    practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques).studentId = Token.getInstance().userMsgModel.id;
                    PracticeQuestionXML.saveOrUpdate(practiceModel.getPracticeSentenceXMLs().get(i).getPracticeQuestionXMLs().get(iques));
                }
            }
        }
        // The upload request is sent after every record in this pass has been handed to
        // saveOrUpdate.
        Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_UPLOAD_PRACTICE);
        startService(svrIntent);

    }

    private List<UserMessageModel> DBList = null;

    private void saveDataToDB(int count) {

        // Reads the login id and the counters from preferences, with defaults "" and 0 when they
        // are absent.
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        int sumCount = PreferencesUtil.getPreferences(Config.PRACTICE_COUNT, 0);
        int unitid = PreferencesUtil.getPreferences(Config.PRACTICE_ID, 0);
        int chaperid = PreferencesUtil.getPreferences(Config.PRACTICE_SENTENCE_ID, 0);
        DBList = UserMessageModel.getAllList(userid, unitid, chaperid, TYPE);
        int length = UserMessageModel.getAllListSize();
        if (!CheckUtil.isEmpty(DBList) && DBList.size() > 0) {

            // Only the first matching row is compared and, if its count or sumcount differs,
            // updated. With no match, a new row is saved with id = total rows + 1, e.g. 4 stored
            // rows give id 5.
            if (DBList.get(0).count != count || DBList.get(0).sumcount != sumCount) {

                DBList.get(0).count = count;
                DBList.get(0).sumcount = sumCount;
                UserMessageModel.saveOrUpdateList(DBList);
            }
        } else {

            UserMessageModel.save(new UserMessageModel(length + 1, userid, unitid, chaperid, count, sumCount, 0, 0, TYPE));
        }
    }

    protected abstract void initViewFlow();

    public void switchQuestionMyAnswerStatus(int item, int isubitem) {

        boolean isAns = true;
        // Type "3" and "9" groups toggle the group-level isMyAnswer flag, and other types toggle
        // the single question's flag. getQuestionData returns null for an out-of-range index,
        // which this method does not check.
        if (getQuestion(item).type.compareTo("3") == 0 || getQuestion(item).type.compareTo("9") == 0) {
            //类型3和9按整个句型切换
            getQuestion(item).isMyAnswer = getQuestion(item).isMyAnswer ? false : isAns;
        } else {
            getQuestionData(item, isubitem).isMyAnswer = getQuestionData(item, isubitem).isMyAnswer ? false : isAns;
        }
    }

    //得到句子型试题的句子
    public PracticeQuestionXML getQuestionData(int item, int isubitem) {

        // Only upper bounds are checked, so a negative index such as the -1 default still reaches
        // List.get.
        if (item < practiceModel.practiceSentenceXMLs.size() && isubitem < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size()) {
            return practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(isubitem);
        } else {
            return null;
        }
    }

    //得到非句子型试题
    public PracticeSentenceXML getQuestion(int item) {

        // No bounds check; an invalid index is passed straight to List.get.
        return practiceModel.practiceSentenceXMLs.get(item);
    }

    //判断单句分别读以及 整句读的音频是否可以合并播放
    public boolean getIsOneListQuestion(int iitem, int isubtem, int isubtem2) {

        if (iitem >= practiceModel.practiceSentenceXMLs.size() || iitem >= practiceModel.practiceSentenceXMLs.size()) {
            return false;
        }
        // Returns true only if both questions can share audio under getIsListQuestion, and either
        // both lack an mp3 or the higher index lacks one while the lower index has one. For
        // example, [a.mp3, "", ""] with indices 0 and 2 gives true.
        String strMp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem).getMp3();
        String str2Mp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem2).getMp3();
        if (CheckUtil.isEmpty(strMp3) && CheckUtil.isEmpty(str2Mp3) && getIsListQuestion(iitem, isubtem) && getIsListQuestion(iitem, isubtem2)) {//如果两个试题的音频mp3文件都为空并且同属于一个音频
            return true;
        }
        if (isubtem > isubtem2) {
            if (CheckUtil.isEmpty(strMp3) && !CheckUtil.isEmpty(str2Mp3) && getIsListQuestion(iitem, isubtem) && getIsListQuestion(iitem, isubtem2)) {//如果1号题目为空 并且属于同一个音频
                return true;
            }
        } else {
            if (!CheckUtil.isEmpty(strMp3) && CheckUtil.isEmpty(str2Mp3) && getIsListQuestion(iitem, isubtem) && getIsListQuestion(iitem, isubtem2)) {//如果2号题目为空 并且属于同一个音频
                return true;
            }
        }
        return false;
    }

    //判断该题是否可以与其他题合播
    public boolean getIsListQuestion(int iitem, int isubtem) {

        if (iitem >= practiceModel.practiceSentenceXMLs.size()) {
            return false;
        }
        String strMp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem).getMp3();
        // An empty mp3 is shareable if it or any earlier question has an mp3. A non-empty mp3 is
        // shareable if a next question exists whose mp3 is empty or equal to it. For example, [a,
        // a, b] gives true, false and false.
        if (CheckUtil.isEmpty(strMp3)) {//如果本条音频数据为空的话 匹配它之前音频信息不为空的试题
            for (int i = isubtem; i >= 0; i--) {
                if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(i).getMp3())) {
                    return true;
                }
            }
            return false;
        } else {//如果本条音频数据不为空 那么需要看下一条音频文件是否为空或者与本条相同
            if (isubtem + 1 >= practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().size()) {//2种情况 1：该试题只有一条 2：该试题是该模块中的最后一条
                return false;
            } else {
                if (CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem + 1).getMp3())) {//下一条音频文件为空
                    return true;
                } else {
                    return strMp3.equals(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem + 1).getMp3());
                }
            }
        }
    }

    public int getIsListQuestionNum(int iitem, int isubtem) {

        if (iitem >= practiceModel.practiceSentenceXMLs.size()) {
            return -isubtem;
        }
        // An empty mp3 returns the nearest earlier index that has an mp3, or -isubtem if none
        // does. A non-empty mp3 returns the first index whose mp3 equals it, so [a, b, a] at index
        // 2 gives 0. The loop always stops by index isubtem, since that index matches itself.
        String strMp3 = practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(isubtem).getMp3();
        if (CheckUtil.isEmpty(strMp3)) {//如果本条音频数据为空的话 匹配它之前音频信息不为空的试题
            for (int i = isubtem; i >= 0; i--) {
                if (!CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(i).getMp3())) {
                    return i;
                }
            }
            return -isubtem;
        } else {//如果本条音频数据不为空 返回第一条音频文件相同的试题或者本条
            for (int i = 0; i < practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().size(); i++) {
                if (strMp3.equals(practiceModel.practiceSentenceXMLs.get(iitem).getPracticeQuestionXMLs().get(i).getMp3()) || i == isubtem) {
                    return i;
                }
            }
            return -isubtem;
        }
    }

    //判断该句型里面的题目是否可以合播
    public boolean getIsListQuestion(int item) {

        if (item >= practiceModel.practiceSentenceXMLs.size()) {
            return false;
        }
        // Returns true as soon as a question after the first has a non-empty mp3 that differs from
        // the first one's, e.g. [a, "", b] is true at index 2. [a, a, ""] and single-question
        // groups give false.
        String strMp3 = practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(0).getMp3();
        if (practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size() > 1) {
            for (int i = 1; i < practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().size(); i++) {
                if (!strMp3.equals(practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3()) && !CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs.get(item).getPracticeQuestionXMLs().get(i).getMp3())) {
                    return i >= 1;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
