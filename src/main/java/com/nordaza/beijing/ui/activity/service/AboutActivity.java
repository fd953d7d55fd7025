/*
 * Shows the About screen: a header with the about title and a left button that closes the screen,
 * a version line, and a fixed message. The version line is the app name followed by the version
 * held by Token. Tapping it opens DebugPanelActivity, but only in a debug environment or when the
 * analytics channel equals one fixed name; in any other case the tap does nothing.
 */
package com.nordaza.beijing.ui.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.ui.debug.DebugPanelActivity;
import com.nordaza.beijing.util.DSEnvironment;
import com.umeng.analytics.AnalyticsConfig;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView about_name_version_text = null;// 版本号
	private TextView about_msg_text = null;// 关于信息
	private String aboutMsg = "关于我们关于我们关于我们关于我们关于我们关于我们" +
			"关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
			"关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
			"关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
			"关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
			"关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" +
			"关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们关于我们" ;

	@Override
	protected void initHeader() {
		
		showTitle(getString(R.string.user_service_about));
		showLeftButton(R.string.group_service,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_name_version_text:// 版本号
			// compareTo returning 0 means the channel string equals the literal exactly, case
			// included.
			if (DSEnvironment.isDebug()
					|| "kutingshuo".compareTo(AnalyticsConfig
							.getChannel(AboutActivity.this)) == 0) {
				Intent it = new Intent(AboutActivity.this,
						DebugPanelActivity.class);
				startActivity(it);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// init must run after setContentView, since every findViewById in it looks up views in
		// about_activity.
		init();
		
	}
	
	private void init() {
		about_name_version_text = (TextView) findViewById(R.id.about_name_version_text);
		// The app name is directly followed by the version, with no separator between them.
		about_name_version_text.setText(getString(R.string.app_name)
				+ Token.getInstance().version);// 获取版本号并赋值
		about_name_version_text.setOnClickListener(this);
		about_msg_text = (TextView) findViewById(R.id.about_msg_text);
		about_msg_text.setText(aboutMsg);
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
