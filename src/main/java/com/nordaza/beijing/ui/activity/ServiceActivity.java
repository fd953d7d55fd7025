/*
 * Shows the service screen: the logged-in account, the student's school, grade, class and
 * verification state, plus entries for account and class management, clearing downloaded books,
 * help and about. Each onResume reads the stored user id and name, asks NetLoading for the student
 * record and, on a 200 reply that passes CheckCodeMsg, fills the school labels through
 * getUserSchoolMsg. The clear-books action shows a progress dialog, then handlerclear starts
 * startClear on a worker thread, which posts back to close the dialog. Back presses need a second
 * press within 2000 ms to end the process.
 */
package com.nordaza.beijing.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.net.NetLoading;
import com.nordaza.beijing.net.NetRequest;
import com.nordaza.beijing.ui.activity.school.ConfirmClassActivity;
import com.nordaza.beijing.ui.activity.school.SUpdateClassActivity;
import com.nordaza.beijing.ui.activity.service.CurrentPersonActivity;
import com.nordaza.beijing.ui.activity.service.HelpActivity;
import com.nordaza.beijing.ui.activity.service.studentmsg.StudentMsg;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.ui.model.BookDB.NetUnitModel;
import com.nordaza.beijing.ui.model.BookDB.PracticeUnitModel;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.AndroidUtils;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.FileUtils;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.RelayoutViewTool;
import com.nordaza.beijing.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView user_service_book_name = null;

	private TextView service_current_account_name = null;
	private TextView service_current_school_name = null;
	private String userName = "";
	private String stuSchoolName = "";

	private String stuClassName = "";
	private TextView tv_service_no_confirm_class, tv_service_class_status = null, service_current_school_grade = null;
	private ImageView iv_service_no_confirm_class, iv_service_class_status = null;
	/**
	 * Holds the classId of the last student record; "0" means not verified, and it stays "" until
	 * the first reply arrives.
	 */
	public String status = "";//未认证 0
	public StudentMsg studentMsg = null;

	private TextView service_about_version_code;

	/**
	 * Grade labels indexed by grade number minus one, so the twelve entries cover grades 1 to 12.
	 */
	private String[] strGrade = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "高一",
			"高二", "高三"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_activity);

		findViewById(R.id.service_current_account_layout).setOnClickListener(
				this);
		findViewById(R.id.service_school_layout).setOnClickListener(this);

		findViewById(R.id.service_clean_resource_layout).setOnClickListener(
				this);

		findViewById(R.id.service_re_buy_layout).setOnClickListener(this);
		findViewById(R.id.service_help_center_layout).setOnClickListener(this);
		findViewById(R.id.service_about_layout).setOnClickListener(this);


		service_about_version_code = (TextView) findViewById(R.id.service_about_version_code);
		service_about_version_code.setText("V" + AndroidUtils.versionName(this));

		service_current_account_name = (TextView) findViewById(R.id.service_current_account_name);

		service_current_school_name = (TextView) findViewById(R.id.service_current_school_name);//学校和        年级 班级
		service_current_school_grade = (TextView) findViewById(R.id.service_current_school_grade);

		tv_service_class_status = (TextView) findViewById(R.id.tv_service_class_status);
		iv_service_class_status = (ImageView) findViewById(R.id.iv_service_class_status);

	}

	/**
	 * 获取学生数据
	 * getUserSchoolMsg
	 */
	public void getStudentData() {
		// The request is sent with whatever id is stored, even an empty one.
		String userId = PreferencesUtil.getPreferences(
				"USER_ID_LOGIN", "");

		userName = PreferencesUtil.getPreferences("USER_NAME_LOGIN", "");
		service_current_account_name.setText(userName);

		NetLoading.getInstance().getUserMsg(ServiceActivity.this, userId,
				new NetRequest.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception ex, int statusCode,
											   String dataResult, boolean isCache) {
						if (statusCode == 200) {
							// Any exception from parsing or from getUserSchoolMsg, such as a null
							// field or a non-numeric year, is caught here and only printed,
							// leaving the labels as they were.
							try {
								studentMsg = ModelParser.parseModel(dataResult, StudentMsg.class);
								if (studentMsg.CheckCodeMsg()) {
									getUserSchoolMsg(studentMsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private String parseNowTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		Date date = new Date();
		String time = simpleDateFormat.format(date);
		return time;
	}

	private String parseTimeMonth() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
		Date date = new Date();
		String time = simpleDateFormat.format(date);
		return time;
	}

	/**
	 * Prefers the classinfo year and name when both are non-empty and otherwise falls back to the
	 * top-level year and classNo. The string "0" marks a missing value in every field checked.
	 */
	private void getUserSchoolMsg(StudentMsg studentMsg) {
		String schoolName = studentMsg.data.schoolName;
		String classNo;
		String year = "";

		service_current_school_name.setText("");
		int month = Integer.valueOf(parseTimeMonth());
		int y = Integer.valueOf(parseNowTime());
		if (CheckUtil.isEmpty(studentMsg.data.classinfo.name) || CheckUtil.isEmpty(studentMsg.data.classinfo.year)) {
			year = studentMsg.data.year;
			classNo = studentMsg.data.classNo;
		} else {
			year = studentMsg.data.classinfo.year;
			classNo = studentMsg.data.classinfo.name;
		}
		status = studentMsg.data.classId;
		// When school, year, class and classId are all "0", only the status text is set; the grade
		// label keeps any earlier text.
		if (schoolName.compareTo("0") == 0 && year.compareTo("0") == 0 && classNo.compareTo("0") == 0 && status.compareTo("0") == 0) {
			tv_service_class_status.setVisibility(View.VISIBLE);
			tv_service_class_status.setText("未认证");
			iv_service_class_status.setVisibility(View.VISIBLE);
		} else {
			String cl = "";
			if (schoolName.compareTo("0") != 0) cl = schoolName;
			service_current_school_name.setText(cl);

			cl = "";
			if (year.compareTo("0") != 0) {
				// Counts the school year as rolling over after August. For an entry year Y, a
				// current year of Y+3 in October gives 4 (label index 3), while in May it gives 3.
				int yy = month > 8 ? y - Integer.valueOf(year) + 1 : y - Integer.valueOf(year);
				cl = parseGrade(yy) + "年级";
			}
			if (classNo.compareTo("0") != 0)
				cl = cl + "(" + classNo + ")" + "班";
			service_current_school_grade.setText(cl);

			tv_service_class_status.setVisibility(View.VISIBLE);
			if (status.compareTo("0") == 0) {
				tv_service_class_status.setText("未认证");
				iv_service_class_status.setVisibility(View.VISIBLE);
			} else {
				tv_service_class_status.setText("已认证");
				iv_service_class_status.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * Returns the label for grades 1 to 12 and "0" for anything outside that range, including zero
	 * and negatives.
	 */
	public String parseGrade(int grade) {
		if (grade > 0 && grade <= strGrade.length)
			return strGrade[grade - 1];
		return "0";
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.service_current_account_layout: //账号管理
			intent = new Intent(this, CurrentPersonActivity.class);
			// Request code 1101 matches the result code handled in onActivityResult.
			startActivityForResult(intent, 1101);
			break;

		case R.id.service_school_layout: //班级管理
			// Three cases: "0" opens class confirmation, any other non-empty classId opens class
			// update with the parsed record, and "" (no reply yet) does nothing.
			if (status.compareTo("0") == 0) {
				intent = new Intent(ServiceActivity.this, ConfirmClassActivity.class);
				startActivity(intent);
			} else {
				if (!CheckUtil.isEmpty(status)) {
					intent = new Intent(ServiceActivity.this, SUpdateClassActivity.class);
					intent.putExtra("msg", studentMsg);
					startActivity(intent);
				}
			}
			break;

		case R.id.service_clean_resource_layout: //删除下载课本
			UIDialogUtil.getInstance().startDefaultDialog(this, "删除课本",
					"是否删除所有下载的课本", null, "确定", "取消",
					new UIDialogUtil.DialogListener() {
						@Override
						public void clickOk(String data) {
							// The toast below shows as soon as the clear is queued, before the
							// worker thread has finished.
							clearAllData();
							ToastUtil.toast("删除课本");
						}

						@Override
						public void clickCancel() {

						}
					});
			break;

		case R.id.service_help_center_layout: //帮助中心
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;

		case R.id.service_about_layout: //关于我们
			// With no network only a hint dialog is shown; otherwise the about page opens in the
			// web activity.
			if (!isContentStatus(this)) {
				UIDialogUtil.getInstance().showNoWifiHint(this, true, null, "", "没有网络哦,\n快把网络打开吧!", "知道了", new UIDialogUtil.DialogListener() {
					@Override
					public void clickOk(String data) {
					}

					@Override
					public void clickCancel() {
					}
				});

			} else {
				skipWebActivity(0, false,
						getString(R.string.user_service_about), "http://events.example/all/bj-about.html", null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getStudentData rewrites this label right away from the same preference.
		service_current_account_name.setText(PreferencesUtil.getPreferences(
				"USER_NAME_LOGIN", "没有登陆"));


		getStudentData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Reacts only when the returning screen sets result code 1101 and asks, through
		// INTENT_RESULT_BACK, for this screen to close as well.
		case 1101:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
			if (back) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initHeader() {
		showTitle(getResources().getString(R.string.group_service));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen dismisses the progress dialog, though a running clear thread keeps
		// going.
		closeProgressBar(true);
	}

	// ////////////清除////////////
	private void startClear() {
		NetBookModel.clearTable();
		NetUnitModel.clearTable();
		PracticeUnitModel.clearTable();
		FileUtils.deleteQuietlyFils(new File(Library.FILE_HOME));
		FileUtils.mkHomeDir(Library.FILE_HOME);
		FileUtils.copyAssetsModels();
		// The progress dialog stays up 3000 ms after the clear.
		handlerclear.sendEmptyMessageDelayed(1, 3000);
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on that thread's looper. Message 0 starts the clear on a new thread; message 1
	 * closes the progress dialog.
	 */
	private Handler handlerclear = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new Thread() {
					@Override
					public void run() {
						startClear();
					}
				}.start();
				break;
			case 1:
				closeProgressBar(true);
				break;
			default:
				break;
			}
		}
	};

	private void clearAllData() {
		startProgressBar(this, "清理中...", true, true);
		// The clearing is queued on handlerclear rather than called directly, so it runs after
		// clearAllData has returned, on a thread of its own.
		setHandlerMessage(0);
	}

	public void setHandlerMessage(int message) {
		handlerclear.sendMessage(Message.obtain(null, message));
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long back_time = 0;
	public boolean isGroupType = true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isGroupType) {
				// The first press, or one more than 2000 ms after the last hint, shows the hint; a
				// second press within 2000 ms kills the process.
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

	private Dialog progressBarDialog;
	public void startProgressBar(Activity activity, String message,
									final boolean cancelabel, boolean cancelOutSide) {
		// An existing dialog is shown again only when its context equals the application context;
		// otherwise a new one is inflated, scaled by the screen width scale and built.
		if (!CheckUtil.isEmpty(progressBarDialog)
				&& progressBarDialog.getContext().equals(activity.getApplicationContext())) {
			progressBarDialog.show();
		} else {
			progressBarDialog = null;
			View linearView = View.inflate(activity, R.layout.dialog_progressbar, null);
			RelayoutViewTool.relayoutViewWithScale(linearView, Library.screenWidthScale);
			progressBarDialog = UIDialogUtil.getInstance().buildDialog(activity, linearView, false);
			TextView titleTest = (TextView)linearView.findViewById(R.id.dialog_loading_txt);
			titleTest.setText(message);
			progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					// The back key closes the dialog only when cancelabel is true; otherwise the
					// key is passed on.
					if (keyCode == KeyEvent.KEYCODE_BACK && cancelabel) {
						closeProgressBar(true);
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	/**
	 * Returns true only when it actually dismissed a showing dialog; a false flag, no dialog or a
	 * hidden one all return false.
	 */
	public boolean closeProgressBar(boolean cancelOutSide) {
		boolean result = false;
		if (cancelOutSide && !CheckUtil.isEmpty(progressBarDialog) && progressBarDialog.isShowing()) {
			progressBarDialog.dismiss();
			result = true;
		}
		return result;
	}

}
