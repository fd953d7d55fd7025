/*
 * Shows a unit's read-aloud sentences, lets the learner play each sentence's audio, record an
 * attempt, replay it, or play the whole unit, and keeps per-sentence listen counts, record counts
 * and scores. onCreate loads the sentence points from the unit's XML, attaches stored course
 * records to them by id, records the unit's length in UserMessageModel, and wires an adapter whose
 * callbacks drive AudioPlayer and the recorder. Playback and recording progress is handled in
 * timerStatus, which dispatches on the shared play status set through setPlayStatus;
 * choosePointitem picks the sentence each step acts on. onPause saves every course record flagged
 * with needUpdate.
 */
package com.nordaza.beijing.ui.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvovio.libspeechane.Recorder;
import com.nordaza.beijing.R;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.service.AudioPlayer;
import com.nordaza.beijing.service.ServiceKTS;
import com.nordaza.beijing.ui.activity.study.adapter.LookAndSayAdapter;
import com.nordaza.beijing.ui.activity.study.entity.ScoreEntity;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.ui.model.BookDB.UserMessageModel;
import com.nordaza.beijing.ui.model.XML.SentenceScoreXML;
import com.nordaza.beijing.ui.model.XML.SentenceXML;
import com.nordaza.beijing.ui.model.XML.UnitXML;
import com.nordaza.beijing.ui.widget.XListView;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.FileUtils;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ScoreUtil;
import com.nordaza.beijing.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LookAndSayActivity extends BaseSayActivity implements View.OnClickListener {


    /**
     * Type tag written into the UserMessageModel rows this screen creates; setDataToDB matches
     * existing rows on it together with user id, unit id and chapter id.
     */
    public static final String TYPE = "textword";

    private XListView study_lookandsay__list = null;

    private UnitXML unitXML = new UnitXML();

    private LookAndSayAdapter lookAndSayAdapter = null;

    private ImageView study_lookandsay_playall_play = null;
    private TextView study_lookandsay_playall_title = null;
    private TextView study_lookandsay_playall_current_time = null;
    private TextView study_lookandsay_playall_current_alltime = null;
    private TextView study_lookandsay_score_title = null;

    private SeekBar study_lookandsay_playall_seekbar = null;
    private boolean isReadMode = false;
    private String UnitName = "";

    private int unitId = -1;

    /**
     * Every UserMessageModel row, loaded by setDataToDB to find this unit's row or pick the id for
     * a new one.
     */
    private List<UserMessageModel> DBList = null;
    private List<ScoreEntity> list = null;

    private ScoreEntity scoreEntity = null;

    /**
     * Time in milliseconds of the last back press in group mode; a second press within 2000 ms of
     * it ends the process.
     */
    private long back_time = 0;

    /**
     * When true, the back key needs two presses to exit the whole process; when false it finishes
     * this screen with result 1105.
     */
    public boolean isGroupType = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_lookandsay_activity);
        study_lookandsay__list = (XListView) findViewById(R.id.study_lookandsay__list);
        study_lookandsay_score_title = (TextView) findViewById(R.id.study_lookandsay_score_title);


        // Every unit parameter comes from the starting intent; the book id also goes into PATH_DIR
        // below.
        isReadMode = getIntent().getBooleanExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, false);
        unitXML = (UnitXML) getIntent().getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);
        UnitName = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
        bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);

        unitId = unitXML.unitId;
        showTitle(UnitName);
        study_lookandsay_score_title.setText(unitXML.name);


        //朗读点数据加载
        if (!CheckUtil.isEmpty(unitXML)) {

            DomainSwitch.instance();
            // Relative folder for this unit's files, built from the app id, book id and unit id,
            // e.g. app "a", book "7", unit 12 gives "curriculum_a_book_7_unit_12/"; the sentence
            // XML and every mp3 path are resolved under it.
            PATH_DIR = "curriculum_" + DomainSwitch.APPID + "_book_" + bookId + "_unit_" + unitXML.unitId + "/";
            sentenceXMLs = SentenceXML.getXMLSentenceData(PATH_DIR + unitXML.getUrl());

            //如果是空的话，读取串读的点
            if (CheckUtil.isEmpty(sentenceXMLs)) {
                // No sentence points in the main data, so the read-point data is tried from the
                // same XML file.
                sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(PATH_DIR + unitXML.getUrl());
            }

            if (CheckUtil.isEmpty(sentenceXMLs)) {
                // From here on sentenceXMLs is never null, so the loops below and in onPause run
                // zero times on an empty unit.
                sentenceXMLs = new ArrayList<>();
            }

            //过程化数据加载
            newCourseModels = NewCourseModel.getCouseList(unitXML.id);

            //说点录音小窗口上一次播放的点
            if (!CheckUtil.isEmpty(sentenceXMLs)) {
                // Restores the sentence chosen on the last visit, stored per chapter id under
                // "lookandsay" plus the id, defaulting to 0; it is only read when the unit has
                // sentences.
                choosePointitem = PreferencesUtil.getPreferences("lookandsay" + unitXML.id, 0);
            }

            //过程化数据和阅读点数据对接，只要 课程和id
            if (!CheckUtil.isEmpty(newCourseModels)) {
                // Each course record is attached to the first sentence whose id equals its
                // curriculum id, and the break stops after one match; a record matching no
                // sentence is not attached anywhere.
                for (int i = 0; i < newCourseModels.size(); i++) {
                    for (int j = 0; j < sentenceXMLs.size(); j++) {
                        if (newCourseModels.get(i).getCurriculumId() == sentenceXMLs.get(j).getId()) {
                            sentenceXMLs.get(j).newCourseModel = newCourseModels.get(i);
                            // Writes the sentence id into the record's id, the same value as its
                            // curriculum id, because onPause saves records keyed by this id.
                            sentenceXMLs.get(j).newCourseModel.id = sentenceXMLs.get(j).getId();
                            break;
                        }
                    }
                }
            }

            //插入到数据库中，需要知道单元中长度，里有点数
            setDataToDB();

            // The adapter starts highlighted on the restored choosePointitem; its callbacks below
            // update choosePointitem before acting, so timerStatus and onPause work on the
            // sentence last touched.
            lookAndSayAdapter = new LookAndSayAdapter(this, choosePointitem, new LookAndSayAdapter.LookAndSayAdapterListener() {
                @Override
                public void itemClick(int chooseItem) {
                    // Persisted immediately under the same key read in onCreate, so the selection
                    // survives leaving the screen.
                    choosePointitem = chooseItem;
                    PreferencesUtil.putPreferences("lookandsay" + unitXML.id, choosePointitem);
                }

                @Override
                public void playAudio(final int audioItem) {

                    // Stops any unit playback and any replay of a recording first so only one
                    // source plays; timerStatus(0) processes the status just set.
                    checkStopAudioList();
                    if (isPlayingRecorder()) {
                        AudioPlayer.stop();
                        setPlayStatus(6);
                        timerStatus(0);
                    }

                    // Read before the switch below so the action depends on the player's state at
                    // the time of the tap.
                    int status = AudioPlayer.getAudioStatus();

                    choosePointitem = audioItem;

                    // Installs a listener for single-sentence playback, replacing whichever
                    // listener was set before.
                    AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {

                        @Override
                        public boolean audioPlayStop(boolean b) {

                            return false;
                        }

                        /**
                         * 收听加1
                         * @param item
                         * @return
                         */
                        @Override
                        public boolean audioPlayEnd(int item) {

                            // Counts a listen only when the player reports a negative item and
                            // choosePointitem is in range; with 5 sentences, indexes 0 to 4 count
                            // and 5 does not. The count goes to the sentence selected when
                            // playback ends, which may differ from audioItem.
                            if (item <= -1
                                    && choosePointitem >= 0 && choosePointitem <= sentenceXMLs.size() - 1) {
                                sentenceXMLs.get(choosePointitem).newCourseModel.listen++;
                                sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                            }

                            setPlayStatus(7);
                            lookAndSayAdapter.resetData();
                            return false;
                        }

                        @Override
                        public boolean audioPlayStart(int item) {
                            return false;
                        }

                        @Override
                        public boolean audioPlayStart(boolean b) {
                            return false;
                        }


                    });

                    // Status 0 or 3 starts the tapped sentence's mp3 from the beginning, 1 pauses
                    // and 2 resumes whatever is loaded; any other status does nothing.
                    switch (status) {
                        case 0:

                            // Zeroing maxDuration makes audioPlay read the new file's duration,
                            // since it only does so while maxDuration is at most 1.
                            maxDuration = 0;
                            currentProcess = 0;
                            AudioPlayer.play(Library.FILE_HOME + PATH_DIR + sentenceXMLs.get(audioItem).getMp3(), LookAndSayActivity.this);
                            lookAndSayAdapter.resetData();
                            setPlayStatus(0);
                            break;
                        case 1:
                            AudioPlayer.pause();
                            setPlayStatus(0);
                            lookAndSayAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            AudioPlayer.resume();
                            setPlayStatus(0);
                            lookAndSayAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            maxDuration = 0;
                            currentProcess = 0;
                            AudioPlayer.play(Library.FILE_HOME + PATH_DIR + sentenceXMLs.get(audioItem).getMp3(), LookAndSayActivity.this);
                            lookAndSayAdapter.resetData();
                            setPlayStatus(0);
                            break;
                    }

                }

                @Override
                public void recoderAudio(int AudioItem) {

                    // Before recording, both normal playback and replay are stopped, each followed
                    // by timerStatus(0) so the adapter refresh for that stop runs at once.
                    checkStopAudioList();
                    if (isPlaying()) {
                        AudioPlayer.stop();
                        setPlayStatus(7);
                        timerStatus(0);
                    }


                    if (isPlayingRecorder()) {
                        AudioPlayer.stop();
                        setPlayStatus(6);
                        timerStatus(0);
                    }

                    choosePointitem = AudioItem;
                    // Flagged before recording starts, so onPause saves this record even if the
                    // attempt fails.
                    sentenceXMLs.get(AudioItem).newCourseModel.needUpdate = 1;
                    recorderStart(AudioItem);
                }

                @Override
                public void rePlayAudio(int AudioItem) {
                    choosePointitem = AudioItem;
                    checkStopAudioList();
                    if (isPlaying()) {
                        AudioPlayer.stop();
                        setPlayStatus(7);
                        timerStatus(0);
                    }

                    // Status 3 marks a replay in progress; timerStatus moves to 6 once
                    // AudioPlayer.mPlayer becomes null.
                    setPlayStatus(3);

                    AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                        @Override
                        public boolean audioPlayStop(boolean b) {

                            return false;
                        }

                        @Override
                        public boolean audioPlayStart(boolean b) {

                            return false;
                        }

                        @Override
                        public boolean audioPlayStart(int item) {

                            return false;
                        }

                        @Override
                        public boolean audioPlayEnd(int item) {

                            // When the replay ends, status 6 makes timerStatus refresh the list
                            // and go idle.
                            setPlayStatus(6);
                            lookAndSayAdapter.resetData();
                            AudioPlayer.stop();
                            return false;
                        }
                    });

                    // Status 0 or 3 starts a replay, 1 pauses it and 2 resumes it, as in
                    // playAudio.
                    switch (AudioPlayer.getAudioStatus()) {
                        case 0:

                            maxDuration = 0;
                            currentProcess = 0;
                            // A non-empty recordmp3 means at least one attempt was saved; the
                            // "last" file is then played if it exists on disk, otherwise
                            // AudioPlayer.playLast is used.
                            if (!CheckUtil.isEmpty(sentenceXMLs.get(AudioItem).newCourseModel.recordmp3)) {
                                String path = Library.FILE_HOME
                                        + getRecoderPath(sentenceXMLs.get(AudioItem))
                                        + getLastRecoderName(sentenceXMLs.get(AudioItem));

                                if (FileUtils.checkFileLExists(path)) {
                                    AudioPlayer.play(path, LookAndSayActivity.this);
                                } else {
                                    AudioPlayer.playLast(LookAndSayActivity.this);
                                }

                            } else {
                                AudioPlayer.playLast(LookAndSayActivity.this);
                            }
                            setPlayStatus(3);
                            break;
                        case 1:
                            AudioPlayer.pause();
                            setPlayStatus(3);
                            break;
                        case 2:
                            AudioPlayer.resume();
                            setPlayStatus(3);
                            break;
                        case 3:
                            maxDuration = 0;
                            currentProcess = 0;
                            if (!CheckUtil.isEmpty(sentenceXMLs.get(AudioItem).newCourseModel.recordmp3)) {
                                String path = Library.FILE_HOME
                                        + getRecoderPath(sentenceXMLs.get(AudioItem))
                                        + getLastRecoderName(sentenceXMLs.get(AudioItem));
                                if (FileUtils.checkFileLExists(path)) {
                                    AudioPlayer.play(path, LookAndSayActivity.this);
                                } else {
                                    AudioPlayer.playLast(LookAndSayActivity.this);
                                }

                            } else {
                                AudioPlayer.playLast(LookAndSayActivity.this);
                            }
                            setPlayStatus(3);
                            break;
                    }

                    lookAndSayAdapter.notifyDataSetChanged();
                }

                @Override
                public void setCouseColorText(int AudioItem, String color) {
                    choosePointitem = AudioItem;
                    sentenceXMLs.get(choosePointitem).newCourseModel.clorDisplay = color;
                    sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                }
            });
            study_lookandsay__list.setAdapter(lookAndSayAdapter);
            study_lookandsay__list.showOrHideFooter(false);
            // Builds the rows once the adapter is attached, with the footer hidden.
            lookAndSayAdapter.resetData();

        }

        // Runs even when the unit is empty, so the toolbar views and recorder are always set up.
        initPlayAllToolBar();
        initRecorder();
    }


    /**
     * 判断数据库中是否有数据 没有就添加，也就是设置长度
     */
    private void setDataToDB() {

        // Falls back to an empty user id when no login id is stored, and rows are matched on that
        // value.
        String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
        DBList = UserMessageModel.getAllList();
        // With no rows at all, one row with id 1 is inserted for this unit, holding the sentence
        // count as its length.
        if (DBList == null || DBList.size() <= 0) {
            //没有就全部添加
            UserMessageModel.save(new UserMessageModel(1, userid, unitXML.unitId, unitXML.id, 0, 0, sentenceXMLs.size(), 0, TYPE));
        } else {
            for (int i = 0; i < DBList.size(); i++) {
                // A row matches only when user id, unit id, chapter id and TYPE all agree; if its
                // length already equals the sentence count nothing is written.
                if (userid.compareTo(DBList.get(i).userid) == 0 && unitXML.unitId == DBList.get(i).unitid
                        && unitXML.id == DBList.get(i).chaperid && TYPE.compareTo(DBList.get(i).type) == 0) {
                    if (DBList.get(i).length == sentenceXMLs.size()) {
                        return;
                    } else {
                        DBList.get(i).length = sentenceXMLs.size();
                    }
                    // Saves the whole list after changing the one row's length, then stops so no
                    // duplicate row is added.
                    UserMessageModel.saveOrUpdateList(DBList);
                    return;
                }
            }

            // No matching row, so a new one gets the next id after the row count, e.g. 3 stored
            // rows give id 4.
            UserMessageModel.save(new UserMessageModel(DBList.size() + 1, userid, unitXML.unitId, unitXML.id, 0, 0, sentenceXMLs.size(), 0, TYPE));

        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Timestamp taken on each resume; onPause writes it into any record whose createTime is
        // still at most 1.
        currentTime = KutingshuoLibrary.getInstance().getSystemTime();
        if (!CheckUtil.isEmpty(unitXML)) {
        }

        // Restores the selected row's buttons, resets the header to "play all", and restores the
        // play status saved in onPause.
        onResumeStatus();
        switchPlayButton(0);
        setPlayStatus(iOnPauseRunning);
    }

    /**
     * 恢复变量数据状态
     */
    private void onResumeStatus() {
        // Skipped before the adapter exists or when no sentence is selected.
        if (!CheckUtil.isEmpty(lookAndSayAdapter) && choosePointitem >= 0) {
            lookAndSayAdapter.resetDefaultButtonStatus(choosePointitem);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Starts ServiceKTS with start type 1000 and item -1 every time the screen stops.
        Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
        svrIntent.putExtra(Config.SERVICE_START_TYPE, 1000);
        svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
        startService(svrIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is cut off, and status 41 makes timerStatus mark the record for saving and
        // refresh the score.
        if (getPlayStatusIsRecorder()) {
            KutingshuoLibrary.getInstance().stopRecoder();
            setPlayStatus(41);
        }

        checkStopAudioList();
        if (isPlaying()) {
            setPlayStatus(7);
        }

        if (isPlayingRecorder()) {
            setPlayStatus(6);
        }

        // Playback is stopped unconditionally so nothing keeps playing in the background.
        AudioPlayer.stop();

        //APP 后台挂起
        iOnPauseRunning = getPlayStatus();

        //做数据库保存操作
        for (int i = 0; i < sentenceXMLs.size(); i++) {
            // Stamps records never timed, createTime at most 1, with the time of the last resume.
            if (sentenceXMLs.get(i).newCourseModel.createTime <= 1) {
                sentenceXMLs.get(i).newCourseModel.createTime = currentTime;
            }

            // Only flagged records are written, each first filled with the student id, unit,
            // course, curriculum and book ids. needUpdate is left at 1 after saving, so a flagged
            // record is saved again on each later pause.
            if (sentenceXMLs.get(i).newCourseModel.needUpdate == 1) {
                sentenceXMLs.get(i).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
                sentenceXMLs.get(i).newCourseModel.unitId = sentenceXMLs.get(i).unitId;
                sentenceXMLs.get(i).newCourseModel.courseId = sentenceXMLs.get(i).courseId;
                sentenceXMLs.get(i).newCourseModel.curriculumId = sentenceXMLs.get(i).id;
                sentenceXMLs.get(i).newCourseModel.id = sentenceXMLs.get(i).id;
                sentenceXMLs.get(i).newCourseModel.bookId = NetBookModel.getBookId();
                NewCourseModel.saveOrUpdate(sentenceXMLs.get(i).newCourseModel);
            }
        }
    }

    /**
     * Description: activity onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only cancelled when one was created.
        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();

        }
    }

    @Override
    protected void initHeader() {
        // The left button returns result code 1105 before finishing, the same code the back key
        // sends when not in group mode.
        showLeftButton("返回");
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCode(1105, true);
                finish();
            }
        });

        // The header starts on the "play all" button.
        switchPlayButton(0);
    }

    /**
     * 切换右上角播放按钮
     **/
    private void switchPlayButton(int status) {


        // Three header states form a cycle: 0 "play all" starts unit playback and moves to 1, 1
        // pauses and moves to 2, 2 resumes and moves back to 1; every click is ignored while
        // recording.
        if (0 == status) {
            showRightButton(-1, R.string.user_study_lookandsay_play_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!getPlayStatusIsRecorder()) {
                        setPlayStatus(1);
                        startPlayAll();

                        switchPlayButton(1);
                    }
                }
            });
        } else if (1 == status) {

            showRightButton(-1, R.string.user_study_lookandsay_pause_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!getPlayStatusIsRecorder()) {
                        AudioPlayer.pause();
                        // Status -1 while paused keeps timerStatus from running the play-all
                        // progress branch.
                        setPlayStatus(-1);
                        switchPlayButton(2);
                    }
                }
            });
        } else if (2 == status) {
            showRightButton(-1, R.string.user_study_lookandsay_replay_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!getPlayStatusIsRecorder()) {
                        AudioPlayer.resume();
                        setPlayStatus(1);
                        switchPlayButton(1);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then onBackPressMsg.
        super.onBackPressed();
        onBackPressMsg();
    }

    @Override
    protected void timerStatus(int status) {

        // The status parameter is ignored; the branch is picked by the current play status.
        switch (getPlayStatus()) {

            // Status 0 is single-sentence playback and status 1 is whole-unit playback; each
            // refreshes its own progress display.
            case 0:
                audioPlay();
                break;
            case 1:
                changePlayAllStatus();

                break;
            // Status 2 has no break and falls through to the recording handling shared with status
            // 4.
            case 2:

            case 4:
                lookAndSayAdapter.setCurrentProcess(currentProcess);//更新录音

                // Scoring results are read only while checkTaskTime passes and the attempt has not
                // timed out.
                if (checkTaskTime() && !isTimeOut) {
                    String strProcess = Recorder.getInstance().getResult();

                    if (!CheckUtil.isEmpty(strProcess)) {
                        Recorder.getInstance().getHyp();

                        // Parses the recorder's result string into a score object whose name,
                        // isEnd flag and mArray decide the branch below.
                        SentenceScoreXML sXML = ScoreUtil.Score(strProcess);

                        // When the recorder reports "AudioRecordEnd" or progress reaches the full
                        // duration, the attempt is closed once: the status moves to 4 so the
                        // branch does not repeat, the record count rises, recording stops, and the
                        // audio is saved.
                        if ((sXML.name.compareTo("AudioRecordEnd") == 0 || currentProcess >= maxDuration) && 4 != getPlayStatus()) {
                            setPlayStatus(4);

                            sentenceXMLs.get(choosePointitem).newCourseModel.record++;

                            KutingshuoLibrary.getInstance().stopRecoder();

                            // The first saved attempt also becomes the best-recording file; the
                            // "last" file is overwritten on every attempt.
                            if (CheckUtil.isEmpty(sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3)) {
                                sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(sentenceXMLs.get(choosePointitem)) + getRecoderName(sentenceXMLs.get(choosePointitem));
                                saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getRecoderName(sentenceXMLs.get(choosePointitem)));
                            }

                            saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getLastRecoderName(sentenceXMLs.get(choosePointitem)));
                            lookAndSayAdapter.resetData();

                        } else {

                            // The final result is handled only once the scorer marks it as ended.
                            if (sXML.isEnd) {


                                // A failed attempt still counts as a record, sets the score to 0,
                                // deletes the "last" file, and ends with status 41.
                                if (sXML.name.compareTo("AudioFailure") == 0) {
                                    currentProcess = maxDuration;
                                    sentenceXMLs.get(choosePointitem).newCourseModel.record++;
                                    sentenceXMLs.get(choosePointitem).newCourseModel.score = 0;
                                    FileUtils.deleteQuietly(new File(Library.FILE_HOME + getRecoderPath(sentenceXMLs.get(choosePointitem)) + getLastRecoderName(sentenceXMLs.get(choosePointitem))));
                                    setPlayStatus(41);
                                    KutingshuoLibrary.getInstance().stopRecoder();
                                    lookAndSayAdapter.resetData();
                                    return;
                                }

                                // The score is the mean of the per-item numbers times 10 in
                                // integer math, e.g. 7, 8 and 9 give 24 * 10 / 3 = 80; k equals
                                // the array size after the loop, and the non-empty check keeps it
                                // above zero.
                                if (!CheckUtil.isEmpty(sXML.mArray)) {
                                    sentenceXMLs.get(choosePointitem).setSentenceScoreXML(sXML);
                                    int sum = 0;

                                    int k = 0;
                                    for (k = 0; k < sXML.mArray.size(); k++) {
                                        sum += sXML.mArray.get(k).number;
                                    }

                                    sentenceXMLs.get(choosePointitem).newCourseModel.score = sum * 10 / k;

                                    // A score equal to or above the best, or a record with no best
                                    // file yet, makes this attempt the best and overwrites the
                                    // best file.
                                    if (sentenceXMLs.get(choosePointitem).newCourseModel.score >= sentenceXMLs.get(choosePointitem).newCourseModel.bestScore || CheckUtil.isEmpty(sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3)) {
                                        sentenceXMLs.get(choosePointitem).newCourseModel.bestScore = sentenceXMLs.get(choosePointitem).newCourseModel.score;
                                        sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(sentenceXMLs.get(choosePointitem)) + getRecoderName(sentenceXMLs.get(choosePointitem));
                                        saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getRecoderName(sentenceXMLs.get(choosePointitem)));
                                    }

                                    saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getLastRecoderName(sentenceXMLs.get(choosePointitem)));
                                    // The "last" file is saved for every scored attempt, and any
                                    // color set through setCouseColorText is cleared.
                                    sentenceXMLs.get(choosePointitem).newCourseModel.clorDisplay = "";

                                    // Progress is filled to the full duration, and status 41
                                    // finishes the attempt on the next pass.
                                    currentProcess = maxDuration;
                                    lookAndSayAdapter.resetData();
                                    setPlayStatus(41);
                                }
                            }

                        }

                    }
                }

                break;

            case 3:
                // A replay is treated as finished once the player object is null.
                if (CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                    setPlayStatus(6);
                    lookAndSayAdapter.resetData();
                }
                break;
            // Statuses 6 and 7 refresh the list and return to idle (-1); 7 also refreshes the
            // selected sentence's score.
            case 6:
                lookAndSayAdapter.notifyDataSetChanged();
                setPlayStatus(-1);
                break;

            case 7:
                lookAndSayAdapter.notifyDataSetChanged();
                setPlayStatus(-1);

                updateScore(sentenceXMLs.get(choosePointitem));
                break;

            // Status 13, set when unit playback stops, only returns to idle.
            case 13:
                setPlayStatus(-1);
                break;
            // Finishes a recording attempt: flags the record for saving, refreshes the list and
            // score, and clears isTimeOut so the next attempt can be scored.
            case 41:
                sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                lookAndSayAdapter.resetData();
                setPlayStatus(-1);
                updateScore(sentenceXMLs.get(choosePointitem));
                isTimeOut = false;
                break;
        }
    }


    /**
     * Description:自定义播放全部控件变量初始化
     */
    private void initPlayAllToolBar() {

        study_lookandsay_playall_play = (ImageView) findViewById(R.id.study_lookandsay_playall_play);
        study_lookandsay_playall_seekbar = (SeekBar) findViewById(R.id.study_lookandsay_playall_seekbar);
        study_lookandsay_playall_title = (TextView) findViewById(R.id.study_lookandsay_playall_title);
        study_lookandsay_playall_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title stops playback, but only when the player status is 1.
                if (AudioPlayer.getAudioStatus() == 1) {
                    AudioPlayer.stop();
                }

            }
        });
        study_lookandsay_playall_current_time = (TextView) findViewById(R.id.study_lookandsay_playall_current_time);
        study_lookandsay_playall_current_alltime = (TextView) findViewById(R.id.study_lookandsay_playall_current_alltime);

        study_lookandsay_playall_seekbar.setOnSeekBarChangeListener(new SeekBarChEvent());
        study_lookandsay_playall_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Player status 1 pauses and shows the play icon; any other status resumes and
                // shows the stop icon.
                if (AudioPlayer.getAudioStatus() == 1) {
                    study_lookandsay_playall_play.setImageResource(R.drawable.play_shape_bg);
                    AudioPlayer.pause();
                } else {
                    AudioPlayer.resume();
                    study_lookandsay_playall_play.setImageResource(R.mipmap.icon_play_along_stop);
                }
            }
        });
    }


    /**
     * 开始播放全部
     */
    private void startPlayAll() {
        // Zeroed so changePlayAllStatus reads the new duration and resets the seek bar.
        maxDuration = 0;
        currentProcess = 0;

        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(7);
            timerStatus(0);
        }


        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(6);
            timerStatus(0);
        }


        // Player status 2 or 1 is rewritten to 4 or 3 without starting new audio; any other status
        // starts playback of the unit.
        if (AudioPlayer.getAudioStatus() == 2) {
            AudioPlayer.setAudioStatus(4);
        } else if (AudioPlayer.getAudioStatus() == 1) {
            AudioPlayer.setAudioStatus(3);
        } else {
            // A unit-level mp3 is played as one file, without installing a new listener, so
            // whichever listener was set last stays active.
            if (!CheckUtil.isEmpty(unitXML.getMp3())) {
                AudioPlayer.play(Library.FILE_HOME + PATH_DIR + unitXML.getMp3(), LookAndSayActivity.this);

            } else {

                AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                    @Override
                    public boolean audioPlayStop(boolean b) {

                        return false;
                    }

                    @Override
                    public boolean audioPlayStart(boolean b) {

                        return false;
                    }

                    @Override
                    public boolean audioPlayStart(int item) {
                        // Highlights each sentence as the playlist reaches it.
                        lookAndSayAdapter.setChoosePointitem(item);
                        return false;
                    }

                    @Override
                    public boolean audioPlayEnd(int item) {

                        // If a replay, status 3, is running when the item ends, it closes as a
                        // replay; otherwise the ended sentence gets a listen, flagged for saving.
                        if (getPlayStatus() == 3) {
                            setPlayStatus(6);
                            lookAndSayAdapter.resetData();
                        } else {

                            if (item >= 0 && item <= sentenceXMLs.size() - 1) {
                                sentenceXMLs.get(item).newCourseModel.listen++;
                                sentenceXMLs.get(item).newCourseModel.needUpdate = 1;
                            }

                            // After the last sentence, e.g. item 4 of 5, the header goes back to
                            // "play all".
                            if (item >= sentenceXMLs.size() - 1) {
                                switchPlayButton(0);
                            }
                            lookAndSayAdapter.setChoosePointitem(item);
                        }

                        return false;
                    }


                });


                // One entry per sentence in list order, so the item numbers the player reports
                // match sentenceXMLs indexes.
                List<String> playList = new ArrayList<>();

                for (int i = 0; i < sentenceXMLs.size(); i++) {
                    playList.add((Library.FILE_HOME + PATH_DIR + sentenceXMLs.get(i).getMp3()));
                }
                AudioPlayer.playList(playList, LookAndSayActivity.this);
            }


        }
    }


    /**
     * 音频播放
     */
    private void audioPlay() {

        if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
            if (AudioPlayer.mPlayer.isPlaying()) {

                // Progress is read from the live player; the duration is fetched once per file,
                // while maxDuration is still at most 1.
                currentProcess = AudioPlayer.mPlayer.getCurrentPosition();

                if (maxDuration <= 1) {
                    maxDuration = AudioPlayer.mPlayer.getDuration();
                    lookAndSayAdapter.setMaxDuration(maxDuration);
                }

                if (currentProcess >= 1) {
                    lookAndSayAdapter.setCurrentProcess(currentProcess);
                }

            } else {
                // A stopped player leaves the sentence's progress at the full duration.
                currentProcess = maxDuration;
                lookAndSayAdapter.setCurrentProcess(maxDuration);
            }
        } else {
            // No player at all: status 7 makes timerStatus refresh the list and go idle.
            setPlayStatus(7);
        }
    }

    private void changePlayAllStatus() {
        if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
            if (AudioPlayer.mPlayer.isPlaying()) {
                currentProcess = AudioPlayer.mPlayer.getCurrentPosition();

                if (maxDuration <= 1) {
                    maxDuration = AudioPlayer.mPlayer.getDuration();
                    study_lookandsay_playall_seekbar.setMax(maxDuration);
                    // Text and progress updates go through runOnUiThread so the views are changed
                    // on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            study_lookandsay_playall_current_alltime.setText(getMusicTime(maxDuration));

                        }
                    });
                }

                if (currentProcess >= 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            study_lookandsay_playall_seekbar.setProgress(currentProcess);
                            study_lookandsay_playall_current_time.setText(getMusicTime(currentProcess));
                        }
                    });
                }
            } else {
                // Unit playback has stopped while the status is still 1; status 13 sends
                // timerStatus back to idle.
                if (1 == getPlayStatus()) {
                    setPlayStatus(13);
                }
            }
        }
    }

    @Override
    protected void resetShowListData(int size) {
        // The given size is passed to the adapter as its maximum duration before the rows are
        // rebuilt.
        lookAndSayAdapter.setMaxDuration(size);
        lookAndSayAdapter.resetData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isResult;
        // Only the first back event of a key press is handled here, and it is always consumed;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {



            if (isGroupType){  // 双击退出APP
                // More than 2000 ms since the last press shows a toast and restarts the window; a
                // second press within it kills the process.
                if (System.currentTimeMillis() - back_time > 2 * 1000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());

                    // 正常情况下退出
                    System.exit(0);
                }
            }else{
                setResultCode(1105, true);
                finish();
            }
            isResult = true;
        } else {
            isResult = super.onKeyDown(keyCode, event);
        }
        return isResult;
    }

    /**
     * All three callbacks are empty, so dragging the seek bar does not change the playback
     * position.
     */
    private class SeekBarChEvent implements SeekBar.OnSeekBarChangeListener {

        public SeekBarChEvent() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public static interface AudioPlayerNum {
        public boolean addPlayNum();
    }

}
