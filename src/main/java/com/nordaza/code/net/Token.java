/*
 * Holds the process-wide account and client state: app version, platform type, first-load flag,
 * saved user token, current user model and push-related keys. The singleton loads these from
 * preferences once, on the first getInstance, and other code reads them to build common request
 * parameters and web URLs. Login state comes from the user model's id, while quitLogin clears the
 * stored token and replaces the model.
 */
package com.nordaza.code.net;

import com.nordaza.code.base.BaseModel;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.UserMsgModel;
import com.nordaza.code.util.AndroidUtils;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户信息
 */
public class Token extends BaseModel{

	/**
	 * Static map shared by all callers; getPubRequestInfo rebuilds it in place, so anyone holding
	 * a reference sees the next rebuild.
	 */
	public static Map<String, String> pubRequestInfo = new HashMap<String, String>();// 公共请求信息

	public static final String SERVER_URL = "";
	/**
	 * 版本号
	 */
	public String version = "";

	/**
	 * 系统类型
	 */
	public String appType = "Android";

	private static Token token;

	public String[] umengKeyMsg = {"", "", "", "", "", ""};

	/**
	 * 首次加载
	 */
	public boolean isFirstLoad = false;

	public UserMsgModel userMsgModel = null;

	// ------------------个人信息-------------------//
	/**
	 * 用户 token（本地存储）
	 */
	public String userToken = "";

	public void saveToken() {
	}

	public void readToken() {

	}

	private Token() {
		version = AndroidUtils.getAppVersionCode(KutingshuoLibrary.getInstance().context);
		// Defaults when nothing is stored: first load true and an empty user token.
		isFirstLoad = PreferencesUtil.getPreferences("IS_FIRST_LOAD", true);
		userToken = PreferencesUtil.getPreferences("USER_TOKEN_LOGIN", "");
		userMsgModel = new UserMsgModel(true);
	}

	public static synchronized Token getInstance() {
		if (token == null) {
			token = new Token();
		}
		return token;
	}


	public Map<String, String> getPubRequestInfo() {
		// Cleared first, so the check below always passes and the map always holds exactly version
		// and appType.
		pubRequestInfo.clear();
		if (CheckUtil.isEmpty(pubRequestInfo)) {
			pubRequestInfo.put("version", version);
			pubRequestInfo.put("appType", appType);
		}
		return pubRequestInfo;
	}

	/**
	 * Appends the version and platform as a query string: "page.html" with version "12" gives
	 * "page.html?version=12&appType=Android".
	 */
	public String getWebPubInfo(String url) {
		String webUrl = url;
		if (CheckUtil.isEmpty(token)) {
			webUrl += "?version=" + version
					+ "&appType=" + appType;
		} else {
			webUrl += "?version=" + version
					+ "&appType=" + appType;
		}
		return webUrl;
	}

	/////////////////////////umeng////////////////////////////////

	public void putUmengKeyValue(String[] allid) {
		umengKeyMsg = allid;
	}

	/**
	 * Index 3 of the key array holds the device token; an array shorter than four, set through
	 * putUmengKeyValue, makes this throw.
	 */
	public void putUmengDeToken(String token) {
		umengKeyMsg[3] = token;
	}

	public String getUmengDeToken() {
		if (CheckUtil.isEmpty(umengKeyMsg[3])) return "";
		return umengKeyMsg[3];
	}


	/**
	 * 是否已登录
	 */
	public boolean isUserLogin() {
		// Logged in means the user model has a non-empty id; userToken is not consulted.
		boolean flag = !CheckUtil.isEmpty(userMsgModel.id);
		return flag;
	}


    /**
     * 退出登录
     */
    public boolean quitLogin() {
        // Clears the token both in memory and in preferences, then replaces the user model with a
        // new one and calls its putUserMsg.
        userToken = "";
        PreferencesUtil.putPreferences("USER_TOKEN_LOGIN", userToken);
        userMsgModel = new UserMsgModel();
        userMsgModel.putUserMsg();
        return true;
    }
}
