/*
 * Lets the user pick a grade from six tabs and a class number from a grid, confirm the pair in a
 * dialog, and then join the class. The join uses NetLoading.joinClassNoClass with the class
 * number, an entry year derived from today's date and the grade, and the school ID from the
 * intent. Grade taps and grid taps each set their own index and call confrimGradeAndClass. That
 * method opens the dialog only once both indices are set. Its clickOk clears the selection; its
 * clickCancel runs joinClass.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.school.adapter.GridViewClassAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JoinClassActivity extends BaseActivity implements View.OnClickListener {
	private GridView gv_school_class_name;//班级GridView
	private GridView gv_school_grade_name;//年级Gridview
	/**
	 * Holds labels "1班" to "N班" followed by a final "更多" entry, which is always last and is used
	 * to grow the list.
	 */
	private List<String> classList = null;//班级集合
	private List<String> gradeList = null;//年级集合
	private GridViewClassAdapter classAdapter = null;//班级适配器
	
	/**
	 * Both start at -1, meaning nothing chosen. classIndex is the grid position, so class number
	 * is classIndex + 1; gradeIndex is the grade 1 to 6 itself.
	 */
	private int classIndex = -1;//班级索引
	private int gradeIndex = -1;//年级索引
	
	private String schoolID = "";
	
	private TextView tv_grade_one = null;
	private TextView tv_grade_two = null;
	private TextView tv_grade_three = null;
	private TextView tv_grade_four = null;
	private TextView tv_grade_five = null;
	private TextView tv_grade_six = null;
	
	private ImageView iv_grade_one = null;
	private ImageView iv_grade_two = null;
	private ImageView iv_grade_three = null;
	private ImageView iv_grade_four = null;
	private ImageView iv_grade_five = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_join_class_activity);
		
		// The marker "noid" is turned into an empty school ID, which is what gets sent to the
		// server.
		schoolID = this.getIntent().getStringExtra("schoolid");
		if(schoolID.compareTo("noid") == 0){
			schoolID = "";
		}
		initView();
	}
	
	private void initView(){
		tv_grade_one = (TextView)findViewById(R.id.tv_grade_one);
		tv_grade_one.setOnClickListener(this);
		
		tv_grade_two = (TextView)findViewById(R.id.tv_grade_two);
		tv_grade_two.setOnClickListener(this);
		
		tv_grade_three = (TextView)findViewById(R.id.tv_grade_three);
		tv_grade_three.setOnClickListener(this);
		
		tv_grade_four = (TextView)findViewById(R.id.tv_grade_four);
		tv_grade_four.setOnClickListener(this);
		
		tv_grade_five = (TextView)findViewById(R.id.tv_grade_five);
		tv_grade_five.setOnClickListener(this);
		
		tv_grade_six = (TextView)findViewById(R.id.tv_grade_six);
		tv_grade_six.setOnClickListener(this);
		
		iv_grade_one = (ImageView)findViewById(R.id.iv_grade_one);
		iv_grade_two = (ImageView)findViewById(R.id.iv_grade_two);
		iv_grade_three = (ImageView)findViewById(R.id.iv_grade_three);
		iv_grade_four = (ImageView)findViewById(R.id.iv_grade_four);
		iv_grade_five = (ImageView)findViewById(R.id.iv_grade_five);
		
		gv_school_class_name = (GridView)findViewById(R.id.gv_school_class_name);
		setData();
		
		//适配器点击监听
		gridviewItemClick();
	}
	
	//设置点击后年级的显示效果
	private void setView(TextView textView,ImageView imageView){
		resetView();
		
		textView.setBackgroundResource(R.color.white);
		textView.setTextColor(getResources().getColor(R.color.layout_background_yellow));
		imageView.setVisibility(View.GONE);
	}
	
	/**
	 * Restores all six grade tabs to the unselected colours and shows the five grade images again;
	 * each selection calls this first so only one tab looks selected.
	 */
	private void resetView(){
		tv_grade_one.setBackgroundResource(R.color.font_color);
		tv_grade_one.setTextColor(getResources().getColor(R.color.white));
		iv_grade_one.setVisibility(View.VISIBLE);
		
		tv_grade_two.setBackgroundResource(R.color.font_color);
		tv_grade_two.setTextColor(getResources().getColor(R.color.white));
		iv_grade_two.setVisibility(View.VISIBLE);
		
		tv_grade_three.setBackgroundResource(R.color.font_color);
		tv_grade_three.setTextColor(getResources().getColor(R.color.white));
		iv_grade_three.setVisibility(View.VISIBLE);
		
		tv_grade_four.setBackgroundResource(R.color.font_color);
		tv_grade_four.setTextColor(getResources().getColor(R.color.white));
		iv_grade_four.setVisibility(View.VISIBLE);
		
		tv_grade_five.setBackgroundResource(R.color.font_color);
		tv_grade_five.setTextColor(getResources().getColor(R.color.white));
		iv_grade_five.setVisibility(View.VISIBLE);
		
		tv_grade_six.setBackgroundResource(R.color.font_color);
		tv_grade_six.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void setData(){
		classList = new ArrayList<String>();
		// The grid starts with 21 entries: classes 1 to 20 plus "更多".
		for(int i = 1; i <= 20; i++){
			classList.add(i + "班");
		}
		classList.add("更多");
		classAdapter = new GridViewClassAdapter(this,classList,-1);
		gv_school_class_name.setAdapter(classAdapter);
	}
	
	private void gridviewItemClick(){
		gv_school_class_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击更多时扩展班级列表
				if(position == classList.size() - 1 && classList.size() <= 100){
					// Reached when the last ("更多") entry is tapped and the list has at most 100
					// entries. The list is rebuilt with classes 1 to min(position + 5, 100), for
					// example position 20 gives classes 1 to 25. At 95 classes, tapping position
					// 95 gives 100 classes plus "更多", 101 entries, so a later tap on "更多" falls to
					// the else branch.
					classList.clear();
					for(int i = 1; i <= (position + 5) && i <= 100; i++){
						classList.add(i + "班");
					}
					classList.add("更多");
					classAdapter.setList(classList);
					classAdapter.notifyDataSetChanged();
				}else{
					// Also reached for "更多" once the list has 101 entries, giving classIndex 100,
					// which confrimGradeAndClass refuses to confirm.
					classIndex = position;
					classAdapter.setIndex(position);
					classAdapter.notifyDataSetChanged();
					
					confrimGradeAndClass();
				}
			}
		});
	}
	
	private String parseNowTime() { 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy"); 
		String time = sdf.format(new Date()); 
		return time;
	}
	
	private String parseTimeMonth(){
		SimpleDateFormat sdf = new SimpleDateFormat("MM"); 
		String time = sdf.format(new Date()); 
		return time;
	}
	
	private void confrimGradeAndClass(){
		// classIndex 100 can only be the "更多" entry of the full list, so it is excluded here.
		if(classIndex >= 0 && gradeIndex >= 0 && classIndex != 100){
			// Position 4 with grade 3 reads as grade 3, class 5, because the grid position is
			// zero-based.
			String msg = "您的班级是:" + gradeIndex + "年级" + (classIndex + 1) + "班";
			UIDialogUtil.getInstance().startDefaultDialog(JoinClassActivity.this,
					"请确定",msg, null, "返回修改","OK,提交", 
					new UIDialogUtil.DialogListener() {
						@Override
						public void clickOk(String idOrName) {
							// Clears both indices and the grid highlight, so the user must choose
							// grade and class again before the dialog reopens.
							classIndex = -1;
							gradeIndex = -1;
							resetView();
							
							classAdapter.setIndex(classIndex);
							classAdapter.notifyDataSetChanged();
							
						}
						
						@Override
						public void clickCancel() {
							joinClass();
						}
			});
		}
	}
	
	//加入班级,根据当前年月和年级推算入学年份
	private void joinClass(){
		String userid = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		// Without a stored user ID only a toast is shown and no request is made.
		if(CheckUtil.isEmpty(userid)){
			ToastUtil.toast("用户id为空");
		}else{
			if(!isContentStatus(JoinClassActivity.this)){
				UIDialogUtil.getInstance().showNoWifiHint(JoinClassActivity.this, true, null,
						"", "没有网络哦,\n快把网络打开吧!", "知道了",
						new UIDialogUtil.DialogListener(){
							@Override
							public void clickOk(String idOrName) {
								
							}
							@Override
							public void clickCancel() {
							}
				});
				return;
			}
			// Entry year = current year - grade, plus one from September (month > 8). For grade 3
			// in year Y: month 10 gives Y - 2, month 3 gives Y - 3. "MM" yields "01" to "12",
			// which Integer.valueOf reads as 1 to 12.
			int month = Integer.valueOf(parseTimeMonth());
			int year = Integer.valueOf(parseNowTime());
			String time = "";
			if(month > 8){
				time = String.valueOf(year - gradeIndex + 1);
			}else{
				time = String.valueOf(year - gradeIndex);
			}
			NetLoading.getInstance().joinClassNoClass(JoinClassActivity.this,userid, 
					String.valueOf(classIndex + 1),time,schoolID,
					new NetRequest.NetRequestCallback(){
						@Override
						public void requestSuccess(Exception failError,int statusCode, String resultStr,
								boolean isFromCache) {
							if(statusCode == 200){
								// On success it opens CActivityGroup, switches to the service
								// page, and reports true under SCHOOL_INTENT_CODE to the caller
								// before finishing; any other status only shows a toast.
								Intent intent = new Intent(JoinClassActivity.this,CActivityGroup.class);
								startActivity(intent);
								returnMyCenter(CActivityGroup.PAGE_SERVICE);
								setResultCode(SCHOOL_INTENT_CODE, true);
								finish();
							}else{
								ToastUtil.toast("服务器正忙,请稍候");
							}
						}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Each grade tab resets all tabs, highlights itself, hides the image(s) beside it, stores
		// its grade number, and tries to confirm.
		switch(v.getId()){
		case R.id.tv_grade_one:
			resetView();
			
			tv_grade_one.setBackgroundResource(R.color.white);
			tv_grade_one.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			iv_grade_one.setVisibility(View.GONE);
			gradeIndex = 1;
			confrimGradeAndClass();
			break;
		case R.id.tv_grade_two:
			resetView();
			
			tv_grade_two.setBackgroundResource(R.color.white);
			tv_grade_two.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			iv_grade_one.setVisibility(View.GONE);
			iv_grade_two.setVisibility(View.GONE);
			gradeIndex = 2;
			confrimGradeAndClass();
			break;
		case R.id.tv_grade_three:
			resetView();
			
			tv_grade_three.setBackgroundResource(R.color.white);
			tv_grade_three.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			iv_grade_three.setVisibility(View.GONE);
			iv_grade_two.setVisibility(View.GONE);
			gradeIndex = 3;
			confrimGradeAndClass();
			break;
		case R.id.tv_grade_four:
			resetView();
			
			tv_grade_four.setBackgroundResource(R.color.white);
			tv_grade_four.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			iv_grade_three.setVisibility(View.GONE);
			iv_grade_four.setVisibility(View.GONE);
			gradeIndex = 4;
			confrimGradeAndClass();
			break;
		case R.id.tv_grade_five:
			resetView();
			
			tv_grade_five.setBackgroundResource(R.color.white);
			tv_grade_five.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			iv_grade_five.setVisibility(View.GONE);
			iv_grade_four.setVisibility(View.GONE);
			gradeIndex = 5;
			confrimGradeAndClass();
			break;
		case R.id.tv_grade_six:
			resetView();
			
			tv_grade_six.setBackgroundResource(R.color.white);
			tv_grade_six.setTextColor(getResources().getColor(R.color.layout_background_yellow));
			iv_grade_five.setVisibility(View.GONE);
			gradeIndex = 6;
			confrimGradeAndClass();
			break;
		}
	}
	
	@Override
	protected void initHeader() {
		showTitle("加入班级");
		showLeftButton("选择学校");
		showLeftButton(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Going back reports false under SCHOOL_INTENT_CODE so the caller can tell that no
				// class was joined.
				setResultCode(SCHOOL_INTENT_CODE, false);
				finish();
			}
		});
	}
}
