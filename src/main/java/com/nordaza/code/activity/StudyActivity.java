/*
 * Runs the study home screen, which labels its entries with the chosen book's name and opens the
 * unit, practice, picture-book or video screens for that book. onCreate wires the entries and
 * reads the stored name. Each onResume shows or hides the practice entry by DomainSwitch and calls
 * getChangeBookMessage, which paints the stored name and, when connected, fetches the current
 * book, saves it, requests its units and repaints from preferences. A title-bar button opens the
 * book chooser, and back presses use a two-press exit.
 */
package com.nordaza.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.practice.PracticeUnitActivity;
import com.nordaza.code.activity.read.ReadActivity;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.activity.study.PointReadUnitActivity;
import com.nordaza.code.activity.study.TextReadUnitActivity;
import com.nordaza.code.activity.study.VideoPlayActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

/**
 * 名称：StudyActivity 描述：学习 
 */

public class StudyActivity extends BaseActivity implements View.OnClickListener {

	private TextView study_center_book_name = null; // 点读课本
	private TextView study_center_practice_name = null; // 巩固练习
	private TextView study_center_practice_lis_name = null; // 听力练习
	private TextView study_center_readbook_lis_name = null; // 读图册
	private String bookName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_study_activity);
		findViewById(R.id.study_center_book_ly).setOnClickListener(this);
		findViewById(R.id.study_center_practice_ly).setOnClickListener(this);
		findViewById(R.id.study_center_practice_lis_ly).setOnClickListener(
				this);
		findViewById(R.id.study_center_readbook_lis_ly).setOnClickListener(this);
		// The video entry is hidden, so its case in onClick runs only if the view is shown again.
		findViewById(R.id.study_center_mp4_lis_ly).setVisibility(View.GONE);

		study_center_book_name = (TextView) findViewById(R.id.study_center_book_name);
		study_center_practice_name = (TextView) findViewById(R.id.study_center_practice_name);
		study_center_practice_lis_name = (TextView) findViewById(R.id.study_center_practice_lis_name);
		study_center_readbook_lis_name = (TextView) findViewById(R.id.study_center_readbook_lis_name);

		// Because the default is non-empty, the check below can only match an empty value that was
		// actually stored.
		bookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME", "没有选择课本");
		this.checkNetStatus();

		if (CheckUtil.isEmpty(bookName)) {
			NetBookModel.getChooseBook();
		}

		// Asks the update agent to check for a newer app build each time the screen is created.
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		DomainSwitch.instance();
		// The practice entry is shown only when getIsBjb is true, and this is re-evaluated on
		// every resume.
		if(DomainSwitch.getIsBjb()){
			findViewById(R.id.study_center_practice_ly).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.study_center_practice_ly).setVisibility(View.GONE);
		}
		// A failure while refreshing is caught and printed, so the resume itself still completes.
		try {
			this.getChangeBookMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getChangeBookMessage() {
		bookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME", "没有选择课本");
		study_center_book_name.setText(bookName);
		study_center_practice_name.setText(bookName);
		study_center_practice_lis_name.setText(bookName);
		
		// Names containing 上册 show the fixed study_read_title on the picture-book entry, and
		// onClick then does not open ReadActivity for them.
		if(bookName.indexOf("上册")>=0){
			study_center_readbook_lis_name.setText(getString(R.string.study_read_title));
		}else{
			study_center_readbook_lis_name.setText(bookName);
		}

		if (isContentStatus(this)) {
			NetLoading.getInstance().studyBook(KutingshuoLibrary.getInstance().context, new NetRequest.NetRequestCallback() {
				@Override
				public void requestSuccess(Exception arg0, int status, String response, boolean arg3) {
					NetBookModel.SNetBookModel bookModel = ModelParser.parseModel(response, NetBookModel.SNetBookModel.class);
					// The book is used only with status 200, a non-empty parsed model and a
					// passing CheckCode; any other reply leaves the labels as painted above.
					if (status == 200 && !CheckUtil.isEmpty(bookModel) && bookModel.CheckCode()) {
						NetBookModel.saveChooseBookMsg(bookModel.data);
						NetBookModel.getUnitList(bookModel.data.id);
						// The name is read back from preferences after saving, not taken from
						// bookModel.data directly.
						bookName = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME", "没有选择课本");

						study_center_book_name.setText(bookName);
						study_center_practice_name.setText(bookName);
						study_center_practice_lis_name.setText(bookName);
						if(bookName.indexOf("上册")>=0){
							study_center_readbook_lis_name.setText(getString(R.string.study_read_title));
						}else{
							study_center_readbook_lis_name.setText(bookName);
						}
					}

				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study_center_book_ly:

			// A stored "0", which is also the default when nothing is stored, opens point-read
			// units, and any other value opens text-read units.
			if (PreferencesUtil.getPreferences(
                    "CHOOSE_BOOK_TYPE", "0").compareTo("0") == 0) {
				Intent intent1 = new Intent(StudyActivity.this,
						PointReadUnitActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(StudyActivity.this,
						TextReadUnitActivity.class);
				startActivity(intent1);
			}

			break;
		case R.id.study_center_practice_ly:
			Intent intent = new Intent(StudyActivity.this,
					PracticeUnitActivity.class);
			startActivity(intent);
			break;
		case R.id.study_center_readbook_lis_ly:
			// ReadActivity opens only for books whose name lacks 上册, which matches the label rule
			// in getChangeBookMessage.
			if(bookName.indexOf("上册")<0){
				Intent intent2 = new Intent(StudyActivity.this,
						ReadActivity.class);
				startActivity(intent2);
			}
			
			break;
		case R.id.study_center_mp4_lis_ly:
            Intent intent1 = new Intent(StudyActivity.this,
                    VideoPlayActivity.class);
            intent1.putExtra(Config.LOOKANDSAY_READING_UNIT_NAME,"mp4");
            // The file name is appended to the home path with no separator added.
            intent1.putExtra(Config.LOOKANDSAY_READING_UNIT_VIDEO,
                    KutingshuoLibrary.getInstance().getFileHomePath()+"p2.mp4");
            startActivity(intent1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void initHeader() {
		showTitle(getString(R.string.group_study));
		// After the chooser closes, onResume refreshes the labels from the newly stored choice.
		showRightButton(getString(R.string.group_study_changebook), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(StudyActivity.this,
						ChooseBookActivity.class);
				startActivity(intent); 
			}
		});
	}

	public boolean isGroupType = true;

	/**
	 * Starts at 0, so the first back press always shows the exit hint.
	 */
	private long back_time = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (isGroupType) {
				// A second press within 2000 ms kills the process, while a later one shows the
				// hint again and resets the time.
				if (System.currentTimeMillis() - back_time > 2000) {
					ToastUtil.toast(getResources().getString(R.string.exit_info));
					back_time = System.currentTimeMillis();
				} else {
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
					System.exit(0);
				}
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}// 监听返回按钮，实现点击两次退出程序
}
