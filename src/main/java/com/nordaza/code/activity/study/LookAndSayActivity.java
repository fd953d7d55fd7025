/*
 * Runs a unit's follow-along list. It loads the unit's sentences and each sentence's stored
 * progress, then lets the user play a sentence's reference audio, record and score a reading,
 * replay that recording, or play the whole unit in sequence. Button callbacks set a play status
 * shared through BaseSayActivity and start, pause or stop AudioPlayer; timerStatus then reads that
 * status and moves it on, updating the adapter, scores and saved recording files. Each sentence
 * carries a NewCourseModel whose needUpdate flag marks changes, and onPause writes every flagged
 * row. Reference audio paths are built from PATH_DIR, which onCreate sets.
 */
package com.nordaza.code.activity.study;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvovio.libspeechane.Recorder;
import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.adapter.LookAndSayAdapter;
import com.nordaza.code.activity.study.entity.ScoreEntity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.SentenceScoreXML;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ScoreUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @注释: 【单元跟读列表Activity】
 */
public class LookAndSayActivity extends BaseSayActivity implements View.OnClickListener {

	/**
	 * Type key passed to UserMessageModel, so this screen's summary row for a unit is stored under
	 * its own type.
	 */
	public final static String TYPE= "textword";

	private XListView study_lookandsay__list = null;
	/**
	 * Replaced by the intent extra in onCreate; the isEmpty check on it decides whether any
	 * sentence data, adapter or list is set up.
	 */
	private UnitXML unitXML = new UnitXML();

	private LookAndSayAdapter lookAndSayAdapter = null;
	private ImageView study_lookandsay_playall_play = null;
	private TextView study_lookandsay_playall_title = null;
	private TextView study_lookandsay_playall_current_time = null;
	private TextView study_lookandsay_playall_current_alltime = null;
	private TextView study_lookandsay_score_title = null;
	private SeekBar study_lookandsay_playall_seekbar = null;
	private LinearLayout study_lookandsay_score_title_lay = null;
	/**
	 * Unit name from the intent, used as the screen title only outside read mode.
	 */
	private String UnitName="";

	/**
	 * Summary rows for this user, unit and type; only the first row's length is kept in step with
	 * the sentence count.
	 */
	private List<UserMessageModel> DBList = null;

	private List<ScoreEntity> list = null;
	private ScoreEntity scoreEntity = null;
	/**回到主页时间记录**/
	private long back_time = 0;


	/**
	 * When true, the back key needs a second press within two seconds and then ends the whole
	 * process instead of finishing this screen.
	 */
	public boolean isGroupType= false;
	/**
	 * Reads the unit, book id and mode from the intent, then loads sentences and their saved
	 * progress and registers the adapter callbacks. The play-all toolbar and recorder setup at the
	 * end run even when no unit was passed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_lookandsay_activity);

		study_lookandsay__list = (XListView) this.findViewById(R.id.study_lookandsay__list);
		study_lookandsay_score_title = (TextView) this.findViewById(R.id.study_lookandsay_score_title);
		//是否阅读模式
		isReadMode = getIntent().getBooleanExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, false);
		//Unit
		unitXML = (UnitXML) getIntent().getSerializableExtra(Config.LOOKANDSAY_READING_UNIT);

		UnitName = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_NAME);
		bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
		study_lookandsay_score_title_lay = (LinearLayout) findViewById(R.id.study_lookandsay_score_title_lay);
		//设置title
		if (isReadMode){
			showTitle("跟读练习");
			study_lookandsay_score_title_lay.setVisibility(View.GONE);
		}
		else {
			showTitle(UnitName);
			study_lookandsay_score_title.setText(unitXML.name);
		}


		if(!CheckUtil.isEmpty(unitXML)){

			DomainSwitch.instance();
			// Folder under the file home path that holds this unit's files. For example, APPID 3,
			// book "12" and unit 5 give "curriculum_3_book_12_unit_5/"; the sentence XML path and
			// every reference mp3 path are built on it.
			PATH_DIR = "curriculum_"+ DomainSwitch.APPID + "_book_"+bookId+"_unit_"+unitXML.unitId+ "/";
			// The unit XML is tried with the ordinary sentence parser first, then with the
			// read-point parser. An empty list is used if both find nothing, so later loops get a
			// list even when parsing fails.
			sentenceXMLs = SentenceXML.getXMLSentenceData(PATH_DIR + unitXML.getUrl());

			if(CheckUtil.isEmpty(sentenceXMLs)){
				sentenceXMLs = SentenceXML.getReadPointXMLSentenceData(PATH_DIR + unitXML.getUrl());
			}
			if( CheckUtil.isEmpty(sentenceXMLs)){
				sentenceXMLs = new ArrayList<SentenceXML>();
			}

			// Saved progress rows are looked up by unitXML.id, while PATH_DIR above uses
			// unitXML.unitId.
			newCourseModels = NewCourseModel.getCouseList(unitXML.id);
			if(!CheckUtil.isEmpty(sentenceXMLs)){
				// Restores the row the user last touched, stored by itemClick under "lookandsay"
				// plus the unit id; defaults to row 0.
				choosePointitem = PreferencesUtil.getPreferences("lookandsay" + unitXML.id, 0);
			}

			// Joins saved rows to sentences by matching curriculumId to the sentence id, taking
			// the first matching sentence for each row. The attached row's id is then set to the
			// sentence id, so later saves address the same record. A sentence with no saved row
			// keeps whatever newCourseModel it already had.
			if (!CheckUtil.isEmpty(newCourseModels)) {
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

			// Only the normal, non-read mode keeps a per-user summary row.
			if (!isReadMode){
				setDataToDB();
			}


			// Each adapter callback records the tapped row in choosePointitem. timerStatus,
			// onPause and the player listeners later use it to know which sentence to update.
			lookAndSayAdapter = new LookAndSayAdapter(LookAndSayActivity.this, choosePointitem, new LookAndSayAdapter.LookAndSayAdapterListener() {
				@Override
				public void itemClick(int i) {
					// Persists the selection so that reopening the unit restores it.
					choosePointitem = i;
					PreferencesUtil.putPreferences("lookandsay" + unitXML.id, i);
				}

				@Override
				public void playAudio(int i) {
					// Stops play-all and resets the header button before a single sentence plays.
					// Any recording replay is stopped, and its stop state is flushed through
					// timerStatus at once.
					checkStopAudioList();
					switchButton();
					if (BaseSayActivity.isPlayingRecorder()) {
						AudioPlayer.stop();
						BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
						timerStatus(0);
					}

					// Player status is read before the new listener is set, and decides below
					// whether this tap starts, pauses or resumes.
					int status = AudioPlayer.getAudioStatus();
					choosePointitem = i;
					AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {

						@Override
						public boolean audioPlayStart(boolean breadMode) {
							return false;
						}

						@Override
						public boolean audioPlayStart(int chooseitem) {
							return false;
						}

						@Override
						public boolean audioPlayEnd(int chooseitem) {
							// A listen is counted for the selected row only when the player
							// reports an item index of -1 or less and the row lies within the
							// list. With 6 sentences, choosePointitem 5 counts and choosePointitem
							// 6 does not.
							if (chooseitem <= -1 && choosePointitem >= 0 && choosePointitem <= (sentenceXMLs.size() - 1)) {
								sentenceXMLs.get(choosePointitem).newCourseModel.listen += 1;
								sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
							}
							// RUNNING_PLAY_AUDIO_STOP lets the next timerStatus pass refresh the
							// list and save the listen.
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
							lookAndSayAdapter.resetData();

							return false;
						}

						@Override
						public boolean audioPlayStop(boolean breadMode) {
							return false;
						}
					});
					switch (status) {
						// With no track or a stopped track, this row's reference mp3 starts from
						// zero progress. A playing track is paused and a paused one resumed, so a
						// second tap toggles playback.
						case AudioPlayer.AUDIO_STATUS_NULL:
						case AudioPlayer.AUDIO_STATUS_STOP:
							BaseSayActivity.maxDuration = 0;
							BaseSayActivity.currentProcess = 0;
							AudioPlayer.play(KutingshuoLibrary.getInstance().getFileHomePath() + BaseSayActivity.PATH_DIR + sentenceXMLs.get(i).getMp3(), LookAndSayActivity.this);
							lookAndSayAdapter.resetData();
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO);
							break;
						case AudioPlayer.AUDIO_STATUS_PLAYING:
							AudioPlayer.pause();
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO);
							lookAndSayAdapter.notifyDataSetChanged();
							break;
						case AudioPlayer.AUDIO_STATUS_PAUSE:
							AudioPlayer.resume();
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO);
							lookAndSayAdapter.notifyDataSetChanged();
							break;
						default:
							break;
					}
				}

				@Override
				public void recoderAudio(int i) {
					// Clamps the index into the list: with 4 sentences, 7 becomes 3 and -2 becomes
					// 0.
					if (i >= (sentenceXMLs.size())) {
						i = sentenceXMLs.size() - 1;
					} else if (i <= 0) {
						i = 0;
					}
					// Single, list and recording playback are all stopped before the microphone
					// starts. Stop states are flushed through timerStatus so the adapter stops
					// showing a playing row.
					AudioPlayer.stop();
					checkStopAudioList();
					if (isPlaying()) {
						AudioPlayer.stop();
						BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
						timerStatus(0);
					}
					if (BaseSayActivity.isPlayingRecorder()) {
						AudioPlayer.stop();
						BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
						timerStatus(0);
					}
					choosePointitem = i;
					// Marks the row so onPause saves its new attempt count and score.
					sentenceXMLs.get(i).newCourseModel.needUpdate = 1;
					recorderStart(i);
				}

				// Replays the user's recording of row i. The status is set to
				// RUNNING_PLAY_RECORDER before the switch, so the listener and timerStatus treat
				// this audio as a recording.
				@Override
				public void rePlayAudio(int i) {
					choosePointitem = i;
					checkStopAudioList();
					switchButton();
					if (isPlaying()) {
						AudioPlayer.stop();
						setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
						timerStatus(0);
					}
					BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER);
					AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
						@Override
						public boolean audioPlayStart(boolean breadMode) {
							return false;
						}

						@Override
						public boolean audioPlayStart(int chooseitem) {
							return false;
						}

						@Override
						public boolean audioPlayEnd(int chooseitem) {
							// When the recording ends, the status moves to
							// RUNNING_PLAY_RECORDER_STOP, which the next timerStatus pass turns
							// into RUNNING_NORMAL.
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
							lookAndSayAdapter.resetData();
							AudioPlayer.stop();
							return false;
						}

						@Override
						public boolean audioPlayStop(boolean breadMode) {
							return false;
						}
					});
					switch (AudioPlayer.getAudioStatus()) {
						case AudioPlayer.AUDIO_STATUS_NULL:
						case AudioPlayer.AUDIO_STATUS_STOP:
							BaseSayActivity.maxDuration = 0;
							BaseSayActivity.currentProcess = 0;
							// Plays the row's latest saved recording when recordmp3 is set and
							// that file exists; otherwise AudioPlayer.playLast is used.
							if (!CheckUtil.isEmpty(sentenceXMLs.get(i).newCourseModel.recordmp3)) {

								String path = KutingshuoLibrary.getInstance().getFileHomePath() + getRecoderPath(sentenceXMLs.get(i)) +getLastRecoderName(sentenceXMLs.get(i));
								if(FileUtils.checkFileLExists(path)) {
									AudioPlayer.play(path, LookAndSayActivity.this);
								}else{
									AudioPlayer.playLast(LookAndSayActivity.this);
								}
							} else {
								AudioPlayer.playLast(LookAndSayActivity.this);
							}
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER);
							break;
						case AudioPlayer.AUDIO_STATUS_PLAYING:
							AudioPlayer.pause();
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER);
							break;
						case AudioPlayer.AUDIO_STATUS_PAUSE:
							AudioPlayer.resume();
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER);
							break;
						default:
							break;
					}
					lookAndSayAdapter.notifyDataSetChanged();
				}

				// Stores the adapter's colour display string for the row and flags the row for
				// saving in onPause.
				@Override
				public void setCouseColorText(int clikItem, String clordisplay) {
					choosePointitem = clikItem;
					sentenceXMLs.get(clikItem).newCourseModel.clorDisplay = clordisplay;
					sentenceXMLs.get(clikItem).newCourseModel.needUpdate = 1;
				}
			});

			study_lookandsay__list.setAdapter(lookAndSayAdapter);

			study_lookandsay__list.showOrHideFooter(false);

			lookAndSayAdapter.resetData();
		}
		initPlayAllToolBar();
		initRecorder();
	}

	/**
	 * Keeps one summary row per user, unit and type, holding the unit's sentence count. If rows
	 * exist, only the first row's length is compared and rewritten when it differs. Otherwise a
	 * new row is saved with an id one above getAllListSize and its other counters at 0. For
	 * example, with 9 stored rows and a 12-sentence unit, the new row gets id 10 and length 12.
	 */
	private void setDataToDB() {
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		DBList = UserMessageModel.getAllList(userid,unitXML.unitId,unitXML.id,TYPE);
		int length = UserMessageModel.getAllListSize();
		if (!CheckUtil.isEmpty(DBList) && DBList.size() > 0) {
			if (DBList.get(0).length != sentenceXMLs.size()) {
				DBList.get(0).length = sentenceXMLs.size();
				UserMessageModel.saveOrUpdateList(DBList);
			}
		} else {
			UserMessageModel.save(new UserMessageModel(length+1, userid, unitXML.unitId, unitXML.id, 0, 0, sentenceXMLs.size(), 0, TYPE));
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Stops any recorder left running and stamps currentTime, which onPause gives to rows lacking
	 * a createTime. It then restores the row buttons and the play-all button, and puts back the
	 * play status captured in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		KutingshuoLibrary.getInstance().stopRecoder();
		currentTime = KutingshuoLibrary.getInstance().getSystemTime();
		if(!CheckUtil.isEmpty(unitXML)){

		}
		onResumeStatus();
		switchPlayButton(0);
		setPlayStatus(iOnPauseRunning);
	}

	private void onResumeStatus() {

		if (!CheckUtil.isEmpty(lookAndSayAdapter) && choosePointitem >= 0) {

			// The adapter exists only if a unit was loaded, so no buttons are reset otherwise.
			lookAndSayAdapter.resetDefaultButtonStatus(choosePointitem);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * An active recording is ended and marked RUNNING_RECORDER_SCORE_FINISH. Playing audio is
	 * stopped with its matching stop status, and the resulting status is kept in iOnPauseRunning
	 * for onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(BaseSayActivity.getPlayStatusIsRecorder()){
			KutingshuoLibrary.getInstance().stopRecoder();
			BaseSayActivity.setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
		}
		checkStopAudioList();
		if (isPlaying()) {

				BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
			}
			if (isPlayingRecorder()) {
				BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
			}
		AudioPlayer.stop();
			iOnPauseRunning = getPlayStatus();

		// Saves every row flagged needUpdate, first filling in its student, unit, course,
		// curriculum and book ids and its read flag. A row whose createTime is at most 1 gets the
		// time stamped in onResume.
		for(int i=0; i< sentenceXMLs.size(); i++){

			if(sentenceXMLs.get(i).newCourseModel.createTime <= 1){
				sentenceXMLs.get(i).newCourseModel.createTime = currentTime;
			}

			if(sentenceXMLs.get(i).newCourseModel.needUpdate == 1){
				sentenceXMLs.get(i).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
				sentenceXMLs.get(i).newCourseModel.unitId = sentenceXMLs.get(i).unitId;
				sentenceXMLs.get(i).newCourseModel.courseId = sentenceXMLs.get(i).courseId;
				sentenceXMLs.get(i).newCourseModel.curriculumId = sentenceXMLs.get(i).id;
				sentenceXMLs.get(i).newCourseModel.id = sentenceXMLs.get(i).id;
				sentenceXMLs.get(i).newCourseModel.bookId = NetBookModel.getBookId();
				if(isReadMode){
					sentenceXMLs.get(i).newCourseModel.isread = 1;
				}else{
					sentenceXMLs.get(i).newCourseModel.isread = 0;
				}
				NewCourseModel.saveOrUpdate(sentenceXMLs.get(i).newCourseModel);
			}
		}

		// The unit summary is then refreshed by the read or book variant, matching the mode.
		if (isReadMode) {
			updateReadScoreList();
		} else {
			updateBookScoreList();
		}

	}

	/**
	 * Clears the shared player listener, so callbacks created here no longer reach this activity's
	 * adapter and lists, then drops those references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!CheckUtil.isEmpty(timer)){
			timer.cancel();
		}
		AudioPlayer.setAudioPlayListener(null);
		lookAndSayAdapter = null;
		sentenceXMLs = null;
		netUnitModel = null;
		newCourseModels = null;
		System.gc();
	}

	/**
	 * The back button returns STUDY_LOOKANDSAY as a result before finishing, as the back key does
	 * in onKeyDown outside group mode.
	 */
	@Override
	protected void initHeader() {

		this.showLeftButton("返回");
		this.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResultCode(STUDY_LOOKANDSAY, true);
				finish();
			}
		});

		switchPlayButton(0);
	}

	/**
	 * Cycles the right header button. State 0 shows play-all, which starts the list and moves to
	 * 1; state 1 shows pause-all, which pauses and moves to 2; state 2 shows resume, which resumes
	 * and returns to 1. Each click does nothing while the play status is a recorder status.
	 */
	private void switchPlayButton(int index) {
		if (index == 0) {
			this.showRightButton(-1, R.string.user_study_lookandsay_play_all, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!BaseSayActivity.getPlayStatusIsRecorder()) {
						BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_LIST);
						startPlayAll();
						switchPlayButton(1);
					}
				}
			});
		} else if (index == 1) {
			this.showRightButton(-1, R.string.user_study_lookandsay_pause_all, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!BaseSayActivity.getPlayStatusIsRecorder()) {
						AudioPlayer.pause();
						// Pausing sets RUNNING_NORMAL rather than a list status, so timerStatus
						// stops updating the toolbar until resume restores
						// RUNNING_PLAY_AUDIO_LIST.
						BaseSayActivity.setPlayStatus(RUNNING_NORMAL);
						switchPlayButton(2);
					}

				}
			});
		} else if (index == 2) {
			this.showRightButton(-1, R.string.user_study_lookandsay_replay_all, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!BaseSayActivity.getPlayStatusIsRecorder()) {
						AudioPlayer.resume();
						BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_LIST);
						switchPlayButton(1);
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackPressMsg();
	}

	/**
	 * Empties the player's playlist and puts the header button back to play-all; the
	 * single-sentence callbacks call it before they act.
	 */
	@Override
	protected void switchButton() {
		AudioPlayer.clearPlayList();
		switchPlayButton(0);
	}

	/**
	 * Moves the shared play status on by one step per call; the index argument is not read. Stop
	 * statuses become RUNNING_NORMAL after the list is refreshed, so code that sets a stop status
	 * and calls this directly sees the change applied at once.
	 */
	@Override
	protected void timerStatus(int index) {
		switch (getPlayStatus()) {
			case RUNNING_PLAY_AUDIO: // 播放音频
				audioPlay();
				break;
			case RUNNING_PLAY_AUDIO_LIST:
				changePlayAllStatus();
				break;
			case RUNNING_RECORDER:
			case RUNNING_RECORDER_SCORE: // 开始评测
				// While recording, the adapter's progress follows currentProcess. The recorder's
				// result is read only when checkTaskTime passes and no timeout is flagged.
				lookAndSayAdapter.setCurrentProcess(currentProcess);
				if (checkTaskTime()) {
					if (!isTimeOut) {
						String result = Recorder.getInstance().getResult();
						if (!CheckUtil.isEmpty(result)) {
							// A result is treated as final if it is not the end-of-recording
							// marker and time remains, or if scoring has already begun. Otherwise
							// the recording has ended or run out of time, and the else branch
							// below switches to scoring.
							SentenceScoreXML sentenceScoreXML = ScoreUtil.Score(result);
							//获取结果
							if ((sentenceScoreXML.name.compareTo("AudioRecordEnd") != 0 && currentProcess < maxDuration) || RUNNING_RECORDER_SCORE == getPlayStatus()) {
								if (sentenceScoreXML.isEnd) {
									// A failed evaluation still counts as an attempt: score and
									// colours are cleared, the row's score detail comes from
									// getRecorderList, and the latest recording file is deleted.
									if (sentenceScoreXML.name.compareTo("AudioFailure") == 0) {
										currentProcess = maxDuration;
										sentenceXMLs.get(choosePointitem).newCourseModel.record += 1;
										sentenceXMLs.get(choosePointitem).newCourseModel.score = 0;
										sentenceXMLs.get(choosePointitem).newCourseModel.clorDisplay = "";
										sentenceXMLs.get(choosePointitem).setSentenceScoreXML(getRecorderList(choosePointitem));
										com.nordaza.code.util.FileUtils.deleteQuietly(new File(KutingshuoLibrary.getInstance().getFileHomePath()+getRecoderPath(sentenceXMLs.get(choosePointitem))+getLastRecoderName(sentenceXMLs.get(choosePointitem))));
										BaseSayActivity.setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
										lookAndSayAdapter.resetData();
										break;
									}

									if (!CheckUtil.isEmpty(sentenceScoreXML.mArray)) {
										sentenceXMLs.get(choosePointitem).setSentenceScoreXML(sentenceScoreXML);
										// The score is the mean of the word numbers times ten,
										// using integer division. Numbers 7, 8 and 9 give (24 *
										// 10) / 3 = 80; numbers 3 and 4 give 70 / 2 = 35. The loop
										// leaves i at the element count, which is at least 1
										// because mArray was checked non-empty.
										int sum = 0;
										int i = 0;
										for (i = 0; i < sentenceScoreXML.mArray.size(); i++) {
											sum += sentenceScoreXML.mArray.get(i).number;
										}
										sentenceXMLs.get(choosePointitem).newCourseModel.score = (sum * 10) / i;

										// The recording becomes the best copy when it ties or
										// beats bestScore, or when no best recording exists yet;
										// the latest copy is written every time.
										if (sentenceXMLs.get(choosePointitem).newCourseModel.score >= sentenceXMLs.get(choosePointitem).newCourseModel.bestScore
												|| CheckUtil.isEmpty(sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3)) {
											sentenceXMLs.get(choosePointitem).newCourseModel.bestScore = sentenceXMLs.get(choosePointitem).newCourseModel.score;
											sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(sentenceXMLs.get(choosePointitem)) + getRecoderName(sentenceXMLs.get(choosePointitem));
											saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getRecoderName(sentenceXMLs.get(choosePointitem)));
										}
										saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getLastRecoderName(sentenceXMLs.get(choosePointitem)));
										sentenceXMLs.get(choosePointitem).newCourseModel.clorDisplay = "";
										currentProcess = maxDuration;
										lookAndSayAdapter.resetData();
										BaseSayActivity.setPlayStatus(RUNNING_RECORDER_SCORE_FINISH);
									}
								}
							} else {
								// Switches to RUNNING_RECORDER_SCORE so later passes wait for the
								// final result, counts the attempt and stops the recorder. A row's
								// first recording is also saved under the best name and in
								// recordmp3, and the latest copy is always written.
								BaseSayActivity.setPlayStatus(RUNNING_RECORDER_SCORE);
								sentenceXMLs.get(choosePointitem).newCourseModel.record += 1;
								KutingshuoLibrary.getInstance().stopRecoder();
								if (CheckUtil.isEmpty(sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3)) {
									sentenceXMLs.get(choosePointitem).newCourseModel.recordmp3 = getRecoderPath(sentenceXMLs.get(choosePointitem)) + getRecoderName(sentenceXMLs.get(choosePointitem));
									saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getRecoderName(sentenceXMLs.get(choosePointitem)));
								}
								saveRecoderAudio(getRecoderPath(sentenceXMLs.get(choosePointitem)), getLastRecoderName(sentenceXMLs.get(choosePointitem)));
								lookAndSayAdapter.resetData();
							}
						}
					}
				}
				break;
			case RUNNING_PLAY_RECORDER:
				// Recording replay counts as finished once the player object is gone.
				if(CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
					BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
					lookAndSayAdapter.resetData();
				}
				break;
			case RUNNING_PLAY_RECORDER_STOP:
				lookAndSayAdapter.notifyDataSetChanged();
				BaseSayActivity.setPlayStatus(RUNNING_NORMAL);
				break;
			// A finished reference play is saved as a listen through updateScore, using the
			// read-mode variant in read mode.
			case RUNNING_PLAY_AUDIO_STOP:
				lookAndSayAdapter.notifyDataSetChanged();
				BaseSayActivity.setPlayStatus(RUNNING_NORMAL);
				if(isReadMode){
					updateScore(sentenceXMLs.get(choosePointitem));
				}else {
					updateScore(choosePointitem, true, false);
				}
				break;
			case RUNNING_PLAY_AUDIO_LIST_STOP:
				BaseSayActivity.setPlayStatus(RUNNING_NORMAL);
				break;
			// After scoring, the row is flagged, the recorder stopped and the attempt saved.
			// isTimeOut is cleared so the next recording's result is read again.
			case RUNNING_RECORDER_SCORE_FINISH:
				//评测结束
				sentenceXMLs.get(choosePointitem).newCourseModel.needUpdate = 1;
				lookAndSayAdapter.resetData();
				BaseSayActivity.setPlayStatus(RUNNING_NORMAL);
				KutingshuoLibrary.getInstance().stopRecoder();
				if(isReadMode){
					updateScore(sentenceXMLs.get(choosePointitem));
				}else {
					updateScore(choosePointitem, false, true);
				}
				isTimeOut = false;
				break;
		}
	}

	/**
	 * @param
	 * @注释 [初始化 - 播放全部的控件]
	 * @return: void
	 */
	private void initPlayAllToolBar() {
		study_lookandsay_playall_play = (ImageView) findViewById(R.id.study_lookandsay_playall_play);
		study_lookandsay_playall_seekbar = (SeekBar) findViewById(R.id.study_lookandsay_playall_seekbar);

		study_lookandsay_playall_title = (TextView) findViewById(R.id.study_lookandsay_playall_title);
		// Tapping the toolbar title stops playback, but only if something is playing.
		study_lookandsay_playall_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PLAYING) {
					AudioPlayer.stop();
				}
			}
		});
		study_lookandsay_playall_current_time = (TextView) findViewById(R.id.study_lookandsay_playall_current_time);
		study_lookandsay_playall_current_alltime = (TextView) findViewById(R.id.study_lookandsay_playall_current_alltime);
		study_lookandsay_playall_seekbar.setOnSeekBarChangeListener(new SeekBarChEvent());
		// The toolbar play icon toggles between pause and resume and shows the icon for the state
		// it moves to.
		study_lookandsay_playall_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (AudioPlayer.getAudioStatus()==AudioPlayer.AUDIO_STATUS_PLAYING) {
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
	 * @param
	 * @注释 [启动 - 播放全部]
	 * @return: void
	 */
	private void startPlayAll() {

		// Progress is zeroed so that the first pass of changePlayAllStatus reads the new track's
		// duration. Single-sentence or recording playback is stopped and flushed first.
		maxDuration = 0;
		currentProcess = 0;
		if(isPlaying()) {
			AudioPlayer.stop();
			setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
			timerStatus(0);
		}

		if (isPlayingRecorder()) {
			AudioPlayer.stop();
			setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
			timerStatus(0);
		}

		// A paused or playing player is only re-flagged here with setAudioStatus; a new track or
		// list starts only from any other status.
		if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PAUSE) {
			AudioPlayer.setAudioStatus(AudioPlayer.AUDIO_STATUS_RESUME);

		} else if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PLAYING) {
			AudioPlayer.setAudioStatus(AudioPlayer.AUDIO_STATUS_STOP);
		} else {
			// A unit with its own mp3 is played as one file. Otherwise every sentence mp3 is
			// queued in list order, and the listener below follows the list.
			if (!CheckUtil.isEmpty(unitXML.getMp3())) {
				AudioPlayer.play(KutingshuoLibrary.getInstance().getFileHomePath() + PATH_DIR + unitXML.getMp3(), LookAndSayActivity.this);
			} else {

				AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {
					@Override
					public boolean audioPlayStart(boolean breadMode) {
						return false;
					}

					@Override
					public boolean audioPlayStart(int chooseitem) {
						// Highlights the row the list has just started.
						lookAndSayAdapter.setChoosePointitem(chooseitem);
						return false;
					}

					@Override
					public boolean audioPlayEnd(int chooseitem) {
						// If a recording replay ended rather than a list item, only its stop is
						// handled.
						if (getPlayStatus() == RUNNING_PLAY_RECORDER) {
							BaseSayActivity.setPlayStatus(RUNNING_PLAY_RECORDER_STOP);
							lookAndSayAdapter.resetData();
						} else {
							// A finished list item counts as a listen and is saved at once. The
							// list then scrolls to that item, or back to row 0 after the last one:
							// with 5 sentences, item 4 ending selects 0 and item 2 ending selects
							// 2.
							if (chooseitem >= 0 && chooseitem <= (sentenceXMLs.size() - 1)) {
								sentenceXMLs.get(chooseitem).newCourseModel.listen+=1;
								sentenceXMLs.get(chooseitem).newCourseModel.needUpdate = 1;
								if (BaseSayActivity.isReadMode){
									BaseSayActivity.updateScore(sentenceXMLs.get(chooseitem));
								}else {
									updateScore(chooseitem, true, false);
								}
							}
							if (chooseitem >= (sentenceXMLs.size() - 1)) {
								chooseitem = 0;
							}
							study_lookandsay__list.setSelection(chooseitem);
							lookAndSayAdapter.setChoosePointitem(chooseitem);
						}
						return false;
					}

					@Override
					public boolean audioPlayStop(boolean breadMode) {
						return false;
					}
				});

				List<String> mUrlList = new ArrayList<String>();
				for (int i = 0; i < sentenceXMLs.size(); i++) {
					mUrlList.add(KutingshuoLibrary.getInstance().getFileHomePath() + PATH_DIR + sentenceXMLs.get(i).getMp3());
				}
				AudioPlayer.playList(mUrlList, LookAndSayActivity.this);
			}
		}
	}

	/**
	 * Tracks single-sentence playback for the adapter. The duration is read while maxDuration is
	 * at most 1, a position of 0 is not pushed, and a player that is no longer playing shows full
	 * progress. A missing player ends the play with RUNNING_PLAY_AUDIO_STOP, which the next pass
	 * turns into a saved listen.
	 */
	private void audioPlay() {


		if(!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
			if (AudioPlayer.mPlayer.isPlaying()) {
				currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
				if(maxDuration<=1){
					maxDuration = AudioPlayer.mPlayer.getDuration();
					lookAndSayAdapter.setMaxDuration(maxDuration);
				}
				if(currentProcess>=1){
					lookAndSayAdapter.setCurrentProcess(currentProcess);
				}

			} else {
				currentProcess = maxDuration;
				lookAndSayAdapter.setCurrentProcess(maxDuration);
			}
		}else {
			BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_STOP);
		}
	}

	/**
	 * Uses the same sampling as audioPlay, but for the toolbar seek bar and time labels, posted
	 * through runOnUiThread. When the player stops while the list status is still set, the status
	 * becomes RUNNING_PLAY_AUDIO_LIST_STOP.
	 */
	private void changePlayAllStatus(){
		if(!CheckUtil.isEmpty(AudioPlayer.mPlayer)) {
			if (AudioPlayer.mPlayer.isPlaying()) {
				currentProcess = AudioPlayer.mPlayer.getCurrentPosition();
				if(maxDuration<=1){
					maxDuration = AudioPlayer.mPlayer.getDuration();
					study_lookandsay_playall_seekbar.setMax(maxDuration);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							study_lookandsay_playall_current_alltime.setText(getMusicTime(maxDuration));
						}
					});
				}
				if(currentProcess>=1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							study_lookandsay_playall_seekbar.setProgress(currentProcess);
							study_lookandsay_playall_current_time.setText(getMusicTime(currentProcess));
						}
					});
				}
			} else {
				if(RUNNING_PLAY_AUDIO_LIST == getPlayStatus())
					BaseSayActivity.setPlayStatus(RUNNING_PLAY_AUDIO_LIST_STOP);
			}
		}
	}

	/**
	 * Passes the given length to the adapter as its maximum duration and redraws the list.
	 */
	@Override
	protected void resetShowListData(int scorelength) {

		lookAndSayAdapter.setMaxDuration(scorelength);
		lookAndSayAdapter.resetData();
	}

	/**
	 * Seek bar listener whose handlers are all empty, so dragging the bar does not seek the audio.
	 */
	private class SeekBarChEvent implements SeekBar.OnSeekBarChangeListener {

		public SeekBarChEvent() {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	/**
	 * Only a back key event with repeat count 0 is handled here, and it is always consumed. In
	 * group mode, a press more than 2000 ms after the last one shows a toast and restarts the
	 * window, while a press within it kills the process. Presses at 0 and 1500 ms exit; presses at
	 * 0 and 2500 ms show the toast twice. Outside group mode it returns STUDY_LOOKANDSAY and
	 * finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isGroupType) {
				if ((System.currentTimeMillis() - back_time) > 2000) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			} else {
				setResultCode(STUDY_LOOKANDSAY, true);
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Saves row i at once, after stamping it with the same identifying fields that onPause uses. A
	 * createTime of at most 1000 is replaced with the library's system time. The two boolean
	 * arguments are not read in this body.
	 */
	public void updateScore(int i, boolean updateScore, boolean updateReccode) {

		if (sentenceXMLs.get(i).newCourseModel.createTime <= 1000){
			sentenceXMLs.get(i).newCourseModel.createTime = KutingshuoLibrary.getInstance().getSystemTime();
		}
		// This path marks the row with the active mode, as onPause does, and saves it at once
		// instead of waiting for onPause.
		sentenceXMLs.get(i).newCourseModel.isread = isReadMode ? 1 : 0;
		sentenceXMLs.get(i).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
		sentenceXMLs.get(i).newCourseModel.unitId = sentenceXMLs.get(i).unitId;
		sentenceXMLs.get(i).newCourseModel.courseId = sentenceXMLs.get(i).courseId;
		sentenceXMLs.get(i).newCourseModel.curriculumId = sentenceXMLs.get(i).id;
		sentenceXMLs.get(i).newCourseModel.id = sentenceXMLs.get(i).id;
		sentenceXMLs.get(i).newCourseModel.bookId = NetBookModel.getBookId();
		sentenceXMLs.get(i).newCourseModel.needUpdate = 1;
		NewCourseModel.saveOrUpdate(sentenceXMLs.get(i).newCourseModel);
	}

}
