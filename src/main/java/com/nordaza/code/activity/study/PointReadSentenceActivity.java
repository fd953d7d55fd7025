/*
 * Shows the sentences of one unit from the static pointReadSentence holder, under a header that
 * summarises the unit. The header shows the lowest listen and record counts over the unit's
 * sentences. Once every sentence has been recorded and scored, it also shows their average score,
 * which is stored in the UserMessageModel table. Picking a sentence returns its position to the
 * caller as Config.PRACTICE_LOAD_FROM_ITEM with RESULT_OK and finishes; the title-bar back image
 * returns -1 the same way. Any playback stops when the screen pauses.
 */
package com.nordaza.code.activity.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.study.adapter.PointReadSentenceAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.model.BookDB.UserMessageModel;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分句
 */
public class PointReadSentenceActivity extends BaseActivity implements
		View.OnClickListener {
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
	 * The unit folder relative to the file home path, ending in a slash. It is replaced by the
	 * intent extra and rebuilt in onCreate when that is empty.
	 */
	private String PATH_DIR = "curriculum_8_book_149_unit_1619/";
	private String bookId = "0";
	public static final String TYPE = "pointread";
	private int chooseItem = 0;
	/**
	 * Both start at 100 and only fall. The header therefore shows the smallest count in 0..100
	 * over all sentences, or 100 if no count lies in that range.
	 */
	private int cousePlayNum = 100;
	private int couseRecordNum = 100;
	private int couseScore = 0;
	/**
	 * This is static and is set by the caller through setPointReadSentence before launch.
	 * onDestroy nulls it unless the screen is recreated for a configuration change, and onCreate
	 * then falls back to an empty instance.
	 */
	public static PointReadSentence pointReadSentence = new PointReadSentence();
	private List<UserMessageModel> DBList = new ArrayList<UserMessageModel>();
	private int iRecorItem = 0;

	public static void setPointReadSentence(PointReadSentence pointReadSentence) {
		PointReadSentenceActivity.pointReadSentence = pointReadSentence;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Screens 1500 pixels wide or more get the _4x layout. Both layouts must define every view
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
		bookId = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_BOOK_ID);
		// This overwrites the default path, and can set it to null when the extra is absent. The
		// emptiness check further down then rebuilds it.
		PATH_DIR = getIntent().getStringExtra(Config.LOOKANDSAY_READING_UNIT_PATH);

		if (CheckUtil.isEmpty(pointReadSentence)) {
			pointReadSentence = new PointReadSentence();
		}

		// Falls back to the stored book id when the caller passes none. The id is used only to
		// build PATH_DIR.
		if (CheckUtil.isEmpty(bookId)) {
			bookId = "" + NetBookModel.getBookId();
		}

		if(getReadPointCourseHeadImg() != null) {
			pointread_unit_course_back_head_img.setBackgroundDrawable(getReadPointCourseHeadImg());
		}

		// Without a unit model nothing below runs: no cover, no summary and no adapter, so the
		// list stays empty.
		if (!CheckUtil.isEmpty(pointReadSentence.netUnitModel)) {

			if (CheckUtil.isEmpty(PATH_DIR)) {
				// With APPID 8, book 149 and unit 1619 this yields
				// curriculum_8_book_149_unit_1619/, the same form as the field default.
				PATH_DIR = "curriculum_" + DomainSwitch.instance().APPID
						+ "_book_" + bookId + "_unit_"
						+ pointReadSentence.netUnitModel.getId() + "/";
			}

			Drawable dcenter = getDrawableImg(KutingshuoLibrary.getInstance()
					.getFileHomePath() + PATH_DIR + "cover-unit.jpg");

			if (!CheckUtil.isEmpty(dcenter)) {
				pointread_unit_course_back_center_img
						.setBackgroundDrawable(dcenter);
			}

			// 单元显示设置
			int scoreCount = 0;
			couseScore = 0;
			// In this branch, course progress comes as a separate list. Each sentence is given the
			// course model with the same id before counting; if several match, the last one wins.
			if (!CheckUtil.isEmpty(pointReadSentence.newCourseModels)) {

				for (int i = 0; i < pointReadSentence.sentenceXMLs.size(); i++) {

					for (int j = 0; j < pointReadSentence.newCourseModels
							.size(); j++) {

						if (pointReadSentence.sentenceXMLs.get(i).getId() == pointReadSentence.newCourseModels
								.get(j).getId()) {
							pointReadSentence.sentenceXMLs.get(i).newCourseModel = pointReadSentence.newCourseModels
									.get(j);
						}

					}

					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen >= 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen <= cousePlayNum) {
						cousePlayNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen;
					}

					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record >= 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.record <= couseRecordNum) {
						couseRecordNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.record;
					}

					// Only sentences recorded at least once with a non-negative score add to the
					// sum and to scoreCount.
					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record > 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.score >= 0) {
						scoreCount++;
						if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.score < 0) {
							couseScore += 0;
						} else {
							couseScore += pointReadSentence.sentenceXMLs
									.get(i).newCourseModel.score;
						}
					}

				}

				// An average is shown and stored only when every sentence counted. It uses integer
				// division, so scores 80, 90 and 71 give 241 / 3 = 80. Otherwise the header shows
				// a dash and the table is not touched.
				if (scoreCount == pointReadSentence.sentenceXMLs.size()
						&& scoreCount > 0) {
					couseScore = couseScore / scoreCount;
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
			} else if (!CheckUtil.isEmpty(pointReadSentence.sentenceXMLs)) {

				// In this branch there is no separate progress, so each sentence's own course
				// model is read. Negative scores add nothing. The sum can include unrecorded
				// sentences, but it is averaged only when all sentences are recorded and scored,
				// which gives the same result as the first branch.
				for (int i = 0; i < pointReadSentence.sentenceXMLs.size(); i++) {
					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen >= 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen <= cousePlayNum) {
						cousePlayNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.listen;
					}

					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record >= 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.record <= couseRecordNum) {
						couseRecordNum = pointReadSentence.sentenceXMLs.get(i).newCourseModel.record;
					}

					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.score < 0) {
						couseScore += 0;
					} else {
						couseScore += pointReadSentence.sentenceXMLs.get(i).newCourseModel.score;
					}

					if (pointReadSentence.sentenceXMLs.get(i).newCourseModel.record > 0
							&& pointReadSentence.sentenceXMLs.get(i).newCourseModel.score >= 0) {
						scoreCount++;
					}
				}

				if (scoreCount == pointReadSentence.sentenceXMLs.size()
						&& scoreCount > 0) {
					couseScore = couseScore / scoreCount;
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
				// With no sentences at all, the counts show 0 rather than the starting value of
				// 100.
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

			// The record and plain play callbacks do nothing here. The tap, replay and colour
			// callbacks use their position as an index into sentenceXMLs, the list handed to the
			// adapter below.
			pointReadSentenceAdapter = new PointReadSentenceAdapter(this,
					new PointReadSentenceAdapter.AdapterListener() {

						@Override
						public void recoderAudio(int audioItem) {
						}

						@Override
						public void playAudio(int audioItem) {

						}

						@Override
						public void itemClick(int chooseItem) {
							setResultItem(chooseItem);
						}

						@Override
						public void rePlayAudio(int audioItem) {
							// The recorder is stopped first so replay does not overlap a
							// recording. When the sentence has no saved recording,
							// AudioPlayer.playLast is used instead.
							KutingshuoLibrary.getInstance().stopRecoder();
							if (!CheckUtil
									.isEmpty(pointReadSentence.sentenceXMLs
											.get(audioItem).newCourseModel.recordmp3)) {
								AudioPlayer
										.play(KutingshuoLibrary.getInstance()
												.getFileHomePath()
												+ pointReadSentence.sentenceXMLs
														.get(audioItem).newCourseModel.recordmp3,
												PointReadSentenceActivity.this);
							} else {
								AudioPlayer.playLast(PointReadSentenceActivity.this);
							}
						}

						@Override
						public void setCouseColorText(int audioItem, String color) {
							// The colour is stored on the sentence's course model inside the
							// static holder, not in the adapter.
							pointReadSentence.sentenceXMLs.get(audioItem).newCourseModel.clorDisplay = color;
						}

					});
			study_pointread_sentence_list.setAdapter(pointReadSentenceAdapter);
			study_pointread_sentence_list.showOrHideFooter(false);

			pointReadSentenceAdapter.resetData(pointReadSentence.sentenceXMLs);

		}

	}

	/**
	 * Stores the unit average for the user, unit and section read from preferences. An existing
	 * row is updated only when its score differs. Otherwise a new row is inserted with id set to
	 * the current row count plus one (4 rows give id 5), and zeros in the three other numeric
	 * fields.
	 */
	private void setDataToDB(int couseScore2) {

		String userid = PreferencesUtil.getPreferences(
				"USER_ID_LOGIN", "");
		int chaperid = PreferencesUtil.getPreferences(
				Config.SECTION_ID, 0);
		int unitid = PreferencesUtil.getPreferences(
				Config.UNIT_ID, 0);

		int length = UserMessageModel.getAllListSize();
		DBList = UserMessageModel.getAllList(userid, unitid, chaperid,
				TYPE);
		if (!CheckUtil.isEmpty(DBList) && DBList.size() > 0) {
			if (DBList.get(0).avescore != couseScore2) {
				DBList.get(0).avescore = couseScore2;
				UserMessageModel.saveOrUpdateList(DBList);
			}
		} else {
			UserMessageModel.save(new UserMessageModel((length + 1), userid,
					unitid, chaperid, 0, 0, 0, couseScore2, TYPE));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointread_titlebar_left_img:
			setResultItem(-1);
			break;

		default:
			break;
		}
	}

	/**
	 * A value of -1 means no sentence was chosen.
	 */
	private void setResultItem(int chooseItem) {

		Intent result = new Intent();
		result.putExtra(Config.PRACTICE_LOAD_FROM_ITEM, chooseItem);
		setResult(RESULT_OK, result);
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
		// Stops playback so audio does not keep playing after the screen leaves the foreground.
		AudioPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static holder is cleared so the sentence data is not kept after the screen closes;
		// the next launch must set it again or gets an empty instance. A screen recreated for a
		// configuration change keeps it.
		if (!isChangingConfigurations()) {
			pointReadSentence = null;
		}
		System.gc();
	}

	@Override
	protected void initHeader() {
		findViewById(R.id.pointread_titlebar_left_img).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResultItem(-1);
	}
}
