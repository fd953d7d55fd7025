/*
 * Base for splash-style screens that pairs each resume and pause with Umeng analytics calls and
 * opens links in the app's own scheme handler, WebActivity or the system viewer. It also shows the
 * network, purchase and download dialogs. userLoginResult stores a successful login in the Token
 * singleton and then switches to the group screen.
 */
package com.nordaza.code.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.nordaza.beijing.R;
import com.nordaza.code.CActivityGroup;
import com.nordaza.code.activity.service.WebActivity;
import com.nordaza.code.base.TitleBarActivity;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.NetWorkUtil;
import com.nordaza.code.util.NetworkUtils;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.UIDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public abstract class BaseSplashActivity extends TitleBarActivity {
	
	protected SchemeDataMsg shareDataMsg =new SchemeDataMsg();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Umeng measures sessions from this call paired with onPause below, so neither should be
		// removed alone.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}


    /**
     * 启动WebActivity Activity
     *
     */
    public void skipWebActivity(int type,boolean showShare,String title,String url, String img){
        // Empty URLs do nothing. A URL containing the share scheme is first offered to
        // shareDataMsg, and falls through only if that returns false. Type 0 then opens
        // WebActivity with the title, share flag, URL and image as extras, and any other type
        // hands the URL to the system with ACTION_VIEW.
        if(!CheckUtil.isEmpty(url)){
            if(url.indexOf("sharekutingshuo://")<0||!shareDataMsg.jumpToActivity(this,url)){
                if(type==0){
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("web_share", showShare);
                    intent.putExtra("web_url", url);
                    intent.putExtra("web_img",img);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }

            }
        }
    }

	 /**
     * 网络状态判断
     * 
     */
    protected boolean checkNetStatus() {
    	boolean status=true;
	    // Returns false and shows a one-button dialog when there is no connection, so callers can
	    // stop before making a request.
	    if (!NetWorkUtil.checkNetworkConnection(this)) {
	    	UIDialogUtil.getInstance().startMessageDialog(this, "请打开网络连接", "知道了", R.layout.dialog_msg, true,true);
	    	status= false;
	    }
	    return status;
    }

    public String getMusicTime(int position) {
		// Takes milliseconds and gives minutes:seconds without zero padding, e.g. 65000 becomes 65
		// seconds and then "1:5".
		position = position/1000;
		String time = position/60+":"+position%60;
		return time;
    }




	protected void showToPayDialog() {
		String strImg= PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG","");
		Drawable drawable=null;
		InputStream is=null;
		try {
			// The preference holds a file name under the bookimg/ assets folder. If it is empty or
			// the asset cannot be opened, drawable stays null and the dialog shows no image. The
			// stream is closed in finally either way.
			if(!CheckUtil.isEmpty(strImg)){
				AssetManager am = getAssets();
				is = am.open("bookimg/"+strImg);
				drawable = Drawable.createFromStream(is, PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_IMG", "img"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeQuietly(is);
		}
		// The message uses the stored book name and grade. clickOk does nothing and clickCancel
		// only shows a toast.
		UIDialogUtil.getInstance().startPayDialog(this,"购买提示","花费"+ Html.fromHtml("<font color='#5ECFB9'>Y12.0<font>")+ "购买"+ PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME", "") +PreferencesUtil.getPreferences("USER_CHOOSE_BOOK_NAME_GRADE", "")+"吗？", drawable ,"取消购买", "买买买", new UIDialogUtil.DialogListener() {
				@Override
				public void clickOk(String id) {
				}

				@Override
				public void clickCancel() {
					ToastUtil.toast("购买");
				}
			});
	}


	protected void showDownloadDialog(final String title, String info) {
		// On Wi-Fi the caller's title and text are shown, otherwise a fixed mobile-data
		// confirmation replaces them. clickOk only shows a toast.
		final boolean isWifiUse = NetworkUtils.isWifiConnected(this);
		UIDialogUtil.getInstance().startDefaultDialog(this,  isWifiUse ? title : "网络确认", isWifiUse ? info : "当前用的是流量是否确认下载", null, "下载", "取消", new UIDialogUtil.DialogListener() {
			@Override
			public void clickOk(String id) {
				ToastUtil.toast("删除课本");
			}
			@Override
			public void clickCancel() {
			}
		});
	}

	/**
	 * 登录结果
	 * @param response
	 */
	protected void userLoginResult(String response){
		UserMsgModel checkCodeMsg=ModelParser.parseModel(response,UserMsgModel.class);
		// Nothing happens unless the check code passes. On success the user data is stored in
		// Token and persisted before the group screen starts, and finish() keeps this screen off
		// the back stack.
		if(checkCodeMsg.CheckCodeMsg()){
			Token.getInstance().userMsgModel=checkCodeMsg.data;
			Token.getInstance().userMsgModel.putUserMsg();
			ToastUtil.toast(checkCodeMsg.toString());
			Intent intent=new Intent(this,CActivityGroup.class);
			startActivity(intent);
			finish();
		}
	}
}
