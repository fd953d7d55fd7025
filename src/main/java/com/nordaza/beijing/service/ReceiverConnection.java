/*
 * Broadcast receiver whose onReceive does nothing, so every intent delivered to it is dropped.
 */
package com.nordaza.beijing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverConnection extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
