/*
 * Debug screen that shows build, device and user diagnostics and lets a tester choose the server
 * addresses and application id held by DomainSwitch. onCreate binds the views, fills the info text
 * once from screenInfo and copies the current DomainSwitch statics into the edit fields. Button
 * clicks do one of three things: apply a preset and refresh the fields, apply the typed values, or
 * copy the crash report or push registration id to the clipboard. Whatever DomainSwitch holds when
 * the screen stops is written by saveChoose, so the choice lasts into the next run.
 */
package com.nordaza.beijing.ui.debug;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.BaseActivity;
import com.nordaza.beijing.base.BuildConfig;
import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.net.Token;
import com.nordaza.beijing.ui.model.BookDB.NetBookModel;
import com.nordaza.beijing.util.AndroidUtils;
import com.nordaza.beijing.util.server.CrashReportHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;

public class DebugPanelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three edit fields mirror DomainSwitch's API URL, web URL and application id; the file
     * URL has no field and only the presets change it.
     */
    private EditText txt_api_url=null;
    private EditText txt_web_url=null;
    private EditText txt_application_id=null;
    private TextView debug_info=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_panel_activity);
        this.debug_info= (TextView) this.findViewById(R.id.debug_info);
        this.txt_api_url= (EditText) this.findViewById(R.id.txt_api_url);
        this.txt_web_url= (EditText) this.findViewById(R.id.txt_web_url);
        this.txt_application_id= (EditText) this.findViewById(R.id.txt_application_id);

        // Computed once at creation; if any lookup throws, screenInfo returns an empty string, so
        // the panel shows no text rather than failing.
        this.debug_info.setText(this.screenInfo());

        this.findViewById(R.id.btn_release).setOnClickListener(this);
        this.findViewById(R.id.btn_test).setOnClickListener(this);
        this.findViewById(R.id.btn_def).setOnClickListener(this);
        this.findViewById(R.id.crash).setOnClickListener(this);
        this.findViewById(R.id.umeng_token).setOnClickListener(this);

        // Shows the values in effect before any edit, so the fields start from the current
        // configuration.
        this.updateView();
    }

    /**
     * Reads the statics directly. It is called after each preset so the fields show what was
     * applied. It is not called after a custom define, since the fields already hold the typed
     * text.
     */
    private void updateView(){
        this.txt_api_url.setText(DomainSwitch.SERVER_URL);
        this.txt_web_url.setText(DomainSwitch.SERVER_WEB_URL);
        this.txt_application_id.setText(DomainSwitch.APPID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DomainSwitch.instance();
        DomainSwitch.saveChoose();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_def){
            String tempStr=this.txt_api_url.getText().toString();
            String tempStr1=this.txt_web_url.getText().toString();
            String defAppid=this.txt_application_id.getText().toString();
            // The DomainSwitch constructor may overwrite all four statics when it first runs, so
            // instance() is called before each change to make sure that has already happened.
            DomainSwitch.instance();
            // Blank fields are skipped by setDefine: if only the API field has text, SERVER_URL
            // changes while the web URL and application id keep their values.
            DomainSwitch.setDefine(tempStr,tempStr1,defAppid);
        }else if(v.getId()==R.id.btn_release){
            DomainSwitch.instance();
            DomainSwitch.switchToRelease();
            this.updateView();
        }else if(v.getId()==R.id.btn_test){
            DomainSwitch.instance();
            DomainSwitch.switchToDebug();
            this.updateView();
        }else if(v.getId()==R.id.crash){
            // TextUtils.isEmpty covers both null and "", so a missing report shows the no-crash
            // toast instead of copying nothing.
            String report = CrashReportHelper.getReportBak();
            if (TextUtils.isEmpty(report)) {
                Toast.makeText(this, "no crash", Toast.LENGTH_SHORT).show();
            } else {
                AndroidUtils.copy2ClipBoard(this, report);
                Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId()==R.id.umeng_token){
            // An empty registration id means push registration has not produced one yet, so a
            // failure toast is shown instead of copying.
            String token = PushAgent.getInstance(this).getRegistrationId();
            if(TextUtils.isEmpty(token)){
                Toast.makeText(this,"注册失败", Toast.LENGTH_SHORT).show();
            } else {
                AndroidUtils.copy2ClipBoard(this, token);
                Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a key=value text, one entry per line, with blank lines between groups: the push
     * token; manifest meta-data and build flags; the channel and debuggable flag; the signed-in
     * user and book id; version and OS fields; and display metrics. Any exception is printed and
     * the method returns "", which drops the partial text. A missing meta-data bundle also ends
     * here, because calling getString on a null bundle throws.
     */
    public String screenInfo() {
        String str="";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            StringBuilder s= new StringBuilder();

            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            s.append("UmengDeviceToken=").append(PushAgent.getInstance(this).getRegistrationId()).append("\n\n");

            s.append("GitVersion=").append(appInfo.metaData.getString("GIT_REVISION")).append("\n");
            s.append("UMENG_APPKEY=").append(appInfo.metaData.getString("UMENG_APPKEY")).append("\n");
            s.append("UMENG_CHANNEL=").append(appInfo.metaData.getString("UMENG_CHANNEL")).append("\n");
            s.append("UMENG_MESSAGE_SECRET=").append(appInfo.metaData.getString("UMENG_MESSAGE_SECRET")).append("\n");
            s.append("com.amap.api.v2.apikey=").append(appInfo.metaData.getString("com.amap.api.v2.apikey")).append("\n");
            // Taken from BuildConfig.DEBUG, while debuggable below reads the installed package's
            // flag, so the two lines can disagree.
            s.append("IsRelease=").append(!BuildConfig.DEBUG).append("\n\n");

            s.append("source=").append(AnalyticsConfig.getChannel(this)).append('\n');
            // A nonzero AND with FLAG_DEBUGGABLE means the installed package is marked debuggable.
            s.append("debuggable=").append((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).append("\n\n");

            s.append("userName=").append(Token.getInstance().userMsgModel.name).append("\n");
            s.append("userNickName=").append(Token.getInstance().userMsgModel.nickname).append("\n");
            s.append("userID=").append(Token.getInstance().userMsgModel.id).append("\n");
            s.append("bookID=").append(""+ NetBookModel.getBookId()).append("\n");

            s.append("versionName=").append(AndroidUtils.versionName(this)).append('\n');
            s.append("versionCode=").append(AndroidUtils.versionCode(this)).append('\n');
            s.append("imei=").append(AndroidUtils.imei(this)).append('\n');
            s.append("android.SDK=").append(Build.VERSION.SDK).append('\n');
            s.append("android.VERSION=").append(Build.VERSION.RELEASE).append('\n');
            s.append("android.ID=").append(Build.ID).append('\n');
            s.append("android.BRAND=").append(Build.BRAND).append('\n');
            s.append("android.MODEL=").append(Build.MODEL).append('\n');
            KutingshuoLibrary.getInstance();
            DisplayMetrics dm = KutingshuoLibrary.displayMetrics;
            s.append('\n');
            s.append("widthPixels=" + dm.widthPixels).append('\n');
            s.append("heightPixels=" + dm.heightPixels).append('\n');
            s.append("density=" + dm.density).append('\n');
            s.append("densityDpi=" + dm.densityDpi).append('\n');
            s.append("scaledDensity=" + dm.scaledDensity).append('\n');
            s.append("xdpi=" + dm.xdpi).append('\n');
            s.append("ydpi=" + dm.ydpi).append('\n');
            // Bucket constants are listed for comparison with densityDpi; for example, densityDpi
            // 320 equals DENSITY_XHIGH.
            s.append("DENSITY_LOW="+DisplayMetrics.DENSITY_LOW).append('\n');
            s.append("DENSITY_MEDIUM="+DisplayMetrics.DENSITY_MEDIUM).append('\n');
            s.append("DENSITY_TV="+DisplayMetrics.DENSITY_TV).append('\n');
            s.append("DENSITY_HIGH="+DisplayMetrics.DENSITY_HIGH).append('\n');
            s.append("DENSITY_XHIGH="+DisplayMetrics.DENSITY_XHIGH).append('\n');
            s.append("dm="+dm.toString()).append('\n');
            str=s.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void initHeader() {
        // The header back button finishes the activity; onStop then saves the chosen addresses.
        this.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.showTitle("测试模式");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
