/*
 * Thin wrapper over android.util.Log, gated by the static LEVEL threshold. Messages pass through
 * String.valueOf, so a null message logs as "null". Only debug, info and error methods exist, and
 * the tagless forms use the tag "kts".
 */
package com.nordaza.code.util;

/**
 * 应用自己的日志：LEVEL不大于android.util.Log的级别时才输出。
 * 默认Integer.MIN_VALUE（与DSEnvironment.debugable(true)相同）：调试版，全部输出，DSEnvironment.isDebug()为true；
 * Integer.MAX_VALUE为发布版，不输出。
 */
public class Log {

    public static int LEVEL = Integer.MIN_VALUE;

    private static final String TAG = "kts";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Android's DEBUG is 3, INFO 4 and ERROR 6, so LEVEL 4, for example, drops d() but keeps
        // i() and e().
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (LEVEL <= android.util.Log.INFO) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= android.util.Log.ERROR) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
