/*
 * Drives one practice session over practiceModel.practiceSentenceXMLs: onCreate loads the model,
 * stores the question count, builds the pages and sets up recording. timerStatus is the polling
 * step: it reads the shared static play status and moves it on, updating playback progress,
 * polling the scoring engine while recording, storing scores and recordings, and returning to
 * RUNNING_NORMAL after refreshing the page. Button callbacks mostly set a starting status and
 * start the player or recorder, and timerStatus finishes the recording and scoring. The current
 * section and question live in the statics iChooseItem and iChooseSubItem, which the callbacks and
 * the page adapter share. Sections of type "3" and "9" always use question 0.
 */
package com.nordaza.code.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.model.PracticeModel;
import com.nordaza.code.activity.practice.widget.ViewPageGroup;
import com.nordaza.code.activity.practice.widget.ViewPageGroupAdapter;
import com.nordaza.code.activity.practice.widget.ViewPageInterface;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.model.XML.PracticeSentenceXML;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ScoreUtil;
import com.nordaza.code.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 类描述: 练习做题页。外层 viewpage_group 每页一节（CouseListLay），节内每页一道小题。
 * 按钮（播放/录音/播放录音/参考答案/我的答案/重做/下一题）通过 ViewPageInterface 回到这里；
 * 最后一题之后进入成绩单（PracticeReportActivity），返回后按成绩单的结果重做或跳到所点的题。
 * 返回上一页时带回 1108 + INTENT_RESULT_BACK=true，让单元列表刷新。
 */
public class PracticeSentenceActivity extends PracticeBaseActivity implements ViewPageInterface {

    /**
     * Request code for the report screen; onActivityResult returns early for any other code.
     */
    private static final int PRACTICE_REPORT = 1109;

    /**
     * Unit name from the intent, used as the title; when it is empty initHeader shows the
     * group_study_practice string instead.
     */
    private String strName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strName = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
        PracticeModel model = (PracticeModel) getIntent().getSerializableExtra(Config.PRACTICE_MO_READING_UNIT);
        // A model in the intent replaces the inherited practiceModel; without one the current
        // practiceModel is used as it is.
        if (!CheckUtil.isEmpty(model)) {
            practiceModel = model;
        }
        // 题目文件缺失时解析结果为null，onPause/onStop 要遍历它
        if (CheckUtil.isEmpty(practiceModel.practiceSentenceXMLs)) {
            practiceModel.practiceSentenceXMLs = new ArrayList<PracticeSentenceXML>();
            ToastUtil.toast("暂无练习数据");
        }
        // isMyAnswer is a static shared with the pages; buttonMyAnswer and the report set it to 1
        // or 2, so a fresh session must put it back to 0 here.
        PracticeModel.isMyAnswer = 0;// 做题模式
        iChooseItem = 0;
        iChooseSubItem = 0;
        // initItemNum ignores its arguments and only needs the loaded data, so it can run before
        // the layout exists.
        initItemNum(iChooseItem, iChooseSubItem);
        setContentView(R.layout.practice_sentence_activity);
        // Must follow setContentView, since it looks up viewpage_group in the inflated layout.
        initViewFlow();
        initRecorder();
    }

    @Override
    protected void initHeader() {
        showLeftButton(R.string.string_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        showTitle(CheckUtil.isEmpty(strName) ? getString(R.string.group_study_practice) : strName);
    }

    /**
     * 每次调用都新建适配器，所有题目页按当前数据和 isMyAnswer 重新生成，再定位到 iChooseItem/iChooseSubItem
     */
    @Override
    protected void initViewFlow() {
        viewpage_group = (ViewPageGroup) findViewById(R.id.viewpage_group);
        // A fresh adapter on every call is what lets onActivityResult rebuild all pages after a
        // full redo.
        viewPageGroupAdapter = new ViewPageGroupAdapter(this, this);
        viewPageGroupAdapter.initViewData();
        viewpage_group.setAdapter(this, viewPageGroupAdapter, this);
        viewpage_group.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Source audio or recording playback is stopped before the page changes.
                stopPlay();
                iChooseItem = position;
                // 手动翻到另一节时从该节第一题开始；代码跳转（bFromActivity=false）自己定位小题
                if (bFromActivity) {
                    iChooseSubItem = 0;
                    // setCurrentSubItem takes no arguments, so it reads the statics set just
                    // above; resetDataItem then refreshes the newly selected section.
                    viewPageGroupAdapter.setCurrentSubItem();
                    viewPageGroupAdapter.resetDataItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With no sections, snapToItem would have no section 0 for getQuestion to read, so the
        // snap is skipped.
        if (iChooseItem < practiceModel.practiceSentenceXMLs.size()) {
            snapToItem(iChooseItem, iChooseSubItem, false);
        }
    }

    /**
     * 跳到第item节第subItem题。类型3和9整节只有一页，小题固定为0
     */
    private void snapToItem(int item, int subItem, boolean smooth) {
        stopPlay();
        int size = getQuestion(item).getPracticeQuestionXMLs().size();
        // Clamps the question index: with 4 questions a request for 6 becomes 3; with 0 questions
        // it becomes -1 and the next check turns it into 0.
        if (subItem >= size) {
            subItem = size - 1;
        }
        // Types "3" and "9" show the whole section on one page, so the index is forced to 0.
        if (subItem < 0 || getQuestion(item).type.compareTo("3") == 0 || getQuestion(item).type.compareTo("9") == 0) {
            subItem = 0;
        }
        iChooseItem = item;
        iChooseSubItem = subItem;
        // bFromActivity is false only while setCurrentItem runs, because ViewPager calls
        // onPageSelected from inside it and that listener would otherwise reset the question to 0.
        bFromActivity = false;
        viewpage_group.setCurrentItem(item, smooth);
        bFromActivity = true;
        // setCurrentSubItem takes no arguments, so the statics must be set before it.
        viewPageGroupAdapter.setCurrentSubItem();
        viewPageGroupAdapter.resetDataItem(item);
    }

    //停止原音或录音的播放，并让按钮回到停止状态
    private void stopPlay() {
        // Calling timerStatus(0) right away handles the stop status, refreshing the buttons and
        // setting RUNNING_NORMAL, instead of leaving it for a later call.
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
            timerStatus(0);
        }
        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
            timerStatus(0);
        }
    }

    @Override
    public void timerStatus(int iStatus) {
        // Returns early before the adapter exists or when the current section index is outside the
        // list, which also covers an empty session.
        if (CheckUtil.isEmpty(viewPageGroupAdapter) || iChooseItem < 0 || iChooseItem >= practiceModel.practiceSentenceXMLs.size()) {
            return;
        }
        try {
            // Fetched before the switch because the recording branches store the score and file
            // paths on it.
            PracticeQuestionXML question = getQuestionData(iChooseItem, iChooseSubItem);
            switch (getPlayStatus()) {
                case RUNNING_PLAY_AUDIO:// 播放原音
                case RUNNING_PLAY_RECORDER:// 播放录音
                    if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                        // 准备中或暂停时不动，播放结束由 audioPlayEnd 置 7/6
                        if (AudioPlayer.mPlayer.isPlaying()) {
                            // Progress is in player milliseconds; maxDuration is read from the
                            // player only once, since playAudio resets it to 0 before each start.
                            PracticeModel.currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
                            if (PracticeModel.maxDuration <= 1) {
                                PracticeModel.maxDuration = AudioPlayer.mPlayer.getDuration();
                            }
                            viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
                        }
                    } else {
                        // With no player the playback counts as finished: progress jumps to the
                        // end and the matching stop status is set for the next call to handle.
                        PracticeModel.currentProcess = PracticeModel.maxDuration;
                        setPlayStatus(getPlayStatus() == RUNNING_PLAY_AUDIO ? RUNNING_PLAY_AUDIO_STOP : RUNNING_PLAY_RECORDER_STOP);
                    }
                    break;
                case RUNNING_RECORDER:
                case RUNNING_RECORDER_SCORE:// 录音中 / 等待评分
                    viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
                    // The engine result is only polled while checkTaskTime returns true.
                    if (checkTaskTime()) {
                        String strResult = KutingshuoLibrary.getInstance().getResult();
                        if (!CheckUtil.isEmpty(strResult)) {
                            SentenceScoreXML sentenceScoreXML = ScoreUtil.Score(strResult);
                            // Java groups this as (result is not AudioRecordEnd and progress is
                            // below maxDuration) or status is RUNNING_RECORDER_SCORE; when true
                            // the result is read as a possible score, otherwise the recording is
                            // ended in the else branch.
                            if (sentenceScoreXML.name.compareTo("AudioRecordEnd") != 0 &&
                                    PracticeModel.currentProcess < PracticeModel.maxDuration ||
                                    RUNNING_RECORDER_SCORE == getPlayStatus()) {
                                // Results that are not final are ignored and polling goes on.
                                if (sentenceScoreXML.isEnd) {
                                    if (sentenceScoreXML.name.compareTo("AudioFailure") == 0) {
                                        // 评测失败：记0分，删掉这次的录音
                                        PracticeModel.currentProcess = PracticeModel.maxDuration;
                                        // A failed take stores score 0 and the list from
                                        // getRecorderList, so the page has a zero result to show.
                                        question.score = 0;
                                        question.clorDisplay = "";
                                        question.setSentenceScoreXML(getRecorderList());
                                        FileUtils.deleteQuietly(new File(KutingshuoLibrary.getInstance().getFileHomePath() +
                                                getRecoderPath(question) + getLastRecoderName(question)));
                                        // RUNNING_RECORDER_SCORE_FINISH lets the next call stop
                                        // the recorder and refresh the page.
                                        setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
                                    } else if (!CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
                                        question.setSentenceScoreXML(sentenceScoreXML);
                                        int gSum = 0;
                                        int gCount = 0;
                                        // The loop leaves gCount equal to the word count, which is
                                        // not zero because mArray was checked as non-empty.
                                        for (gCount = 0; gCount < sentenceScoreXML.mArray.size(); gCount++) {
                                            gSum += sentenceScoreXML.mArray.get(gCount).number;
                                        }
                                        // Average word score times 10 in integer math: word
                                        // numbers 8, 6 and 7 give 21 * 10 / 3 = 70.
                                        question.score = gSum * 10 / gCount;
                                        question.clorDisplay = "";
                                        // 最好成绩的录音另存一份，最近一次的录音总是保存
                                        if (question.score >= question.bestScore || CheckUtil.isEmpty(question.recordmp3)) {
                                            question.bestScore = question.score;
                                            question.recordmp3 = getRecoderPath(question) + getRecoderName(question);
                                            saveRecoderAudio(getRecoderPath(question), getRecoderName(question));
                                        }
                                        // The latest scored take is always kept under the
                                        // last-recording name, which buttonPlayRecorder plays
                                        // first.
                                        saveRecoderAudio(getRecoderPath(question), getLastRecoderName(question));
                                        PracticeModel.currentProcess = PracticeModel.maxDuration;
                                        setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
                                    }
                                }
                            } else {
                                // 录音结束，等评分：停止录音使录音文件写完
                                setPlayStatus(RUNNING_RECORDER_SCORE);
                                // recordNum grows by one per finished take, counted when recording
                                // stops, not when it is scored.
                                question.recordNum++;
                                KutingshuoLibrary.getInstance().stopRecoder();
                                // Before any best recording exists, the first take is also saved
                                // as the best one so there is something to play back.
                                if (CheckUtil.isEmpty(question.recordmp3)) {
                                    question.recordmp3 = getRecoderPath(question) + getRecoderName(question);
                                    saveRecoderAudio(getRecoderPath(question), getRecoderName(question));
                                }
                                saveRecoderAudio(getRecoderPath(question), getLastRecoderName(question));
                            }
                        }
                    }
                    break;
                case RUNNING_RECORDER_SCORE_FINISH:// 评测结束（含超时）
                    KutingshuoLibrary.getInstance().stopRecoder();
                    // needUpdate = 1 marks the question as changed; reDoAll puts it back to 0.
                    question.needUpdate = 1;
                    // 状态仍为41时刷新，题目页据此显示分数、标记已做
                    viewPageGroupAdapter.resetDataItem(iChooseItem);
                    setPlayStatus(RUNNING_NORMAL);
                    break;
                // Stop statuses, set by stopPlay, audioPlayEnd or the no-player branch, refresh
                // the buttons and return to RUNNING_NORMAL.
                case RUNNING_PLAY_RECORDER_STOP:
                case RUNNING_PLAY_AUDIO_STOP:
                    viewPageGroupAdapter.resetButtonDataStatus(iChooseItem);
                    setPlayStatus(RUNNING_NORMAL);
                    break;
                // Only the status is reset here; no page is refreshed.
                case RUNNING_PLAY_AUDIO_LIST_STOP:
                    setPlayStatus(RUNNING_NORMAL);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 题目总数写入 Config.PRACTICE_COUNT，与 onPause 的计数口径一致：类型3和9每节算一题
     */
    @Override
    public void initItemNum(int iChooseItem, int iChooseDetailItem) {
        int sumCount = 0;
        for (int i = 0; i < practiceModel.practiceSentenceXMLs.size(); i++) {
            // Worked count: a type "3" section with 5 questions adds 1, an empty one adds 0, and a
            // type "1" section with 4 questions adds 4, giving 5.
            if (getQuestion(i).type.compareTo("3") == 0 || getQuestion(i).type.compareTo("9") == 0) {
                sumCount += getQuestion(i).getPracticeQuestionXMLs().size() > 0 ? 1 : 0;
            } else {
                sumCount += getQuestion(i).getPracticeQuestionXMLs().size();
            }
        }
        // Written on every call, replacing the earlier count.
        PreferencesUtil.putPreferences(Config.PRACTICE_COUNT, sumCount);
    }

    @Override
    public void snapToScreenNextPage(int iChooseItem, int iChooseDetailItem) {
        // An index past the last section opens the report; a negative index does nothing.
        if (iChooseItem >= practiceModel.practiceSentenceXMLs.size()) {
            snapEndToReportPage(iChooseItem, iChooseDetailItem);
        } else if (iChooseItem >= 0) {
            snapToItem(iChooseItem, iChooseDetailItem, true);
        }
    }

    @Override
    public void updateView(int iChooseItem, int iChooseDetailItem) {
        // Sets the statics and refreshes the section without moving the pager.
        PracticeBaseActivity.iChooseItem = iChooseItem;
        PracticeBaseActivity.iChooseSubItem = iChooseDetailItem;
        viewPageGroupAdapter.resetDataItem(iChooseItem);
    }

    @Override
    public void snapEndToReportPage(int iChooseItem, int iChooseDetailItem) {
        // Playback is stopped first so no audio keeps playing over the report screen.
        stopPlay();
        Intent intent = new Intent(this, PracticeReportActivity.class);
        intent.putExtra(Config.PRACTICE_MO_READING_UNIT, practiceModel);
        startActivityForResult(intent, PRACTICE_REPORT);
    }

    @Override
    public void snapToNext() {
        // Always moves to the first question of the next section, even if questions remain in this
        // one; from the last section it opens the report.
        snapToScreenNextPage(iChooseItem + 1, 0);
    }

    @Override
    public void snapToLast() {
        // On the first section nothing happens.
        if (iChooseItem >= 1) {
            snapToItem(iChooseItem - 1, 0, true);
        }
    }

    @Override
    public boolean onClickNext(int iChooseItem) {
        snapToScreenNextPage(iChooseItem + 1, 0);
        // True when a next section existed; false means the report was opened.
        return iChooseItem + 1 < practiceModel.practiceSentenceXMLs.size();
    }

    @Override
    public void buttonSnapToNext(int iChooseItem, int iChooseDetailItem) {
        // Example: in a type "1" section with 3 questions, question 1 moves to question 2; at
        // question 2, or in any type "3" or "9" section, it moves to the next section or the
        // report.
        if (iChooseDetailItem < getQuestion(iChooseItem).getPracticeQuestionXMLs().size() - 1 &&
                getQuestion(iChooseItem).type.compareTo("3") != 0 && getQuestion(iChooseItem).type.compareTo("9") != 0) {
            snapToItem(iChooseItem, iChooseDetailItem + 1, true);
        } else {
            snapToScreenNextPage(iChooseItem + 1, 0);
        }
    }

    /**
     * 题目页已自己清空作答，这里只停掉播放并刷新按钮
     */
    @Override
    public void buttonReDo(int iChooseItem, int iChooseDetailItem) {
        stopPlay();
        iReDoItem = iChooseItem;
        iReDoSubItem = iChooseDetailItem;
        // RUNNING_NORMAL falls to the switch's default in timerStatus, so the question that was
        // just cleared is not scored or refreshed by it.
        setPlayStatus(RUNNING_NORMAL);
        viewPageGroupAdapter.resetButtonData(iChooseItem);
    }

    /**
     * CouseListLay 传 1 表示看我的答案，0 表示看正确答案（第二个参数，第三个为0）。
     * 按钮文字是全局的，所以所有节和题一起切换：isMyAnswer 1=显示我的答案，2=显示正确答案
     */
    @Override
    public void buttonMyAnswer(boolean bOnOff, int iChooseItem, int iChooseDetailItem) {
        // The answer mode is read from the iChooseItem parameter, 1 meaning my answer; bOnOff and
        // the third argument play no part.
        boolean bMyAnswer = iChooseItem == 1;
        PracticeModel.isMyAnswer = bMyAnswer ? 1 : 2;
        for (PracticeSentenceXML sentenceXML : practiceModel.practiceSentenceXMLs) {
            sentenceXML.isMyAnswer = bMyAnswer;
            for (PracticeQuestionXML questionXML : sentenceXML.getPracticeQuestionXMLs()) {
                questionXML.isMyAnswer = bMyAnswer;
            }
        }
    }

    /**
     * 参考答案的显示由 CouseListLay 按按下/抬起处理，这里只记下当前题
     */
    @Override
    public void buttonAnswer(boolean bOnOff, int iChooseItem, int iChooseDetailItem) {
        PracticeBaseActivity.iChooseItem = iChooseItem;
        PracticeBaseActivity.iChooseSubItem = iChooseDetailItem;
    }

    /**
     * 开始录音：评测文本是题目的 record（去掉标点），时长 5 秒加每词 2 秒（按 100ms 计数）
     */
    @Override
    public void buttonRecorder(int iChooseItem, int iChooseDetailItem) {
        PracticeBaseActivity.iChooseItem = iChooseItem;
        PracticeBaseActivity.iChooseSubItem = iChooseDetailItem;
        stopPlay();
        // With no question at these indices, no recording starts and the status stays as it was.
        PracticeQuestionXML question = getQuestionData(iChooseItem, iChooseDetailItem);
        if (CheckUtil.isEmpty(question)) {
            return;
        }
        String grammar = getRecorderStr(CheckUtil.isEmpty(question.getRecord()) ? "" : question.getRecord());
        int words = CheckUtil.isEmpty(grammar) ? 1 : grammar.split(" ").length;
        practiceModel.setPracticeItemTime();
        setTaskTimerNum((5 + 2 * words) * Config.RECORDER_TIMER_NUM);
        // The recording status is set before the engine starts, so the next timerStatus call
        // already polls for its result.
        setPlayStatus(RUNNING_RECORDER);
        KutingshuoLibrary.startRecoder(grammar);
    }

    /**
     * 播放/暂停/继续原音。mp3 为空的题用同组前面题目的音频
     */
    @Override
    public void buttonPlay(int iChooseItem, int iChooseDetailItem) {
        PracticeBaseActivity.iChooseItem = iChooseItem;
        PracticeBaseActivity.iChooseSubItem = iChooseDetailItem;
        // Playback of the own recording is stopped first and its stop status handled at once,
        // before the source audio is toggled.
        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
            timerStatus(0);
        }
        switch (AudioPlayer.getAudioStatus()) {
            case AudioPlayer.AUDIO_STATUS_PLAYING:
                // Pausing keeps RUNNING_PLAY_AUDIO; timerStatus only updates progress while the
                // player is playing, so the progress holds still.
                AudioPlayer.pause();
                setPlayStatus(RUNNING_PLAY_AUDIO);
                break;
            case AudioPlayer.AUDIO_STATUS_PAUSE:
                AudioPlayer.resume();
                setPlayStatus(RUNNING_PLAY_AUDIO);
                break;
            default:
                // getIsListQuestionNum gives the question whose audio is used; a negative result
                // means there is none.
                int iAudio = getIsListQuestionNum(iChooseItem, iChooseDetailItem);
                PracticeQuestionXML question = iAudio >= 0 ? getQuestionData(iChooseItem, iAudio) : null;
                if (CheckUtil.isEmpty(question) || CheckUtil.isEmpty(question.getMp3())) {
                    ToastUtil.toast("本题没有音频");
                    break;
                }
                // The path joins the file home path, PracticeModel.PATH_DIR and the question's mp3
                // name.
                playAudio(KutingshuoLibrary.getInstance().getFileHomePath() + PracticeModel.PATH_DIR + question.getMp3(), RUNNING_PLAY_AUDIO, RUNNING_PLAY_AUDIO_STOP);
                break;
        }
    }

    /**
     * 播放/暂停/继续自己的录音：优先最近一次的录音，没有时用最好成绩的录音
     */
    @Override
    public void buttonPlayRecorder(int iChooseItem, int iChooseDetailItem) {
        PracticeBaseActivity.iChooseItem = iChooseItem;
        PracticeBaseActivity.iChooseSubItem = iChooseDetailItem;
        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
            timerStatus(0);
        }
        switch (AudioPlayer.getAudioStatus()) {
            case AudioPlayer.AUDIO_STATUS_PLAYING:
                AudioPlayer.pause();
                setPlayStatus(RUNNING_PLAY_RECORDER);
                break;
            case AudioPlayer.AUDIO_STATUS_PAUSE:
                AudioPlayer.resume();
                setPlayStatus(RUNNING_PLAY_RECORDER);
                break;
            default:
                PracticeQuestionXML question = getQuestionData(iChooseItem, iChooseDetailItem);
                if (CheckUtil.isEmpty(question)) {
                    break;
                }
                // Prefers the last take; if that file is missing and a best recording is known,
                // the best one is played.
                String filePath = KutingshuoLibrary.getInstance().getFileHomePath() + getRecoderPath(question) + getLastRecoderName(question);
                if (!FileUtils.checkFileExists(filePath) && !CheckUtil.isEmpty(question.recordmp3)) {
                    filePath = KutingshuoLibrary.getInstance().getFileHomePath() + question.recordmp3;
                }
                playAudio(filePath, RUNNING_PLAY_RECORDER, RUNNING_PLAY_RECORDER_STOP);
                break;
        }
    }

    /**
     * 状态在播放前设好：文件不存在时 play 会立刻回调 audioPlayEnd
     */
    private void playAudio(String path, int iPlayStatus, final int iEndStatus) {
        // Progress is reset so timerStatus reads the new track's duration from the player.
        PracticeModel.maxDuration = 0;
        PracticeModel.currentProcess = 0;
        setPlayStatus(iPlayStatus);
        // The listener is replaced on each play, so only the latest call's end status is used.
        AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
            @Override
            public boolean audioPlayStart(int listNum) {
                return false;
            }

            @Override
            public boolean audioPlayEnd(int listNum) {
                // The end status is handled by the next timerStatus call, which refreshes the
                // buttons.
                setPlayStatus(iEndStatus);
                AudioPlayer.stop();
                return false;
            }

            @Override
            public boolean audioPlayStart(boolean status) {
                return false;
            }

            @Override
            public boolean audioPlayStop(boolean status) {
                return false;
            }
        });
        AudioPlayer.play(path, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or any result when there are no sections, are ignored.
        if (requestCode != PRACTICE_REPORT || practiceModel.practiceSentenceXMLs.size() <= 0) {
            return;
        }
        // A cancelled report or a missing intent falls through to the refresh and snaps back to
        // the current question.
        if (resultCode == RESULT_OK && !CheckUtil.isEmpty(data)) {
            if (data.getBooleanExtra(Config.PRACTICE_REDO_STATUS, false)) {
                // 全部重做：题目页按清空后的数据重建
                reDoAll();
                initViewFlow();
                return;
            }
            // An out-of-range section keeps the current position; the question index is clamped
            // later by snapToItem.
            int item = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
            if (item >= 0 && item < practiceModel.practiceSentenceXMLs.size()) {
                iChooseItem = item;
                iChooseSubItem = data.getIntExtra(Config.PRACTICE_LOAD_FROM_SUB_ITEM, 0);
            }
        }
        // 查看答案（isMyAnswer 已由成绩单改为 >=1）：已建好的题目页按新模式刷新，不重建——
        // 题目页只在第一次解析题目时载入连线图片
        viewPageGroupAdapter.resetRedoAllData();
        snapToItem(iChooseItem, iChooseSubItem, false);
    }

    /**
     * 成绩单选了重做：清空所有题的作答，和题目页的 reDo 一样不标记 needUpdate；
     * 由题目拆出的数组也清掉，重建的题目页重新拆分（连线载入图片、选词建标记）
     */
    private void reDoAll() {
        // Every answer field is reset so the rebuilt pages start empty; score -1 differs from the
        // 0 stored for a failed take.
        for (PracticeSentenceXML sentenceXML : practiceModel.practiceSentenceXMLs) {
            sentenceXML.isRoDoStatus = false;
            sentenceXML.isMyAnswer = true;
            for (PracticeQuestionXML questionXML : sentenceXML.getPracticeQuestionXMLs()) {
                questionXML.score = -1;
                questionXML.chooseAnswer = "";
                questionXML.clorDisplay = "";
                questionXML.isDo = 0;
                questionXML.needUpdate = 0;
                questionXML.sentenceScoreXML = null;
                questionXML.isRoDoStatus = false;
                questionXML.isMyAnswer = true;
                questionXML.iLineItem = -1;
                questionXML.iLineRightItem = -1;
                questionXML.iChooseLeft = false;
                questionXML.iChooseRight = false;
                questionXML.answerList = null;
                questionXML.chooseAnswerList = null;
                questionXML.chooseResultList = null;
            }
        }
        // The session restarts at the first section, where the rebuilt pages are placed.
        iChooseItem = 0;
        iChooseSubItem = 0;
    }

    /**
     * onPause 已停掉播放和录音，回来时把按钮恢复到普通状态
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!CheckUtil.isEmpty(viewPageGroupAdapter) && iChooseItem >= 0) {
            viewPageGroupAdapter.resetRdefaultStatus(iChooseItem);
            viewPageGroupAdapter.onResultDefButton(iChooseItem);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() so the result is in place when the activity finishes.
        setResultCode(PRACTICE_SENTENTCE, true);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends its scheduled work; clearing the listener keeps a late
        // audioPlayEnd from changing the status after this screen is gone.
        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();
        }
        AudioPlayer.stop();
        AudioPlayer.setAudioPlayListener(null);
    }
}
