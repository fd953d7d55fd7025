/*
 * Binds the activity's list of sentence entries to list rows, each showing the sentence text and a
 * score badge. It also shows listen, record and replay controls on rows whose entry has
 * isShowPlayTools set. initData caches a row's views in an EViewHolder. playStatusShow then styles
 * the controls from the activity's play status and the AudioPlayer state, and setCourseMsg fills
 * the counts, the score badge and word-coloured HTML text. All data comes from shared fields on
 * the activity (sentenceXMLs, maxDuration, currentProcess, play status), and the setters here
 * change flags and call notifyDataSetChanged so visible rows are rebound. Button clicks are
 * dropped while the activity reports recording; otherwise they go to the LookAndSayAdapterListener
 * with the row position.
 */
package com.nordaza.code.activity.study.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.BaseSayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.ExBaseAdapter;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.AbCircleProgressBar;

public class LookAndSayAdapter extends ExBaseAdapter {
    /**
     * The activity owns every piece of row data: sentenceXMLs, maxDuration, currentProcess and the
     * play status are all read from it at bind time.
     */
    private BaseSayActivity context = null;
    private LookAndSayAdapterListener lookAndSayAdapterListener = null;

    /**
     * Tags passed as the type argument of setProgressBarStatus to mark the listen bar (PLAY) or
     * the record bar (SAY).
     */
    public int PLAY = 0;
    public int SAY = 1;

    /**
     * Row that should open with its tools shown. It is consumed once: initData or
     * setChoosePointitem resets it to -1 after use.
     */
    private int choosePointitem = 0;

    /**
     * One-shot request to restore a row's buttons to their default icons. The value -1 means no
     * request; initData clears it after applying it to the matching row.
     */
    private int iredefaultitem = -1;

    /**
     * The initial chosen row is not applied here; initData marks it when that row's holder is
     * first built.
     */
    public LookAndSayAdapter(BaseSayActivity context, int choosePointite, LookAndSayAdapterListener adp) {
        this.context = context;
        this.choosePointitem = choosePointite;
        lookAndSayAdapterListener = adp;
    }

    /**
     * Shows the tools on the given index and hides them on every other entry, so at most one row
     * has them. An index outside the list hides them on all rows. The rebind then redraws every
     * visible row.
     */
    public void setChoosePointitem(int choosePointitem) {
        this.choosePointitem = choosePointitem;
        for (int i = 0; i < this.context.sentenceXMLs.size(); i++) {
            if (i == choosePointitem) {
                this.context.sentenceXMLs.get(i).isShowPlayTools = true;
            } else {
                this.context.sentenceXMLs.get(i).isShowPlayTools = false;
            }
        }
        // Cleared so the check in initData does not mark the same row again when holders are
        // rebuilt.
        this.choosePointitem = -1;
        notifyDataSetChanged();
    }

    /**
     * The reset is not done here; it is stored and applied to that row on the next initData pass,
     * after playStatusShow has styled it.
     */
    public void resetDefaultButtonStatus(int choosePointitem) {
        iredefaultitem = choosePointitem;
        notifyDataSetChanged();
    }

    /**
     * The argument is not used; rows read the activity's maxDuration when rebound, so that field
     * must already hold the new value.
     */
    public void setMaxDuration(int max) {
        notifyDataSetChanged();
    }

    /**
     * As with setMaxDuration, the rebound rows take their progress from the activity's
     * currentProcess, not from cut.
     */
    public void setCurrentProcess(int cut) {
        notifyDataSetChanged();
    }

    /**
     * Only triggers a rebind, so rows pick up whatever sentenceXMLs holds now.
     */
    public void resetData() {

        notifyDataSetChanged();
    }

    /**
     * Inflated with no parent, so the row layout is not attached to the list here.
     */
    @Override
    public View getView() {
        return View.inflate(context, R.layout.study_lookandsay_adapter, null);
    }

    /**
     * Uses only the activity's maxDuration and currentProcess; holder and type do not affect the
     * result. Values of -1 or less on both sides mean idle and hide the bar. Unequal values show
     * it, for example max 10 and current 4. Equal values, such as 10 and 10, count as finished and
     * hide it.
     */
    private void setProgressBarStatus(AbCircleProgressBar ps, EViewHolder holder, int type) {

        if (context.maxDuration <= -1 && context.currentProcess <= -1) {
            ps.setVisibility(View.GONE);
        } else {
            if (context.maxDuration != context.currentProcess) {
                ps.setVisibility(View.VISIBLE);
            } else {
                ps.setVisibility(View.GONE);
            }
        }
        // Max and progress are set even when the bar is hidden, so it is already current when next
        // shown.
        ps.setMax(context.maxDuration);
        ps.setProgress(context.currentProcess);
    }

    /**
     * Reads the entry through holder.itag, the index stored when the holder was built. When the
     * tools are hidden, only the container visibility changes and the inner views keep their last
     * styling.
     */
    private void playStatusShow(EViewHolder holder) {
        if (context.sentenceXMLs.get(holder.itag).isShowPlayTools) {
            holder.study_lookandsay_adapter_audio_tools.setVisibility(View.VISIBLE);

            // A listen count of 0 or less gives the plain background and black count; any positive
            // count gives the blue background.
            if (context.sentenceXMLs.get(holder.itag).newCourseModel.listen <= 0) {
                holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
                holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
                holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
            }
            // Replay shows only when a record count exists (above -1) and the entry has an mp3
            // path. INVISIBLE rather than GONE keeps its space in the row.
            if (context.sentenceXMLs.get(holder.itag).newCourseModel.record > -1 && !CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).mp3)) {
                holder.lookandsay_tools_replay_img.setVisibility(View.VISIBLE);
            } else {
                holder.lookandsay_tools_replay_img.setVisibility(View.INVISIBLE);
            }
            // Note the threshold is -1 here, while setCourseMsg uses 0 for the same views. When
            // setCourseMsg runs after this, its styling is what remains.
            if (context.sentenceXMLs.get(holder.itag).newCourseModel.record <= -1) {
                holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
                holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
                holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
            }
            // The activity's play status picks which control gets active styling; other statuses
            // leave the defaults set above.
            switch (context.getPlayStatus()) {
                case BaseActivity.RUNNING_PLAY_AUDIO:
                    holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
                    // While the player is paused, the listen button shows the play icon. Otherwise
                    // it gets the stop icon, the blue styling and the listen progress bar.
                    if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PAUSE) {
                        holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
                    } else {
                        holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
                        holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play_stop);
                        holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
                        setProgressBarStatus(holder.lookandsay_tools_listen_progress, holder, PLAY);
                    }
                    break;

                // While recording, the say icon is removed and a fixed label is shown in the score
                // text view beside the record progress bar.
                case BaseActivity.RUNNING_RECORDER:

                    holder.rel_lookandsay_say.setBackgroundResource(R.drawable.say_shape_blue_bg);
                    holder.lookandsay_tools_say_img.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
                    holder.lookandsay_tools_say_score.setText("录音中");
                    holder.lookandsay_tools_say_score.setVisibility(View.VISIBLE);
                    setProgressBarStatus(holder.lookandsay_tools_say_progress, holder, SAY);
                    break;

                // Playing back the user's recording: listen is reset to play, and replay shows
                // pause or the play-recorder icon depending on the player state.
                case BaseActivity.RUNNING_PLAY_RECORDER:
                    holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);

                    if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PAUSE) {

                        holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
                    } else {

                        holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_pause);
                    }
                    break;

                // Uses the same idle, running and finished rules as setProgressBarStatus, but for
                // both the say progress bar and the score text. The say icon stays INVISIBLE when
                // idle or finished.
                case BaseActivity.RUNNING_RECORDER_SCORE:
                    // 录音进度
                    if (context.maxDuration <= -1 && context.currentProcess <= -1) {
                        holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
                        holder.lookandsay_tools_say_score.setVisibility(View.GONE);

                        holder.lookandsay_tools_say_img.setVisibility(View.INVISIBLE);
                    } else {
                        if (context.maxDuration != context.currentProcess) {
                            holder.lookandsay_tools_say_progress.setVisibility(View.VISIBLE);
                            holder.lookandsay_tools_say_score.setVisibility(View.VISIBLE);

                        } else {
                            holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
                            holder.lookandsay_tools_say_score.setVisibility(View.GONE);
                            holder.lookandsay_tools_say_img.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The bar is given maxDuration as its progress. The text comes from the
                    // activity's formatting of currentProcess.
                    holder.lookandsay_tools_say_progress.setProgress(context.maxDuration);
                    holder.lookandsay_tools_say_score.setText(context.getProgressBarScoreText(context.currentProcess));
                    break;

                // Scoring done: the progress bar and text are hidden and the say icon returns.
                case BaseActivity.RUNNING_RECORDER_SCORE_FINISH:
                    holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_score.setVisibility(View.GONE);
                    holder.lookandsay_tools_say_img.setVisibility(View.VISIBLE);
                    break;

                case BaseActivity.RUNNING_PLAY_RECORDER_STOP:
                    holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
                    break;

                default:
                    break;
            }

        } else {
            // Rows without tools collapse the whole tool area.
            holder.study_lookandsay_adapter_audio_tools.setVisibility(View.GONE);
        }

    }

    /**
     * Binds one row in a fixed order: fetch or build the holder, style the tools, fill course data
     * or plain text, attach click listeners, then apply any pending default-button reset. Later
     * steps overwrite what earlier ones set on the same views.
     */
    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        // The holder is also kept in the shared holder field, so it is only valid for the row
        // currently being bound.
        holder = (EViewHolder) convertView.getTag(R.id.sentence_item);
        if (CheckUtil.isEmpty(holder)) {
            holder = new EViewHolder();
            holder.sentence_item = (LinearLayout) convertView.findViewById(R.id.sentence_item);
            holder.sentence_item_text = (TextView) convertView.findViewById(R.id.sentence_item_text);
            holder.sentence_item_grade = (TextView) convertView.findViewById(R.id.sentence_item_grade);
            holder.lookandsay_tools_replay_layout = (RelativeLayout) convertView.findViewById(R.id.lookandsay_tools_replay_layout);
            holder.study_lookandsay_adapter_audio_tools = (LinearLayout) convertView.findViewById(R.id.study_lookandsay_adapter_audio_tools);
            holder.lookandsay_tools_listen_img = (ImageView) convertView.findViewById(R.id.lookandsay_tools_listen_img);
            holder.lookandsay_tools_say_img = (ImageView) convertView.findViewById(R.id.lookandsay_tools_say_img);
            holder.lookandsay_tools_replay_img = (ImageView) convertView.findViewById(R.id.lookandsay_tools_replay_img);
            holder.lookandsay_tools_listen_progress = (AbCircleProgressBar) convertView.findViewById(R.id.lookandsay_tools_listen_progress);
            // The progress bars and score text start hidden; playStatusShow shows them only in the
            // matching play states.
            holder.lookandsay_tools_listen_progress.setVisibility(View.GONE);
            holder.rel_lookandsay_play = (RelativeLayout) convertView.findViewById(R.id.rel_lookandsay_play);
            holder.rel_lookandsay_say = (RelativeLayout) convertView.findViewById(R.id.rel_lookandsay_say);
            holder.lookandsay_tools_listen_seq = (TextView) convertView.findViewById(R.id.lookandsay_tools_listen_seq);
            holder.lookandsay_tools_say_progress = (AbCircleProgressBar) convertView.findViewById(R.id.lookandsay_tools_say_progress);
            holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
            holder.lookandsay_tools_say_score = (TextView) convertView.findViewById(R.id.lookandsay_tools_say_score);
            holder.lookandsay_tools_say_score.setVisibility(View.GONE);
            holder.lookandsay_tools_say_seq = (TextView) convertView.findViewById(R.id.lookandsay_tools_say_seq);
            // itag is set only when the holder is built, and playStatusShow and setCourseMsg both
            // index sentenceXMLs with it.
            holder.itag = position;

            // Applies the constructor's chosen row the first time its holder is built, then clears
            // the choice.
            if (choosePointitem == position) {
                context.sentenceXMLs.get(choosePointitem).isShowPlayTools = true;
                choosePointitem = -1;
            }

            // The position stored on the item view is read back in setCourseMsg when reporting
            // coloured text to the listener.
            holder.sentence_item.setTag(position);
            convertView.setTag(R.id.practice_item, holder);

        }

        playStatusShow(holder);

        // Entries with a course model get counts, badge and coloured text. Entries without one
        // only get their display text, and only when it is non-empty.
        if (!CheckUtil.isEmpty(context.sentenceXMLs.get(position).newCourseModel)) {
            setCourseMsg(holder);
        } else {
            if (!CheckUtil.isEmpty(context.sentenceXMLs.get(position).getDisplay())) {
                holder.sentence_item_text.setText(context.sentenceXMLs.get(position).getDisplay());
            }
        }
        // Listeners are re-attached on every bind so each one captures this call's position.
        holder.sentence_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(lookAndSayAdapterListener)) {
                    // Item clicks are ignored while recording. Any paused or playing audio is
                    // stopped before the listener hears of the click, and then the tools move to
                    // this row.
                    if (!context.getPlayStatusIsRecorder()) {
                        if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PAUSE
                                || AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PLAYING) {
                            AudioPlayer.stop();
                        }
                        lookAndSayAdapterListener.itemClick(position);
                        setChoosePointitem(position);
                    }
                }
            }
        });
        // This and the two listeners below share one guard: nothing happens while recording or
        // when no listener was given.
        holder.lookandsay_tools_listen_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!context.getPlayStatusIsRecorder()) {
                    if (!CheckUtil.isEmpty(lookAndSayAdapterListener)) {
                        lookAndSayAdapterListener.playAudio(position);

                    }
                }
            }
        });
        holder.rel_lookandsay_say.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!context.getPlayStatusIsRecorder()) {
                    if (!CheckUtil.isEmpty(lookAndSayAdapterListener)) {
                        lookAndSayAdapterListener.recoderAudio(position);

                    }
                }

            }
        });
        holder.lookandsay_tools_replay_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!context.getPlayStatusIsRecorder()) {
                    if (!CheckUtil.isEmpty(lookAndSayAdapterListener)) {
                        lookAndSayAdapterListener.rePlayAudio(position);

                    }
                }

            }
        });

        // Runs after playStatusShow so the default icons win over any play-state styling. Clearing
        // the field makes the reset happen on one bind only.
        if (iredefaultitem == position) {
            iredefaultitem = -1;
            holder.lookandsay_tools_listen_progress.setVisibility(View.GONE);
            holder.lookandsay_tools_say_progress.setVisibility(View.GONE);
            holder.lookandsay_tools_say_score.setVisibility(View.GONE);
            holder.lookandsay_tools_say_img.setVisibility(View.VISIBLE);
            holder.lookandsay_tools_say_img.setBackgroundResource(R.mipmap.icon_say);
            holder.lookandsay_tools_replay_img.setBackgroundResource(R.mipmap.practice_play_recorder);
            holder.lookandsay_tools_listen_img.setBackgroundResource(R.mipmap.icon_play);
        }
    }

    /**
     * Sets the listen and record counts, styles them blue when above 0, then the score badge,
     * replay visibility and the sentence text. When no coloured text is cached yet and per-word
     * scores exist, it builds the coloured text once and stores it on the course model.
     */
    private void setCourseMsg(EViewHolder holder) {
        holder.lookandsay_tools_listen_seq.setText("" + context.sentenceXMLs.get(holder.itag).newCourseModel.listen);
        holder.lookandsay_tools_say_seq.setText("" + context.sentenceXMLs.get(holder.itag).newCourseModel.record);
        if (context.sentenceXMLs.get(holder.itag).newCourseModel.listen <= 0) {
            holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
            holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.rel_lookandsay_play.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
            holder.lookandsay_tools_listen_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
        }
        if (context.sentenceXMLs.get(holder.itag).newCourseModel.record <= 0) {
            holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_andsay_play_bg);
            holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.rel_lookandsay_say.setBackgroundResource(R.mipmap.icon_listen_playandsay_blue_bg);
            holder.lookandsay_tools_say_seq.setTextColor(context.getResources().getColor(R.color.default_blue));
        }
        // The badge needs a score of 0 or more and at least one recording. Bands: 100 gets an icon
        // with empty text, 80 to 99 blue, 60 to 79 yellow, below 60 red. For example, a score of
        // 85 shows "85" in blue.
        if (context.sentenceXMLs.get(holder.itag).newCourseModel.score >= 0 && context.sentenceXMLs.get(holder.itag).newCourseModel.record >= 1) {
            holder.sentence_item_grade.setVisibility(View.VISIBLE);

            if (context.sentenceXMLs.get(holder.itag).newCourseModel.score == 100) {
                holder.sentence_item_grade.setText("");
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score);
            } else if (context.sentenceXMLs.get(holder.itag).newCourseModel.score >= 80 && context.sentenceXMLs.get(holder.itag).newCourseModel.score < 100) {
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score_youxiu);
                holder.sentence_item_grade.setText("" + context.sentenceXMLs.get(holder.itag).newCourseModel.score);
                holder.sentence_item_grade.setTextColor(context.getResources().getColor(R.color.score_blue));
            } else if (context.sentenceXMLs.get(holder.itag).newCourseModel.score >= 60 && context.sentenceXMLs.get(holder.itag).newCourseModel.score < 80) {
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score_hege);
                holder.sentence_item_grade.setText("" + context.sentenceXMLs.get(holder.itag).newCourseModel.score);
                holder.sentence_item_grade.setTextColor(context.getResources().getColor(R.color.score_yellow));
            } else if (context.sentenceXMLs.get(holder.itag).newCourseModel.score < 60) {
                holder.sentence_item_grade.setText("" + context.sentenceXMLs.get(holder.itag).newCourseModel.score);
                holder.sentence_item_grade.setTextColor(context.getResources().getColor(R.color.score_very_red));
                holder.sentence_item_grade.setBackgroundResource(R.mipmap.icon_score_buhege);
            }
        } else {
            holder.sentence_item_grade.setVisibility(View.GONE);
        }

        // The replay area shows only when the course model has a recording path. When it is
        // hidden, the replay listener is removed.
        if (!CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).newCourseModel.getRecordmp3())) {
            holder.lookandsay_tools_replay_layout.setVisibility(View.VISIBLE);
            holder.lookandsay_tools_replay_img.setVisibility(View.VISIBLE);
        } else {
            holder.lookandsay_tools_replay_layout.setVisibility(View.INVISIBLE);
            holder.lookandsay_tools_replay_img.setVisibility(View.INVISIBLE);
            holder.lookandsay_tools_replay_img.setOnClickListener(null);
        }
        // Builds the coloured HTML only when none is cached and per-word scores exist, so later
        // binds reuse the stored string.
        if (CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay) && !CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).sentenceScoreXML.mArray)) {
            // Colours the user's recorded text if present, otherwise the display text, after the
            // activity's getDisplayStr, split on single spaces into words.
            String[] strs = context.getDisplayStr(CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).record) ? context.sentenceXMLs.get(holder.itag).getDisplay() : context.sentenceXMLs.get(holder.itag).record).split(" ");
            context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay = "";
            int iLen = context.sentenceXMLs.get(holder.itag).sentenceScoreXML.mArray.size();
            // iLen is the smaller of the score count and the word count.
            iLen = iLen < strs.length ? iLen : strs.length;
            // More words than scores: for example, 5 words and 3 scores colour words 0 to 2 by
            // score times 10 and words 3 and 4 with setWorldColor(0). Otherwise only the first
            // iLen words are written, so 3 words and 5 scores give 3 coloured words.
            if (iLen < strs.length) {
                for (int i = 0; i <= strs.length - 1; i++) {
                    if (i <= iLen - 1) {
                        // Each word is wrapped in a font tag followed by a space, so the built
                        // string ends with a trailing space.
                        context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay = context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay + "<font color='" +
                                SentenceXML.setWorldColor(context.sentenceXMLs.get(holder.itag).sentenceScoreXML.mArray.get(i).number * 10) + "'>" + strs[i] + "</font> ";
                    } else {

                        context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay = context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay + "<font color='" +
                                SentenceXML.setWorldColor(0) + "'>" + strs[i] + "</font> ";
                    }
                }
            } else {
                for (int i = 0; i <= context.sentenceXMLs.get(holder.itag).sentenceScoreXML.mArray.size() - 1; i++) {
                    if (i <= strs.length - 1) {
                        context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay = context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay + "<font color='" +
                                SentenceXML.setWorldColor(context.sentenceXMLs.get(holder.itag).sentenceScoreXML.mArray.get(i).number * 10) + "'>" + strs[i] + "</font> ";
                    }
                }
            }
            // The scores are cleared once used, so the condition above fails from now on and the
            // cached string is kept.
            context.sentenceXMLs.get(holder.itag).sentenceScoreXML.mArray.clear();
            // Reports the new coloured text with the position stored on the row's item view.
            if (!CheckUtil.isEmpty(lookAndSayAdapterListener) && !CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay)) {
                lookAndSayAdapterListener.setCouseColorText((Integer) holder.sentence_item.getTag(), context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay);
            }


        }

        // Both branches render through Html.fromHtml, so either text may carry markup.
        if (CheckUtil.isEmpty(context.sentenceXMLs.get(holder.itag).newCourseModel.clorDisplay)) {
            holder.sentence_item_text.setText(Html.fromHtml(context.sentenceXMLs.get(holder.itag).getDisplay()));
        } else {
            holder.sentence_item_text.setText(Html.fromHtml(context.sentenceXMLs.get(holder.itag).getNewCourseModel().getClorDisplay()));
        }
    }

    /**
     * Count, items and ids all come straight from the activity's sentenceXMLs. An item's id is its
     * position.
     */
    @Override
    public int getCount() {

        return context.sentenceXMLs.size();
    }

    @Override
    public Object getItem(int i) {
        return context.sentenceXMLs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's views so they are looked up once per built holder. itag ties the holder to
     * its index in sentenceXMLs.
     */
    public static class EViewHolder {

        public int itag = 0;

        public LinearLayout sentence_item = null;

        public TextView sentence_item_text = null;
        public TextView sentence_item_grade = null;

        public LinearLayout study_lookandsay_adapter_audio_tools = null;
        public RelativeLayout lookandsay_tools_replay_layout = null;
        public ImageView lookandsay_tools_listen_img = null;
        public ImageView lookandsay_tools_say_img = null;
        public ImageView lookandsay_tools_replay_img = null;
        public AbCircleProgressBar lookandsay_tools_listen_progress = null;
        public AbCircleProgressBar lookandsay_tools_say_progress = null;
        public TextView lookandsay_tools_say_score = null;
        public TextView lookandsay_tools_listen_seq = null;
        public TextView lookandsay_tools_say_seq = null;
        public RelativeLayout rel_lookandsay_play = null;
        public RelativeLayout rel_lookandsay_say = null;
    }

    /**
     * Shared across initData calls; each call reassigns it before use.
     */
    private EViewHolder holder = null;

    /**
     * Callbacks the adapter uses for user actions. Each receives the row position;
     * setCouseColorText also receives the generated HTML string.
     */
    public interface LookAndSayAdapterListener {
        void playAudio(int num);

        void rePlayAudio(int num);

        void recoderAudio(int num);

        void itemClick(int position);

        void setCouseColorText(int position, String str);
    }

}
