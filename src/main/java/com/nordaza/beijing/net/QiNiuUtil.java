/*
 * Uploads files under Library.FILE_HOME to Qiniu storage through one UploadManager, using tokens
 * that NetLoading fetches from the app server. Creating the singleton builds the manager and
 * starts fetching a general token, which is cached in the static updateToken. getUploadToken(file)
 * fetches a token for that file and uploads it once the token arrives. The overloads of uploadFile
 * that fall back to the cached token use an empty string until the first fetch succeeds. Upload
 * results are only logged.
 */
package com.nordaza.beijing.net;

import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.base.Library;
import com.nordaza.beijing.ui.model.QiNiuLoadFileModel;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.Log;
import com.nordaza.beijing.util.ModelParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class QiNiuUtil {
	private static UploadManager uploadManager = null;
	private static String updateToken = "";
	private static QiNiuUtil instance;

	/**
	 * Starts the token fetch asynchronously, so a call to uploadFile right after getInstance may
	 * still see an empty cached token.
	 */
	private QiNiuUtil() {
		uploadManager = new UploadManager();
		getUploadToken();
	}

	public static synchronized QiNiuUtil getInstance() {
		if (instance == null) {
			instance = new QiNiuUtil();
		}
		return instance;
	}

	/**
	 * 获取通用上传token并缓存
	 */
	public void getUploadToken() {
		NetLoading.getInstance().getUploadToken(
				KutingshuoLibrary.getInstance(), "",
				new NetRequest.NetRequestCallback() {

					@Override
					public void requestSuccess(Exception e, int code,
							String result, boolean isCache) {
						QiNiuLoadFileModel downloadQiNiuModel = ModelParser
								.parseModel(result, QiNiuLoadFileModel.class);
						if (code == 200 && !CheckUtil.isEmpty(downloadQiNiuModel)
								&& downloadQiNiuModel.CheckCodeMsg()) {
							// The cache changes only on a 200 that parses and passes CheckCodeMsg;
							// a failed fetch keeps the previous token.
							updateToken = downloadQiNiuModel.data.token;
						}
					}
				});
	}

	/**
	 * 获取token用来上传文件
	 * 
	 * @param file
	 */
	public void getUploadToken(final String file) {
		NetLoading.getInstance().getUploadToken(
				KutingshuoLibrary.getInstance(), file,
				new NetRequest.NetRequestCallback() {

					@Override
					public void requestSuccess(Exception e, int code,
							String result, boolean isCache) {
						QiNiuLoadFileModel downloadQiNiuModel = ModelParser
								.parseModel(result, QiNiuLoadFileModel.class);
						if (code == 200 && !CheckUtil.isEmpty(downloadQiNiuModel)
								&& downloadQiNiuModel.CheckCodeMsg()) {
							// Uploads only after a valid token arrives; if the fetch fails, the
							// file is silently not uploaded.
							uploadFile(file, downloadQiNiuModel.data.token);
						}
					}
				});
	}

	/**
	 * 上传文件
	 * 
	 * @param fileName
	 * @param token
	 */
	public void uploadFile(final String fileName, String token) {
		// A null or empty token falls back to the cached general token.
		token = CheckUtil.isEmpty(token) ? updateToken : token;
		if (!CheckUtil.isEmpty(fileName)) {
			// fileName is used both as the path under FILE_HOME and as the storage key passed to
			// put.
			File file = new File(Library.FILE_HOME + fileName);
			uploadManager.put(file, fileName, token,
					new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							// The completion handler only logs the response; callers get no
							// success or failure signal.
							if (!CheckUtil.isEmpty(info)) {
								Log.i(info.toString());
							}
						}
					}, null);
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param fileName
	 */
	public void uploadFile(final String fileName) {
		if (!CheckUtil.isEmpty(fileName)) {
			File file = new File(Library.FILE_HOME + fileName);
			uploadManager.put(file, fileName, updateToken,
					new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info,
											 JSONObject response) {
							if (!CheckUtil.isEmpty(info)) {
								Log.i(info.toString());
							}
						}
					}, null);
		}
	}
}
