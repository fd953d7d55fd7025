/*
 * Abstract activity base that gives the screens extending it shared helpers. It adds analytics and
 * push hooks on resume and pause, opens links in the in-app web view or the system browser, and
 * checks the network with warning dialogs. It also decodes bitmaps with a memory fallback and
 * passes results back to the calling activity. Out-of-memory errors during decoding clear a
 * library-wide flag, and later decodes then use a smaller pixel format. Login responses are parsed
 * here, stored on the Token singleton, and lead on to the main activity group.
 */
package com.nordaza.code.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.NewCourseModel;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.service.ServiceKTS;
import com.nordaza.code.umeng.UMsgHelper;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetWorkUtil;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.StorageUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends TitleBarActivity {


	/**
	 * Handles custom share links. skipWebActivity offers it any URL that contains the share scheme
	 * before treating the URL as a web page.
	 */
	protected SchemeDataMsg shareDataMsg =new SchemeDataMsg();

	/***************************************************/
	// 程序退出状态
	public static final String INTENT_RESULT_BACK = "INTENT_RESULT_BACK";
	public static final int SCHOOLNAME_INTENT_CODE = 1100;
	public static final int SERVICE_INTENT_CODE = 1101;
	public static final int SCHOOL_INTENT_CODE = 1102;
	public static final int CONFIRMCLASS_INTENT_CODE = 1103;
	public static final int JOINCLASS_INTENT_CODE = 1104;
	public static final int STUDY_LOOKANDSAY = 1105;
	public static final int FORGET_PASSWORD = 1106;
	public static final int LOGIN_REGISTER_FORGETPWD = 1107;
	public static final int JOINCLASS_ADDRESS_CODE = 1108;
	public static final int PRACTICE_SENTENTCE = 1108;
	//正常状态
	public static final int RUNNING_NORMAL = -1;
	//播放音频
	public static final int RUNNING_PLAY_AUDIO = 0;
	//播放音频列表
	public static final int RUNNING_PLAY_AUDIO_LIST = 1;
	//录音
	public static final int RUNNING_RECORDER = 2;	
	//播放录音
	public static final int RUNNING_PLAY_RECORDER = 3;
	//录音评测
	public static final int RUNNING_RECORDER_SCORE = 4;
	//播放录音结束
	public static final int RUNNING_PLAY_RECORDER_STOP = 6;
	//停止播放音频
	public static final int RUNNING_PLAY_AUDIO_STOP = 7;
	//停止播放音频列表
	public static final int RUNNING_PLAY_AUDIO_LIST_STOP = 13;
	public static final int CLOSE_POPUPWINDOW = 14;
	//测评结束后所处的状态
	public static final int RUNNING_RECORDER_SCORE_FINISH = 41;

	/******************************************************/
	protected static Drawable courseImg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Super runs first, then the analytics session resumes and the push and message helpers
		// are notified. onPause closes the analytics session, so the two calls must stay paired.
		super.onResume();
		MobclickAgent.onResume(this);
		PushAgent.getInstance(this).onAppStart();
		UMsgHelper.onActivityStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 打开网页：type为0时在应用内的WebActivity中打开，否则交给系统浏览器
	 */
	public void skipWebActivity(int type, boolean showShare, String title, String url, String img) {
		// An empty or null URL, as judged by CheckUtil, opens nothing.
		if (CheckUtil.isEmpty(url)) {
			return;
		}
		// 应用内的分享链接优先交给SchemeDataMsg跳转
		if (url.indexOf("sharekutingshuo://") >= 0 && shareDataMsg.jumpToActivity(this, url)) {
			return;
		}
		// If jumpToActivity returned false, the link still arrives here. Type 0 opens WebActivity
		// with the title, share flag, URL and image as extras. Any other type, e.g. 1, sends
		// ACTION_VIEW so the system picks a viewer.
		if (type == 0) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("web_share", showShare);
			intent.putExtra("web_url", url);
			intent.putExtra("web_img", img);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri contentUrl = Uri.parse(url);
			intent.setData(contentUrl);
			startActivity(intent);
		}
	}

	/**
	 * 检查网络连接，无网络时弹框提示
	 * @return 有网络返回true
	 */
	protected boolean checkNetStatus() {
		// Starts at true, and only a failed connection check shows the dialog and returns false.
		// Callers can therefore write "if (!checkNetStatus()) return".
		boolean isConnected = true;
		if (!NetWorkUtil.checkNetworkConnection(this)) {
			UIDialogUtil.getInstance().startMessageDialog(this, "请打开网络连接",
					"知道了", R.layout.dialog_msg, true, true);
			isConnected = false;
		}
		return isConnected;
	}

	public void setReadPointCourseHeadImg(String imgPath) {
		// imgPath is appended directly to the library's file home path. The decoded image replaces
		// any earlier one in the static courseImg, which every subclass shares.
		courseImg = new BitmapDrawable(extractPicture8(true, KutingshuoLibrary.getInstance().getFileHomePath() + imgPath));
	}

	/**
	 * Returns null until setReadPointCourseHeadImg has run in this process.
	 */
	public static Drawable getReadPointCourseHeadImg() {
		return courseImg;
	}

	/**
	 * 用户中心返回
	 */
	protected void returnMyCenter(int page) {
		// Sends a broadcast on the action_change_page action, carrying the page index for
		// whichever receiver listens on it. Nothing is returned or checked.
		Intent intent = new Intent("action_change_page");
		intent.putExtra("action_change_page", page);
		sendBroadcast(intent);
	}

	/**
	 * 返回
	 */
	protected void setResultCode(final int code,final boolean backData) {
		// Stores a boolean under INTENT_RESULT_BACK, while setResultScore stores a String under
		// the same key. The receiver must use the getter that matches the method the child called.
		// The result is delivered only once the activity finishes.
		Intent intent = new Intent();
		intent.putExtra(BaseActivity.INTENT_RESULT_BACK, backData);
		setResult(code, intent);
	}

	/**
	 * 返回得分
	 *
	 * @param code
	 * @param score
	 */
	protected void setResultScore(final int code, final String score) {
		Intent intent = new Intent();
		intent.putExtra(BaseActivity.INTENT_RESULT_BACK, score);
		setResult(code, intent);
	}

	/*****************************对外的api接口*********************************/
	//提示框
	public PopupWindow popupWindow = null;
	/**
	 *
	 * @param msg
	 * @param parentView 要显示的view
	 * @param bgAlpha 背景色的透明度
	 * 显示浮动框
	 */
	public void showPopupwindow(String msg, View parentView, int bgAlpha) {
		try {
			// The layout is inflated and the window built only on the first call. Later calls
			// reuse them and change only the text.
			if (popupWindow == null) {
				view = LayoutInflater.from(BaseActivity.this).inflate(
						R.layout.popupwindow_layout, null);
				strMsg = (TextView) view.findViewById(R.id.popup_msg_tv);
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			strMsg.setText(msg);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// With focus off, keys and touches outside the popup stay with the activity
			// underneath.
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);

			// showAtLocation(View parent, int gravity, int x, int y)

			popupWindow.showAtLocation(parentView, Gravity.TOP, 0, 120);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Root of the popup layout, set on the first showPopupwindow call and reused after that.
	 */
	public View view = null;
	/**
	 * Message view inside that layout, null until the first popup is shown.
	 */
	public TextView strMsg = null;

	/**
	 * Sets the window opacity back to full when a popup closes, undoing a dimming set through
	 * backgroundAlpha.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	/**
	 * Returns null for a null path, a missing file, or any decode failure.
	 */
	public static Bitmap extractPicture8(boolean bARGB8, String strPath) {
		Bitmap bm = null;
		if (strPath != null) {

			InputStream is = null;
			try {

				is =StorageUtil.openInputStream(strPath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// ARGB_8888 is used only when the caller allows it and the library still reports
				// spare memory. Otherwise ARGB_4444 halves the memory, e.g. 2 MB instead of 4 MB
				// for a 1024x1024 image.
				if (KutingshuoLibrary.getInstance().getMemoryCanUsed() && bARGB8) {
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				} else {
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				}
				bm = BitmapFactory.decodeStream(is, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// Out of memory clears the library flag and stores the same state, so later
				// decodes fall back to ARGB_4444. The bitmap for this call stays null.
				KutingshuoLibrary.getInstance().bMemoryCanUsed = false;
                  PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
			} catch (Exception e) {
				Log.e("test", e.toString());
			} finally {
				IOUtils.closeQuietly(is);
			}
		}
		return bm;
	}

	/**
	 * Returns null rather than a drawable wrapping no bitmap when decoding fails, preferring
	 * ARGB_8888.
	 */
	public Drawable getDrawableImg(String strPath) {
		Bitmap bitman = extractPicture8(true, strPath);
		return CheckUtil.isEmpty(bitman) ? null: new BitmapDrawable(
				bitman);
	}
	/**
	 * Same as above, but the caller decides whether ARGB_8888 may be used.
	 */
	public Drawable getDrawableImg(boolean bARGB8,String strPath) {
		Bitmap bitman = extractPicture8(bARGB8, strPath);
		return CheckUtil.isEmpty(bitman) ? null: new BitmapDrawable(
				bitman);
	}
	/**
	 * @param bright
	 *            透明度值0.0~1.0
	 */
	public void backgroundAlpha(float bright) {
		// Changes the opacity of the whole activity window, e.g. 0.5f dims it behind a popup and
		// 1f restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bright;
		getWindow().setAttributes(lp);
	}
	/**本页面网络活动状态
	 * @param context
	 * @return
	 */
	public static boolean isContentStatus(Context context) {
		boolean isContent = false;
		// True if any of the three checks passes: general connectivity, Wi-Fi or WAP.
		isContent = NetworkUtils.isConnectNetwork(context)||NetworkUtils.isWifiConnected(context)|| NetworkUtils.isWap(context);
		return isContent;
	}
	/**
	 * Shows a no-network notice with one acknowledge button. Both callbacks are empty, so closing
	 * it has no other effect. The overload below does the same for a FragmentActivity.
	 */
	public static void dialogNetStatusDialog(BaseActivity context , String strmsg) {
		UIDialogUtil.getInstance().showNoWifiHint(context, true, null, "",
				strmsg, "知道了", new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String idOrName) {
					}

					@Override
					public void clickCancel() {

					}
				});
	}
	public static void dialogNetStatusDialog(FragmentActivity context , String strmsg) {
		UIDialogUtil.getInstance().showNoWifiHint(context, true, null, "",
				strmsg, "知道了", new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String idOrName) {
					}

					@Override
					public void clickCancel() {

					}
				});
	}
	/**
	 * Turns milliseconds into minutes:seconds, dropping fractions and zero-padding the seconds.
	 * For example, 125400 gives 125 s, which becomes 2:05. Minutes are not capped, so 3725000
	 * gives 62:05.
	 */
	public String getMusicTime(int time) {
		int timeS = time / 1000;
		return (timeS / 60) + ":" + (timeS % 60 < 10 ? "0" : "") + (timeS % 60);
	}

	/**
	 * Groups sentences, a unit model and course models. All three start non-null so callers can
	 * add to them without checks.
	 */
	public static class PointReadSentence {
		public List<SentenceXML> sentenceXMLs = new ArrayList<SentenceXML>();
		public NetUnitModel netUnitModel = new NetUnitModel();
		public List<NewCourseModel> newCourseModels = new ArrayList<NewCourseModel>();
	}
	
	/**弹框提示支付信息
	 */
	protected void showToPayDialog(){
		Drawable courseDrawable =null;
		// The cover comes from assets/bookimg under the stored image name. If no name is stored or
		// the file can't be opened, the dialog appears without an image.
		String strImg = PreferencesUtil.getPreferences(
				"USER_CHOOSE_BOOK_NAME_IMG", "");
		InputStream inputStream = null;

		try {
			if (!CheckUtil.isEmpty(strImg)) {
				AssetManager am = getAssets();
				inputStream = am.open("bookimg/"+strImg);
				courseDrawable = Drawable.createFromStream(inputStream,
						PreferencesUtil.getPreferences(
								"USER_CHOOSE_BOOK_NAME_IMG", "img"));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(inputStream);
		}
		UIDialogUtil.getInstance().startPayDialog(
				BaseActivity.this,
				"购买提示",
				"花费"
						+ Html.fromHtml("<font color='#5ECFB9'>Y12.0<font>")
						+ "购买"
						+ PreferencesUtil.getPreferences(
								"USER_CHOOSE_BOOK_NAME", "")
						+ PreferencesUtil.getPreferences(
								"USER_CHOOSE_BOOK_NAME_GRADE", "")
						+ "吗？",
				courseDrawable,
				"取消购买",
				"买买买",
				new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String idOrName) {

					}

					@Override
					public void clickCancel() {

					}
				});
	}
	
	/**使用流量的弹框的提示信息
	 */
	protected void showDownloadDialog(String strTitle, String strMsg){
		// On Wi-Fi the caller's title and message are shown. Otherwise a fixed prompt asks the
		// user to confirm downloading over mobile data.
		boolean isWifiUse = NetworkUtils.isWifiConnected(this);
		UIDialogUtil.getInstance().startDefaultDialog(
				BaseActivity.this,
				isWifiUse ? strTitle
						: "网络确认",
				isWifiUse ? strMsg
						: "当前用的是流量是否确认下载",
				null,
				"下载",
				"取消",
				new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String idOrName) {
					}

					@Override
					public void clickCancel() {
					}
				});
	}
	
	/**获取状态条上提示信息
	 * @param str
	 * @return
	 */
    public String getProgressBarScoreText(int str){
		String strText = getResources().getString(R.string.study_score_progressbar_text);

		// Adds dots that cycle with the counter: 1 gives ".", 2 gives "..", 3 gives "..." and 4
		// gives "." again. Zero or below leaves the text bare.
		if (str>=1) {
			switch (str % 3) {
			case 0:
				strText = strText+"...";
				break;
			case 1:
				strText = strText+".";
				break;
			case 2:
				strText = strText+"..";
				break;
			}
		}
		return strText;
    }

	/**
	 * 更新课本模型数据
	 */
	public void updateBookScoreList() {
		// Starts ServiceKTS with the upload-unit start type and -1 as the unit item. startService
		// creates the service or reuses a running one.
		Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
		svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_UPLOAD_UNIT);
		svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
		startService(svrIntent);

	}
	/**
	 * 更新读点课本的数据显示
	 */
	public void updateReadScoreList() {
		// Sends the same request as updateBookScoreList, but with the read-point upload start
		// type.
		Intent svrIntent = new Intent(KutingshuoLibrary.getInstance(), ServiceKTS.class);
		svrIntent.putExtra(Config.SERVICE_START_TYPE, Config.SERVICE_UPLOAD_UNIT_READ);
		svrIntent.putExtra(Config.LOOKANDSAY_READING_UNIT_ITEM, -1);
		startService(svrIntent);

	}
	
	public static String getDisplayStr(String strLine) {
		// Each pass replaces non-overlapping pairs from left to right, so 5 spaces become 3, then
		// 2, then 1. Runs of up to 8 spaces end as one, and a null line throws.
		String strDisplay = strLine.replace("  ", " ").replace("  ", " ")
				.replace("  ", " ");
		return strDisplay;
	}
	
	
	public static String getRecorderStr(String strLine){
		// "..." becomes a space first so it still separates words, then the single marks are
		// deleted. Example: "Hello, world..." becomes "Hello world " and, after the trailing space
		// is cut, "Hello world".
		strLine = strLine.replace("...", " ").replace(".", "")
				.replace(",", "").replace("?", "").replace("!", "")
				.replace("/", "").replace("=", "").replace("—", "")
				.replace("@", "").replace("\"", "");
		strLine = getDisplayStr(strLine);
		if (strLine.endsWith(" ")) {
			strLine = strLine.substring(0, strLine.length()-1);
		}
		return strLine;
	}

	/**用户登录，注册，修改密码结果解析，保存用户数据
	 * @param strResult
	 */
	protected void userLoginResult(String strResult) {
		UserMsgModel userMsgModel =  ModelParser.parseModel(strResult,
				UserMsgModel.class);
		// When the code check passes, the nested user becomes the current one, is persisted, and
		// the main group opens while this screen finishes. A failed check does nothing here.
		if (userMsgModel.CheckCodeMsg()){
			// Must be assigned before putUserMsg, which is called through this Token reference.
			Token.getInstance().userMsgModel = userMsgModel.data;
			
			Token.getInstance().userMsgModel.putUserMsg();
			Intent intent = new Intent(this, CActivityGroup.class);
			startActivity(intent);
			finish();
		}
	}
}
