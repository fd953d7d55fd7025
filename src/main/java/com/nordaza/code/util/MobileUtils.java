/*
 * Reports whether the SIM is ready and whether the SIM is ready with an available active network,
 * using TelephonyManager and ConnectivityManager.
 */
package com.nordaza.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class MobileUtils {


	/**
	 * 检查是否有sim卡
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCanUseSim(Context context) {
        boolean canUse = false;
        try {
		    //获取手机状态服务
		    TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    // Only SIM_STATE_READY counts. Absent, locked or unknown states, and any exception,
		    // give false.
		    if (TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState())
		    {
		        //手机SIM准备好 
		    	canUse = true;
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canUse;
	}

	// 检查网络
	public static boolean checkPhoneNet(Context context) {
		boolean isHave = false;
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Log.d("tg", "==========sim.state======>" + mTelephonyManager.getSimState());
		// This method has no try block. The network is checked only when the SIM is ready, so a
		// device on Wi-Fi without a ready SIM reports false.
		if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			//获取网络服务
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			// Requires an active network that reports itself available.
			if (info != null && info.isAvailable()) {
				isHave = true;
			}
		}

		return isHave;
	}
}
