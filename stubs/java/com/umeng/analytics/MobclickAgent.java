/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), which is not
 * served. There is no analytics service here, so page starts and ends are not recorded.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
