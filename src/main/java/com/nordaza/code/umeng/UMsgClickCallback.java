/*
 * Handles custom-action clicks on Umeng notifications by logging each key and value in the
 * message's extra map.
 */
package com.nordaza.code.umeng;

import android.content.Context;

import com.nordaza.code.util.DSEnvironment;
import com.nordaza.code.util.Log;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Umeng msg click callback
 * 
 * 
 */
public class UMsgClickCallback extends UmengNotificationClickHandler {
	private static final String TAG = UMsgClickCallback.class.getSimpleName();
	
	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		// Debug mode means Log.LEVEL is anything other than Integer.MAX_VALUE.
		if (msg == null || DSEnvironment.isDebug()) {// skip in debug mode
			return;
		}
		if (msg.extra != null) {// extra not null
			for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
				Log.d(TAG, "custom key:" + entry.getKey() + " value:" + entry.getValue());
			}
		}
	}
}
