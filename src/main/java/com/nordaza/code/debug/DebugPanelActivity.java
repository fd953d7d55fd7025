/*
 * A debug screen that shows build, push, account, device and display details, and lets a tester
 * change the server URLs, app id and app name held by DomainSwitch. onCreate inflates the layout,
 * binds the fields, fills the info text once and sends every button to onClick. onClick changes
 * DomainSwitch's static values and refreshes the fields with updateView. onStop calls saveChoose,
 * so whatever DomainSwitch holds when the screen is left is written to preferences. Two buttons
 * copy the saved crash report or the push registration id to the clipboard.
 */
package com.nordaza.code.debug;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.BuildConfig;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.AndroidUtils;
import com.nordaza.code.util.server.CrashReportHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;

/**
 * One onClick handles every button by switching on the view id.
 */
public class DebugPanelActivity extends BaseActivity implements View.OnClickListener {
	private EditText txt_api_url = null;
	private EditText txt_web_url = null;
	private EditText txt_application_id = null;
	private TextView debug_info = null;
	private TextView txt_application_name =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_panel_activity);
		debug_info = (TextView) findViewById(R.id.debug_info);
		txt_api_url = (EditText) findViewById(R.id.txt_api_url);
		txt_web_url = (EditText) findViewById(R.id.txt_web_url);
		txt_application_id = (EditText) findViewById(R.id.txt_application_id);
		txt_application_name=(TextView) findViewById(R.id.txt_application_name);
		// The info text is built only here, so changes made later on this screen are not reflected
		// in it.
		debug_info.setText(screenInfo());
		findViewById(R.id.btn_release).setOnClickListener(this);
		findViewById(R.id.btn_test).setOnClickListener(this);
		findViewById(R.id.btn_def).setOnClickListener(this);
		findViewById(R.id.crash).setOnClickListener(this);
		findViewById(R.id.umeng_token).setOnClickListener(this);
		findViewById(R.id.btn_bjb).setOnClickListener(this);
		findViewById(R.id.btn_xbz3l).setOnClickListener(this);
		findViewById(R.id.btn_xbz1l).setOnClickListener(this);
		// Must run after the findViewById calls above, because it writes into those fields.
		updateView();
	}

	/**
	 * Reads the static values through instance(). The first call builds the singleton, which in a
	 * debug environment loads the values from preferences.
	 */
	private void updateView() {
		txt_api_url.setText(DomainSwitch.instance().SERVER_URL);
		txt_web_url.setText(DomainSwitch.instance().SERVER_WEB_URL);
		txt_application_id.setText(DomainSwitch.instance().APPID);
		txt_application_name.setText("AppName:"+DomainSwitch.instance().APP_VERSION_NAME);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only values already passed to DomainSwitch are saved; text typed into the fields but
		// never applied by a button is lost.
		DomainSwitch.instance().saveChoose();
	}
	/**
	 * Applies the URLs currently in the text fields together with a preset id and name. A blank
	 * field leaves its URL unchanged because setDefine skips empty values. For example, btn_xbz3l
	 * passes id "8192" and name "xbz3l".
	 */
	private void setAppName(String id,String strName){
        String apiUrl=txt_api_url.getText().toString();
        String webUrl=txt_web_url.getText().toString();
        txt_application_id.setText(id);
        DomainSwitch.instance().setDefine(apiUrl, webUrl, id, strName);
        txt_application_name.setText("AppName:"+strName);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_release:
			// The release and test presets overwrite the URLs and the id but not the app name;
			// updateView then shows the new values.
			DomainSwitch.instance().switchToRelease();
			updateView();
			break;
		case R.id.btn_test:
			DomainSwitch.instance().switchToDebug();
			updateView();
			break;
		case R.id.btn_def:
			// The three fields are applied as typed; any blank one keeps its previous value, and
			// the app name is not touched.
			String apiUrl=txt_api_url.getText().toString();
			String webUrl=txt_web_url.getText().toString();
			String defAppid=txt_application_id.getText().toString();
			DomainSwitch.instance().setDefine(apiUrl, webUrl, defAppid);
			break;
		case R.id.btn_bjb:
			setAppName("4096", "beijing");
			break;
		case R.id.btn_xbz3l:
			setAppName("8192", "xbz3l");
			break;
		case R.id.btn_xbz1l:
			setAppName("8192", "xbz1l");
			break;
		case R.id.crash:
			// The crash branch copies the backed-up crash report, if there is one, to the
			// clipboard.
			String report = CrashReportHelper.getReportBak();
			if (TextUtils.isEmpty(report)) {
				Toast.makeText(this, "no crash", Toast.LENGTH_SHORT).show();
			} else {
				AndroidUtils.copy2ClipBoard(this, report);
				Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.umeng_token:
			String token = PushAgent.getInstance(this).getRegistrationId();
			// An empty registration id is reported as a failed registration.
			if (TextUtils.isEmpty(token)) {
				Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
			} else {
				AndroidUtils.copy2ClipBoard(this, token);
				Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Builds key=value lines, one per setting. Any exception is caught, its stack trace is printed
	 * and an empty string is returned, so the panel shows nothing instead of partial text.
	 */
	public String screenInfo() {

		try {

			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			StringBuilder builder = new StringBuilder();
			// GET_META_DATA is needed, or metaData is not filled in. If the manifest has no
			// meta-data, metaData is null and the resulting exception lands in the catch.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			builder.append("UmengDeviceToken=").append(PushAgent.getInstance(this).getRegistrationId()).append("\n\n");
			// getString returns null for a missing key, and StringBuilder appends that as the text
			// "null".
			builder.append("GitVersion=").append(appInfo.metaData.getString("GIT_REVISION")).append("\n");
			builder.append("UMENG_APPKEY=").append(appInfo.metaData.getString("UMENG_APPKEY")).append("\n");
			builder.append("UMENG_CHANNEL=").append(appInfo.metaData.getString("UMENG_CHANNEL")).append("\n");
			builder.append("UMENG_MESSAGE_SECRET=").append(appInfo.metaData.getString("UMENG_MESSAGE_SECRET")).append("\n");
			builder.append("com.amap.api.v2.apikey=").append(appInfo.metaData.getString("com.amap.api.v2.apikey")).append("\n");
			// IsRelease comes from the imported BuildConfig, while debuggable below comes from the
			// installed package's flags; the two can differ.
			builder.append("IsRelease=").append(!BuildConfig.DEBUG).append("\n\n");

			builder.append("source=").append(AnalyticsConfig.getChannel(this)).append('\n');

			builder.append("debuggable=").append((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).append("\n\n");

			// If Token holds no user model, the exception lands in the catch and the whole panel
			// text is empty.
			builder.append("userName=").append(Token.getInstance().userMsgModel.name)
					.append("\n");
			builder.append("userNickName=")
					.append(Token.getInstance().userMsgModel.nickname)
					.append("\n");
			builder.append("userID=").append(Token.getInstance().userMsgModel.id)
					.append("\n");
			builder.append("bookID=").append(NetBookModel.getBookId() + "")
					.append("\n");

			builder.append("versionName=")
					.append(AndroidUtils.versionName(this)).append('\n');
			builder.append("versionCode=")
					.append(AndroidUtils.versionCode(this)).append('\n');
			builder.append("imei=").append(AndroidUtils.imei(this)).append('\n');

			builder.append("android.SDK=").append(android.os.Build.VERSION.SDK)
					.append('\n');
			builder.append("android.VERSION=")
					.append(android.os.Build.VERSION.RELEASE).append('\n');
			builder.append("android.ID=").append(android.os.Build.ID)
					.append('\n');
			builder.append("android.BRAND=").append(android.os.Build.BRAND)
					.append('\n');
			builder.append("android.MODEL=").append(android.os.Build.MODEL)
					.append('\n');

			// Metrics come from the library singleton and are not measured again here.
			DisplayMetrics dm = KutingshuoLibrary.getInstance().displayMetrics;

			builder.append('\n');
			builder.append("widthPixels=" + dm.widthPixels).append('\n');
			builder.append("heightPixels=" + dm.heightPixels).append('\n');
			builder.append("density=" + dm.density).append('\n');
			builder.append("densityDpi=" + dm.densityDpi).append('\n');
			builder.append("scaledDensity=" + dm.scaledDensity).append('\n');
			builder.append("xdpi=" + dm.xdpi).append('\n');
			builder.append("ydpi=" + dm.ydpi).append('\n');

			// The framework's fixed dpi buckets are printed so densityDpi can be compared with
			// them.
			builder.append("DENSITY_LOW=" + (DisplayMetrics.DENSITY_LOW))
					.append('\n');
			builder.append("DENSITY_MEDIUM=" + (DisplayMetrics.DENSITY_MEDIUM))
					.append('\n');
			builder.append("DENSITY_TV=" + (DisplayMetrics.DENSITY_TV))
					.append('\n');
			builder.append("DENSITY_HIGH=" + (DisplayMetrics.DENSITY_HIGH))
					.append('\n');
			builder.append("DENSITY_XHIGH=" + (DisplayMetrics.DENSITY_XHIGH))
					.append('\n');

			builder.append("dm=" + dm.toString()).append('\n');

			return builder.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	@Override
	protected void initHeader() {
		// The left button closes the panel.
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle("测试模式");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
