/*
 * Opens the system chooser with the app's label as plain text, then finishes at once; the activity
 * shows no screen of its own.
 */
package com.nordaza.code.activity.shareandlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享本应用。没有微信分享SDK，改用系统的分享面板（微信装了也会出现在里面），打开后即关闭本页。
 */
public class WeiXinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getApplicationInfo().loadLabel(getPackageManager()).toString());
        // If the chooser cannot start, the error is printed and the activity still finishes.
        try {
            startActivity(Intent.createChooser(intent, "分享到"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
