/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update), which is not served.
 * There is no update service here: a check finds no newer version and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void update(Context context) {
    }

    public static void silentUpdate(Context context) {
    }
}
