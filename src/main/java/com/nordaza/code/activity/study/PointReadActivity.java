/*
 * Shows a unit's point-read sentences as swipeable pages. It plays each sentence's audio, records
 * and scores the learner reading it, and replays that recording. initHscrollView loads the
 * sentences from the unit XML, links each one to its stored course record, and wires the pager
 * adapter's button callbacks. Those callbacks and the page listener change a shared play status,
 * and timerStatus advances that status one step at a time, refreshing the page at choosePointitem,
 * applying scores and falling back to RUNNING_NORMAL. onStop saves changed course records.
 * Dragging past the last page, or the course-list button, opens PointReadSentenceActivity, and its
 * result moves the pager.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvovio.libspeechane.Recorder;
import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.adapter.PointReadPagerAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.ImageUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ScoreUtil;
import com.nordaza.code.widget.HScrollView;
import com.nordaza.code.widget.ReadPointView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PointReadActivity extends BaseSayActivity implements
        View.OnClickListener {

    /**
     * Pager holding one page per sentence; the page listener, the arrow helpers and the result
     * handler all move it, and its current item is compared with choosePointitem when deciding to
     * open the sentence list.
     */
    public PointReadScrollView hscroll_view = null;


    private PointReadPagerAdapter pointReadAdapter = null;
    /**
     * Index of the unit XML within netUnitModel's unit list, read from the intent; it selects the
     * sentence file, the course list and the preference key, so it must stay the same from
     * initHscrollView through onDestroy.
     */
    private int chooseItem = 0;
 /**
  * True only while the user is dragging the pager; switchScreenToSentence does nothing otherwise,
  * so programmatic or settling scrolls never open the sentence list.
  */
 private boolean isScrolling = false;
    /**
     * Offset in pixels from the previous onPageScrolled callback; it starts at -1, so the first
     * callback can never count as an unchanged offset.
     */
    private int lastValue = -1;
    /**
     * Set just before the sentence list is launched so repeated scroll callbacks cannot launch it
     * again; cleared in onResume and when the list returns a result.
     */
    private boolean bPointReadSentenceActivity = false;

    /**
     * Cache of scaled page images keyed by their path relative to PATH_DIR; getBitMap fills it
     * lazily and clearMap empties it in onDestroy.
     */
    private Map<String, Bitmap> bitMap = new HashMap<String, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_pointread_activity);

        // An explicit book id and path from the intent win; the fallbacks below are used only when
        // they are empty.
        bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
        PATH_DIR = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_PATH);
        if(CheckUtil.isEmpty(bookId)){
            // Concatenating with an empty string turns the numeric book id into the String form
            // that bookId holds.
            bookId = "" + NetBookModel.getBookId();
        }

        hscroll_view = (PointReadScrollView) findViewById(R.id.hscroll_view);
        hscroll_view.setSwitchInterface(new HScrollView.SwitchInterface() {
            @Override
            public boolean onSwitchPage(int item) {
                return false;
            }

            @Override
            public boolean onSwitchCancel(int item) {
                return false;
            }
        });
        // Must run after hscroll_view is found, because initHscrollView attaches the adapter and
        // page listener to it.
        initHscrollView();
    }

    @Override
    protected void resetShowListData(int id) {
        // Redraws the current page with its sentence data; the id argument is not used, the page
        // always comes from choosePointitem.
        pointReadAdapter.reNotifyDataSetChanged(choosePointitem, sentenceXMLs.get(choosePointitem));
    }

    @Override
    protected void switchButton() {

    }

    private void initHscrollView() {
        netUnitModel = (NetUnitModel) getIntent().getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);
        chooseItem = getIntent().getIntExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, 0);
        if (!CheckUtil.isEmpty(netUnitModel)) {

            if(CheckUtil.isEmpty(PATH_DIR)) {
                // Default folder when none was passed, for example book id 12 and unit id 3 give
                // "curriculum_" + APPID + "_book_12_unit_3/"; the same prefix is used for sentence
                // audio and page images.
                PATH_DIR = "curriculum_" +
                        DomainSwitch.instance().APPID +
                        "_book_" +
                        bookId +
                        "_unit_" +
                        netUnitModel.getId() + "/";
            }
            sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(PATH_DIR +
                    netUnitModel.getUnitXMLs().get(chooseItem).getUrl());

            // Stored per-sentence progress for this unit XML, matched to the parsed sentences just
            // below.
            newCourseModels = NewCourseModel.getCouseList(netUnitModel.getUnitXMLs().get(chooseItem).id);
            // Restores the last page viewed for this unit XML; the key is "choosePointitem" plus
            // the unit XML id, written back in onDestroy, and the current value is the default
            // when nothing is stored.
            choosePointitem = PreferencesUtil.getPreferences("choosePointitem" +
                    netUnitModel.getUnitXMLs().get(chooseItem).getId(), choosePointitem);
            if (!CheckUtil.isEmpty(newCourseModels) && !CheckUtil.isEmpty(sentenceXMLs)) {
                // Links each course record to the first sentence whose id equals its curriculum
                // id, then copies that id onto the record; a sentence with no match keeps whatever
                // newCourseModel it already had.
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

            pointReadAdapter = new PointReadPagerAdapter(this,
                    new PointReadPagerAdapter.PointReadPagerAdapterListener() {
                        @Override
                        public void clickListItemId(int id) {
                        }
                    }
                    , new ReadPointView.ReadPointViewListener() {
                @Override
                public boolean onClickBreak(int item) {
                    // The adapter's back button simply closes this screen.
                    PointReadActivity.this.finish();
                    return false;
                }

                @Override
                public boolean onClickPlayAll(int item) {
                    choosePointitem = item;
                    startPlayAll(item);
                    return false;
                }

                @Override
                public boolean onClicToCourseList(int item) {
                    choosePointitem = item;
                    checkStopAudioList();
                    jumpToSentence();
                    return false;
                }

                @Override
                public boolean onClickAudioPlay(int item) {
                    // Play button: stops any play-all run and any recording playback, then toggles
                    // the sentence audio: NULL or STOP starts it, PLAYING pauses it, PAUSE resumes
                    // it.
                    choosePointitem = item;
                    checkStopAudioList();
                    if (isPlayingRecorder()) {
                        AudioPlayer.stop();
                        setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        setPlayStatus(RUNNING_NORMAL);
                    }
                    switch (AudioPlayer.getAudioStatus()) {
                        case AudioPlayer.AUDIO_STATUS_NULL:
                        case AudioPlayer.AUDIO_STATUS_STOP:
                            // Zeroing maxDuration makes the next timerStatus step read the new
                            // track's duration, since that step reloads it only while it is 1 or
                            // less.
                            maxDuration = 0;
                            currentProcess = 0;
                            AudioPlayer.play(KutingshuoLibrary.getInstance().getFileHomePath() + PATH_DIR + sentenceXMLs.get(item).getMp3(), PointReadActivity.this);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(RUNNING_PLAY_AUDIO);
                            AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                                @Override
                                public boolean audioPlayStart(boolean ntype) {
                                    setPlayStatus(RUNNING_PLAY_AUDIO);
                                    return false;
                                }

                                @Override
                                public boolean audioPlayStart(int time) {
                                    return false;
                                }

                                @Override
                                public boolean audioPlayEnd(int end) {
                                    // Each completed listen bumps the counter and marks the record
                                    // dirty so onStop writes it to storage.
                                    sentenceXMLs.get(choosePointitem).newCourseModel.listen++;
                                    sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                                    return false;
                                }

                                @Override
                                public boolean audioPlayStop(boolean stop) {
                                    return false;
                                }
                            });
                            break;
                        case AudioPlayer.AUDIO_STATUS_PLAYING:
                            AudioPlayer.pause();
                            setPlayStatus(RUNNING_PLAY_AUDIO);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            break;

                        case AudioPlayer.AUDIO_STATUS_PAUSE:
                            AudioPlayer.resume();
                            setPlayStatus(RUNNING_PLAY_AUDIO);
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            break;
                        default:
                            break;
                    }
                    return false;
                }

                @Override
                public boolean onClickAudioRecoder(int item) {
                    // Record button: stops sentence and recording playback, resets the status to
                    // normal, then hands the sentence index to recorderStart, whose progress
                    // timerStatus follows through the RUNNING_RECORDER states.
                    checkStopAudioList();
                    choosePointitem = item;

                    if (isPlaying()) {
                        AudioPlayer.stop();
                        setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    }

                    if (isPlayingRecorder()) {
                        AudioPlayer.stop();
                        setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    }
                    setPlayStatus(RUNNING_NORMAL);
                    recorderStart(item);

                    return false;
                }

                @Override
                public boolean onClickAudioPlayRecoder(int item) {
                    choosePointitem = item;
                    checkStopAudioList();

                    if (isPlaying()) {
                        AudioPlayer.stop();
                        setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
                        pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                        setPlayStatus(RUNNING_NORMAL);
                    }

                    switch (AudioPlayer.getAudioStatus()) {
                        case AudioPlayer.AUDIO_STATUS_NULL:
                        case AudioPlayer.AUDIO_STATUS_STOP:
                            maxDuration = 0;
                            currentProcess = 0;
                            // Plays the learner's latest take if a recording was ever kept and the
                            // latest file is still on disk; otherwise falls back to
                            // AudioPlayer.playLast.
                            if (!CheckUtil.isEmpty(sentenceXMLs.get(item).newCourseModel.recordmp3)) {
                                String filePath = KutingshuoLibrary.getInstance().getFileHomePath() +
                                        getRecoderPath(sentenceXMLs.get(item)) + getLastRecoderName(sentenceXMLs.get(item));
                                if (FileUtils.checkFileExists(filePath)) {
                                    AudioPlayer.play(filePath, PointReadActivity.this);
                                } else {
                                    AudioPlayer.playLast(PointReadActivity.this);
                                }
                            } else {
                                AudioPlayer.playLast(PointReadActivity.this);
                            }
                            AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                                @Override
                                public boolean audioPlayStart(boolean ntype) {
                                    setPlayStatus(RUNNING_PLAY_RECORDER);
                                    return false;
                                }

                                @Override
                                public boolean audioPlayStart(int time) {
                                    return false;
                                }

                                @Override
                                public boolean audioPlayEnd(int end) {
                                    // At the end of a recording playback the status moves to
                                    // RUNNING_PLAY_RECORDER_STOP, which the next timerStatus step
                                    // resolves to normal.
                                    setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
                                    AudioPlayer.stop();
                                    return false;
                                }

                                @Override
                                public boolean audioPlayStop(boolean stop) {
                                    return false;
                                }
                            });
                            setPlayStatus(RUNNING_PLAY_RECORDER);
                            break;
                        case AudioPlayer.AUDIO_STATUS_PLAYING:
                            AudioPlayer.pause();
                            setPlayStatus(RUNNING_PLAY_RECORDER);
                            break;

                        case AudioPlayer.AUDIO_STATUS_PAUSE:
                            AudioPlayer.resume();
                            setPlayStatus(RUNNING_PLAY_RECORDER);
                            break;
                        default:
                            break;
                    }
                    return false;
                }

                @Override
                public void setCouseColorText(int item, String color) {
                    // Stores the colour chosen for the sentence text on its course record, so the
                    // choice travels with the record.
                    sentenceXMLs.get(item).newCourseModel.clorDisplay = color;
                }
            });

            hscroll_view.setAdapter(pointReadAdapter);
            // Called after setAdapter so the adapter's data is reset before the first page is
            // positioned.
            pointReadAdapter.resetData();
            hscroll_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Stops playback and runs one timerStatus step while choosePointitem still
                    // names the old page, so the stop refresh and updateScore apply to the
                    // sentence that was playing, not the new one.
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

                    // From here on every step and callback works on the newly selected page.
                    choosePointitem = position;

                    if (isPlayingList()) {
                    }

                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Forwards each scroll callback so that dragging beyond the last page can open
                    // the sentence list.
                    switchScreenToSentence(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING)
                        isScrolling = true;
                    else
                        isScrolling = false;

                }
            });
            // Jumps to the restored page without animation, after the listener is attached.
            hscroll_view.setCurrentItem(choosePointitem, false);
        }
        // Runs even when no unit model was passed, so the recorder is prepared in every case.
        initRecorder();
    }

    /**
     * Opens the sentence list for this unit, handing over copies of the course and sentence lists
     * through PointReadSentenceActivity.setPointReadSentence and the unit index, path and book id
     * as extras; the request code lets onActivityResult move the pager to the item picked there.
     */
    private void jumpToSentence() {
        Intent intent = new Intent(this, PointReadSentenceActivity.class);
        BaseActivity.PointReadSentence pointReadSentence
                = new BaseActivity.PointReadSentence();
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
        startActivityForResult(intent, Config.ACTIVITY_INTENT_CODE_POINTREAD);
    }

    // Opens the sentence list when the user keeps dragging past the last page
    private synchronized void switchScreenToSentence(int position, float positionOffset, int positionOffsetPixels) {

        if (isScrolling) {
            // The two comparisons together hold only when lastValue equals positionOffsetPixels,
            // meaning the offset did not change since the previous callback.
            if (lastValue <= positionOffsetPixels && lastValue >= positionOffsetPixels) {
                if (lastValue == positionOffsetPixels) {
                    if (!CheckUtil.isEmpty(sentenceXMLs)) {
                        // Requires the pager and choosePointitem to sit on the last sentence; with
                        // 5 sentences both must be at least 4.
                        if (hscroll_view.getCurrentItem() == choosePointitem && choosePointitem >= sentenceXMLs.size() - 1) {
                            if (hscroll_view.getCurrentItem() >= sentenceXMLs.size() - 1) {
                                if (!bPointReadSentenceActivity) {
                                    // A zero offset at position 4 seen twice in a row while
                                    // dragging means the user is pulling past the end; the second
                                    // callback, with lastValue 0, launches the list unless a
                                    // play-all run is active.
                                    if (0.0f == positionOffset) {
                                        if (position == choosePointitem) {
                                            if (positionOffsetPixels == 0) {
                                                if (getPlayStatus() != RUNNING_PLAY_AUDIO_LIST) {
                                                        bPointReadSentenceActivity = true;
                                                        jumpToSentence();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Updated on every callback, including when the checks above fail, so the comparison
        // always uses the previous callback.
        lastValue = positionOffsetPixels;
    }

    public void hScrollViewArrowScroll(int item) {
        // Passes the value straight to the pager's arrowScroll.
        hscroll_view.arrowScroll(item);
    }

    public void hScrollViewArrowScrollItem(int item) {
        // The false argument requests a jump to the page without a scroll animation.
        hscroll_view.setCurrentItem(item, false);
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

        // Saves the current page under the same key initHscrollView reads, so reopening this unit
        // returns to it.
        if (!CheckUtil.isEmpty(netUnitModel)) {
            PreferencesUtil.putPreferences("choosePointitem" +
                    netUnitModel.getUnitXMLs().get(chooseItem).getId(), choosePointitem);
        }

        // Frees the adapter's bitmaps and the local image cache together.
        if (!CheckUtil.isEmpty(pointReadAdapter)) {
            pointReadAdapter.recycleBitMap();
            clearMap();
        }

        if (!CheckUtil.isEmpty(timer)) {
            timer.cancel();
        }
        // Clears the listener set on the static AudioPlayer so a late playback event cannot call
        // back into this destroyed screen.
        AudioPlayer.setAudioPlayListener(null);

        System.gc();
    }

    private void clearMap() {
        if(!CheckUtil.isEmpty(bitMap))
            bitMap.clear();
    }

    private void setBitMap(String keyUrl){
        // Loads the image from the file home path plus PATH_DIR plus the key and scales it with
        // the sizes 768 and 690 before caching it.
        bitMap.put(keyUrl,ImageUtil.scaleThumbnail(false,KutingshuoLibrary.getInstance().getFileHomePath() + PATH_DIR + keyUrl,
                768,
                690));
    }

    /**
     * Returns the cached image for a relative path, loading and scaling it on the first request;
     * later calls reuse the same Bitmap.
     */
    public Bitmap getBitMap(String keyUrl){
        if(!bitMap.containsKey(keyUrl)) {
            setBitMap(keyUrl);
        }

        return bitMap.get(keyUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Re-arms the drag-past-end launch after returning from the sentence list.
       bPointReadSentenceActivity = false;
        // Restores the status saved in onPause; that is usually a stop or finish status, so the
        // next timerStatus step refreshes the page and returns to normal.
        setPlayStatus(iOnPauseRunning);
        onResumeStatus();
    }

    private void onResumeStatus() {
        if (!CheckUtil.isEmpty(pointReadAdapter) && choosePointitem >= 0) {
            // Puts the current page's buttons back to their default state; skipped when the
            // adapter was never created.
            pointReadAdapter.resetDefaultButtonStatus(choosePointitem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An active recording is stopped and marked finished, so the next timerStatus step stops
        // the recorder, refreshes the page and marks the record for saving.
        if (getPlayStatusIsRecorder()) {
            KutingshuoLibrary.getInstance().stopRecoder();
            setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
        }

        checkStopAudioList();

        if (isPlaying()) {
            AudioPlayer.stop();
            setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
        }

        if (isPlayingRecorder()) {
            AudioPlayer.stop();
            setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
        }

        // Saved after the stops above so onResume restores the stopped status rather than a
        // playing one.
        iOnPauseRunning = getPlayStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // One timestamp is shared by every record saved in this pass.
        currentTime = KutingshuoLibrary.getInstance().getSystemTime();
        if (!CheckUtil.isEmpty(sentenceXMLs)) {
            for (int i = 0; i < sentenceXMLs.size(); i++) {
                // Only records marked dirty by listening, recording or scoring are written, after
                // their ids, student and book are filled in from the sentence and current user.
                if (sentenceXMLs.get(i).newCourseModel.needUpdate == 1) {
                    sentenceXMLs.get(i).newCourseModel.createTime = currentTime;
                    sentenceXMLs.get(i).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
                    sentenceXMLs.get(i).newCourseModel.unitId = sentenceXMLs.get(i).unitId;
                    sentenceXMLs.get(i).newCourseModel.courseId = sentenceXMLs.get(i).courseId;
                    sentenceXMLs.get(i).newCourseModel.curriculumId = sentenceXMLs.get(i).id;
                    sentenceXMLs.get(i).newCourseModel.id = sentenceXMLs.get(i).id;
                    sentenceXMLs.get(i).newCourseModel.bookId = NetBookModel.getBookId();
                    NewCourseModel.saveOrUpdate(sentenceXMLs.get(i).newCourseModel);
                }
            }
            // Keeps the current page on the unit model and refreshes the book's score list after
            // the save.
            netUnitModel.lastPage = choosePointitem;
            updateBookScoreList();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressMsg();
    }

    /**
     * Advances the shared play status one step: playback states read progress from
     * AudioPlayer.mPlayer and switch to their stop state when playback ends, recording states poll
     * the scorer, and stop or finish states refresh the page and return to RUNNING_NORMAL. Any
     * exception is printed and the status is left unchanged.
     */
    @Override
    protected void timerStatus(int id) {
        try {

            switch (getPlayStatus()) {
                case RUNNING_PLAY_AUDIO:
                    if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                        if (AudioPlayer.mPlayer.isPlaying()) {
                            currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
                            // A maxDuration of 1 or less means the duration was not read yet for
                            // this track; it is read once and the page redrawn.
                            if (maxDuration <= 1) {
                                maxDuration = AudioPlayer.mPlayer.getDuration();
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                            if (currentProcess >= 1) {
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                        } else {
                            // Once the player stops, the progress is snapped to full and the
                            // status moves to RUNNING_PLAY_AUDIO_STOP, which the following step
                            // resolves.
                            currentProcess = maxDuration;
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
                        }
                    }
                    break;

                case RUNNING_PLAY_AUDIO_LIST:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    break;

                case RUNNING_PLAY_RECORDER:
                    if (!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
                        if (AudioPlayer.mPlayer.isPlaying()) {
                            currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
                            if (maxDuration <= 1) {
                                maxDuration = AudioPlayer.mPlayer.getDuration();
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                            if (currentProcess >= 1) {
                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            }
                        } else {
                            currentProcess = maxDuration;
                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                            setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
                        }
                    }
                    break;

                case RUNNING_RECORDER:
                case RUNNING_RECORDER_SCORE:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);

                    if (checkTaskTime()) {
                        if (!isTimeOut) {
                            // Polled only when checkTaskTime allows it and no timeout was flagged;
                            // an empty result means the scorer has nothing new yet.
                            String stringJson = Recorder.getInstance().getResult();
                            if (!CheckUtil.isEmpty(stringJson)) {
                                SentenceScoreXML sentenceScoreXML = ScoreUtil.Score(stringJson);
                                // Parsed as (name is not "AudioRecordEnd" and progress below
                                // maxDuration) or status already RUNNING_RECORDER_SCORE; the first
                                // end-of-recording event while still recording takes the else
                                // branch.
                                if (sentenceScoreXML.name.compareTo("AudioRecordEnd") != 0 &&
                                        currentProcess < maxDuration ||
                                        RUNNING_RECORDER_SCORE == getPlayStatus()) {
                                    if (sentenceScoreXML.isEnd) {
                                        if (sentenceScoreXML.name.compareTo("AudioFailure") == 0) {
                                            currentProcess = maxDuration;
                                            // A failed scoring gives the sentence a score of 0,
                                            // counts the attempt and deletes the latest recording
                                            // file before finishing.
                                            sentenceXMLs.get(choosePointitem).setSentenceScoreXML(getRecorderList(choosePointitem));
                                            sentenceXMLs.get(choosePointitem).newCourseModel.score = 0;
                                            sentenceXMLs.get(choosePointitem).newCourseModel.record++;
                                            FileUtils.deleteQuietly(new File(KutingshuoLibrary.getInstance().getFileHomePath() +
                                                    getRecoderPath(sentenceXMLs.get(choosePointitem)) +
                                                    getLastRecoderName(sentenceXMLs.get(choosePointitem))));
                                            setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
                                            pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                                        } else {
                                            if (!CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
                                                sentenceXMLs.get(choosePointitem).setSentenceScoreXML(sentenceScoreXML);

                                                int gSum = 0;
                                                int gCount = 0;
                                                // The score is the average item number times ten
                                                // with integer division: numbers 8, 6 and 7 give 21
                                                // * 10 / 3 = 70.
                                                for (gCount = 0; gCount < sentenceScoreXML.mArray.size(); gCount++) {
                                                    gSum += sentenceScoreXML.mArray.get(gCount).number;
                                                }

                                                sentenceXMLs.get(choosePointitem).newCourseModel.score = gSum * 10 / gCount;

                                                // The take is kept as the best recording when it
                                                // ties or beats bestScore, or when no recording was
                                                // kept before; the latest take is always saved under
                                                // its own name as well.
                                                if (sentenceXMLs.get(choosePointitem).newCourseModel.score >=
                                                        sentenceXMLs.get(choosePointitem).newCourseModel.bestScore
                                                        || CheckUtil.isEmpty(sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3)) {
                                                    sentenceXMLs.get(choosePointitem).newCourseModel.bestScore = sentenceXMLs.get(choosePointitem).newCourseModel.score;
                                                    sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 =
                                                            getRecoderPath(sentenceXMLs.get(choosePointitem)) +
                                                                    getRecoderName(sentenceXMLs.get(choosePointitem));
                                                    saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getRecoderName(sentenceXMLs.get(choosePointitem)));
                                                }
                                                saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getLastRecoderName(sentenceXMLs.get(choosePointitem)));
                                                currentProcess = maxDuration;
                                                pointReadAdapter.reNotifyDataSetChanged(choosePointitem, sentenceXMLs.get(choosePointitem));
                                                setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
                                            }
                                        }
                                    }
                                } else {
                                    // The recording has ended, so the status switches to scoring
                                    // and the attempt is counted; the take is saved as the kept
                                    // recording if none exists, and always as the latest, while
                                    // later steps wait for the final score.
                                    setPlayStatus(RUNNING_RECORDER_SCORE);
                                    sentenceXMLs.get(choosePointitem).newCourseModel.record++;
                                    if(CheckUtil.isEmpty(sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3)){
                                        sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 =
                                                getRecoderPath(sentenceXMLs.get(choosePointitem)) +
                                                        getRecoderName(sentenceXMLs.get(choosePointitem));
                                        saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getRecoderName(sentenceXMLs.get(choosePointitem)));
                                    }
                                    saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getLastRecoderName(sentenceXMLs.get(choosePointitem)));
                                }
                            }
                        }
                    }
                    break;

                case RUNNING_PLAY_AUDIO_STOP:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
                    setPlayStatus(RUNNING_NORMAL);

                    // updateScore runs for the sentence at choosePointitem, which is why callers
                    // run this step before changing the page.
                    updateScore(sentenceXMLs.get(choosePointitem));
                    break;

                case RUNNING_RECORDER_SCORE_FINISH:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem, sentenceXMLs.get(choosePointitem));
                    setPlayStatus(RUNNING_NORMAL);
                    // Stops the recorder, marks the record dirty for onStop and clears isTimeOut
                    // so the next recording polls the scorer again.
                    KutingshuoLibrary.getInstance().stopRecoder();
                    sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
                    updateScore(sentenceXMLs.get(choosePointitem));
                    isTimeOut = false;
                    break;

                case RUNNING_PLAY_RECORDER_STOP:
                case RUNNING_PLAY_AUDIO_LIST_STOP:
                    pointReadAdapter.reNotifyDataSetChanged(choosePointitem);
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
     * Play-all only stops single-sentence or recording playback here and runs one timerStatus
     * step, so the stop is resolved to normal immediately.
     */
    private void startPlayAll(int item) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the sentence list is handled; any other result or request
        // code leaves the pager where it is.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case Config.ACTIVITY_INTENT_CODE_POINTREAD:
                    bPointReadSentenceActivity = false;
                    // The sentence list reports the chosen item, with -1 as the default; a
                    // negative value keeps the current page, otherwise the pager jumps there
                    // without animation.
                    int item = data.getIntExtra(Config.PRACTICE_LOAD_FROM_ITEM, -1);
                    if (item >= 0) {
                        hscroll_view.setCurrentItem(item, false);
                        choosePointitem = item;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
