/*
 * Holds request data for the whole app: app version and type, the first-load flag, the saved login
 * token and the user model, read from preferences when the singleton is built. It also supplies
 * the common version and appType parameters for API and web URLs, and clears the login state on
 * logout.
 */
package com.nordaza.beijing.net;

import com.nordaza.beijing.base.BaseModel;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.ui.model.UserMsgModel;
import com.nordaza.beijing.util.AndroidUtils;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放用户Token及公共请求信息，Token通过PreferencesUtil存取。
 * */
public class Token extends BaseModel {

	public static final String SERVER_URL = "";

	public static Map<String, String> pubRequestInfo = new HashMap<String, String>();

	/**
	 * Six slots by default; putUmengDeToken writes index 3, so any array passed to
	 * putUmengKeyValue must have at least four entries.
	 */
	public String[] umengKeyMsg = { "", "", "", "", "", "" };

	public void putUmengKeyValue(String[] allId) {
		umengKeyMsg = allId;
	}

	public void putUmengDeToken(String devToken) {
		umengKeyMsg[3] = devToken;
	}

	private static Token token = null;

	public static synchronized Token getInstance() {
		if (token == null) {
			token = new Token();
		}
		return token;
	}

	public String version = "";
	public String appType = "Android";
	public boolean isFirstLoad = false;
	public UserMsgModel userMsgModel = null;
	public String userToken = "";

	/**
	 * Reads the app context from KutingshuoLibrary, so that library must be set up before the
	 * first getInstance call.
	 */
	private Token() {
		version = AndroidUtils.getAppVersionCode(KutingshuoLibrary
				.getInstance().context);
		isFirstLoad = PreferencesUtil.getPreferences("IS_FIRST_LOAD",
				true);
		userToken = PreferencesUtil.getPreferences(
				"USER_TOKEN_LOGIN", "");
		userMsgModel = new UserMsgModel(true);
	}

	public void saveToken() {

	}

	public void readToken() {

	}

	public Map<String, String> getPubRequestInfo() {
		// The map is static and shared, and it is cleared and refilled on every call. References
		// returned earlier change with it.
		pubRequestInfo.clear();
		if (CheckUtil.isEmpty(pubRequestInfo)) {
			pubRequestInfo.put("version", version);
			pubRequestInfo.put("appType", appType);
		}
		return pubRequestInfo;
	}

	public String getWebPubInfo(String url) {
		if (CheckUtil.isEmpty(token)) {
			// Appends a query string that starts with '?', so url is expected to carry no query of
			// its own.
			return url + "?version=" + version + "&appType=" + appType;
		} else {
			return url + "?version=" + version + "&appType=" + appType;
		}
	}

	public boolean isUserLogin() {
		// Login is judged only by a non-empty user id in userMsgModel, not by userToken.
		return !CheckUtil.isEmpty(userMsgModel.id);
	}

	/**
	 * Clears the token both in memory and in preferences, replaces the user model and stores it,
	 * and always returns true.
	 */
	public boolean quitLogin() {
		userToken = "";
		PreferencesUtil.putPreferences(
				"USER_TOKEN_LOGIN", userToken);
		userMsgModel = new UserMsgModel();
		userMsgModel.putUserMsg();
		return true;
	}
}
