/*
 * Shows the study home screen with the chosen book's name on three labels and entries to open that
 * book or its practice units. On each resume it shows the stored name, then, when online, fetches
 * the chosen book, saves it, loads its unit list and shows the name again. The header's right
 * button opens book selection, and coming back from it triggers the same refresh. Back presses
 * need a second press within 2000 ms to end the process.
 */
package com.nordaza.beijing.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.practice.PracticeUnitActivity;
import com.nordaza.beijing.ui.activity.study.ChooseBookActivity;
import com.nordaza.beijing.ui.activity.study.PointReadUnitActivity;
import com.nordaza.beijing.ui.activity.study.TextReadUnitActivity;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

public class StudyActivity extends BaseActivity implements View.OnClickListener {
	private TextView study_center_book_name = null;	
	private TextView study_center_practice_name = null;
	private TextView study_center_practice_lis_name = null;	
	private String bookName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_study_activity);
		findViewById(R.id.study_center_book_ly).setOnClickListener(this);
		findViewById(R.id.study_center_practice_ly).setOnClickListener(this);
		findViewById(R.id.study_center_practice_lis_ly).setOnClickListener(this);
		findViewById(R.id.study_center_readbook_lis_ly).setOnClickListener(this);

		study_center_book_name = (TextView) findViewById(R.id.study_center_book_name);
		study_center_practice_name = (TextView) findViewById(R.id.study_center_practice_name);
		study_center_practice_lis_name = (TextView) findViewById(R.id.study_center_practice_lis_name);		
		// The fallback is a non-empty text, so the check below only runs getChooseBook when the
		// preference itself yields an empty value.
		bookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME","没有选择课本");

		checkNetStatus();
		if (CheckUtil.isEmpty(bookName)) {
			NetBookModel.getChooseBook();
		}

		// Asks the Umeng update service to check for a newer app version.
		UmengUpdateAgent.update(this);

	}

	@Override
	public void onResume() {
		super.onResume();	
		try {
			// Exceptions from the refresh are caught and printed so resuming the screen does not
			// fail.
			getChangeBookMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getChangeBookMessage() {
		bookName = PreferencesUtil.getPreferences(
				"USER_CHOOSE_BOOK_NAME", "没有选择课本");
		study_center_book_name.setText(bookName);
		study_center_practice_name.setText(bookName);
		study_center_practice_lis_name.setText(bookName);
	
		// Without a network the labels keep the stored name and no request is sent.
		if (isContentStatus(this)) {
			NetLoading.getInstance().studyBook(
					KutingshuoLibrary.getInstance().context,
					new NetRequest.NetRequestCallback() {
						@Override
						public void requestSuccess(Exception e, int statusCode,
								String dataResult, boolean isCache) {
							NetBookModel.SNetBookModel bookModel = ModelParser.parseModel(
									dataResult, NetBookModel.SNetBookModel.class);
							// Only a 200 reply whose model passes CheckCode is saved; the unit
							// list is then requested for the returned book id.
							if (statusCode == 200 && bookModel.CheckCode()) {
								NetBookModel.saveChooseBookMsg(bookModel.data);
								NetBookModel.getUnitList(bookModel.data.id);

								// Re-reads the stored name after the save and shows it on all
								// three labels.
								bookName = PreferencesUtil.getPreferences(
										"USER_CHOOSE_BOOK_NAME",
										"没有选择课本");
								study_center_book_name.setText(bookName);
								study_center_practice_name.setText(bookName);
								study_center_practice_lis_name.setText(bookName);
								
							}
						}
					});
		}

	}

	

	///////////////////////////////////////////////////

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {			
		case R.id.study_center_book_ly:  //课本
			String typeFlag = PreferencesUtil.getPreferences(
					"CHOOSE_BOOK_TYPE", "0");
			// A CHOOSE_BOOK_TYPE of "0", also the default when unset, opens the point-read units;
			// any other value opens the text-read units.
			if (typeFlag.compareTo("0") == 0) {
				intent = new Intent(this, PointReadUnitActivity.class);
				startActivity(intent);
			} else {

				intent = new Intent(this, TextReadUnitActivity.class);
				startActivity(intent);
			}			
			break;

		case R.id.study_center_practice_ly:  //过关测  
			intent = new Intent(this, PracticeUnitActivity.class);
			startActivity(intent);	
			break;

		default:
			break;
		}
	}

	@Override
	protected void initHeader() {
		showTitle(getString(R.string.group_study));
		// Book selection opens as a normal activity; the new choice appears through onResume when
		// it closes.
		showRightButton(getString(R.string.group_study_changebook),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyActivity.this, ChooseBookActivity.class);
				startActivity(intent);
			}
		});
	}

	private long back_time = 0;
	public boolean isGroupType = true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isGroupType) {
				// As in ServiceActivity, a second press within 2000 ms of the hint kills the
				// process; back_time starting at 0 makes the first press always show the hint.
				if ((System.currentTimeMillis() - back_time) > 2000L) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
			          android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
