/*
 * Base for splash-style screens. It pairs analytics session calls with onResume and onPause, and
 * offers helpers to subclasses. These helpers open a URL, check connectivity with a dialog, format
 * play time, show purchase and download prompts, and complete a login. A successful login stores
 * the parsed user on the Token singleton and then moves to CActivityGroup.
 */
package com.nordaza.beijing.ui.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.TitleBarActivity;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.service.SchemeDataMsg;
import com.nordaza.beijing.ui.CActivityGroup;
import com.nordaza.beijing.ui.activity.service.WebActivity;
import com.nordaza.beijing.ui.model.UserMsgModel;
import com.nordaza.beijing.ui.widget.UIDialogUtil;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.IOUtils;
import com.nordaza.beijing.util.ModelParser;
import com.nordaza.beijing.util.NetWorkUtil;
import com.nordaza.beijing.util.NetworkUtils;
import com.nordaza.beijing.util.PreferencesUtil;
import com.nordaza.beijing.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public abstract class BaseSplashActivity extends TitleBarActivity {

	/**
	 * 分享之后的页面跳转
	 * */
	protected SchemeDataMsg shareDataMsg = new SchemeDataMsg();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent pairs this call with the one in onPause to track each visible session, so
		// both overrides must keep calling it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void skipWebActivity(int type, boolean showShare, String title, String url, String img) {
		if (CheckUtil.isEmpty(url)) {
			return;
		}
		// If the URL carries the share scheme and jumpToActivity returns true, nothing else opens.
		// If it returns false, the URL falls through to the type check.
		if (url.indexOf("sharekutingshuo://") >= 0) {
			if (shareDataMsg.jumpToActivity(this, url)) {
				return;
			}
		}
		// Type 0 opens the page in WebActivity with the title, share flag and image as extras. Any
		// other type sends an ACTION_VIEW intent for the parsed URI.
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
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	protected boolean checkNetStatus() {
		// With no connection this shows a message dialog and returns false, so callers can stop
		// before making a request.
		if (!NetWorkUtil.checkNetworkConnection(this)) {
			UIDialogUtil.getInstance().startMessageDialog(this, "请打开网络连接", "知道了",
					R.layout.dialog_msg, true, true);
			return false;
		}
		return true;
	}

	/**
	 * 将时间有毫秒转化为分秒
	 */
	public String getMusicTime(int playTime) {
		// Leftover milliseconds are dropped and seconds are not zero-padded. For example, 65000
		// gives 65 seconds, which becomes "1:5".
		int time = playTime / 1000;
		String min = time / 60 + "";
		String sec = time % 60 + "";
		return min + ":" + sec;
	}

	protected void showToPayDialog() {
		String strImg = PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG", "");
		Drawable drawable = null;
		InputStream input = null;
		try {
			// The stored name is a file under the bookimg assets folder. If there is no name or
			// opening fails, drawable stays null and the dialog shows without it. The finally
			// block closes the stream in every case.
			if (!CheckUtil.isEmpty(strImg)) {
				AssetManager assets = getAssets();
				input = assets.open("bookimg/" + strImg);
				drawable = Drawable.createFromStream(input,
						PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG", "img"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(input);
		}
		UIDialogUtil.getInstance().startPayDialog(this, "购买提示",
				"花费" + Html.fromHtml("<font color='#5ECFB9'>Y12" + ".0<font>")	+ "购买" +
						PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME", "") +
						PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_GRADE", "") + "吗？", drawable, "取消购买", "买买买", new UIDialogUtil.DialogListener() {

			@Override
			public void clickOk(String idOrName) {

			}

			@Override
			public void clickCancel() {
				ToastUtil.toast("购买");
			}
		});
	}

	/**
	 * 默认的提示框
	 */
	protected void showDownloadDialog(String msg1 , String msg2) {
		// On Wi-Fi the caller's title and message are used. Otherwise they are replaced by a fixed
		// network-confirmation title and a mobile-data warning.
		boolean isWifiUse = NetworkUtils.isWifiConnected(this);
		UIDialogUtil.getInstance().startDefaultDialog(this, isWifiUse ? msg1 : "网络确认",
				isWifiUse ? msg2 : "当前用的是流量是否确认下载", null, "下载", "取消", new UIDialogUtil.DialogListener() {

					@Override
					public void clickOk(String idOrName) {
						ToastUtil.toast("删除课本");
					}

					@Override
					public void clickCancel() {
					}
				});
	}

	protected void userLoginResult(String result) {
		UserMsgModel checkCodeMsg = ModelParser.parseModel(result, UserMsgModel.class);
		// Login happens only when the code check passes. The user model is then stored on Token
		// and putUserMsg is called. The group screen starts and this screen finishes, so pressing
		// back does not return here.
		if (checkCodeMsg.CheckCodeMsg()) {
			Token.getInstance().userMsgModel = checkCodeMsg.data;
			Token.getInstance().userMsgModel.putUserMsg();
			ToastUtil.toast(checkCodeMsg.toString());
			Intent intent = new Intent(this,CActivityGroup.class);
			startActivity(intent);
			finish();
		}
	}
}
