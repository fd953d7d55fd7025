/*
 * Holds the server URLs, app id and app name the app uses, as public static fields behind a lazily
 * created singleton. The constructor, run on the first instance() call, sets them. In a debug
 * environment they come from preferences, with built-in defaults; otherwise fixed URLs are used
 * and the id and name come from GradleValue. switchToRelease, switchToDebug and setDefine then
 * overwrite the statics in place. saveChoose writes them under the same keys the constructor
 * reads, so the last choice comes back on restart, but only in a debug environment.
 */
package com.nordaza.code.debug;

import com.nordaza.code.net.GradleValue;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.DSEnvironment;
import com.nordaza.code.util.PreferencesUtil;

public class DomainSwitch {

    private static DomainSwitch _instance;
    /**
     * These initial values apply only to code that reads the statics before instance() is first
     * called.
     */
    public static String SERVER_URL= "http://api.learnapp.example/";
    public static String SERVER_WEB_URL="http://api.learnapp.example/";
    public static String SERVER_FILE_URL="http://file.learnapp.example";
    public static String APP_VERSION_NAME="beijing";
    public static String APPID="4096";

    private DomainSwitch() {
        if(DSEnvironment.isDebug()){
            SERVER_URL = PreferencesUtil.getPreferences("HOME_URL","http://api.learnapp.example/");
            SERVER_WEB_URL=PreferencesUtil.getPreferences("SERVER_WEB_URL","http://api.learnapp.example/");
            SERVER_FILE_URL=PreferencesUtil.getPreferences("SERVER_FILE_URL","http://file.learnapp.example");
            APPID=PreferencesUtil.getPreferences("applicationId", "4096");
            // When no name is saved, the default is the Gradle name, the same value that release
            // builds use.
            APP_VERSION_NAME= PreferencesUtil.getPreferences("application_name", GradleValue.getInstance().getAppVersionName());
        }else {
            SERVER_URL = "http://api.learnapp.example/";
            SERVER_WEB_URL="http://api.learnapp.example/";
            SERVER_FILE_URL="http://file.learnapp.example";
            APPID=GradleValue.getInstance().getAppid();
            APP_VERSION_NAME=GradleValue.getInstance().getAppVersionName();
        }
    }

    /**
     * Synchronized so that two threads making the first call do not both run the constructor.
     */
    public static synchronized DomainSwitch instance() {
        if (_instance == null) {
            _instance = new DomainSwitch();
        }
        return _instance;
    }


    /**
     * Leaves APP_VERSION_NAME as it was.
     */
    public static void switchToRelease() {
        SERVER_URL = "http://api.learnapp.example/";
        SERVER_WEB_URL="http://api.learnapp.example/";
        SERVER_FILE_URL="http://file.learnapp.example";
        APPID="4096";
    }

    public static void switchToDebug() {
        SERVER_URL = "http://test.learnapp.example/";
        SERVER_WEB_URL="http://test.learnapp.example/";
        SERVER_FILE_URL="http://test-file.learnapp.example";
        APPID="4096";
    }

    /**
     * Empty arguments are skipped; for example setDefine("", web, "8192") keeps SERVER_URL and
     * changes only the web URL and the id.
     */
    public static void setDefine(String serverUrl,String webUrl,String appId){
        if(!CheckUtil.isEmpty(serverUrl)){
            SERVER_URL=serverUrl;
        }
        if(!CheckUtil.isEmpty(webUrl)){
            SERVER_WEB_URL=webUrl;
        }
        if(!CheckUtil.isEmpty(appId)){
            APPID=appId;
        }
    }
    public static void setDefine(String serverUrl,String webUrl,String appId,String appName){
        if(!CheckUtil.isEmpty(serverUrl)){
            SERVER_URL=serverUrl;
        }
        if(!CheckUtil.isEmpty(webUrl)){
            SERVER_WEB_URL=webUrl;
        }
        if(!CheckUtil.isEmpty(appId)){
            APPID=appId;
        }
        if(!CheckUtil.isEmpty(appName)){
            APP_VERSION_NAME=appName;
        }
    }
    /**
     * SERVER_URL is stored under "HOME_URL", the key the constructor reads it back from.
     */
    public static void saveChoose() {
        PreferencesUtil.putPreferences("HOME_URL", SERVER_URL);
        PreferencesUtil.putPreferences("SERVER_WEB_URL", SERVER_WEB_URL);
        PreferencesUtil.putPreferences("SERVER_FILE_URL", SERVER_FILE_URL);
        PreferencesUtil.putPreferences("applicationId", APPID);
        PreferencesUtil.putPreferences("application_name", APP_VERSION_NAME);
    }

    /**
     * Always returns true.
     */
    public static boolean getIsBjb(){
        return true;
    }
}
