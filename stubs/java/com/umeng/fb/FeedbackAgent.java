/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (com.umeng.fb), which is not served. There
 * is no feedback service here: sync finds no replies and no feedback screen is opened.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
