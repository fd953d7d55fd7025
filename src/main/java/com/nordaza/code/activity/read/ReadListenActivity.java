/*
 * Drives a read-and-listen screen where a pager of page images and a list of sentences stay in
 * step with audio playback of each sentence. initLAdapter loads the unit's sentences and saved
 * progress records from the intent, links each sentence to its record by id, then wires pager,
 * list and player listeners. These listeners share choosePointitem, iRuningStatus and the
 * pageSelectd, isPageTouchd and isListViewTouch flags, which stop the two views from endlessly
 * re-syncing each other. When a sentence's audio ends its listen count is saved, and in play-all
 * mode the next sentence plays and both views advance. A 500 ms timer fades the play button out
 * two seconds after the last touch, while lifecycle methods stop playback, store the unit's
 * average score and remember the current sentence per unit.
 */
package com.nordaza.code.activity.read;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.read.adapter.ReadListenAdapter;
import com.nordaza.code.activity.read.adapter.ReadListenListAdapter;
import com.nordaza.code.activity.read.adapter.ReadListenListView;
import com.nordaza.code.activity.read.adapter.ReadListenPager;
import com.nordaza.code.activity.study.LookAndSayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ImageUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on the back, look-and-say and play buttons; the view-level onTouch only reveals
 * the play button.
 */
public class ReadListenActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ReadListenPager study_read_listen_pager = null;
	private ReadListenAdapter readListenAdapter = null;
	private ImageView study_read_listen_button = null;
	private ReadListenListView study_read_listen_list = null;// 看读内容
	private ReadListenListAdapter readListenListAdapter = null;
	private String bookid = "";
	/**
	 * Relative folder under the library's file home path, built once in initLAdapter and prefixed
	 * to every mp3 and image name.
	 */
	public String PATH_DIR = "";

	public NetUnitModel netUnitModel = new NetUnitModel();

	/**
	 * Sentences of the chosen unit XML; their indexes are the positions shared by the pager, the
	 * list and choosePointitem.
	 */
	public List<SentenceXML> sentenceXMLs = new ArrayList<SentenceXML>();

	public List<NewCourseModel> newCourseModels = null; // 听说课程数组

	/**
	 * Index into netUnitModel's unit XML list; this class only reads it.
	 */
	public int chooseItem = 0; // 所选中的item

	/**
	 * Index of the current sentence, restored from preferences keyed by the unit XML id and
	 * written back in onStop.
	 */
	public int choosePointitem = 0; // 选择的item

	public static final int RECORDER_TIMER = 500; // 轮询时间
	// 播放状态 播放结束=-1 播放全部=1 播放单条=0
	public int iRuningStatus = -1;
	/**
	 * Book record from the intent whose counts and average score are filled here and saved in
	 * onPause.
	 */
	private ReadBook readBook = null;

	public static final int iDEFAULT_ANIMATION_TIME = 2000;// 按钮自动隐藏动画时间
	public static final int iTOUCH_ANIMATION_TIME = 200;// 按钮点击隐藏动画时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRelay(R.layout.study_readlistener_activity);
		study_read_listen_pager = (ReadListenPager) findViewById(R.id.study_read_listen_pager);
		study_read_listen_list = (ReadListenListView) findViewById(R.id.study_read_listen_list);
		study_read_listen_list.setContextA(this);
		study_read_listen_button = (ImageView) findViewById(R.id.study_read_listen_button);
		study_read_listen_button.setOnClickListener(this);
		findViewById(R.id.study_read_lookandsay).setOnClickListener(this);
		findViewById(R.id.study_read_listen_back).setOnClickListener(this);
		// Views must be looked up before initLAdapter, because it attaches adapters and listeners
		// to them.
		initTimer();
		initLAdapter();
	}

	@Override
	protected void initHeader() {

	}

	// 初始化内容
	private boolean initLAdapter() {
		readBook = (ReadBook) getIntent().getSerializableExtra(
				"SHOPPING_CART_LIST");
		netUnitModel = (NetUnitModel) getIntent().getSerializableExtra(
				"ACTIVITY_INTENT_READLISTEN_BOOK");

		// readBook is dereferenced below whenever a unit is present, so both extras must be
		// supplied together.
		if (!CheckUtil.isEmpty(netUnitModel)) {

			if (CheckUtil.isEmpty(PATH_DIR)) {
				// 课程名
				DomainSwitch.instance();
				// Built only once, e.g. book 7 and unit 3 give "curriculum_" + APPID +
				// "_book_7_unit_3/".
				PATH_DIR = "curriculum_" + DomainSwitch.APPID + "_book_"
						+ netUnitModel.getBookId() + "_unit_"
						+ netUnitModel.getId() + "/";
			}
			sentenceXMLs = SentenceXML
					.getReadPointXMLSentenceData(PATH_DIR
							+ netUnitModel.getUnitXMLs().get(chooseItem)
									.getUrl());

			// 听说课程
			newCourseModels = NewCourseModel
					.getCouseList(netUnitModel.getUnitXMLs().get(chooseItem).id);

			choosePointitem = PreferencesUtil.getPreferences("choosePointitem"
					+ netUnitModel.getUnitXMLs().get(chooseItem).getId(),
					choosePointitem);

			if (!CheckUtil.isEmpty(sentenceXMLs)) {
				readBook.unitnum = sentenceXMLs.size();
			}
			if (!CheckUtil.isEmpty(newCourseModels)) {
				readBook.readnum = newCourseModels.size();
			}

			// Joins each stored record to the sentence whose id equals its curriculum id; the
			// break stops at the first match, so only one sentence receives each record.
			if (!CheckUtil.isEmpty(newCourseModels)
					&& !CheckUtil.isEmpty(sentenceXMLs)) {
				for (int i = 0; i < newCourseModels.size(); i++) {
					for (int j = 0; j < sentenceXMLs.size(); j++) {
						if (newCourseModels.get(i).getCurriculumId() == sentenceXMLs
								.get(j).getId()) {
							sentenceXMLs.get(j).newCourseModel = newCourseModels
									.get(i);
							sentenceXMLs.get(j).newCourseModel.id = sentenceXMLs
									.get(j).getId();
							break;
						}
					}
				}
			}
		}
		readListenAdapter = new ReadListenAdapter(this,
				new ReadListenAdapter.ReadListenAdapterInterface() {

					@Override
					public void onItem(int item) {

					}

				});
		readListenAdapter.resetData();
		study_read_listen_pager.setAdapter(readListenAdapter);
		// A finger lift outside play-all marks the next page change as user-driven, so
		// onPageSelected plays that sentence and onScroll re-syncs the list.
		study_read_listen_pager.setOnTouchListener(new View.OnTouchListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP: {
					if (iRuningStatus == -1 || iRuningStatus == 0) {
						isPageTouchd = true;
						pageSelectd = false;
					}
					break;
				}
				default:
					break;
				}
				// Alpha at or below 0.5 counts as hidden, so the touch fades the button back in
				// over 200 ms; returning false leaves the swipe to the pager.
				if (!isAniRunning && study_read_listen_button.getAlpha() <= 0.5f) {
					startBtAnimation(true, iTOUCH_ANIMATION_TIME);
				}
				invisiblePlayButton();
				return false;

			}

		});
		study_read_listen_pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

						setPageItem(position);

						// Only pages the user swiped to start single-sentence playback; pages
						// moved by code just sync the list.
						if (isPageTouchd) {
							choosePointitem = position;
							iRuningStatus = 0;
							AudioPlayer.stop();
							playAudio(choosePointitem);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		study_read_listen_list.showOrHideFooter(false);
		readListenListAdapter = new ReadListenListAdapter(this,
				new ReadListenListAdapter.ReadListenListAdapterInterface() {

					@Override
					public void onItemClick(int item) {
						// Previous selection, kept to tell a repeat tap from a tap on a new
						// sentence.
						int itemp = choosePointitem;

						invisiblePlayButton();
						startBtAnimation(true, iTOUCH_ANIMATION_TIME);
						// While play-all is actually playing, a tap only reveals the button.
						if (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PLAYING
								&& iRuningStatus == 1) {
							// 如果播放则点击播放不响应
							startBtAnimation(true, iTOUCH_ANIMATION_TIME);
						} else {
							// Moving to a new sentence keeps the list's current offset by reading
							// the first child's top, and pageSelectd is set true afterwards so the
							// callbacks these moves trigger consume the flag instead of syncing
							// back.
							if (item != choosePointitem) {
								pageSelectd = false;
								setViewPageItem(item);
								int i = 0;
								View v = study_read_listen_list.getChildAt(0);
								i = (v == null) ? 0 : v.getTop();
								readListenListAdapter.resetData();
								study_read_listen_list
										.setSelection(choosePointitem);
								study_read_listen_list
										.setSelectionFromTop(choosePointitem, i);
								pageSelectd = true;
							}
							choosePointitem = item;

							// Restarts in single mode when an idle sentence is tapped again, a new
							// sentence is tapped outside play-all, or play-all is paused; tapping
							// the sentence that is already playing in single mode does nothing
							// here.
							if ((itemp == choosePointitem
									&& AudioPlayer.getAudioStatus() != AudioPlayer.AUDIO_STATUS_PLAYING || choosePointitem != itemp
									&& iRuningStatus != 1)
									|| (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PAUSE && iRuningStatus == 1)) {
								AudioPlayer.stop();
								iRuningStatus = 0;
								playAudio(item);
							}
						}
					}
				});
		study_read_listen_list.setAdapter(readListenListAdapter);
		// Touching the list clears pageSelectd so the following scroll moves the pager to the
		// first visible sentence.
		study_read_listen_list.setOnTouchListener(new View.OnTouchListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pageSelectd = false;
				if (iRuningStatus == -1 || iRuningStatus == 0) {
					isListViewTouch = true;
				}
				if (!isAniRunning
						&& study_read_listen_button.getAlpha() <= 0.5f) {
					startBtAnimation(true, iTOUCH_ANIMATION_TIME);
				}
				invisiblePlayButton();
				return false;
			}

		});
		study_read_listen_list.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll syncing is skipped during play-all because audioPlayEnd moves both views
				// itself.
				if (iRuningStatus != 1) {
					if (totalItemCount - firstVisibleItem >= visibleItemCount) {
						// A pending pager touch wins: the list is scrolled to the chosen sentence
						// instead of the pager following the list.
						if (isPageTouchd) {
							study_read_listen_list.requestFocus();
							isPageTouchd = false;
							isListViewTouch = false;
							setListItem(choosePointitem);
						} else if (isListViewTouch || !pageSelectd) {
							isListViewTouch = false;
							setViewPageItem(firstVisibleItem);
						}
					}
				}
			}

		});

		// Opens on the restored sentence without animation; pageSelectd is cleared so setPageItem
		// also scrolls the list.
		study_read_listen_pager.setCurrentItem(choosePointitem, false);
		pageSelectd = false;
		setPageItem(choosePointitem);

		AudioPlayer.setAudioPlayListener(new AudioPlayer.AudioPlayerListeren() {

			@Override
			public boolean audioPlayStop(boolean isPlay) {
				return false;
			}

			@Override
			public boolean audioPlayStart(boolean isPlay) {
				return false;
			}

			@Override
			public boolean audioPlayEnd(int playItem) {
				// Records a listen only when choosePointitem is still a valid index.
				if (choosePointitem + 1 <= sentenceXMLs.size()) {
					updateScore(choosePointitem, true, false);
				}
				if (iRuningStatus == 1) {
					// True while a next sentence exists, e.g. with 5 sentences it holds for
					// indexes 0 to 3.
					if (choosePointitem + 1 <= sentenceXMLs.size() - 1) {
						pageSelectd = false;
						choosePointitem++;
						AudioPlayer.play(KutingshuoLibrary.getInstance()
								.getFileHomePath()
								+ PATH_DIR
								+ sentenceXMLs.get(choosePointitem).getMp3(),
								ReadListenActivity.this);
						setPageItem(choosePointitem);
						// When the new sentence shares its image with the previous one the pager
						// is set to the index directly; otherwise it arrow-scrolls one page right.
						if (sentenceXMLs.get(choosePointitem).getImg_url()
								.compareTo(
										sentenceXMLs.get(choosePointitem - 1)
												.getImg_url()) == 0) {
							study_read_listen_pager
									.setCurrentItem(choosePointitem);
						} else {
							study_read_listen_pager
									.arrowScroll(View.FOCUS_RIGHT);
						}
					} else {
						// Past the last sentence, or after a single sentence, playback ends and
						// the button shows the play icon.
						AudioPlayer.stop();
						iRuningStatus = -1;
						study_read_listen_button
								.setBackgroundResource(R.mipmap.study_read_listen_button_play);
					}
				} else {
					AudioPlayer.stop();
					iRuningStatus = -1;
					study_read_listen_button
							.setBackgroundResource(R.mipmap.study_read_listen_button_play);
				}

				return false;
			}

			@Override
			public boolean audioPlayStart(int playItem) {
				return false;
			}
		});

		return true;

	}

	// 切换为播放全部状态并停止当前播放
	private void allPlay() {
		iRuningStatus = 1;
		if (iRuningStatus == 1) {
			AudioPlayer.stop();
		}
	}

	// 开启播放和关闭播放
	public boolean playAudio(int item) {
		// Toggles by player status: a stopped player starts the sentence at choosePointitem, not
		// the argument, so callers set choosePointitem first.
		switch (AudioPlayer.getAudioStatus()) {
		case AudioPlayer.AUDIO_STATUS_NULL:
		case AudioPlayer.AUDIO_STATUS_STOP:
			study_read_listen_button
					.setBackgroundResource(R.mipmap.study_read_listen_button_pause);
			AudioPlayer.play(KutingshuoLibrary.getInstance().getFileHomePath()
					+ PATH_DIR + sentenceXMLs.get(choosePointitem).getMp3(),
					this);
			break;
		case AudioPlayer.AUDIO_STATUS_PAUSE:
			AudioPlayer.resume();
			study_read_listen_button
					.setBackgroundResource(R.mipmap.study_read_listen_button_pause);
			break;
		case AudioPlayer.AUDIO_STATUS_PLAYING:
			AudioPlayer.pause();
			study_read_listen_button
					.setBackgroundResource(R.mipmap.study_read_listen_button_play);
			break;
		default:
			break;
		}
		return true;
	}

	// 翻页后同步列表位置，由列表引起的翻页只消耗一次标记
	public void setPageItem(int item) {
		if (pageSelectd) {
			pageSelectd = false;
		} else {
			pageSelectd = true;
			choosePointitem = item;
			setListItem(choosePointitem);
		}
	}

	/**
	 * Keeps the first visible child's top offset so the list doesn't jump; when item is 0 and the
	 * list is scrolled past it, it scrolls fully to the top.
	 */
	private void setListItem(int item) {
		int i = 0;
		int index = study_read_listen_list.getFirstVisiblePosition();
		readListenListAdapter.resetData();
		if (index > item && item <= 0) {
			study_read_listen_list.setSelection(item);
			study_read_listen_list.setSelectionFromTop(0, i);
		} else {
			View v = study_read_listen_list.getChildAt(0);
			i = (v == null) ? 0 : v.getTop();
			study_read_listen_list.setSelection(item);
			study_read_listen_list.setSelectionFromTop(item, i);
		}
	}

	/**
	 * Moves the pager to a list position unless the guard flag is set. A jump of two or more, e.g.
	 * 3 to 6, animates straight to 6; a single step arrow-scrolls unless both sentences share an
	 * image.
	 */
	public void setViewPageItem(int potion) {
		if (pageSelectd) {
			pageSelectd = false;
		} else {
			pageSelectd = true;
			if (potion != choosePointitem) {
				if (Math.abs(potion - choosePointitem) >= 2) {
					study_read_listen_pager.setCurrentItem(potion, true);
					choosePointitem = potion;
					readListenListAdapter.resetData();
				} else if (potion > choosePointitem) {
					if (sentenceXMLs
							.get(choosePointitem)
							.getImg_url()
							.compareTo(sentenceXMLs.get(potion).getImg_url()) == 0) {

						study_read_listen_pager.setCurrentItem(choosePointitem);
					} else {
						study_read_listen_pager.arrowScroll(View.FOCUS_RIGHT);
					}
					choosePointitem = potion;
					readListenListAdapter.resetData();
				} else if (potion < choosePointitem) {
					if (sentenceXMLs
							.get(choosePointitem)
							.getImg_url()
							.compareTo(sentenceXMLs.get(potion).getImg_url()) == 0) {

						study_read_listen_pager.setCurrentItem(choosePointitem);
					} else {
						study_read_listen_pager.arrowScroll(View.FOCUS_LEFT);
					}
					choosePointitem = potion;
					readListenListAdapter.resetData();
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		AudioPlayer.stop();
		iRuningStatus = -1;
		study_read_listen_button
				.setBackgroundResource(R.mipmap.study_read_listen_button_play);
		invisiblePlayButton();
		if (!CheckUtil.isEmpty(study_read_listen_button)) {
			study_read_listen_button.setAlpha(1.0f);
		}

		// Posted so focus is requested after the list has been laid out.
		study_read_listen_list.post(new Runnable() {
			@Override
			public void run() {
				study_read_listen_list.requestFocus(0);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioPlayer.stop();
		iRuningStatus = -1;
		// Records are reloaded from storage so listens saved by updateScore are counted.
		newCourseModels = NewCourseModel.getCouseList(netUnitModel
				.getUnitXMLs().get(chooseItem).id);
		if (!CheckUtil.isEmpty(newCourseModels)) {
			readBook.readnum = newCourseModels.size();
			int score = 0;
			int i_score_num = 0;
			for (int i = 0; i < newCourseModels.size(); i++) {
				if (newCourseModels.get(i).record > 0
						&& newCourseModels.get(i).score >= 0) {
					score += newCourseModels.get(i).score;
					i_score_num++;
				}
			}
			// An average is stored only when every sentence has a scored recording, e.g. 4
			// sentences scoring 80, 90, 70 and 100 give 340 / 4 = 85, using integer division.
			if (readBook.unitnum == i_score_num && readBook.unitnum > 0) {
				readBook.aveScore = score / readBook.unitnum;
			}
			readBook.studentId = Token.getInstance().userMsgModel.id;
			ReadBook.saveOrUpdate(readBook);
		}
		updateReadScoreList();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saved under the same key initLAdapter reads, so the unit reopens on this sentence.
		PreferencesUtil.putPreferences("choosePointitem"
				+ netUnitModel.getUnitXMLs().get(chooseItem).getId(), choosePointitem);
	}

	private void clearMap() {
		if (!CheckUtil.isEmpty(bitMap))
			bitMap.clear();
	}

	/**
	 * Bitmap cache keyed by image name, filled on first request with a thumbnail scaled to 960 by
	 * 1060; a null result is cached too, so it is not retried.
	 */
	private Map<String, Bitmap> bitMap = new HashMap<String, Bitmap>();

	private void setBitMap(String keyUrl) {
		bitMap.put(
				keyUrl,
				ImageUtil.scaleThumbnail(
						false,
						KutingshuoLibrary.getInstance().getFileHomePath()
								+ PATH_DIR + keyUrl, 960,
						1060));
	}

	public Bitmap getBitMap(String keyUrl) {
		if (!bitMap.containsKey(keyUrl)) {
			setBitMap(keyUrl);
		}
		return bitMap.get(keyUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the task from posting to the handler after the views are
		// gone.
		if (!CheckUtil.isEmpty(timer)) {
			timer.cancel();
		}
		if (!CheckUtil.isEmpty(readListenAdapter)) {
			readListenAdapter.onDestoryBitMap();
			clearMap();
			readListenAdapter = null;
		}
		AudioPlayer.setAudioPlayListener(null);
		netUnitModel = null;
		sentenceXMLs = null;
		newCourseModels = null;
		System.gc();
	}

	private boolean isFirst = true;
	/**
	 * Set by a pager finger lift outside play-all, consumed by the next onScroll.
	 */
	private boolean isPageTouchd = false;
	private boolean isListViewTouch = false;
	/**
	 * Starts true, so the first setViewPageItem call is swallowed as a guard.
	 */
	private boolean pageSelectd = true;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study_read_listen_back:
			// Reports true to the caller before closing.
			onResult(true);
			finish();
			break;
		case R.id.study_read_lookandsay:
			Intent intent = new Intent(this, LookAndSayActivity.class);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_TYPE, true);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME,
					netUnitModel.name);
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID,
					readBook.getId());
			// Look-and-say always receives the first unit XML, regardless of chooseItem.
			intent.putExtra(Config.LOOKANDSAY_READING_UNIT,
					(Serializable) netUnitModel.getUnitXMLs().get(0));
			startActivityForResult(intent, STUDY_LOOKANDSAY);
			break;
		case R.id.study_read_listen_button:
			// A nearly invisible button only fades back in; a visible one enters play-all,
			// stopping single playback first, then toggles play or pause.
			if (study_read_listen_button.getAlpha() <= 0.1f) {
				startBtAnimation(true, iTOUCH_ANIMATION_TIME);
			} else {
				if (1 != iRuningStatus) {
					AudioPlayer.stop();
					iRuningStatus = 1;
				}
				playAudio(choosePointitem);
			}
			break;
		default:
			break;
		}
	}

	private void onResult(boolean br) {
		Intent result = new Intent();
		result.putExtra("ACTIVITY_INTENT_READLISTEN151", br);
		setResult(RESULT_OK, result);
	}

	/**
	 * Marks the sentence's record as listened and saves it; the sentence must already have a
	 * record attached. A createTime at or below 1000 counts as unset and is replaced with the
	 * library's system time.
	 */
	public void updateScore(int item, boolean isL, boolean isR) {
		if (sentenceXMLs.get(item).newCourseModel.createTime <= 1000) {
			sentenceXMLs.get(item).newCourseModel.createTime = KutingshuoLibrary
					.getInstance().getSystemTime();
		}
		// 听说了，阅读了
		sentenceXMLs.get(item).newCourseModel.isread = 1;
		sentenceXMLs.get(item).newCourseModel.bookId = NetBookModel.getBookId();
		// 学生ID
		sentenceXMLs.get(item).newCourseModel.studentId = Token.getInstance().userMsgModel.id;
		// 单元ID
		sentenceXMLs.get(item).newCourseModel.unitId = sentenceXMLs.get(item).unitId;
		// 课程ID
		sentenceXMLs.get(item).newCourseModel.courseId = sentenceXMLs.get(item).courseId;
		// 句子ID
		sentenceXMLs.get(item).newCourseModel.curriculumId = sentenceXMLs.get(
				item).id;
		sentenceXMLs.get(item).newCourseModel.id = sentenceXMLs.get(item).id;

		sentenceXMLs.get(item).newCourseModel.bookId = NetBookModel.getBookId();
		// needUpdate flags the record for a later upload.
		sentenceXMLs.get(item).newCourseModel.listen++;
		sentenceXMLs.get(item).newCourseModel.needUpdate = 1;
		NewCourseModel.saveOrUpdate(sentenceXMLs.get(item).newCourseModel);
	}

	private long back_time = 0;
	private Timer timer = null;

	/**
	 * Only stamps the last-activity time; the timer task does the actual fading.
	 */
	private void invisiblePlayButton() {
		back_time = System.currentTimeMillis();
	}

	private void initTimer() {
		timer = new Timer();
		doTimerTask();
	}

	private void doTimerTask() {
		if (!CheckUtil.isEmpty(timer)) {
			// First run after 500 ms, then every 500 ms.
			timer.schedule(timerTask, RECORDER_TIMER, RECORDER_TIMER);
		}
	}

	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Timer runs on a background thread, so view work is posted to the main-thread
			// handler.
			handler.post(new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void run() {
					// After 2000 ms without activity a fully opaque button fades out, unless a
					// fade-in is still running, in which case the clock restarts.
					if (System.currentTimeMillis() - back_time > iDEFAULT_ANIMATION_TIME) {
						if (study_read_listen_button.getAlpha() >= 1.0f) {
							if (isAniRunning) {
								invisiblePlayButton();
							} else {
								startBtAnimation(false, iDEFAULT_ANIMATION_TIME);
							}
						}
					}
				}
			});
		}
	};

	protected final Handler handler = new Handler();
	private AlphaAnimation animation = null;
	private boolean isAniRunning = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startBtAnimation(boolean isIn, int time) {
		// A non-positive duration falls back to 2000 ms.
		if (time <= 0) {
			time = iDEFAULT_ANIMATION_TIME;
		}
		if (!CheckUtil.isEmpty(study_read_listen_button)) {
			if (!CheckUtil.isEmpty(animation)) {
				animation.cancel();
			}
			if (isIn) {
				// Already visible, so only the hide clock is refreshed.
				if (study_read_listen_button.getAlpha() >= 1.0f) {
					study_read_listen_button.setAlpha(1.0f);
					back_time = System.currentTimeMillis();
				} else {
					animation = new AlphaAnimation(
							isAniRunning ? study_read_listen_button.getAlpha()
									: 0.1f, 1.0f);
					isAniRunning = true;
					animation.setDuration(time);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							isAniRunning = true;
							invisiblePlayButton();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							study_read_listen_button.setAlpha(1.0f);
							isAniRunning = false;
							invisiblePlayButton();
						}
					});
					study_read_listen_button.startAnimation(animation);
				}

			} else {
				// Already at or below 0.1, so it snaps straight to hidden without animating.
				if (study_read_listen_button.getAlpha() <= 0.1f) {
					study_read_listen_button.setAlpha(0.0f);
				} else {
					isAniRunning = true;
					animation = new AlphaAnimation(1.0f, 0.1f);
					animation.setDuration(time);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							isAniRunning = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							study_read_listen_button.setAlpha(0.0f);
							isAniRunning = false;
						}
					});
					study_read_listen_button.startAnimation(animation);
				}

			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		invisiblePlayButton();
		startBtAnimation(true, iTOUCH_ANIMATION_TIME);
		return false;
	}
}
