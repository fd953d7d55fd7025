/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (com.umeng.message), which is
 * not served. Handles a tapped notification with a custom action; the default does nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
