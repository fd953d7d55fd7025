/*
 * Lets a signed-in user confirm a class by entering a class key. The key is checked locally: it
 * must be non-empty and exactly 8 characters after trimming. It is then sent with the stored user
 * ID through NetLoading.joinClass; a successful check returns to the service page and finishes the
 * activity. Error messages go through showPupop, which starts a ConfirmClassThread that waits two
 * seconds and posts CLOSE_POPUPWINDOW to ConfirmClassHanlder to dismiss the popup. Both share the
 * inherited popupWindow field, which onPause dismisses and clears. The re-select button opens
 * SchoolAddressActivity, and this activity finishes if that screen reports back.
 */
package com.nordaza.code.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.school.entity.Student;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.widget.UIDialogUtil;

public class ConfirmClassActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_school_confirm_pwd;// 班级密码
	private ImageView iv_school_confirm_pwd_clean = null; // 密码输入框删除按钮
	private Button btn_school_confirm_class, btn_school_confirm_overselect_school;// 确认班级按钮
	private ImageView iv_classkey = null;// 班级密码图标
	private RelativeLayout rl_confirm_class = null;
	private LinearLayout confirm_class_layout = null;
	
	/**
	 * Created in onCreate after initView and shared with every ConfirmClassThread, which posts to
	 * it from a background thread.
	 */
	private ConfirmClassHanlder handler = null; 
	/**
	 * Holds only the most recently started auto-dismiss timer; each new popup replaces the
	 * reference.
	 */
	private ConfirmClassThread thread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_confirm_class_activity);
		
		initView();
		
		handler = new ConfirmClassHanlder();
	}
	
	private void initView(){
		confirm_class_layout = (LinearLayout)findViewById(R.id.confirm_class_layout);
		
		et_school_confirm_pwd = (EditText) findViewById(R.id.et_school_confirm_pwd);
		et_school_confirm_pwd.addTextChangedListener(classKeyWatcher);
		
		rl_confirm_class = (RelativeLayout)findViewById(R.id.rl_confirm_class);

		iv_classkey = (ImageView) findViewById(R.id.iv_classkey);

		iv_school_confirm_pwd_clean = (ImageView) findViewById(R.id.iv_school_confirm_pwd_clean);
		iv_school_confirm_pwd_clean.setOnClickListener(this);

		btn_school_confirm_class = (Button)findViewById(R.id.btn_school_confirm_class);
		btn_school_confirm_class.setOnClickListener(this);
		btn_school_confirm_class.setEnabled(true);

		btn_school_confirm_overselect_school = (Button)findViewById(R.id.btn_school_confirm_overselect_school);
		btn_school_confirm_overselect_school.setOnClickListener(this);
	}
	
	/**
	 * Shows a message only when no popup is visible, so repeated taps while one is up neither
	 * stack popups nor start extra timers.
	 */
	public void showPupop(String msg){
		if(popupWindow == null || !popupWindow.isShowing()){
			showPopupwindow(msg, confirm_class_layout, 100);
			
			thread = new ConfirmClassThread();
			thread.start();
		}
	}
	
	@Override
	protected void initHeader() {
		showTitle("认证班级");
		showLeftButton("服务");
		showLeftButton(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//(1)点击图标删除密码输入框中的内容,点击图标后再次显示提示文字
		case R.id.iv_school_confirm_pwd_clean:
			et_school_confirm_pwd.setText("");
			break;
			
		//(2)点击确认班级按钮后,判断密码是否为空,8位数字,网络是否连接,再进行下一步操作
		case R.id.btn_school_confirm_class:
			// Trimmed before checking, so " 1234567 " becomes 7 characters and is rejected by the
			// length test.
			String classKey = et_school_confirm_pwd.getText().toString().trim();
			if(CheckUtil.isEmpty(classKey)){
				showPupop("班级密码不能为空");
			}else if(classKey.length() != 8){
				showPupop("班级密码为8位数字");
			}else{
				// Falls back to an empty string when no login ID is stored; the value is sent as
				// is.
				String userID = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
				// With no connection the hint dialog is shown and the return skips the request, so
				// nothing is sent offline.
				if(!isContentStatus(this)){
					UIDialogUtil.getInstance().showNoWifiHint(this, true, null,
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
				NetLoading.getInstance().joinClass(ConfirmClassActivity.this,
						userID, classKey,new NetRequest.NetRequestCallback(){
							@Override
							public void requestSuccess(Exception failError,
									int statusCode, String resultStr,
									boolean isFromCache) {
								// Only a 200 response is parsed; whether the key was accepted is
								// decided by CheckCodeMsg on the parsed Student.
								if(statusCode == 200){
									Student checkCodeMsg = ModelParser.parseModel(resultStr, Student.class);
									if(checkCodeMsg.CheckCodeMsg()){
										returnMyCenter(CActivityGroup.PAGE_SERVICE);
										finish();
									}else{
										showPupop("认证失败,请输入正确的班级密码");
									}
								}else{
									showPupop("服务器繁忙,请稍候再试...");
								}
							}
					}
				);
			}
			break;
			
		//(3)点击重新选择学校,重新选择学校
		case R.id.btn_school_confirm_overselect_school:
			Intent intent = new Intent(this, SchoolAddressActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, CONFIRMCLASS_INTENT_CODE);
			break;
		}
	}
	
	//班级密码监听,非空显示删除按钮,为空隐藏删除按钮
	public TextWatcher classKeyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so input made only of spaces still hides the clear icon.
			String confirmPass = et_school_confirm_pwd.getText().toString().trim();
			if(confirmPass.length() > 0){
				iv_school_confirm_pwd_clean.setVisibility(View.VISIBLE);
			}else{
				iv_school_confirm_pwd_clean.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// After a pause popupWindow is null, so the next showPupop builds a new popup.
		if(!CheckUtil.isEmpty(popupWindow)){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, so the returned result code must equal
		// CONFIRMCLASS_INTENT_CODE for the back flag to be read.
		switch(resultCode){
		case CONFIRMCLASS_INTENT_CODE:
			boolean back = data.getBooleanExtra("INTENT_RESULT_BACK", false);
			if(back){
				finish();
			}
			break;
		}
		
	}
	
	class ConfirmClassThread extends Thread{

		@Override
		public void run() {
			super.run();
			try {
				// Waits two seconds and then hands the dismissal to the main-thread handler
				// instead of touching the view from this thread.
				Thread.sleep(1000 * 2);
				handler.sendMessage(handler.obtainMessage(CLOSE_POPUPWINDOW));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	class ConfirmClassHanlder extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch(what){
			case CLOSE_POPUPWINDOW:
				// Checks for null because onPause may have already dismissed and cleared the popup
				// before the delayed message arrives.
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			}
		}
		
	}
}
