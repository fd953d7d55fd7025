/*
 * Shows one sentence of a point-read unit as a page and keeps its buttons in step with playback.
 * The owning PointReadActivity supplies the shared state: the sentence list, the playback progress
 * pair maxDuration/currentProcess, the play status and choosePointitem. The view inflates a
 * layout, wires click handlers and calls reNotifyDataSetChanged. That method builds score-coloured
 * HTML text for the sentence and ends with playStatusShow, which sets the icons, progress rings
 * and visibility from the activity's current status. Most clicks go to a ReadPointViewListener
 * with the page position. The play-all click drives AudioPlayer directly, starting, pausing or
 * resuming either the whole-unit track or a list of per-sentence tracks.
 */
package com.nordaza.code.widget;

import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.PointReadActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per sentence page; iPosition is stored as the tag of every clickable view, and each
 * click handler reads the position back from that tag.
 */
public class ReadPointView extends LinearLayout {

    /**
     * Owning activity, read on every refresh for the sentence list, progress values, play status,
     * images and file paths; both constructors set it before initView runs.
     */
    private PointReadActivity context = null;
    private RelativeLayout mContainer = null;

    public TextView readpoint_display_text = null;
    public TextView readpoint_display_score = null;
    public TextView readpoint_audio_record_bt_text = null;

    public ImageView readpoint_audio_play_bt = null;
    public ImageView readpoint_audio_record_bt = null;
    public ImageView readpoint_audio_record_play_bt = null;
    public ImageView pointread_item_titlebar_left_img = null;
    public ImageView pointread_item_titlebar_rightplay_img = null;
    public ImageView pointread_item_titlebar_rightscore_img = null;
    public ImageView pointread_item_titlebar_bgimg = null;
    public ImageView pointread_item_sentence_bgimg = null;
    public AbCircleProgressBar readpoint_audio_play_bt_progress = null;
    public AbCircleProgressBar readpoint_audio_record_bt_progress = null;
    public AbCircleProgressBar readpoint_audio_record_play_bt_progress = null;
    /**
     * Index into context.sentenceXMLs that selects this page's sentence; stays 0 when the
     * AttributeSet constructor is used.
     */
    private int iPosition = 0;
    /**
     * Receives click and coloured-text callbacks; each use is guarded by a CheckUtil.isEmpty test,
     * so the page still renders when no listener is set.
     */
    private ReadPointViewListener readPointViewListener = null;


    /**
     * Looks the sentence up in the activity's list on every call rather than caching it, so
     * replacing the element at iPosition changes what the next refresh shows; List.get throws if
     * iPosition is past the list end.
     */
    public SentenceXML getSentence() {
        return context.sentenceXMLs.get(iPosition);
    }

    /**
     * Same effect as reNotifyDataSetChanged: it redraws the text, the score badge and the button
     * states.
     */
    public void resetDataSen() {
        reNotifyDataSetChanged();
    }

    /**
     * Three-way test on the activity's progress pair: both at most -1 means idle and the ring is
     * hidden; unequal means playback is in progress and the ring shows; equal means it is finished
     * and the ring is hidden. Example: max 5000, current 1200 shows the ring; 5000 and 5000 hides
     * it.
     */
    private void setProgressBarStatus(AbCircleProgressBar ps) {
        if (context.maxDuration <= -1 && context.currentProcess <= -1) {
            ps.setVisibility(View.GONE);
        } else if (context.maxDuration != context.currentProcess) {
            ps.setVisibility(View.VISIBLE);
        } else {
            ps.setVisibility(View.GONE);
        }
        // Max and progress are applied in every branch, so a hidden ring still holds the latest
        // values.
        ps.setMax(context.maxDuration);
        ps.setProgress(context.currentProcess);
    }

    /**
     * Same idle, running and finished test as setProgressBarStatus: the pause icon shows only
     * while the sentence audio is running, and the listen icon shows otherwise.
     */
    private void setPlayButtonStatus(ImageView vi) {
        if (context.maxDuration <= -1 && context.currentProcess <= -1) {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_listen);
        } else if (context.maxDuration != context.currentProcess) {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_listen_pause);
        } else {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_listen);
        }
    }

    /**
     * Replay-recording counterpart of setPlayButtonStatus: the stop icon shows while the recording
     * plays, and the replay icon shows when idle or finished.
     */
    private void setPlayRecorButtonStatus(ImageView vi) {
        if (context.maxDuration <= -1 && context.currentProcess <= -1) {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_resay);
        } else if (context.maxDuration != context.currentProcess) {
            vi.setImageResource(R.mipmap.icon_play_stop);
        } else {
            vi.setImageResource(R.mipmap.study_readpoint_sentence_resay);
        }
    }

    // switches on the activity's play status codes
    private void playStatusShow() {
        switch (context.getPlayStatus()) {
            case BaseActivity.RUNNING_NORMAL:
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                break;
            // While the original audio plays, the replay-recording button is put back to its idle
            // icon, so only the listen control looks active.
            case BaseActivity.RUNNING_PLAY_AUDIO:
                readpoint_audio_record_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_resay);
                setPlayButtonStatus(readpoint_audio_play_bt);
                setProgressBarStatus(readpoint_audio_play_bt_progress);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_LIST:
                // The play-all icon shows pause only when the player is neither null, stopped nor
                // paused and this page is the chosen item. Example: with choosePointitem 2, page 3
                // keeps the play icon while page 2 shows pause.
                if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_NULL ||
                        AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_STOP ||
                        AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PAUSE) {
                    pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                } else if (context.choosePointitem != iPosition) {
                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                }else{
                    pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                }
                break;
            case BaseActivity.RUNNING_RECORDER:
                // While recording, the record button is made INVISIBLE rather than GONE, so the
                // label and ring take its place without shifting the layout.
                readpoint_audio_record_bt_text.setVisibility(View.VISIBLE);
                readpoint_audio_record_bt_text.setText("录音中");
                setProgressBarStatus(readpoint_audio_record_bt_progress);
                readpoint_audio_record_bt.setVisibility(View.INVISIBLE);
                break;
            case BaseActivity.RUNNING_PLAY_RECORDER:
                // While the user's recording plays back, the listen button is reset so it does not
                // still show a pause icon.
                readpoint_audio_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_listen);
                setPlayRecorButtonStatus(readpoint_audio_record_play_bt);
                setProgressBarStatus(readpoint_audio_record_play_bt_progress);
                break;
            case BaseActivity.RUNNING_RECORDER_SCORE:
                // Scoring uses the same three-way progress test to swap between the record button
                // and the label-plus-ring; the label text comes from
                // context.getProgressBarScoreText with the current progress.
                if (context.maxDuration <= -1 && context.currentProcess <= -1) {
                    readpoint_audio_record_bt_progress.setVisibility(View.GONE);
                    readpoint_audio_record_bt_text.setVisibility(View.GONE);
                    readpoint_audio_record_bt.setVisibility(View.VISIBLE);

                } else if (context.maxDuration != context.currentProcess) {
                    readpoint_audio_record_bt_progress.setVisibility(View.VISIBLE);
                    readpoint_audio_record_bt_text.setVisibility(View.VISIBLE);
                    readpoint_audio_record_bt.setVisibility(View.INVISIBLE);

                } else {
                    readpoint_audio_record_bt_progress.setVisibility(View.GONE);
                    readpoint_audio_record_bt_text.setVisibility(View.GONE);
                    readpoint_audio_record_bt.setVisibility(View.VISIBLE);
                }
                readpoint_audio_record_bt_progress.setProgress(context.maxDuration);
                readpoint_audio_record_bt_text.setText(context.getProgressBarScoreText(context.currentProcess));
                break;
            // The stop and finish statuses hide the related ring and restore the idle icon for
            // that control only.
            case BaseActivity.RUNNING_PLAY_RECORDER_STOP:
                readpoint_audio_record_play_bt_progress.setVisibility(View.GONE);
                readpoint_audio_record_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_resay);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_STOP:
                readpoint_audio_play_bt_progress.setVisibility(View.GONE);
                readpoint_audio_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_listen);
                break;
            case BaseActivity.RUNNING_PLAY_AUDIO_LIST_STOP:
                pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                break;
            case BaseActivity.RUNNING_RECORDER_SCORE_FINISH:
                readpoint_audio_record_bt_progress.setVisibility(View.GONE);
                readpoint_audio_record_bt_text.setVisibility(View.GONE);
                readpoint_audio_record_bt.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every control into the idle state that the separate stop and finish statuses give; it
     * does not change the replay button's visibility or the sentence text.
     */
    public void resetDefaultButtonStatus() {
        readpoint_audio_record_bt_progress.setVisibility(View.GONE);
        readpoint_audio_record_bt_text.setVisibility(View.GONE);
        readpoint_audio_record_bt.setVisibility(View.VISIBLE);
        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
        readpoint_audio_play_bt_progress.setVisibility(View.GONE);
        readpoint_audio_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_listen);
        readpoint_audio_record_play_bt_progress.setVisibility(View.GONE);
        readpoint_audio_record_play_bt.setImageResource(R.mipmap.study_readpoint_sentence_resay);
    }

    /**
     * Steps run in order: score badge, then coloured text built from pending per-word scores, then
     * display text, then replay-button visibility, then playStatusShow for the icons. Without a
     * course model only the plain display text is set.
     */
    public void reNotifyDataSetChanged() {
        if (!CheckUtil.isEmpty(getSentence().getNewCourseModel())) {
            // The badge needs both a score of at least 0 and a record count of at least 1.
            // Example: score 0 with record 1 shows "0分"; score -1 hides the badge.
            if (getSentence().getNewCourseModel().getScore() >= 0
                    && getSentence().getNewCourseModel().record >= 1) {
                readpoint_display_score.setVisibility(View.VISIBLE);
                readpoint_display_score.setText(getSentence()
                        .getNewCourseModel().getScore() + "分");
                // The badge background is chosen by SentenceXML.setReadPointScoreBg from the same
                // score.
                readpoint_display_score
                        .setBackgroundResource(SentenceXML
                                .setReadPointScoreBg(getSentence().getNewCourseModel().getScore()));
            } else {
                readpoint_display_score.setVisibility(View.GONE);
            }
            // Colouring runs only while per-word score entries are pending; they are cleared at
            // the end of this block, so later refreshes reuse the stored clorDisplay.
            if (!CheckUtil.isEmpty(getSentence().sentenceScoreXML.mArray)) {
                // Words come from the record text when it is present, otherwise from the display
                // text, passed through context.getDisplayStr and split on single spaces; two
                // spaces in a row give an empty word that still uses a score slot.
                String[] strs = context.getDisplayStr(CheckUtil.isEmpty(getSentence().getRecord()) ? getSentence().getDisplay() : getSentence().getRecord()).split(" ");
                // Cleared first because every word is appended onto clorDisplay; without this
                // reset the coloured words would pile up behind the previous result.
                getSentence().getNewCourseModel().clorDisplay = "";
                // iLen is clamped to the word count, so after this it is below strs.length only
                // when there are fewer score entries than words.
                int iLen = getSentence().sentenceScoreXML.mArray.size();
                if (iLen > strs.length) {
                    iLen = strs.length;
                }

                // Fewer entries than words: entry i colours word i, and the remaining words get
                // colour 0. Example: 5 words and 3 entries give words 0–2 their scores and words
                // 3–4 setWorldColor(0).
                if (iLen < strs.length) {
                    for (int i = 0; i <= strs.length - 1; i++) {
                        if (i <= iLen - 1) {
                            // Each word becomes a font tag whose colour comes from setWorldColor
                            // with the entry's number times 10, for example number 7 gives 70,
                            // followed by a trailing space.
                            getSentence()
                                    .getNewCourseModel()
                                    .clorDisplay =
                                            getSentence()
                                                    .getNewCourseModel()
                                                    .getClorDisplay()
                                                    + "<font color='"
                                                    + SentenceXML
                                                    .setWorldColor(getSentence()
                                                            .sentenceScoreXML
                                                            .mArray.get(i)
                                                            .number * 10)
                                                    + "'>" + strs[i]
                                                    + "</font>" + " ";
                        } else {
                            // Words past the last score entry are wrapped with setWorldColor(0),
                            // so every word is still inside a font tag.
                            getSentence()
                                    .getNewCourseModel()
                                    .clorDisplay =
                                            getSentence()
                                                    .getNewCourseModel()
                                                    .getClorDisplay()
                                                    + "<font color='"
                                                    + SentenceXML
                                                    .setWorldColor(0)
                                                    + "'>" + strs[i]
                                                    + "</font>" + " ";
                        }
                    }
                } else {
                    // Reached with at least as many score entries as words: one coloured word per
                    // word. With 3 words and 5 entries the last 2 entries are skipped.
                    for (int i = 0; i < getSentence()
                            .sentenceScoreXML.mArray.size(); i++) {
                        if (i <= strs.length - 1
                                && i < getSentence().sentenceScoreXML
                                .mArray.size()) {

                            getSentence()
                                    .getNewCourseModel()
                                    .clorDisplay =
                                            getSentence()
                                                    .getNewCourseModel()
                                                    .getClorDisplay()
                                                    + "<font color='"
                                                    + SentenceXML
                                                    .setWorldColor(getSentence()
                                                            .sentenceScoreXML
                                                            .mArray.get(i)
                                                            .number * 10)
                                                    + "'>" + strs[i]
                                                    + "</font>" + " ";
                        }
                    }
                }
                // The listener gets the finished HTML with this page's position only when both the
                // listener and the text are non-empty.
                if (!CheckUtil.isEmpty(readPointViewListener)
                        && !CheckUtil.isEmpty(getSentence().getNewCourseModel().getClorDisplay())) {
                    readPointViewListener.setCouseColorText(iPosition, getSentence().getNewCourseModel().getClorDisplay());

                }
                // Clearing the entries consumes them, so the coloured HTML is built once per
                // scoring result.
                getSentence().sentenceScoreXML.mArray.clear();
            }

            // Both paths go through Html.fromHtml, so markup inside the display text is rendered;
            // the coloured version is preferred once it exists.
            if (CheckUtil.isEmpty(getSentence()
                    .getNewCourseModel().getClorDisplay())) {
                readpoint_display_text.setText(Html
                        .fromHtml(getSentence().getDisplay()));
            } else {
                readpoint_display_text.setText(Html
                        .fromHtml(getSentence().getNewCourseModel().getClorDisplay()));
            }
        } else {
            // Without a course model the text is set as-is, with no HTML parsing, and left
            // unchanged when the display string is empty.
            if (!CheckUtil.isEmpty(getSentence().getDisplay())) {
                readpoint_display_text.setText(getSentence().getDisplay());
            }
        }
        // Replay needs a model, a score above -1 and a recorded mp3 path; otherwise the button is
        // INVISIBLE, which keeps its space in the layout.
        if (!CheckUtil.isEmpty(getSentence().getNewCourseModel()) &&
                getSentence().getNewCourseModel().getScore() > -1 &&
                !CheckUtil.isEmpty(getSentence().getNewCourseModel().getRecordmp3())) {
            readpoint_audio_record_play_bt.setVisibility(View.VISIBLE);
        } else {
            readpoint_audio_record_play_bt.setVisibility(View.INVISIBLE);
        }
        // Runs last so that every text or score update is followed by an icon refresh matching the
        // activity's current status.
        playStatusShow();
    }

    /**
     * Builds the page from context and iPosition, which the constructors must set first because
     * getSentence reads both; the method ends with a full refresh.
     */
    private void initView() {
        LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        try{
            // Screens at least 1500 pixels wide get the 4x layout; either layout is then scaled by
            // Library.screenWidthScale.
            if(KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500){
                mContainer = (RelativeLayout) LayoutInflater.from(this.context)
                        .inflate(R.layout.study_readpoint_adapter_4x, (ViewGroup) null);
            } else {
                mContainer = (RelativeLayout) LayoutInflater.from(this.context)
                        .inflate(R.layout.study_readpoint_adapter, (ViewGroup) null);
            }
            RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
        }catch (OutOfMemoryError e){
            KutingshuoLibrary.getInstance().bMemoryCanUsed = false;
            PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
        }
        addView(mContainer, lp);
        setGravity(Gravity.TOP);
        readpoint_display_text = (TextView) mContainer.findViewById(R.id.readpoint_display_text);
        // Plain text is set first; the reNotifyDataSetChanged call at the end may replace it with
        // the coloured HTML.
        readpoint_display_text.setText(getSentence().getDisplay());
        readpoint_display_score = (TextView) mContainer.findViewById(R.id.readpoint_display_score);
        pointread_item_titlebar_left_img = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_left_img);
        pointread_item_titlebar_rightplay_img = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_rightplay_img);
        pointread_item_titlebar_rightscore_img = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_rightscore_img);
        readpoint_audio_play_bt = (ImageView) mContainer.findViewById(R.id.readpoint_audio_play_bt);
        pointread_item_titlebar_bgimg = (ImageView) mContainer.findViewById(R.id.pointread_item_titlebar_bgimg);
        // The header background comes from the activity and is left as the layout default when the
        // activity returns null.
        if (context.getReadPointCourseHeadImg() != null) {
            pointread_item_titlebar_bgimg.setBackgroundDrawable(context.getReadPointCourseHeadImg());
        }
        pointread_item_sentence_bgimg = (ImageView) mContainer.findViewById(R.id.pointread_item_sentence_bgimg);
        // The sentence image is loaded through context.getBitMap only when the sentence has an
        // image URL.
        if (!CheckUtil.isEmpty(getSentence().img_url)) {
            pointread_item_sentence_bgimg.setImageBitmap(context.getBitMap(getSentence().img_url));
        }
        readpoint_audio_record_play_bt_progress = (AbCircleProgressBar) mContainer.findViewById(R.id.readpoint_audio_record_play_bt_progress);
        readpoint_audio_play_bt_progress = (AbCircleProgressBar) mContainer.findViewById(R.id.readpoint_audio_play_bt_progress);
        readpoint_audio_record_bt_progress = (AbCircleProgressBar) mContainer
                .findViewById(R.id.readpoint_audio_record_bt_progress);
        readpoint_audio_record_bt_progress.setPathWidth(8);
        readpoint_audio_record_bt_text = (TextView) mContainer
                .findViewById(R.id.readpoint_audio_record_bt_text);
        // The score/recording label stays hidden until a recording or scoring status shows it.
        readpoint_audio_record_bt_text.setVisibility(View.GONE);
        pointread_item_titlebar_rightscore_img.setTag(iPosition);
        pointread_item_titlebar_rightscore_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the other media buttons ignore clicks while the activity reports that
                // it is recording; the back button below has no such check.
                if (!PointReadActivity.getPlayStatusIsRecorder() && !CheckUtil.isEmpty(readPointViewListener)) {
                    int iD = (int) v.getTag();
                    readPointViewListener.onClicToCourseList(iD);
                }
            }
        });
        readpoint_audio_play_bt.setTag(iPosition);
        readpoint_audio_play_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PointReadActivity.getPlayStatusIsRecorder() && !CheckUtil.isEmpty(readPointViewListener)) {
                    int iD = (int) v.getTag();
                    readPointViewListener.onClickAudioPlay(iD);
                }
            }
        });

        readpoint_audio_record_bt = (ImageView) mContainer
                .findViewById(R.id.readpoint_audio_record_bt);
        readpoint_audio_record_bt.setTag(iPosition);
        readpoint_audio_record_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PointReadActivity.getPlayStatusIsRecorder() && !CheckUtil.isEmpty(readPointViewListener)) {
                    int iD = (int) v.getTag();
                    readPointViewListener.onClickAudioRecoder(iD);
                }
            }
        });
        readpoint_audio_record_play_bt = (ImageView) mContainer
                .findViewById(R.id.readpoint_audio_record_play_bt);
        readpoint_audio_record_play_bt.setTag(iPosition);
        readpoint_audio_record_play_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PointReadActivity.getPlayStatusIsRecorder() && !CheckUtil.isEmpty(readPointViewListener)) {
                    int iD = (int) v.getTag();
                    readPointViewListener.onClickAudioPlayRecoder(iD);
                }
            }
        });

        pointread_item_titlebar_left_img.setTag(iPosition);
        pointread_item_titlebar_left_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is forwarded even during recording, provided a listener exists.
                if (!CheckUtil.isEmpty(readPointViewListener)) {
                    int iD = (int) v.getTag();
                    readPointViewListener.onClickBreak(iD);
                }
            }
        });


        pointread_item_titlebar_rightplay_img.setTag(iPosition);
        pointread_item_titlebar_rightplay_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play-all handler notifies the listener and then drives AudioPlayer itself
                // according to the player's current state.
                if (!PointReadActivity.getPlayStatusIsRecorder()) {
                    // This local variable shadows the field; the value is read from the view tag,
                    // which holds the same position.
                    int iPosition = (int) v.getTag();
                    if (!CheckUtil.isEmpty(readPointViewListener)) {
                        readPointViewListener.onClickPlayAll(iPosition);
                    }
                    // Set before the switch so that starting or resuming the list begins at this
                    // page.
                    context.choosePointitem = iPosition;
                    switch (AudioPlayer.getAudioStatus()) {
                        // Null or stopped player: a unit-level mp3 is played as a single file;
                        // otherwise a list of every sentence's mp3 path, in list order, starts at
                        // the chosen item.
                        case AudioPlayer.AUDIO_STATUS_NULL:
                        case AudioPlayer.AUDIO_STATUS_STOP:
                            context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_LIST);
                            pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                            if (!CheckUtil.isEmpty(context.netUnitModel.getMp3())) {
                                // Paths are built as the library's file home path, then
                                // context.PATH_DIR, then the mp3 name.
                                AudioPlayer.play(KutingshuoLibrary.getInstance().getFileHomePath() + context.PATH_DIR + context.netUnitModel.getMp3(), context);
                            } else {
                                List<String>urlList = new ArrayList<String>();
                                for (int i = 0; i < context.sentenceXMLs.size(); i++) {
                                    urlList.add(KutingshuoLibrary.getInstance().getFileHomePath() + context.PATH_DIR + context.sentenceXMLs.get(i).getMp3());
                                }
                                AudioPlayer.playList(context.choosePointitem, urlList, context);
                                context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_LIST);
                                // The listener is registered only for list playback and is used
                                // for each track's start and end.
                                AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
                                    @Override
                                    public boolean audioPlayStart(int itemSequencePlay) {
                                        pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                                        return false;
                                    }

                                    @Override
                                    public boolean audioPlayStart(boolean bStart) {
                                        return false;
                                    }

                                    @Override
                                    public boolean audioPlayEnd(int itemSequencePlay) {
                                        // A finished track's sentence gets its listen count
                                        // incremented and needUpdate set to 1, and
                                        // context.updateScore then receives that sentence.
                                        if (itemSequencePlay >= 0) {
                                            context.sentenceXMLs.get(itemSequencePlay).newCourseModel.listen++;
                                            context.sentenceXMLs.get(itemSequencePlay).newCourseModel.needUpdate = 1;
                                            pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                                            context.updateScore(context.sentenceXMLs.get(itemSequencePlay));
                                            // Advancing only while the status is still list
                                            // playback means a stop or status change halts
                                            // auto-scroll. Example: with 4 sentences, when item 3
                                            // ends choosePointitem becomes 4, wraps to 0 and the
                                            // pager scrolls back to the first page.
                                            if (context.getPlayStatus() == BaseActivity.RUNNING_PLAY_AUDIO_LIST) {
                                                context.choosePointitem++;
                                                context.hScrollViewArrowScroll(View.FOCUS_RIGHT);
                                            }
                                            if (context.choosePointitem >= context.sentenceXMLs.size()) {
                                                context.choosePointitem = 0;
                                                context.hScrollViewArrowScrollItem(0);
                                            }
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean audioPlayStop(boolean bStart) {
                                        return false;
                                    }
                                });
                            }
                            break;
                        // Playing: the player pauses and the icon returns to play-all, but the
                        // status stays list playback so the paused case below can resume.
                        case AudioPlayer.AUDIO_STATUS_PLAYING:
                            AudioPlayer.pause();
                            context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_LIST);
                            pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
                            break;
                        case AudioPlayer.AUDIO_STATUS_PAUSE:
                            // Paused: the pager moves to the chosen item first. If the user
                            // clicked play-all on a different page than the paused track, for
                            // example paused on 2 and clicked on 4, the list restarts at 4;
                            // otherwise playback resumes where it stopped.
                            context.hscroll_view.setCurrentItem(context.choosePointitem,true);
                            if (AudioPlayer.getPlayListNum() != context.choosePointitem){
                                AudioPlayer.stop();
                                AudioPlayer.resumePlayList(context.choosePointitem);
                            }else {
                                AudioPlayer.resume();
                            }
                            pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
                            context.setPlayStatus(BaseActivity.RUNNING_PLAY_AUDIO_LIST);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The first full refresh applies the score badge, the coloured text and the button states
        // for the current play status.
        reNotifyDataSetChanged();

    }


    /**
     * Empty body: calling it releases no bitmap.
     */
    public void recycleBitMap() {

    }

    /**
     * Each click callback receives the page position taken from the clicked view's tag; this class
     * ignores the boolean results.
     */
    public interface ReadPointViewListener {
        public boolean onClicToCourseList(int iPostiton);

        public boolean onClickAudioPlay(int itemPosition);

        public boolean onClickAudioRecoder(int itemPosition);

        public boolean onClickAudioPlayRecoder(int itemPosition);

        public boolean onClickPlayAll(int itemPosition);

        public boolean onClickBreak(int itemPosition);

        /**
         * Called from reNotifyDataSetChanged with the newly built score-coloured HTML for the
         * given page.
         */
        public void setCouseColorText(int itemPosition, String clorText);
    }

    /**
     * The fields are assigned before initView because initView reads the sentence and tags views
     * with iPosition.
     */
    public ReadPointView(PointReadActivity context, int iPosition, ReadPointViewListener readPointViewListener) {
        super(context);
        this.context = context;
        this.iPosition = iPosition;
        this.readPointViewListener = readPointViewListener;
        initView();
    }

    /**
     * With this constructor iPosition stays 0 and the listener stays null, so the page shows the
     * first sentence and listener callbacks are skipped; the play-all click still drives
     * AudioPlayer.
     */
    public ReadPointView(PointReadActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

}
