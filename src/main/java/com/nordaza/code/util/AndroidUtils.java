/*
 * Reads this app's package info and the device ID through system services, and writes to the
 * clipboard. Lookup failures become neutral defaults: 0 for the version code, and "" for the
 * version name and the device ID.
 */
package com.nordaza.code.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

public class AndroidUtils {

    /**
     * Looks up the running app's own package with no extra flags. Any failure yields null, which
     * both version readers map to their defaults.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 版本号的字符串形式，请求参数version用
     */
    public static String getAppVersionCode(Context context) {
        // For example, versionCode 42 becomes "42", and a failed lookup gives "0".
        return String.valueOf(versionCode(context));
    }

    public static int versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 设备号；没有权限或取不到时返回""
     */
    public static String imei(Context context) {
        try {
            // The cast and getDeviceId both sit inside the try, so a missing permission
            // (SecurityException) or a null service still returns "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike the other helpers, nothing is caught here. The clip is labelled "text".
     */
    public static void copy2ClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
