/*
 * Shows the student's current class, taken from a StudentMsg extra, as one line built from place,
 * school, computed grade and class name, plus the class key. The button opens SJoinClassActivity
 * for a result, and this screen closes when that result comes back with INTENT_RESULT_BACK true.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.service.studentmsg.StudentMsg;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.CheckUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SUpdateClassActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_school_update_class;
	private TextView tv_school_update_nowclass;
	private TextView tv_school_update_nowclass_msg;
	private StudentMsg stuMsg = null;
	/**
	 * A plain instance created only to reach parseGrade for the grade label.
	 */
	private ServiceActivity serviceActivity = new ServiceActivity();
	private TextView class_password_tv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_update_class);
		// If the "msg" extra is absent, stuMsg stays null and the text views keep their layout
		// defaults.
		stuMsg = (StudentMsg) getIntent().getSerializableExtra("msg");
		initView();

	}

	private void initView() {
		tv_school_update_nowclass = (TextView) findViewById(R.id.tv_school_update_nowclass);
		tv_school_update_nowclass_msg = (TextView) findViewById(R.id.tv_school_update_nowclass_msg);
		btn_school_update_class = (Button) findViewById(R.id.btn_school_update_class);
		btn_school_update_class.setOnClickListener(this);
		class_password_tv = (TextView) findViewById(R.id.class_password_tv);
		if (stuMsg != null) {
			String classid = stuMsg.data.classId;
			String province = stuMsg.data.province;
			String city = stuMsg.data.city;
			String county = stuMsg.data.county;
			String gradeTime = stuMsg.data.classinfo.year;
			String classNo = stuMsg.data.classinfo.name;
			String schoolName = stuMsg.data.schoolName;
			StringBuffer msg = new StringBuffer();
			// Each part is appended only when it is non-empty and not "0", so "0" counts as unset.
			// The parts are joined without separators.
			if (!CheckUtil.isEmpty(province) && province.compareTo("0") != 0) {
				msg.append(province);
			}
			if (!CheckUtil.isEmpty(city) && city.compareTo("0") != 0) {
				msg.append(city);
			}
			if (!CheckUtil.isEmpty(county) && county.compareTo("0") != 0) {
				msg.append(county);
			}
			if (!CheckUtil.isEmpty(schoolName) && schoolName.compareTo("0") != 0) {
				msg.append(schoolName);
			}
			if (!CheckUtil.isEmpty(gradeTime) && gradeTime.compareTo("0") != 0) {
				// The grade goes up from September. Example: if the stored year is three below the
				// current one, month 9 gives grade 4, while month 8 gives grade 3.
				int month = Integer.valueOf(parseTimeMonth());
				int year = Integer.valueOf(parseNowTime());
				int grade;
				if (month > 8) {
					grade = year - Integer.valueOf(gradeTime) + 1;
				} else {
					grade = year - Integer.valueOf(gradeTime);
				}
				String strGrade = serviceActivity.parseGrade(grade);
				msg.append(strGrade + "年级");
			}
			if (!CheckUtil.isEmpty(classNo) && classNo.compareTo("0") != 0) {
				msg.append("(" + classNo + ")班");
			}
			tv_school_update_nowclass_msg.setText(msg);
			// The classId is shown labelled as the class key. With no classId, the label is hidden
			// and its space removed.
			if (!CheckUtil.isEmpty(classid)) {
				class_password_tv.setVisibility(View.VISIBLE);
				class_password_tv.setText("班级密码:" + classid);
			} else {
				class_password_tv.setVisibility(View.GONE);
				class_password_tv.setText("");
			}
		}
	}

	private String parseNowTime() {
		// Four-digit year string; initView parses it with Integer.valueOf.
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		String time = format.format(new Date());
		return time;
	}

	private String parseTimeMonth() {
		// Two-digit month such as "09", which Integer.valueOf reads as 9.
		SimpleDateFormat format = new SimpleDateFormat("MM");
		String time = format.format(new Date());
		return time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_school_update_class:
			Intent intent = new Intent(SUpdateClassActivity.this,
					SJoinClassActivity.class);
			// No service extra is passed, so SJoinClassActivity sees service 0 and reports a
			// result back through JOINCLASS_INTENT_CODE.
			startActivityForResult(intent, JOINCLASS_INTENT_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initHeader() {
		showTitle("学校班级");
		showLeftButton("学习");
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when the returned result carries INTENT_RESULT_BACK true; a
		// false or missing flag leaves it open.
		switch (resultCode) {
		case JOINCLASS_INTENT_CODE:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK",false);
			if(back){
				finish();
			}
			break;
		}
	}
}
