/*
 * Enables Umeng push when an activity starts and uploads the push registration id to the server,
 * recording it through Token. Static state is shared by every call: an enable timestamp and flag,
 * an upload timestamp, and mDeviceToken. mDeviceToken is assigned only in the no-argument
 * updateDeviceToken, so the other overloads compare against whatever value that method last
 * loaded.
 */
package com.nordaza.code.umeng;

import android.content.Context;
import android.os.SystemClock;

import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Contain util api for UMeng msg
 * 
 * 
 */
public class UMsgHelper {
	/**
	 * Five seconds measured with elapsedRealtime, which counts from boot and is unaffected by
	 * wall-clock changes.
	 */
	private static final long INTERVAL=5000;
	private static String mDeviceToken;
	private static long lastUpdateTime;
	private static long lastEnableTime;
	private static boolean isEnable;

	public static void onActivityStart(Context mActivity) {
		//统计应用启动数据
		PushAgent.getInstance(mActivity).onAppStart();
		//开启推送
		try {
			long currTimestamp=SystemClock.elapsedRealtime();
			// isEnable turns true only in the registration callback. Until registration succeeds,
			// each start more than 5 s after the last attempt tries again. For example, starts at
			// 1000 s and 1003 s trigger one enable, and a start at 1006 s triggers another.
			if (currTimestamp-lastEnableTime>INTERVAL && !isEnable) {
				lastEnableTime=currTimestamp;
				PushAgent.getInstance(mActivity).enable(new IUmengRegisterCallback() {
					@Override
					public void onRegistered(String deviceToken) {
						isEnable = true;
					}
				});
			}
		} catch (Exception e) {
		}
		
		// Runs even when enabling was skipped or threw. If the registration id is still empty,
		// nothing is uploaded.
		updateDeviceToken(mActivity, false);
	}

	/**
	 * user call this api to upload the latest device token.
	 * 
	 * @param mActivity
	 * @param forceUp   true 强制更新
	 */
	public static void updateDeviceToken(final Context mActivity,boolean forceUp) {
		String deviceToken = PushAgent.getInstance(mActivity).getRegistrationId();
		if (!CheckUtil.isEmpty(deviceToken)) {
			long currTimestamp=SystemClock.elapsedRealtime();
			// forceUp bypasses both the comparison and the throttle. Otherwise the id must differ
			// from mDeviceToken, and more than 5 s must have passed since any overload's last
			// upload, because all three overloads set lastUpdateTime.
			if (forceUp || (!deviceToken.equals(mDeviceToken) && currTimestamp-lastUpdateTime>INTERVAL)) {
				lastUpdateTime=currTimestamp;
				Token.getInstance().putUmengDeToken(deviceToken);
				NetLoading.getInstance().postUmengDeviceToken(mActivity, deviceToken, new NetRequest.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception error, int successCode, String response, boolean isCache) {
					}
				});
			}
		}
	}


	/**
	 * user call this api to upload the latest device token.
	 * 
	 * @param deviceToken
	 */
	public static void updateDeviceToken(String deviceToken) {
		if (!CheckUtil.isEmpty(deviceToken)) {
			long currTimestamp=SystemClock.elapsedRealtime();
			// This overload has no throttle and checks only the comparison. Setting lastUpdateTime
			// still delays the throttled overload.
			if (!deviceToken.equals(mDeviceToken) ) {
				lastUpdateTime=currTimestamp;
				Token.getInstance().putUmengDeToken(deviceToken);
				NetLoading.getInstance().postUmengDeviceToken(KutingshuoLibrary.getInstance(), deviceToken, new NetRequest.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception error, int successCode, String response, boolean isCache) {
					}
				});
			}
		}
	}

	/**
	 * user call this api to upload the latest device token.
	 */
	public static void updateDeviceToken() {
		String deviceTokenS = PushAgent.getInstance(KutingshuoLibrary.getInstance())
		.getRegistrationId();
		if (!CheckUtil.isEmpty(deviceTokenS)) {
			// Reloads the last stored token from Token as the comparison value, so an upload
			// happens only when the registration id has changed since it was last stored.
			mDeviceToken=Token.getInstance().getUmengDeToken();
			long currTimestamp=SystemClock.elapsedRealtime();
			if (!deviceTokenS.equals(mDeviceToken)) {
				lastUpdateTime=currTimestamp;
				Token.getInstance().putUmengDeToken(deviceTokenS);
				NetLoading.getInstance().postUmengDeviceToken(KutingshuoLibrary.getInstance(), deviceTokenS, new NetRequest.NetRequestCallback() {
					@Override
					public void requestSuccess(Exception error, int successCode, String response, boolean isCache) {
					}
				});
			}
		}
	}
}
