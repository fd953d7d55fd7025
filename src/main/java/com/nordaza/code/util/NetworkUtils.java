/*
 * Classifies the active network as any connection, a Wi-Fi connection, or a mobile connection
 * through a WAP access point. All three read the same active NetworkInfo and return false when
 * there is none or it is not connected.
 */
package com.nordaza.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前有已连接的网络（任何类型）
     */
    public static boolean isConnectNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是WIFI
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的是移动网络的wap接入点（cmwap、uniwap、3gwap、ctwap）
     */
    public static boolean isWap(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only a connected mobile network can be WAP; Wi-Fi and other types return false here.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // The access point name comes from getExtraInfo and is matched case-insensitively; for
        // example, "CMWAP" matches while "cmnet" does not.
        String extra = info.getExtraInfo();
        return extra != null && extra.toLowerCase().contains("wap");
    }
}
