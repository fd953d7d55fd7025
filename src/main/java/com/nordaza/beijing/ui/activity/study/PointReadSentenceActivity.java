/*
 * Shows a unit's point-read sentences with a summary of listen counts, recording counts and an
 * average score, then returns the chosen sentence index to the caller. The caller fills the static
 * pointReadSentence before launch. onCreate reads it along with intent extras for the item, book
 * id and resource folder, attaches course progress to each sentence, works out the figures and,
 * when every sentence has a usable score, stores the average through setDataToDB. The list adapter
 * calls back to replay a recording or to pick a sentence, and picking, the title-bar icon and the
 * back key all end through setResultItem.
 */
package com.nordaza.beijing.ui.activity.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Config;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.service.AudioPlayer;
import com.nordaza.beijing.ui.activity.study.adapter.PointReadSentenceAdapter;
import com.nordaza.beijing.ui.debug.DomainSwitch;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.UserMessageModel;
import com.nordaza.beijing.ui.model.XML.SentenceXML;
import com.nordaza.beijing.ui.widget.XListView;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.PreferencesUtil;

import java.util.List;

public class PointReadSentenceActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Record type that setDataToDB writes and matches on, so this screen's averages stay apart
	 * from other record types.
	 */
	public static final String TYPE = "pointread";
	/**
	 * Shared across instances and filled by the caller before launch. onDestroy nulls it (unless
	 * the screen is recreated for a configuration change) and onCreate replaces an empty one, so a
	 * launch without a fresh value shows the empty state.
	 */
	public static BaseActivity.PointReadSentence pointReadSentence = new BaseActivity.PointReadSentence();

	/**
	 * Replaces the shared data for every instance, so it has to run before the activity is
	 * started.
	 */
	public static void setPointReadSentence(
			BaseActivity.PointReadSentence pointReadSentence) {
		PointReadSentenceActivity.pointReadSentence = pointReadSentence;
	}

	private XListView study_pointread_sentence_list = null;
	private PointReadSentenceAdapter pointReadSentenceAdapter = null;
	private ImageView pointread_unit_course_back_head_img = null;
	private ImageView pointread_unit_course_back_center_img = null;

	private ImageView pointread_unit_course_score_img = null;
	private TextView pointread_unit_course_score = null;
	private TextView pointread_unit_course_playnum = null;
	private TextView pointread_unit_course_saynum = null;
	private LinearLayout pointread_unit_course_layout = null;

	/**
	 * Folder under KutingshuoLibrary.FILE_HOME that holds the unit cover; onCreate overwrites it
	 * from the intent extra.
	 */
	private String PATH_DIR = "curriculum_8_book_149_unit_1619/";

	private String bookId = "0";

	private int chooseItem = 0;
	// 打开听录音的次数
	private int cousePlayNum = 100;
	// 保存录音的次数
	private int couseRecordNum = 100;
	// 读点平均分
	private int couseScore = 0;

	/**
	 * Holds all user message rows loaded by setDataToDB; the matched row is changed in place and
	 * the whole list is saved back.
	 */
	private List<UserMessageModel> DBList = null;
	private int iRecorItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens at least 1500 pixels wide get the 4x layout; both layouts must define every view
		// id looked up below.
		if (KutingshuoLibrary.getInstance().displayMetrics.widthPixels >= 1500) {
			setContentView(R.layout.study_pointread_sentence_activity_4x);
		} else {
			setContentView(R.layout.study_pointread_sentence_activity);
		}
		study_pointread_sentence_list = (XListView) findViewById(R.id.study_pointread_sentence_list);
		pointread_unit_course_back_head_img = (ImageView) findViewById(R.id.pointread_unit_course_back_head_img);
		pointread_unit_course_back_center_img = (ImageView) findViewById(R.id.pointread_unit_course_back_center_img);
		pointread_unit_course_score_img = (ImageView) findViewById(R.id.pointread_unit_course_score_img);
		pointread_unit_course_layout = (LinearLayout) findViewById(R.id.pointread_unit_course_layout);
		pointread_unit_course_score = (TextView) findViewById(R.id.pointread_unit_course_score);
		pointread_unit_course_playnum = (TextView) findViewById(R.id.pointread_unit_course_playnum);
		pointread_unit_course_saynum = (TextView) findViewById(R.id.pointread_unit_course_saynum);

		chooseItem = getIntent().getIntExtra(
				Config.LOOKANDSAY_READING_UNIT_ITEM, 0);
		bookId = getIntent().getStringExtra(
				Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
		// getStringExtra returns null when the extra is missing, and the empty check below then
		// rebuilds the path.
		PATH_DIR = getIntent().getStringExtra(
				Config.LOOKANDSAY_READING_UNIT_PATH);

		if (CheckUtil.isEmpty(pointReadSentence)) {
			pointReadSentence = new BaseActivity.PointReadSentence();
		}
		// With no book id passed, it falls back to NetBookModel's current book.
		if (CheckUtil.isEmpty(bookId)) {
			bookId = "" + NetBookModel.getBookId();
		}
		if (null != BaseSayActivity.getReadPointCourseHeadImg()) {
			pointread_unit_course_back_head_img
					.setBackgroundDrawable(BaseSayActivity
							.getReadPointCourseHeadImg());
		}
		// Without a unit model nothing below runs, so the cover, the summary and the list all stay
		// in their layout defaults.
		if (!CheckUtil.isEmpty(pointReadSentence.netUnitModel)) {
			if (CheckUtil.isEmpty(PATH_DIR)) {
				DomainSwitch.instance();
				// Builds the path from the app id, book and unit, e.g. book "149" and unit 1619
				// give "curriculum_<APPID>_book_149_unit_1619/".
				PATH_DIR = "curriculum_" + DomainSwitch.APPID + "_book_"
						+ bookId + "_unit_"
						+ pointReadSentence.netUnitModel.getId() + "/";
			}
			Drawable dcenter = getDrawableImg(KutingshuoLibrary.FILE_HOME
					+ PATH_DIR + "cover-unit.jpg");
			if (!CheckUtil.isEmpty(dcenter)) {
				pointread_unit_course_back_center_img
						.setBackgroundDrawable(dcenter);
			}
			// iCount counts the sentences that have a recording and a non-negative score; the
			// average is shown only when it matches the sentence count.
			int iCount = 0;
			couseScore = 0;
			if (!CheckUtil.isEmpty(pointReadSentence.newCourseModels)) {
				// For each sentence, the course model with the same id is attached; if several
				// match, the last one wins.
				for (int i = 0; i < pointReadSentence.sentenceXMLs.size(); i++) {
					for (int j = 0; j < pointReadSentence.newCourseModels.size(); j++) {
						if (pointReadSentence.sentenceXMLs.get(i).getId() == pointReadSentence.newCourseModels
								.get(j).getId()) {
							pointReadSentence.sentenceXMLs.get(i).newCourseModel = pointReadSentence.newCourseModels
									.get(j);
						}
					}
					// 打开听录音的次数
					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen >= 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen <= cousePlayNum) {
						// Keeps the smallest non-negative listen count, capped at the starting
						// value of 100, so the summary shows the least-practised sentence.
						cousePlayNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen;
					}
					// 录音保存的次数
					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record >= 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.record <= couseRecordNum) {
						couseRecordNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.record;
					}
					// 有的分数
					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record > 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.score >= 0) {
						// In this branch only sentences with a recording and a non-negative score
						// add to the sum.
						iCount++;
						if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.score < 0) {
							couseScore += 0;
						} else {
							couseScore += pointReadSentence.sentenceXMLs.get(i).newCourseModel.score;
						}
					}
				}
				if (iCount == pointReadSentence.sentenceXMLs.size()
						&& iCount > 0) {
					// Integer division truncates: scores 80, 90 and 95 give 265 / 3 = 88.
					couseScore = couseScore / iCount;
					pointread_unit_course_score.setText("" + couseScore);
					setDataToDB(couseScore);
				} else {
					pointread_unit_course_score.setText("-");
				}
				pointread_unit_course_saynum.setText("" + couseRecordNum);
				pointread_unit_course_playnum.setText("" + cousePlayNum);
				// Both the score icon and the layout background are always chosen for a score of
				// 100, whatever the computed average is.
				pointread_unit_course_score_img
						.setImageResource(SentenceXML.setReadPointScoeListBg(100));
				pointread_unit_course_layout
						.setBackgroundResource(SentenceXML.setReadPointScoeLayoutBg(100));

			} else {
				// With no progress list, the course models already attached to the sentences are
				// used as they are.
				if (!CheckUtil.isEmpty(pointReadSentence.sentenceXMLs)) {
					for (int i = 0; i < pointReadSentence.sentenceXMLs.size(); i++) {
						// 打开听录音的次数
						if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen >= 0
								&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen <= cousePlayNum) {
							cousePlayNum = pointReadSentence.sentenceXMLs
									.get(i).newCourseModel.listen;
						}
						// 录音保存的次数
						if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record >= 0
								&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.record <= couseRecordNum) {
							couseRecordNum = pointReadSentence.sentenceXMLs
									.get(i).newCourseModel.record;
						}
						// 有的分数
						if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.score < 0) {
							couseScore += 0;
						} else {
							couseScore += pointReadSentence.sentenceXMLs.get(i).newCourseModel.score;
						}
						// Here every non-negative score is added to the sum, but only sentences
						// with a recording and a non-negative score are counted.
						if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record > 0
								&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.score >= 0) {
							iCount++;
						}
					}
					if (iCount == pointReadSentence.sentenceXMLs.size()
							&& iCount > 0) {
						couseScore = couseScore / iCount;
						pointread_unit_course_score.setText("" + couseScore);
						setDataToDB(couseScore);

					} else {
						pointread_unit_course_score.setText("-");
					}
					pointread_unit_course_saynum.setText("" + couseRecordNum);
					pointread_unit_course_playnum.setText("" + cousePlayNum);
					pointread_unit_course_score_img
							.setImageResource(SentenceXML
									.setReadPointScoeListBg(100));
					pointread_unit_course_layout
							.setBackgroundResource(SentenceXML
									.setReadPointScoeLayoutBg(100));
				} else {
					// With no sentences, the summary shows zero counts and no score.
					pointread_unit_course_saynum.setText("0");
					pointread_unit_course_playnum.setText("0");
					pointread_unit_course_score.setText("-");
					pointread_unit_course_score_img
							.setImageResource(SentenceXML
									.setReadPointScoeListBg(100));
					pointread_unit_course_layout
							.setBackgroundResource(SentenceXML
									.setReadPointScoeLayoutBg(100));
				}
			}
			pointReadSentenceAdapter = new PointReadSentenceAdapter(this,
					new PointReadSentenceAdapter.AdapterListener() {
						@Override
						public void setCouseColorText(int iItem, String color) {
							// Stores the colour the adapter chose on the sentence's course model,
							// so it is kept with the shared data.
							pointReadSentence.sentenceXMLs.get(iItem).newCourseModel.clorDisplay = color;
						}

						@Override
						public void recoderAudio(int iItem) {
						}

						@Override
						public void rePlayAudio(int iItem) {
							// Stops any recording in progress before playback starts.
							KutingshuoLibrary.getInstance().stopRecoder();
							if (!CheckUtil
									.isEmpty(pointReadSentence.sentenceXMLs
											.get(iItem).newCourseModel.recordmp3)) {
								// Plays the sentence's saved recording from Library.FILE_HOME;
								// with no saved recording, AudioPlayer.playLast is used instead.
								AudioPlayer
										.play(Library.FILE_HOME
												+ pointReadSentence.sentenceXMLs
														.get(iItem).newCourseModel.recordmp3,
												PointReadSentenceActivity.this);
							} else {
								AudioPlayer
										.playLast(PointReadSentenceActivity.this);
							}
						}

						@Override
						public void playAudio(int iItem) {
						}

						@Override
						public void itemClick(int iItem) {
							// A tapped row closes the screen and hands its index back to the
							// caller.
							setResultItem(iItem);
						}
					});
			study_pointread_sentence_list.setAdapter(pointReadSentenceAdapter);
			study_pointread_sentence_list.showOrHideFooter(false);
			// The adapter gets the same sentence list that the callbacks above index into, so the
			// positions line up.
			pointReadSentenceAdapter.resetData(pointReadSentence.sentenceXMLs);
		}
	}

	/**
	 * Writes the unit's average into the user message table, keyed by user id, section id, unit id
	 * and TYPE.
	 */
	private void setDataToDB(int couseScore) {
		// A user who has not logged in reads as the empty string, which still takes part in
		// matching.
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		int chaperid = PreferencesUtil.getPreferences(Config.SECTION_ID, 0);
		int unitid = PreferencesUtil.getPreferences(Config.UNIT_ID, 0);
		DBList = UserMessageModel.getAllList();
		if (DBList != null && DBList.size() > 0) {
			for (int i = 0; i < DBList.size(); i++) {
				// The first row matching all four keys has its average replaced and the whole list
				// saved, and the method returns at once.
				if (userid.compareTo(DBList.get(i).userid) == 0
						&& unitid == DBList.get(i).unitid
						&& chaperid == DBList.get(i).chaperid
						&& TYPE.compareTo(DBList.get(i).type) == 0) {
					DBList.get(i).avescore = couseScore;
					UserMessageModel.saveOrUpdateList(DBList);
					return;
				}
			}
			// With no matching row, a new one gets id size + 1, e.g. 4 existing rows give id 5.
			UserMessageModel userMessageModel = new UserMessageModel(
					DBList.size() + 1, userid, unitid, chaperid, 0, 0, 0,
					couseScore, TYPE);
			UserMessageModel.save(userMessageModel);

		} else {
			// An empty or null table starts the ids at 1.
			UserMessageModel userMessageModel = new UserMessageModel(1, userid,
					unitid, chaperid, 0, 0, 0, couseScore, TYPE);
			UserMessageModel.save(userMessageModel);
		}
	}

	@Override
	public void onClick(View v) {
		// The title-bar icon is the only view handled here, and it leaves without picking a
		// sentence.
		switch (v.getId()) {
		case R.id.pointread_titlebar_left_img:
			setResultItem(-1);
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the screen with the index under Config.PRACTICE_LOAD_FROM_ITEM; -1 means no sentence
	 * was picked.
	 */
	private void setResultItem(int iItem) {
		Intent result = new Intent();
		result.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, iItem);
		// -1 equals Activity.RESULT_OK, so the caller takes it as a normal result even when the
		// index is -1.
		setResult(-1, result);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops playback so audio does not keep going after the screen leaves the foreground.
		AudioPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared sentence data so the next launch cannot show this unit's results; a
		// screen recreated for a configuration change keeps it.
		if (!isChangingConfigurations()) {
			pointReadSentence = null;
		}
		System.gc();
	}

	@Override
	protected void initHeader() {
		// Attaches the title-bar icon to onClick, which turns a tap into a -1 result.
		findViewById(R.id.pointread_titlebar_left_img).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The back key also reports -1, the same as the title-bar icon.
		super.onBackPressed();
		setResultItem(-1);
	}

}
