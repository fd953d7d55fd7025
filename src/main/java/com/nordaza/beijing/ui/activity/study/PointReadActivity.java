/*
 * Shows one unit's point-read pages in a horizontal pager and lets the learner play each
 * sentence's audio, record their own reading, and replay the recording. initHscrollView parses the
 * sentence XML for the chosen unit file and attaches stored course records to sentences by
 * matching curriculum id to sentence id. It then wires adapter clicks to AudioPlayer and the
 * recorder. Progress and results flow through the static play status held in BaseSayActivity: the
 * click handlers set it, and timerStatus reads it on each call to redraw the page, score finished
 * recordings and move to the next status. The lifecycle methods stop audio on pause, restore the
 * status on resume, save changed records on stop and save the last viewed page on destroy.
 * Dragging past the last page opens PointReadSentenceActivity, whose result can move the pager to
 * another page.
 */
package com.nordaza.beijing.ui.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvovio.libspeechane.Recorder;
import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.service.AudioPlayer;
import com.nordaza.beijing.service.ServiceKTS;
import com.nordaza.beijing.ui.activity.study.adapter.PointReadPagerAdapter;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.NetUnitModel;
import com.nordaza.beijing.ui.model.BookDB.NewCourseModel;
import com.nordaza.beijing.ui.model.XML.SentenceScoreXML;
import com.nordaza.beijing.ui.model.XML.SentenceXML;
import com.nordaza.beijing.ui.widget.HScrollView;
import com.nordaza.beijing.ui.widget.ReadPointView;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.FileUtils;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ScoreUtil;

import java.io.File;

/**
 * 模块：点读页面
 */
public class PointReadActivity extends BaseSayActivity implements
        View.OnClickListener {

    /**
     * 点读组件main
     */
    public PointReadScrollView hscroll_view = null;
    /**
     * 适配器
     */
    private PointReadPagerAdapter pointReadAdapter = null;
    /**
     * 选中item
     */
    private int chooseItem = 0;
    /**
     * True only while onPageScrollStateChanged reports state 1 (ViewPager's dragging state);
     * switchScreenToSentence ignores scroll callbacks otherwise.
     */
    private boolean isScrolling = false;
    /**
     * Pixel offset seen by the previous onPageScrolled call; starts at -1 so the first callback
     * can never count as an unchanged offset.
     */
    private int lastValue = -1;
    /**
     * Guard so a single drag on the last page opens the sentence screen once; it is cleared again
     * in onResume and when request 101 returns.
     */
    private boolean bPointReadSentenceActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_pointread_activity);
        // bookId and PATH_DIR may be supplied by the caller; when the book id extra is empty, the
        // id from NetBookModel is used, turned into a string by concatenation.
        bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
        PATH_DIR = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_PATH);
        if (CheckUtil.isEmpty(bookId)) {
            bookId = NetBookModel.getBookId() + "";
        }
        // The switch callbacks below return false and do nothing; page changes are handled by the
        // OnPageChangeListener set in initHscrollView.
        hscroll_view = (PointReadScrollView) findViewById(R.id.hscroll_view);
        hscroll_view.setSwitchInterface(new HScrollView.SwitchInterface() {
            @Override
            public boolean onSwitchPage(int page) {
                return false;
            }

            @Override
            public boolean onSwitchCancel(int page) {
                return false;
            }
        });
        // Must run after hscroll_view is found, because it attaches the adapter and page listener
        // to that view.
        initHscrollView();
    }

    @Override
    protected void resetShowListData(int item) {
        // Redraws the page at choosePointitem together with its sentence data.
        this.pointReadAdapter.reNotifyDataSetChanged(choosePointitem, sentenceXMLs.get(choosePointitem));
    }

    /**
     * 开始加载数据，展示数据区域功能
     */
    private void initHscrollView() {
        // chooseItem is an index into the unit's XML list, not a page number; pages are tracked in
        // choosePointitem.
        netUnitModel = (NetUnitModel) getIntent().getSerializableExtra(
                Config.LOOKANDSAY_READING_UNIT);
        chooseItem = getIntent().getIntExtra(
                Config.LOOKANDSAY_READING_UNIT_ITEM, 0);
        // With no unit model, only the recorder is set up and pointReadAdapter stays null, which
        // is why onDestroy and onResume check it before use.
        if (CheckUtil.isEmpty(netUnitModel)) {
            initRecorder();
            return;
        }
        if (CheckUtil.isEmpty(PATH_DIR)) {
            DomainSwitch.instance();
            // Built only when the caller gave no path; for example bookId "12" and unit id 5 give
            // "curriculum_" + APPID + "_book_12_unit_5/", which later prefixes the XML url, the
            // mp3 files and Library.FILE_HOME paths.
            PATH_DIR = "curriculum_" + DomainSwitch.APPID + "_book_" + bookId + "_unit_"
                    + netUnitModel.getId() + "/";
        }
        // Sentences come from the chosen unit XML under PATH_DIR; chooseItem must be a valid index
        // into getUnitXMLs or this throws.
        sentenceXMLs = SentenceXML
                .getReadPointXMLSentenceData(PATH_DIR
                        + netUnitModel.getUnitXMLs().get(chooseItem).getUrl());

        // Stored progress records for the chosen unit XML, merged into the sentences below.
        newCourseModels = NewCourseModel.getCouseList(netUnitModel
                .getUnitXMLs().get(chooseItem).id);
        // Restores the page last viewed for this unit XML, keyed by its id; onDestroy writes the
        // value back under the same key. If nothing is stored, the current choosePointitem is
        // kept.
        choosePointitem = (Integer) PreferencesUtil.getPreferences("choosePointitem" + netUnitModel.getUnitXMLs().get(chooseItem).getId(), this.choosePointitem);

        // Nested search: each stored record is attached to the first sentence whose id equals its
        // curriculum id. The record's id is then overwritten with that sentence id, so a later
        // saveOrUpdate targets the same row.
        if (!CheckUtil.isEmpty(newCourseModels) && !CheckUtil.isEmpty(sentenceXMLs)) {
            for (int i = 0; i < newCourseModels.size(); i++) {
                for (int j = 0; j < sentenceXMLs.size(); j++) {
                    if (newCourseModels.get(i).getCurriculumId() == sentenceXMLs.get(j).getId()) {
                        sentenceXMLs.get(j).newCourseModel = newCourseModels.get(i);
                        sentenceXMLs.get(j).newCourseModel.id = sentenceXMLs.get(j).getId();
                        break;
                    }
                }
            }
        }

        // Every click handler first stores the clicked item in choosePointitem, because
        // timerStatus and the audio end callbacks work on that field rather than on the item they
        // were given.
        pointReadAdapter = new PointReadPagerAdapter(this, new PointReadPagerAdapter.PointReadPagerAdapterListener() {
            @Override
            public void clickListItemId(int item) {

            }
        }, new ReadPointView.ReadPointViewListener() {

            @Override
            public boolean onClickBreak(int item) {
                finish();
                return false;
            }

            @Override
            public boolean onClickPlayAll(int item) {
                // startPlayAll only stops any playback that is running; no list playback is
                // started here.
                PointReadActivity.this.choosePointitem = item;
                startPlayAll(item);
                return false;
            }

            @Override
            public boolean onClicToCourseList(int item) {
                PointReadActivity.this.choosePointitem = item;
                // List playback is stopped before leaving so audio does not keep running behind
                // the sentence screen.
                checkStopAudioList();
                jumpToSentence();
                return false;
            }

            @Override
            public boolean onClickAudioPlay(int item) {
                PointReadActivity.this.choosePointitem = item;
                checkStopAudioList();
                // If a recording is being played back, it is stopped and the page is redrawn once
                // with status 6, then the status is reset to -1 before the sentence audio starts.
                if (BaseSayActivity.isPlayingRecorder()) {
                    AudioPlayer.stop();
                    BaseSayActivity.setPlayStatus(6);
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    BaseSayActivity.setPlayStatus(-1);
                }

                // Player status 0 or 3 starts the sentence from the beginning, 1 pauses and 2
                // resumes; any other value leaves playback untouched.
                switch (AudioPlayer.getAudioStatus()) {
                    case 0:
                    case 3:
                        // Zeroing the progress makes timerStatus read the new file's duration,
                        // since it fetches getDuration only while maxDuration is 1 or less.
                        BaseSayActivity.maxDuration = 0;
                        BaseSayActivity.currentProcess = 0;
                        // Sentence audio lives at Library.FILE_HOME + PATH_DIR + the sentence's
                        // mp3 name; the activity is passed as the second argument.
                        AudioPlayer.play(Library.FILE_HOME + BaseSayActivity.PATH_DIR + sentenceXMLs.get(item).getMp3(), PointReadActivity.this);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        BaseSayActivity.setPlayStatus(0);
                        // The listener is registered after play is called. audioPlayEnd counts a
                        // listen on whatever sentence choosePointitem points to when playback
                        // ends, and sets needUpdate so that onStop saves the record.
                        AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                            @Override
                            public boolean audioPlayStart(boolean bPlay) {
                                BaseSayActivity.setPlayStatus(0);
                                return false;
                            }

                            @Override
                            public boolean audioPlayStart(int item) {
                                return false;
                            }

                            @Override
                            public boolean audioPlayEnd(int item) {
                                sentenceXMLs.get(choosePointitem).newCourseModel.listen++;
                                sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                                return false;
                            }

                            @Override
                            public boolean audioPlayStop(boolean bPlay) {
                                return false;
                            }
                        });
                        break;
                    case 1:
                        AudioPlayer.pause();
                        BaseSayActivity.setPlayStatus(0);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        break;
                    case 2:
                        AudioPlayer.resume();
                        BaseSayActivity.setPlayStatus(0);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        break;
                }
                return false;
            }

            @Override
            public boolean onClickAudioRecoder(int audioItem) {
                // Recording needs the player to be idle: sentence playback and recording playback
                // are both stopped and redrawn with 7 or 6, then the status is set to -1 before
                // recorderStart.
                checkStopAudioList();
                PointReadActivity.this.choosePointitem = audioItem;

                if (BaseSayActivity.isPlaying()) {
                    AudioPlayer.stop();
                    BaseSayActivity.setPlayStatus(7);
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                }
                if (BaseSayActivity.isPlayingRecorder()) {
                    AudioPlayer.stop();
                    BaseSayActivity.setPlayStatus(6);
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                }

                BaseSayActivity.setPlayStatus(-1);
                recorderStart(audioItem);
                return false;
            }

            @Override
            public boolean onClickAudioPlayRecoder(int item) {
                PointReadActivity.this.choosePointitem = item;
                checkStopAudioList();

                if (BaseSayActivity.isPlaying()) {
                    AudioPlayer.stop();
                    BaseSayActivity.setPlayStatus(7);
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    BaseSayActivity.setPlayStatus(-1);
                }

                // Same status dispatch as sentence playback, except that a fresh start plays the
                // learner's recording instead of the sentence mp3.
                switch (AudioPlayer.getAudioStatus()) {
                    case 0:
                    case 3:
                        BaseSayActivity.maxDuration = 0;
                        BaseSayActivity.currentProcess = 0;
                        // Plays the last recording, FILE_HOME + getRecoderPath +
                        // getLastRecoderName, only when a recording has been stored and that file
                        // exists; otherwise AudioPlayer.playLast is used.
                        if (!CheckUtil.isEmpty(sentenceXMLs.get(item).newCourseModel.recordmp3)) {
                            String recorderPath = Library.FILE_HOME
                                    + getRecoderPath(sentenceXMLs
                                    .get(item))
                                    + getLastRecoderName(sentenceXMLs
                                    .get(item));
                            if (FileUtils.checkFileExists(recorderPath)) {
                                AudioPlayer.play(recorderPath,
                                        PointReadActivity.this);
                            } else {
                                AudioPlayer.playLast(PointReadActivity.this);
                            }
                        } else {
                            AudioPlayer.playLast(PointReadActivity.this);
                        }
                        // When playback ends, status 6 is set and the player is stopped, so the
                        // next timerStatus call redraws the page and resets the status to -1.
                        AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                            @Override
                            public boolean audioPlayEnd(int playingItem) {

                                BaseSayActivity
                                        .setPlayStatus(6);
                                AudioPlayer.stop();
                                return false;
                            }

                            @Override
                            public boolean audioPlayStop(boolean bIsOk) {
                                return false;
                            }

                            @Override
                            public boolean audioPlayStart(int item) {
                                return false;
                            }

                            @Override
                            public boolean audioPlayStart(boolean bIsOk) {
                                BaseSayActivity
                                        .setPlayStatus(3);
                                return false;
                            }
                        });
                        // Status 3 is set straight away so timerStatus starts tracking playback
                        // progress under case 3 before the start callback arrives.
                        BaseSayActivity
                                .setPlayStatus(3);
                        break;
                    case 1:
                        AudioPlayer.pause();
                        BaseSayActivity
                                .setPlayStatus(3);
                        break;
                    case 2:
                        AudioPlayer.resume();
                        BaseSayActivity
                                .setPlayStatus(3);
                        break;
                }
                return false;
            }

            @Override
            public void setCouseColorText(int item, String color) {
                // The color lands on the stored record, so it travels with the record into
                // PointReadSentenceActivity and into saveOrUpdate.
                sentenceXMLs.get(item).newCourseModel.clorDisplay = color;
            }

        });

        hscroll_view.setAdapter(pointReadAdapter);
        // resetData runs after the adapter is attached, so the pager builds its pages from the
        // sentences merged above.
        pointReadAdapter.resetData();
        hscroll_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int item) {
                // Any playback is stopped and timerStatus(0) is called while choosePointitem still
                // holds the old page, so the case 7 or 6 redraw, and updateScore in case 7, apply
                // to the page being left.
                if (BaseSayActivity.isPlaying()) {
                    AudioPlayer.stop();
                    BaseSayActivity.setPlayStatus(7);
                    timerStatus(0);
                }
                if (BaseSayActivity.isPlayingRecorder()) {
                    AudioPlayer.stop();
                    BaseSayActivity.setPlayStatus(6);
                    timerStatus(0);
                }

                PointReadActivity.this.choosePointitem = item;
                if (BaseSayActivity.isPlayingList()) {
                }
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                switchScreenToSentence(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state; settling and idle both clear the flag.
                if (state == 1) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });

        // Jumps to the restored page without animation; the recorder is set up only after the
        // pager is ready.
        hscroll_view.setCurrentItem(choosePointitem, false);
        initRecorder();
    }

    private void jumpToSentence() {
        // The lists are handed over through the static setPointReadSentence holder, not the
        // intent; only the index, path and book id travel as extras. Request code 101 is handled
        // in onActivityResult.
        Intent intent = new Intent(this, PointReadSentenceActivity.class);
        BaseActivity.PointReadSentence pointReadSentence = new BaseActivity.PointReadSentence();
        pointReadSentence.netUnitModel = netUnitModel;
        if (!CheckUtil.isEmpty(newCourseModels)) {
            pointReadSentence.newCourseModels.clear();
            pointReadSentence.newCourseModels.addAll(newCourseModels);
        }
        if (!CheckUtil.isEmpty(sentenceXMLs)) {
            pointReadSentence.sentenceXMLs.clear();
            pointReadSentence.sentenceXMLs.addAll(sentenceXMLs);
        }
        intent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, chooseItem);
        intent.putExtra(Config.LOOKANDSAY_READING_UNIT_PATH, PATH_DIR);
        intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID, bookId);
        PointReadSentenceActivity.setPointReadSentence(pointReadSentence);
        startActivityForResult(intent, 101);
    }

    /**
     * 处理划动跳转
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    private synchronized void switchScreenToSentence(int position,
                                                     float positionOffset, int positionOffsetPixels) {
        // The outer test passes only while dragging and when the pixel offset is equal to the
        // previous one, which happens when a drag does not move the pager. The inner test further
        // requires both the pager and choosePointitem to be on or past the last sentence.
        if (isScrolling && lastValue <= positionOffsetPixels && lastValue >= positionOffsetPixels) {
            if (lastValue == positionOffsetPixels && !CheckUtil.isEmpty(sentenceXMLs)
                    && hscroll_view.getCurrentItem() == choosePointitem
                    && choosePointitem >= (sentenceXMLs.size() - 1)
                    && hscroll_view.getCurrentItem() >= (sentenceXMLs.size() - 1)) {
                if (!bPointReadSentenceActivity) {
                    // Opens the sentence screen only when the page sits exactly at offset 0 on the
                    // chosen page and play status is not 1; the flag set just before stops repeat
                    // opens during the same drag.
                    if (0 == positionOffset && position == choosePointitem && positionOffsetPixels == 0
                            && getPlayStatus() != 1) {
                        bPointReadSentenceActivity = true;
                        jumpToSentence();
                    }
                }
            }
        }

        // Updated on every callback, so the next call compares against this offset.
        lastValue = positionOffsetPixels;
    }

    public void hScrollViewArrowScroll(int item) {
        // Passes the value straight to the scroll view's arrowScroll.
        hscroll_view.arrowScroll(item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the current page under the same key read in initHscrollView, so reopening this
        // unit XML returns to this page; this needs chooseItem to still be in range.
        if (!CheckUtil.isEmpty(netUnitModel)) {
            PreferencesUtil.putPreferences("choosePointitem" + netUnitModel.getUnitXMLs().get(chooseItem).getId(), choosePointitem);
        }
        if (!CheckUtil.isEmpty(pointReadAdapter)) {
            pointReadAdapter.recycleBitMap();
        }
        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();
        }
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the guard allows a later drag on the last page to open the sentence screen
        // again.
        bPointReadSentenceActivity = false;
        // Restores the status captured at the end of onPause, then resets the page's buttons.
        setPlayStatus(iOnPauseRunning);
        onResumeStatus();
    }

    private void onResumeStatus() {
        if (!CheckUtil.isEmpty(pointReadAdapter) && choosePointitem >= 0) {
            pointReadAdapter.resetDefaultButtonStatus(choosePointitem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A recording in progress is stopped and marked 41, so the stop handling in timerStatus
        // runs for it.
        if (getPlayStatusIsRecorder()) {
            KutingshuoLibrary.getInstance().stopRecoder();
            BaseSayActivity.setPlayStatus(41);
        }

        checkStopAudioList();
        if (BaseSayActivity.isPlaying()) {
            AudioPlayer.stop();
            BaseSayActivity.setPlayStatus(7);
        }

        if (BaseSayActivity.isPlayingRecorder()) {
            AudioPlayer.stop();
            BaseSayActivity.setPlayStatus(6);
        }
        // Captured last, after all the changes above, so onResume restores the final status rather
        // than the one that was active before the pause.
        iOnPauseRunning = getPlayStatus();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Single timestamp shared by every record in this pass.
        currentTime = KutingshuoLibrary.getInstance().getSystemTime();
        for (int i = 0; !CheckUtil.isEmpty(sentenceXMLs) && i < sentenceXMLs.size(); i++) {
            // A createTime of 1 or less is taken as never set and is replaced by the current time.
            if (sentenceXMLs.get(i).newCourseModel.createTime <= 1) {
                sentenceXMLs.get(i).newCourseModel.createTime = currentTime;
            }
            // Only records flagged by listening, recording or a finished recording are written.
            // Their ids are filled in from the sentence, the current user and the book before
            // saveOrUpdate.
            if (sentenceXMLs.get(i).newCourseModel.needUpdate == 1) {
                sentenceXMLs.get(i).newCourseModel.studentId = Token
                        .getInstance().userMsgModel.id;
                sentenceXMLs.get(i).newCourseModel.unitId = sentenceXMLs.get(i).unitId;
                sentenceXMLs.get(i).newCourseModel.courseId = sentenceXMLs
                        .get(i).courseId;
                sentenceXMLs.get(i).newCourseModel.curriculumId = sentenceXMLs
                        .get(i).id;
                sentenceXMLs.get(i).newCourseModel.id = sentenceXMLs.get(i).id;
                sentenceXMLs.get(i).newCourseModel.bookId = NetBookModel
                        .getBookId();
                NewCourseModel
                        .saveOrUpdate(sentenceXMLs.get(i).newCourseModel);
            }
        }
        if (!CheckUtil.isEmpty(netUnitModel)) {
            // Keeps the current page on the unit model object that came with the intent.
            netUnitModel.lastPage = choosePointitem;
        }
        Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(),
                ServiceKTS.class);
        // Starts ServiceKTS with start type 1000 and unit item -1 every time the activity stops.
        svrIntent.putExtra(Config.SERVICE_START_TYPE, 1000);
        svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
        startService(svrIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressMsg();
    }

    @Override
    protected void timerStatus(int item) {
        // Each call advances the shared play status by one step: cases 0 and 3 follow playback
        // progress, cases 2 and 4 handle recording results, and 6, 7, 13 and 41 finish an action
        // and reset the status to -1.
        switch (getPlayStatus()) {
            case 0:
                if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                    if (AudioPlayer.mPlayer.isPlaying()) {
                        BaseSayActivity.currentProcess = AudioPlayer.mPlayer
                                .getCurrentPosition();
                        // maxDuration is read once per file, because the click handlers reset it
                        // to 0 before each play.
                        if (BaseSayActivity.maxDuration <= 1) {
                            BaseSayActivity.maxDuration = AudioPlayer.mPlayer
                                    .getDuration();
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        }
                        if (BaseSayActivity.currentProcess >= 1) {
                            pointReadAdapter
                                    .reNotifyDataSetChanged(choosePointitem);
                        }
                    } else {
                        // Once the player is no longer playing, progress is pinned to full and
                        // status 7 is set, so the next call runs case 7, which redraws, resets and
                        // updates the score.
                        BaseSayActivity.currentProcess = BaseSayActivity.maxDuration;
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        BaseSayActivity.setPlayStatus(7);
                    }
                }

                break;

            case 1:
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                break;

            case 4:
            case 2:
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                // Recognizer output is read only when checkTaskTime passes and no timeout has been
                // flagged.
                if (checkTaskTime() && !isTimeOut) {
                    String xml = Recorder.getInstance().getResult();

                    if (!CheckUtil.isEmpty(xml)) {
                        SentenceScoreXML mScoreXML = ScoreUtil.Score(xml);
                        // 录音结束，先保存本次录音，等待评分结果
                        if ((0 == mScoreXML.name.compareTo("AudioRecordEnd")
                                || BaseSayActivity.currentProcess >= BaseSayActivity.maxDuration)
                                && 4 != BaseSayActivity
                                .getPlayStatus()) {
                            // Status 4 marks the end of recording as handled, since the test above
                            // excludes status 4. The first recording of a sentence is also saved
                            // as its stored recording. Every recording is saved under the
                            // last-recording name, and break leaves the switch until the score
                            // arrives.
                            BaseSayActivity
                                    .setPlayStatus(4);

                            sentenceXMLs.get(choosePointitem).newCourseModel.record++;
                            if (CheckUtil
                                    .isEmpty(sentenceXMLs
                                            .get(choosePointitem).newCourseModel.recordmp3)) {
                                sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(sentenceXMLs
                                        .get(choosePointitem))
                                        + getRecoderName(sentenceXMLs
                                        .get(choosePointitem));
                                saveRecoderAudio(
                                        getRecoderPath(sentenceXMLs
                                                .get(choosePointitem)),
                                        getRecoderName(sentenceXMLs
                                                .get(choosePointitem)));
                            }
                            saveRecoderAudio(
                                    getRecoderPath(sentenceXMLs
                                            .get(choosePointitem)),
                                    getLastRecoderName(sentenceXMLs
                                            .get(choosePointitem)));
                            break;
                        }
                        if (mScoreXML.isEnd) {
                            // A failed evaluation gives score 0, still counts as a recording, and
                            // deletes the last-recording file, so playback falls back to
                            // AudioPlayer.playLast.
                            if (0 == mScoreXML.name.compareTo("AudioFailure")) {
                                BaseSayActivity.currentProcess = BaseSayActivity.maxDuration;
                                sentenceXMLs.get(choosePointitem)
                                        .setSentenceScoreXML(
                                                getRecorderList(choosePointitem));
                                sentenceXMLs.get(choosePointitem).newCourseModel.score = 0;
                                sentenceXMLs.get(choosePointitem).newCourseModel.record++;
                                FileUtils.deleteQuietly(new File(Library.FILE_HOME
                                        + getRecoderPath(sentenceXMLs
                                        .get(choosePointitem))
                                        + getLastRecoderName(sentenceXMLs
                                        .get(choosePointitem))));
                                BaseSayActivity
                                        .setPlayStatus(41);
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                                break;
                            }
                            // Only a result that carries per-word entries is scored; an ended
                            // result with an empty list changes nothing.
                            if (!CheckUtil.isEmpty(mScoreXML.mArray)) {
                                sentenceXMLs.get(choosePointitem)
                                        .setSentenceScoreXML(mScoreXML);
                                // 获取总分
                                int Sum = 0;
                                int count = 0;
                                for (count = 0; count < mScoreXML.mArray
                                        .size(); count++) {
                                    Sum += mScoreXML.mArray.get(count).number;
                                }
                                // The score is the mean of the entry numbers times ten, using
                                // integer division: entries 8, 6, 7 give 210 / 3 = 70, and 8, 6, 6
                                // give 200 / 3 = 66. The list is non-empty here, so count is at
                                // least 1.
                                Sum *= 10;
                                sentenceXMLs.get(choosePointitem).newCourseModel.score = Sum
                                        / count;
                                // A score equal to or above the best, or a sentence without a
                                // stored recording, becomes the new best, and its audio is saved
                                // under the regular recording name.
                                if (sentenceXMLs.get(choosePointitem).newCourseModel.score >= sentenceXMLs
                                        .get(choosePointitem).newCourseModel.bestScore
                                        || CheckUtil
                                        .isEmpty(sentenceXMLs
                                                .get(choosePointitem).newCourseModel.recordmp3)) {
                                    sentenceXMLs.get(choosePointitem).newCourseModel.bestScore = sentenceXMLs
                                            .get(choosePointitem).newCourseModel.score;
                                    sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(sentenceXMLs
                                            .get(choosePointitem))
                                            + getRecoderName(sentenceXMLs
                                            .get(choosePointitem));
                                    saveRecoderAudio(
                                            getRecoderPath(sentenceXMLs
                                                    .get(choosePointitem)),
                                            getRecoderName(sentenceXMLs
                                                    .get(choosePointitem)));
                                }

                                // The last-recording file is written after every scored attempt,
                                // whatever the score, and it is the file that recording playback
                                // looks for first.
                                saveRecoderAudio(
                                        getRecoderPath(sentenceXMLs
                                                .get(choosePointitem)),
                                        getLastRecoderName(sentenceXMLs
                                                .get(choosePointitem)));

                                // Progress is pinned to full and status 41 is set, so the next
                                // call runs case 41, which stops the recorder and saves the score.
                                BaseSayActivity.currentProcess = BaseSayActivity.maxDuration;
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem,
                                        sentenceXMLs.get(choosePointitem));
                                BaseSayActivity
                                        .setPlayStatus(41);
                            }
                        }
                    }
                }
                break;

            // Mirrors case 0 for recording playback, but when playback ends it moves to status 6
            // instead of 7.
            case 3:
                if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                    if (AudioPlayer.mPlayer.isPlaying()) {
                        BaseSayActivity.currentProcess = AudioPlayer.mPlayer
                                .getCurrentPosition();
                        if (BaseSayActivity.maxDuration <= 1) {
                            BaseSayActivity.maxDuration = AudioPlayer.mPlayer
                                    .getDuration();
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        }
                        if (BaseSayActivity.currentProcess >= 1) {
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        }
                    } else {
                        BaseSayActivity.currentProcess = BaseSayActivity.maxDuration;
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        BaseSayActivity
                                .setPlayStatus(6);
                    }
                }
                break;
            // Cases 6 and 13 only redraw and reset; case 7 also passes the sentence to
            // updateScore.
            case 6:
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);

                BaseSayActivity.setPlayStatus(-1);
                break;
            case 7:
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                BaseSayActivity.setPlayStatus(-1);
                updateScore(sentenceXMLs.get(choosePointitem));
                break;

            case 13:
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                BaseSayActivity.setPlayStatus(-1);
                break;

            case 41:
                // Final step after a recording: redraw with the sentence's score data, stop the
                // recorder, flag the record for saving in onStop, update the score and clear the
                // timeout flag.
                pointReadAdapter.reNotifyDataSetChanged(choosePointitem,
                        sentenceXMLs.get(choosePointitem));
                BaseSayActivity.setPlayStatus(-1);
                KutingshuoLibrary.getInstance().stopRecoder();
                sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                updateScore(sentenceXMLs.get(choosePointitem));
                BaseSayActivity.isTimeOut = false;
                break;

        }
    }

    private void saveRecordMp3(int item) {

    }

    private void startPlayAll(int item) {
        // Each branch stops the player and runs timerStatus at once so that the 7 or 6 handling
        // finishes before returning.
        if (BaseSayActivity.isPlaying()) {
            AudioPlayer.stop();
            BaseSayActivity.setPlayStatus(7);
            timerStatus(0);
        }
        if (BaseSayActivity.isPlayingRecorder()) {
            AudioPlayer.stop();
            BaseSayActivity.setPlayStatus(6);
            timerStatus(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the sentence screen (request 101) is handled; the returned index
        // moves the pager and choosePointitem without animation, and the default of -1 leaves the
        // page unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    bPointReadSentenceActivity = false;
                    int swapItem = data.getIntExtra(
                            Config.PRACTICE_LOAD_FROM_ITEM, -1);
                    if (swapItem >= 0) {
                        hscroll_view.setCurrentItem(swapItem, false);
                        this.choosePointitem = swapItem;
                    }
                    break;
            }
        }
    }

}
