/*
 * One page of a point-read study screen. The class inflates a sentence card for one index into the
 * hosting PointReadActivity's sentenceXMLs list and shows the sentence text, coloured per word
 * when scores exist, along with a score badge, a picture, and play and record buttons. Button
 * clicks are passed to a ReadPointViewListener with the page position read back from each button's
 * tag. Icons and progress rings are worked out from state shared on the activity (play status,
 * maxDuration, currentProcess, choosePointitem) and from AudioPlayer's static status. initView
 * wires everything and ends with reNotifyDataSetChanged, which callers re-run through resetDataSen
 * whenever that shared state changes.
 */
package com.nordaza.beijing.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.service.AudioPlayer;
import com.nordaza.beijing.ui.activity.study.PointReadActivity;
import com.nordaza.beijing.ui.model.XML.SentenceXML;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.IOUtils;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.RelayoutViewTool;
import com.nordaza.beijing.util.StorageUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadPointView extends LinearLayout {

	/**
	 * Hosting activity; every refresh reads the sentence list and the shared playback state from
	 * it, so one activity instance is shared by all pages.
	 */
	private PointReadActivity context = null;
	private RelativeLayout mContainer = null;
	private ReadPointViewListener readPointViewListener = null;
	/**
	 * Index into context.sentenceXMLs; it is also set as the tag on each button so the click
	 * handlers can report which page was tapped.
	 */
	private int iPosition = 0;  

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
	 * The fields are assigned before initView because initView immediately reads getSentence() and
	 * installs listeners that use readPointViewListener.
	 */
	public ReadPointView(PointReadActivity context,int position,ReadPointViewListener lister) {
		super(context);
		this.context = context;
		this.iPosition = position;
		this.readPointViewListener = lister;
		initView();
	}

	/**
	 * With this constructor the listener stays null and the position stays 0, so the page shows
	 * the first sentence and the listener-forwarding clicks do nothing.
	 */
	public ReadPointView(PointReadActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Looked up fresh on every call, so edits the activity makes to the list entry show up on the
	 * next refresh.
	 */
	public SentenceXML getSentence(){
		return context.sentenceXMLs.get(iPosition);
	}

	public void resetDataSen() {
		reNotifyDataSetChanged();
	}
	
	/**
	 * Three-way rule shared with the two icon helpers below: both values -1 or lower means idle
	 * (hidden), unequal values mean playback is in progress (visible), and equal values mean
	 * finished (hidden). For example, max 3000 with current 1200 stays visible, while 3000/3000 is
	 * hidden. Max and progress are set in every case.
	 */
	private void setProgressBarStatus(AbCircleProgressBar ps){
		if(context.maxDuration <= -1 && context.currentProcess <= -1){
			ps.setVisibility(View.GONE);
		}else if(context.maxDuration != context.currentProcess){
			ps.setVisibility(View.VISIBLE);
		}else{
			ps.setVisibility(View.GONE);
		}
		ps.setMax(context.maxDuration);
		ps.setProgress(context.currentProcess);
	}
	
	/**
	 * Uses the same idle, in-progress and finished rule to show the pause icon only while sentence
	 * audio is in progress.
	 */
	private void setPlayButtonStatus(ImageView vi){
		if(context.maxDuration <= -1 && context.currentProcess <= -1){
			vi.setImageResource(R.mipmap.study_readpoint_sentence_listen);
		}else if(context.maxDuration != context.currentProcess){
			vi.setImageResource(R.mipmap.study_readpoint_sentence_listen_pause);
		}else{
			vi.setImageResource(R.mipmap.study_readpoint_sentence_listen);
		}
	}
	
	/**
	 * Uses the same rule for the button that plays back the learner's recording, showing the stop
	 * icon while it runs.
	 */
	private void setPlayRecorButtonStatus(ImageView vi){
		if(context.maxDuration <= -1 && context.currentProcess <= -1){
			vi.setImageResource(R.mipmap.study_readpoint_sentence_resay);
		}else if(context.maxDuration != context.currentProcess){
			vi.setImageResource(R.mipmap.icon_play_stop);
		}else{
			vi.setImageResource(R.mipmap.study_readpoint_sentence_resay);
		}
	}

	/**
	 * Updates only the widgets that belong to the activity's current play status and leaves the
	 * rest as they are; resetDefaultButtonStatus is what returns every button to idle.
	 */
	private void playStatusShow() {
		switch (context.getPlayStatus()) {
		case -1:
			pointread_item_titlebar_rightplay_img
					.setImageResource(R.mipmap.study_readpoint_play_all);
			break;
		case 1: // 全收听
			// The play-all click handler treats AudioPlayer status 1 as playing, 2 as paused, and
			// 0 and 3 as stopped. So the pause icon appears only while audio is playing and only
			// on the page whose index equals choosePointitem.
			if(AudioPlayer.getAudioStatus() == 0
					|| AudioPlayer.getAudioStatus() == 3
					|| AudioPlayer.getAudioStatus() == 2){
				pointread_item_titlebar_rightplay_img
				.setImageResource(R.mipmap.study_readpoint_play_all);
			}else{
				if (context.choosePointitem != iPosition) {
					pointread_item_titlebar_rightplay_img
							.setImageResource(R.mipmap.study_readpoint_play_all);
				} else {
					pointread_item_titlebar_rightplay_img
							.setImageResource(R.mipmap.study_readpoint_play_all_pause);
				}
			}
			break;
		case 0: // 句子收听
			readpoint_audio_record_play_bt
					.setImageResource(R.mipmap.study_readpoint_sentence_resay);
			setPlayButtonStatus(readpoint_audio_play_bt);
			setProgressBarStatus(readpoint_audio_play_bt_progress);
			break;
		case 2: // 跟读录音
			readpoint_audio_record_bt_text.setVisibility(View.VISIBLE);
			readpoint_audio_record_bt_text.setText("录音中");
			setProgressBarStatus(readpoint_audio_record_bt_progress);
			readpoint_audio_record_bt.setVisibility(View.INVISIBLE);
			break;
		case 4: // 跟读录音结束
			// Applies the idle, in-progress and finished rule to the record button, its ring and
			// its text together, so the button is hidden only while the ring and text are shown.
			if (context.maxDuration <= -1 && context.currentProcess <= -1 ) {
				readpoint_audio_record_bt_progress.setVisibility(View.GONE);
				readpoint_audio_record_bt_text.setVisibility(View.GONE);
				readpoint_audio_record_bt.setVisibility(View.VISIBLE);
			}else if(context.maxDuration != context.currentProcess){
				readpoint_audio_record_bt_progress.setVisibility(View.VISIBLE);
				readpoint_audio_record_bt_text.setVisibility(View.VISIBLE);
				readpoint_audio_record_bt.setVisibility(View.INVISIBLE);
			}else{
				readpoint_audio_record_bt_progress.setVisibility(View.GONE);
				readpoint_audio_record_bt_text.setVisibility(View.GONE);
				readpoint_audio_record_bt.setVisibility(View.VISIBLE);
			}
			// The ring is filled to maxDuration, and the text shows the activity's score text for
			// currentProcess.
			readpoint_audio_record_bt_progress
					.setProgress(context.maxDuration);
			readpoint_audio_record_bt_text.setText(context
					.getProgressBarScoreText(context.currentProcess));
			break;
		// Hides the ring and text and brings back the record button without consulting the
		// durations.
		case 41:
			readpoint_audio_record_bt_progress.setVisibility(View.GONE);
			readpoint_audio_record_bt.setVisibility(View.VISIBLE);
			readpoint_audio_record_bt_text.setVisibility(View.GONE);
			break;
		case 3: // 跟读录音播放
			readpoint_audio_play_bt
					.setImageResource(R.mipmap.study_readpoint_sentence_listen);
			setPlayRecorButtonStatus(readpoint_audio_record_play_bt);
			setProgressBarStatus(readpoint_audio_record_play_bt_progress);
			break;
		case 13: // 全收听结束
			pointread_item_titlebar_rightplay_img
					.setImageResource(R.mipmap.study_readpoint_play_all);
			break;
		case 7: // 播放结束
			readpoint_audio_play_bt_progress.setVisibility(View.GONE);
			readpoint_audio_play_bt
					.setImageResource(R.mipmap.study_readpoint_sentence_listen);
			break;
		case 6: // 录音播放结束
			readpoint_audio_record_play_bt_progress.setVisibility(View.GONE);
			readpoint_audio_record_play_bt
					.setImageResource(R.mipmap.study_readpoint_sentence_resay);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Puts every button, icon and ring back to idle regardless of the current play status.
	 */
	public void resetDefaultButtonStatus(){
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
	 * Rebuilds the text and score badge, sets whether the recording-playback button shows, and
	 * then applies the status-driven icons.
	 */
	public void reNotifyDataSetChanged() {
		// 文字显示
		if (!CheckUtil.isEmpty(getSentence().newCourseModel)) {
			// The badge needs both a non-negative score and at least one recording; its background
			// comes from SentenceXML.setReadPointScoreBg for that score.
			if (getSentence().newCourseModel.score >= 0
					&& getSentence().newCourseModel.record >= 1) {
				readpoint_display_score.setVisibility(View.VISIBLE);
				readpoint_display_score.setText(getSentence().newCourseModel.score + "分");
				readpoint_display_score.setBackgroundResource(SentenceXML.setReadPointScoreBg(getSentence().newCourseModel.score));
			} else {
				readpoint_display_score.setVisibility(View.GONE);
			}
			// Splits the display string on single spaces and pairs each word with the score entry
			// at the same index, colouring it by number * 10. Words with no score get
			// setWorldColor(0), and extra scores are dropped. For example, 5 words with 3 scores
			// colours words 0 to 2 by score and words 3 and 4 with 0. With 3 words and 5 scores,
			// iLen is clamped to 3 and only 3 words are emitted.
			if (!CheckUtil.isEmpty(getSentence().sentenceScoreXML.mArray)) { // 不为空说明需要拼接颜色
				String[] strs = context.getDisplayStr(getSentence().display).split(" ");
				// Cleared first so that rebuilding does not append to the previous coloured
				// string.
				getSentence().newCourseModel.clorDisplay = "";
				int iLen = getSentence().sentenceScoreXML.mArray.size();
				if(iLen >= strs.length){
					iLen = strs.length;
				}
				if(iLen < strs.length){
					for(int i = 0;i <= strs.length -1;i++){
						if( i <= iLen - 1){
							getSentence().newCourseModel.clorDisplay = getSentence().newCourseModel.clorDisplay + "<font color='"
									+ SentenceXML.setWorldColor(getSentence().sentenceScoreXML.mArray.get(i).number * 10)
									+ "'>" + strs[i] + "</font>"+" ";
						}else{
							getSentence().newCourseModel.clorDisplay = getSentence().newCourseModel.clorDisplay + "<font color='"
									+ SentenceXML.setWorldColor(0)
									+ "'>" + strs[i] + "</font>"+" ";
						}
					}
				}else{
					for (int i = 0; i < getSentence().sentenceScoreXML.mArray.size(); i++) { 
						if(i <= strs.length -1 && i < getSentence().sentenceScoreXML.mArray.size()){
							getSentence().newCourseModel.clorDisplay = getSentence().newCourseModel.clorDisplay + "<font color='"
									+ SentenceXML.setWorldColor(getSentence().sentenceScoreXML.mArray.get(i).number * 10)
									+ "'>" + strs[i] + "</font>"+" ";
						     
						}
					}
				}
				// The listener receives the finished HTML string for this position only when it is
				// non-empty.
				if (!CheckUtil.isEmpty(readPointViewListener)
						&& !CheckUtil.isEmpty(getSentence().newCourseModel.clorDisplay)) {
					readPointViewListener.setCouseColorText(iPosition,getSentence().newCourseModel.clorDisplay);
				}
				// The scores are consumed here. Later refreshes skip rebuilding and reuse the
				// clorDisplay string stored on the model until new scores arrive.
				getSentence().sentenceScoreXML.mArray.clear();
			}
			
			// Both branches parse the text as HTML, so the display string itself may also carry
			// markup.
			if (CheckUtil.isEmpty(getSentence().newCourseModel.clorDisplay)) {
				readpoint_display_text.setText(Html.fromHtml(getSentence().display));
			} else {
				readpoint_display_text.setText(Html.fromHtml(getSentence().newCourseModel.clorDisplay));
			}
		} else {
			// Without a course model, the display text is set as plain text and not parsed as
			// HTML.
			if (!CheckUtil.isEmpty(getSentence().display)) {
				readpoint_display_text.setText(getSentence().display);
			}
		}

		// 右面的按钮 显示
		if (!CheckUtil.isEmpty(getSentence().newCourseModel)
				&& getSentence().newCourseModel.score > -1
				&& !CheckUtil
						.isEmpty(getSentence().newCourseModel.getRecordmp3())) {
			// Shown only when a model exists, the score is above -1 and a recording path is set.
			// INVISIBLE keeps the button's layout space.
			readpoint_audio_record_play_bt.setVisibility(View.VISIBLE);
		}else{
			readpoint_audio_record_play_bt.setVisibility(View.INVISIBLE);
		}
		// Runs last so the status-specific icon and visibility changes take priority over the
		// defaults set above.
		playStatusShow();
	}


	/***
	 * 加载布局并初始化控件
	 */
	private void initView() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		try {
			int screenWidth = KutingshuoLibrary.getInstance().displayMetrics.widthPixels;
			// Screens 1500 pixels wide or more get the 4x layout, and either layout is then scaled
			// by Library.screenWidthScale.
			if (screenWidth>=1500) {
				mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.study_readpoint_adapter_4x, null);
			}else{
				mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.study_readpoint_adapter, null);
			}
			RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
		} catch (OutOfMemoryError e) {
			// Records low memory both in memory and in preferences; extractPicture8 reads the same
			// flag to choose a smaller bitmap format.
			KutingshuoLibrary.getInstance().bMemoryCanUsed = false;
			PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
		} 
		addView(mContainer, lp);
		
		setGravity(Gravity.TOP);
		readpoint_display_text = (TextView) mContainer
				.findViewById(R.id.readpoint_display_text);
		// Shows the raw text right away; the reNotifyDataSetChanged call at the end may replace it
		// with coloured HTML.
		readpoint_display_text.setText(getSentence().display);
		readpoint_display_score = (TextView) mContainer
				.findViewById(R.id.readpoint_display_score);
		pointread_item_titlebar_left_img = (ImageView) mContainer
				.findViewById(R.id.pointread_item_titlebar_left_img);
		pointread_item_titlebar_rightplay_img = (ImageView) mContainer
				.findViewById(R.id.pointread_item_titlebar_rightplay_img);
		pointread_item_titlebar_rightscore_img = (ImageView) mContainer
				.findViewById(R.id.pointread_item_titlebar_rightscore_img);
		readpoint_audio_play_bt = (ImageView) mContainer
				.findViewById(R.id.readpoint_audio_play_bt);
		pointread_item_titlebar_bgimg = (ImageView) mContainer
				.findViewById(R.id.pointread_item_titlebar_bgimg);
		
		if(context.getReadPointCourseHeadImg() != null){
			pointread_item_titlebar_bgimg.setBackgroundDrawable(context.getReadPointCourseHeadImg());
		}
		
		pointread_item_sentence_bgimg = (ImageView) mContainer
				.findViewById(R.id.pointread_item_sentence_bgimg);
		// The picture path is FILE_HOME + PATH_DIR + img_url, and it is decoded synchronously on
		// the calling thread.
		if (!CheckUtil.isEmpty(getSentence().img_url)) {
			pointread_item_sentence_bgimg
					.setImageBitmap(extractPicture8(KutingshuoLibrary.FILE_HOME
							+ context.PATH_DIR + getSentence().img_url));
		}
		readpoint_audio_record_play_bt_progress = (AbCircleProgressBar) mContainer
				.findViewById(R.id.readpoint_audio_record_play_bt_progress);
		readpoint_audio_play_bt_progress = (AbCircleProgressBar) mContainer
				.findViewById(R.id.readpoint_audio_play_bt_progress);
		readpoint_audio_record_bt_progress = (AbCircleProgressBar) mContainer
				.findViewById(R.id.readpoint_audio_record_bt_progress);
		// Path width of the recording ring; the other two rings keep their layout setting.
		readpoint_audio_record_bt_progress.setPathWidth(8);
		readpoint_audio_record_bt_text = (TextView) mContainer
				.findViewById(R.id.readpoint_audio_record_bt_text);
		readpoint_audio_record_bt_text.setVisibility(View.GONE);

		pointread_item_titlebar_rightscore_img.setTag(iPosition);
		pointread_item_titlebar_rightscore_img
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps are ignored while context.getPlayStatusIsRecorder() returns true;
						// the record, play and recording-playback buttons follow the same rule.
						if(!context.getPlayStatusIsRecorder()){
							if (!CheckUtil.isEmpty(readPointViewListener)) {
								readPointViewListener
										.onClicToCourseList((Integer) v.getTag());
							}
						}
					}
				});
		readpoint_audio_play_bt.setTag(iPosition);
		readpoint_audio_play_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!context.getPlayStatusIsRecorder()){
					if (!CheckUtil.isEmpty(readPointViewListener)) {
						readPointViewListener.onClickAudioPlay((Integer) v.getTag());
					}
				}
			}
		});
		readpoint_audio_record_bt = (ImageView) mContainer
				.findViewById(R.id.readpoint_audio_record_bt);
		readpoint_audio_record_bt.setTag(iPosition);
		readpoint_audio_record_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!context.getPlayStatusIsRecorder()){
					if (!CheckUtil.isEmpty(readPointViewListener)) {
						readPointViewListener
								.onClickAudioRecoder((Integer) v.getTag());
					}
				}
			}
		});
		readpoint_audio_record_play_bt = (ImageView) mContainer
				.findViewById(R.id.readpoint_audio_record_play_bt);
		readpoint_audio_record_play_bt.setTag(iPosition);
		readpoint_audio_record_play_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!context.getPlayStatusIsRecorder()){
					if (!CheckUtil.isEmpty(readPointViewListener)) {
						readPointViewListener
								.onClickAudioPlayRecoder((Integer) v.getTag());
					}
				}
			}
		});
		pointread_item_titlebar_left_img.setTag(iPosition);
		// The back button is the only listener-forwarding button not blocked during recording.
		pointread_item_titlebar_left_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CheckUtil.isEmpty(readPointViewListener)) {
					readPointViewListener.onClickBreak((Integer) v.getTag());
				}
			}
		});
		pointread_item_titlebar_rightplay_img.setTag(iPosition);
		pointread_item_titlebar_rightplay_img
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!context.getPlayStatusIsRecorder()){
							// The listener is notified first. This page then becomes
							// choosePointitem, and what happens next depends on AudioPlayer's
							// status.
							int item = (Integer) v.getTag();
							if (!CheckUtil.isEmpty(readPointViewListener)) {
								readPointViewListener.onClickPlayAll(item);
							}
							context.choosePointitem = item;
							int status = AudioPlayer.getAudioStatus();
							switch (status) {
							case 1:
								// The play status stays 1, so the activity remains in play-all
								// mode while paused.
								AudioPlayer.pause();
								context.setPlayStatus(1);
								pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
								break;
							case 0:
							case 3:
								// 当前停止状态下
								context.setPlayStatus(1);
								pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
								// A unit-level mp3 is played as one file. Otherwise a list of
								// every sentence's mp3 path is built and played starting at this
								// page.
								if (!CheckUtil.isEmpty(context.netUnitModel.getMp3())) {
									AudioPlayer.play(Library.FILE_HOME
											+ context.PATH_DIR
											+ context.netUnitModel.getMp3(), context);
								} else {
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < context.sentenceXMLs.size(); i++) {
										list.add(Library.FILE_HOME
												+ context.PATH_DIR
												+ context.sentenceXMLs.get(i)
														.getMp3());
									}
									AudioPlayer.playList(context.choosePointitem, list,
											context);
									context.setPlayStatus(1);
									// Installed only on the list path. As each item ends, its
									// listen count is incremented and it is marked needUpdate and
									// saved through updateScore. While play-all is still active,
									// choosePointitem moves to the next sentence and the pager is
									// scrolled.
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
										public boolean audioPlayStart(int playItem) {
											pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
											return false;
										}
										
										@Override
										public boolean audioPlayEnd(int playItem) {
											context.sentenceXMLs.get(playItem).newCourseModel.listen ++; 
											context.sentenceXMLs.get(playItem).newCourseModel.needUpdate = 1;
											
											pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all);
											context.updateScore(context.sentenceXMLs.get(playItem));
											if(context.getPlayStatus() == 1){
												context.choosePointitem  ++ ;
												context.hScrollViewArrowScroll(0x42);
											}
											// Clamps at the last index and switches to status 13.
											// For example, with 10 sentences, the end of item 9
											// moves choosePointitem to 10, which is clamped back
											// to 9 and ends play-all.
											if(context.choosePointitem >= context.sentenceXMLs.size()){
												context.choosePointitem = context.sentenceXMLs.size() -1 ;
												context.setPlayStatus(13);
											}
											return false;
										}
									});
								}
								break;
							case 2:
								// On resume, the pager first returns to choosePointitem. If the
								// player's list position differs from that index, playback
								// restarts the list from it; otherwise it resumes in place.
								context.hscroll_view.setCurrentItem(context.choosePointitem, true);
								if(AudioPlayer.getPlayListNum() != context.choosePointitem){
									AudioPlayer.stop();
									AudioPlayer.resumePlayList(context.choosePointitem);
								}else{
									AudioPlayer.resume();
								}
								pointread_item_titlebar_rightplay_img.setImageResource(R.mipmap.study_readpoint_play_all_pause);
								context.setPlayStatus(1);
								break;
							default:
								break;
							}
						}
					}
				});

		// Applies the text colouring, badge and status icons once all widgets have been found.
		reNotifyDataSetChanged();
	}

	public void recycleBitMap() {
	}

	/**
	 * 从文件读取图片
	 */
	public Bitmap extractPicture8(String file) {
		if (file == null)
			return null;
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			input = StorageUtil.openInputStream(file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			if (KutingshuoLibrary.getInstance().getMemoryCanUsed()) {
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			} else {
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			}
			bitmap = BitmapFactory.decodeStream(input, null, opts);
		} catch (OutOfMemoryError e) {
			KutingshuoLibrary.getInstance().bMemoryCanUsed = false;
			PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
		} catch (Exception e) {
			Log.e("test", e.toString());
			return null;
		} finally {
			IOUtils.closeQuietly(input);
		}

		return bitmap;
	}
	

	/**
	 * Each callback receives the page position read from the tapped view's tag. This class ignores
	 * the boolean results, and setCouseColorText receives the coloured HTML built in
	 * reNotifyDataSetChanged.
	 */
	public interface ReadPointViewListener { // 最外层调用者具体操作实现接口
		boolean onClickBreak(int position);

		boolean onClickPlayAll(int position);

		boolean onClickAudioPlay(int position);

		boolean onClickAudioRecoder(int position);

		boolean onClickAudioPlayRecoder(int position);

		boolean onClicToCourseList(int position);
		
		void setCouseColorText(int position,String colorText);
	}

}
