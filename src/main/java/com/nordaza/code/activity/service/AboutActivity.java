/*
 * Shows the app name with its version and a fixed body text, and offers a way into a debug panel.
 * onCreate inflates the layout, fills both text views and registers the activity as the click
 * listener for the name line. Tapping that line opens DebugPanelActivity only in a debug
 * environment or when the analytics channel is exactly "default". The header title shows the about
 * string, and its left button finishes the screen.
 */
package com.nordaza.code.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.debug.DebugPanelActivity;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.DSEnvironment;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private TextView about_name_version_text = null;
    private TextView about_msg_text = null;
    /**
     * Body text assigned to about_msg_text once in onCreate; it is a fixed field, not a resource.
     */
    private String aboutMsg = "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
            "关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们";

    @Override
    protected void initHeader() {
        // The left button's label comes from the group_service string, and tapping it just
        // finishes this screen.
        showTitle(getString(R.string.user_service_about));
        showLeftButton(R.string.group_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_name_version_text:
                // compareTo returning 0 means the channel string equals "default"; any other
                // channel in a release environment makes the tap do nothing.
                if(DSEnvironment.isDebug() || "default".compareTo(AnalyticsConfig.getChannel(this)) == 0){
                    Intent intent = new Intent(this, DebugPanelActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        about_name_version_text = (TextView)findViewById(R.id.about_name_version_text);
        // The version is appended directly after the app name with no separator, so spacing must
        // come from one of the two strings.
        about_name_version_text.setText(getString(R.string.app_name)+ Token.getInstance().version);
        about_name_version_text.setOnClickListener(this);

        about_msg_text = (TextView)findViewById(R.id.about_msg_text);
        about_msg_text.setText(aboutMsg);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the default back handling.
        finish();
    }
}
