/*
 * Holds the server base URLs and application id as public mutable statics, with a release preset,
 * a test preset, a custom override and storage in preferences. The singleton constructor sets the
 * starting values: in debug builds, or for one analytics channel, it restores the last saved
 * choice; otherwise it forces the release values. The switch methods and setDefine change only the
 * statics, and saveChoose must be called to keep them for the next run.
 */
package com.nordaza.beijing.ui.debug;

import com.nordaza.beijing.base.KutingshuoLibrary;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.DSEnvironment;
import com.nordaza.beijing.util.PreferencesUtil;
import com.umeng.analytics.AnalyticsConfig;

public class DomainSwitch {
    public static String SERVER_URL = "http://api.service.example/";
    public static String SERVER_WEB_URL = "http://api.service.example/";
    public static String SERVER_FILE_URL = "http://file.service.example";
    public static String APPID = "4096";
    private static DomainSwitch _instance=null;

    /**
     * Only the first call runs the constructor, which sets all four statics; later calls return
     * the same object and change nothing.
     */
    public static DomainSwitch instance(){
        if(_instance==null)_instance=new DomainSwitch();
        return _instance;
    }

    private DomainSwitch(){
        if(DSEnvironment.isDebug()||"kutingshuo".equals(AnalyticsConfig.getChannel(KutingshuoLibrary.getInstance()))){
            // Keys match those written by saveChoose, and each default equals the release value,
            // so a device with nothing saved starts on release.
            SERVER_URL = PreferencesUtil.getPreferences("HOME_URL", "http://api.service.example/");
            SERVER_WEB_URL = PreferencesUtil.getPreferences("SERVER_WEB_URL", "http://api.service.example/");
            SERVER_FILE_URL = PreferencesUtil.getPreferences("SERVER_FILE_URL", "http://file.service.example");
            APPID = PreferencesUtil.getPreferences("applicationId", "4096");
        }else{
            SERVER_URL = "http://api.service.example/";
            SERVER_WEB_URL = "http://api.service.example/";
            SERVER_FILE_URL = "http://file.service.example";
            APPID = "4096";
        }
    }

    public static void switchToRelease(){
        //正式服
        SERVER_URL = "http://api.service.example/";
        SERVER_WEB_URL = "http://api.service.example/";
        SERVER_FILE_URL = "http://file.service.example";
        APPID = "4096";
    }

    /**
     * Also replaces APPID, so switching presets discards any custom id set through setDefine.
     */
    public static void switchToDebug(){
        //测试服
        SERVER_URL = "http://test.service.example/";
        SERVER_WEB_URL = "http://test.service.example/";
        SERVER_FILE_URL = "http://test-file.service.example";
        APPID = "4";
    }

    /**
     * Each argument is applied only if CheckUtil.isEmpty rejects it as not empty, so setDefine("",
     * "", id) changes only APPID; SERVER_FILE_URL is never touched here.
     */
    public static void setDefine(String url,String webUrl,String id){
        if(!CheckUtil.isEmpty(url)){
            SERVER_URL = url;
        }
        if(!CheckUtil.isEmpty(webUrl)){
            SERVER_WEB_URL=webUrl;
        }
        if(!CheckUtil.isEmpty(id)){
            APPID=id;
        }
    }

    public static void saveChoose(){
        PreferencesUtil.putPreferences("HOME_URL", SERVER_URL);
        PreferencesUtil.putPreferences("SERVER_WEB_URL", SERVER_WEB_URL);
        PreferencesUtil.putPreferences("SERVER_FILE_URL", SERVER_FILE_URL);
        PreferencesUtil.putPreferences("applicationId", APPID);
    }
}
