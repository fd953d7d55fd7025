/*
 * Shows the signed-in user's profile screen and sends taps to the name, password and phone
 * editors, or through a two-step sign-out. onCreate finds the views, wires the click targets and
 * registers a receiver for upload-result broadcasts. onResume reads the stored nickname again each
 * time the screen comes back. Sign-out first swaps its button for a confirm/cancel bar; confirming
 * clears the stored login values, opens the login screen and closes this one. The upload path
 * shows a loading dialog that the broadcast receiver later dismisses with a success or failure
 * toast.
 */
package com.nordaza.code.activity.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.user.LoginActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.XML.PracticeQuestionXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;

/**
 *
 * className：CurrentPersonActivity
 * @description : 个人资料界面
 */
public class CurrentPersonActivity extends BaseActivity implements View.OnClickListener{
	private TextView service_current_name_text = null;
	private TextView service_current_nick_text = null;


	private TextView tv_service_quite = null;
	private TextView tv_service_cancel = null;
	private Button btn_service_quite = null;
	private RelativeLayout rl_service_quite = null;

	private RelativeLayout service_current_pass_layout = null;
    private LinearLayout ll_service_current_msg = null;
	private LinearLayout service_current_name_layout = null;

	private RelativeLayout service_current_updatephone_layout = null;
	
	/**
	 * Stays null until the upload click creates it, so the receiver and onPause check it with
	 * CheckUtil.isEmpty before touching it.
	 */
	private Dialog dialog = null;
	/**
	 * Extra read by the receiver: 0 means success and 1 failure. A missing extra also reads as 0
	 * through getIntExtra's default, so it counts as success.
	 */
	public static final String STUDY_BOOK_SCORE_UPDATE_STATUS = "STUDY_BOOK_SCORE_UPDATE_STATUS";
	/**
	 * Action string the receiver is registered for; its text differs from the constant's name, so
	 * senders should use this constant rather than retype the value.
	 */
	public static final String STUDY_BOOK_SCORE_UPDATE = "STUDY_BOOK_UPDATE";
	private TextView current_person_mobile = null;

	/**
	 * Cached nickname, refreshed from preferences in every onResume.
	 */
	private String name = "";
	private String mobile = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_current_person_activity);

		service_current_name_layout = (LinearLayout)findViewById(R.id.service_current_name_layout);
		current_person_mobile = (TextView)findViewById(R.id.current_person_mobile);


		service_current_name_layout.setOnClickListener(this);

		service_current_pass_layout = (RelativeLayout)findViewById(R.id.service_current_pass_layout);
		service_current_pass_layout.setOnClickListener(this);

		service_current_updatephone_layout = (RelativeLayout)findViewById(R.id.service_current_updatephone_layout);
		service_current_updatephone_layout.setOnClickListener(this);


		btn_service_quite = (Button)findViewById(R.id.btn_service_quite);
		btn_service_quite.setOnClickListener(this);
		
		rl_service_quite = (RelativeLayout) findViewById(R.id.rl_service_quite);
		tv_service_quite = (TextView) findViewById(R.id.tv_service_quite);
		tv_service_quite.setOnClickListener(this);
		
		
		tv_service_cancel = (TextView) findViewById(R.id.tv_service_cancel);
		tv_service_cancel.setOnClickListener(this);
		
		// Only looked up here; its text is set in onResume, which always runs after onCreate.
		service_current_name_text = (TextView)findViewById(R.id.service_current_name_text);
		// Registered once per instance; upload results arrive in changePageReceiver.
		registerBroadcast();

	}

	@Override
	public void onResume(){
		super.onResume();
		// Read on each resume rather than once in onCreate, so a nickname changed in
		// CurrentChangeNameActivity shows on return; it is empty when nothing is stored.
		name = PreferencesUtil.getPreferences("USER_NICKNAME","");
		service_current_name_text.setText(name);
	}
	@Override
	protected void initHeader() {
		showTitle("个人资料");
        // showLeftButton is called twice, once with the label and once with a handler that only
        // closes this screen.
        showLeftButton("服务");
        showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_current_name_layout:{
				// The shared intent field is overwritten in each case before use.
				intent = new Intent(CurrentPersonActivity.this,CurrentChangeNameActivity.class);
				this.startActivity(intent);
				break;
			}
			case R.id.service_current_pass_layout:{
				intent = new Intent(CurrentPersonActivity.this,CurrentChangePassdActivity.class);
                this.startActivity(intent);
				break;
			}
			case R.id.service_current_updatephone_layout:{
				intent = new Intent(CurrentPersonActivity.this,CurrentChangePhoneActivity.class);
				this.startActivity(intent);
				break;
			}
			// First sign-out step: shows the confirm bar and disables the name and password rows
			// while it is open; the phone row stays enabled.
			case R.id.btn_service_quite:{
				btn_service_quite.setVisibility(View.GONE);
				rl_service_quite.setVisibility(View.VISIBLE);
				service_current_name_layout.setEnabled(false);
				service_current_pass_layout.setEnabled(false);
				break;
			}
			case R.id.tv_service_commitmsg_quite:{
				// The dialog shows before the upload starts; changePageReceiver dismisses it when
				// a result broadcast arrives.
				dialog = UIDialogUtil.createLoadingDialog(CurrentPersonActivity.this, "上传中...");
				dialog.show();
				updateBookScoreList();
				break;
			}
			case R.id.tv_service_quite:{
				// Writing empty strings to the four login keys signs the user out locally, and the
				// nickname shown on this screen is cleared too.
				PreferencesUtil.putPreferences("USER_ID_LOGIN","");
				PreferencesUtil.putPreferences("USER_NAME_LOGIN","");
                PreferencesUtil.putPreferences("USER_PASS_LOGIN","");
				PreferencesUtil.putPreferences("USER_NICKNAME","");
				intent = new Intent(CurrentPersonActivity.this, LoginActivity.class);
				startActivity(intent);
				// Passes PAGE_FINISH to the base-class returnMyCenter before finishing; back press
				// passes PAGE_SERVICE instead.
				returnMyCenter(CActivityGroup.PAGE_FINISH);
				CurrentPersonActivity.this.finish();
				break;
			}
			case R.id.tv_service_cancel:{
				// Undoes the first sign-out step, restoring the button and enabling both rows
				// again.
				rl_service_quite.setVisibility(View.GONE);
				btn_service_quite.setVisibility(View.VISIBLE);
				service_current_name_layout.setEnabled(true);
				service_current_pass_layout.setEnabled(true);
				break;
			}

			default:
				break;
		}
		
	}
	private BroadcastReceiver changePageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Example: code 1 shows the failure toast, and code 2 falls to default, which leaves
			// any loading dialog showing.
			int code = intent.getIntExtra(STUDY_BOOK_SCORE_UPDATE_STATUS, 0);
			switch (code) {
			case 0:
				// Dialog and toast work is posted with runOnUiThread; the dialog is dismissed only
				// if it was ever created.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!CheckUtil.isEmpty(dialog)) {
							dialog.dismiss();
						}
						ToastUtil.toast("上传成功");
						
						
					}
				});
				break;
			case 1:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!CheckUtil.isEmpty(dialog)) {
							dialog.dismiss();
						}
						ToastUtil.toast("上传失败");
						
						
					}
				});
				
				break;

			default:
				break;
			}
		}
	};
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, then the activity group is told PAGE_SERVICE, then this
		// screen finishes.
		returnMyCenter(CActivityGroup.PAGE_SERVICE);
		finish();
	}
	public void onPause() {
		super.onPause();
		// Cancels the loading dialog whenever the screen pauses, so it does not stay up over
		// another screen.
		if(!CheckUtil.isEmpty(dialog))
		dialog.cancel();
	}

	private boolean checkStudyUpStatus(){
		// True when either source reports at least one pending update; for example, counts 0 and 2
		// give true, and 0 and 0 give false.
		return NewCourseModel.getCouseUpdateNum() >= 1 || PracticeQuestionXML.getCouseUpdateNum() >= 1;
	}

	Intent intent = null;
	/**
	 * 注册上传结果广播
	 */
	private void registerBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(STUDY_BOOK_SCORE_UPDATE);
		this.registerReceiver(changePageReceiver, filter);
	}

}
