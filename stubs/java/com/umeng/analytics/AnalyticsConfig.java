/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (com.umeng.analytics), which is not
 * served. There is no analytics service here; it only keeps the channel. Without a set channel the
 * manifest meta-data UMENG_CHANNEL is read, as the SDK does; an absent channel is "".
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

    private static String channel = null;

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }

    public static String getChannel(Context context) {
        if (channel == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    channel = info.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel == null ? "" : channel;
    }

    /** Nothing is sent, so there is nothing to encrypt. */
    public static void enableEncrypt(boolean enable) {
    }
}
