/*
 * Parses a share url into key/value pairs and decides whether they lead to a jump. getUrlMsg fills
 * the shared map and sets isFromData when the map holds any pair. jumpToActivity runs it and, if
 * the flag is set, replaces the flag with the result of shareJumpActivity, which looks up the key
 * chosen by getMapKey. The map is never cleared here, so pairs from earlier urls stay in it for
 * later calls.
 */
package com.nordaza.beijing.base;

import android.app.Activity;

import com.nordaza.beijing.util.Log;

import java.util.HashMap;

public class JumpToActivity {

    /** 是否有跳转 */
    public boolean isFromData = false;
    /** 分享包含的信息 */
    public HashMap<String, String> map = new HashMap<String, String>();

    public void getUrlMsg(String perActiName) {

        // The text after "//web" is split on & and then on =, e.g. "...//webid=7&t=2" gives id→7
        // and t→2.
        if(perActiName.indexOf(Config.SCHEME_DATE + "web") >= 0){
            String str = perActiName.substring(
                    perActiName.indexOf("//web") + 5, perActiName.length());
            String shareDataMsg[] = str.split("&");
            for (int i = 0; i < shareDataMsg.length; i++) {
                String str1[] = shareDataMsg[i].split("=");
                // Only pieces with exactly one '=' followed by text are kept: "a=" splits into one
                // element and "a=1=2" into three, so both are dropped.
                if (str1.length == 2) {
                    System.out.println(str1[0] + "  " + str1[1]);
                    map.put(str1[0], str1[1]);
                    Log.d("tg", "====shareDataMsg= " + " " + str1[0]
                                                        + str1[1]);
                }
            }
        } else {
            String str = "";
            // A "data/" marker takes precedence over "data?"; with neither, str stays empty, and
            // splitting it yields one empty piece that adds nothing.
            if(perActiName.indexOf("data/") <= -1){
                str = perActiName.indexOf("data?") <= -1 ? "" : perActiName.substring(
                        perActiName.indexOf("data?")+5, perActiName.length());
            } else {
                str = perActiName.substring(
                        perActiName.indexOf("data/") + 5, perActiName.length());
            }

            String shareDataMsg[] = str.split("&");
            for (int i = 0; i < shareDataMsg.length; i++) {
                String str1[] = shareDataMsg[i].split("=");
                if (str1.length == 2) {
                    System.out.println(str1[0] + "  " + str1[1]);
                    map.put(str1[0], str1[1]);
                    Log.d("tg", "====shareDataMsg= productId=>2"
                                                        + str1[0] + str1[1]);
                }
            }
        }
        // getUrlMsg only ever sets the flag; it is lowered only by the assignment in
        // jumpToActivity.
        if (!map.isEmpty()) {
            isFromData = true;
        }
    }
    /**
     * @param act 当前类的Activity
     * @param perActiName 分享传入的url
     * @return 是否已跳转
     */
    public boolean jumpToActivity(Activity act, String perActiName) {
        getUrlMsg(perActiName);
        if (isFromData) {
            isFromData = shareJumpActivity(act);
        }
        return isFromData;
    }

    /**
     * 获取key根据key 的跳转Activity
     * @return
     */
    private String getMapKey() {
        String key = null;
        if (map.containsKey("mainactivity")) {
            key = "mainactivity";
        }
        return key;
    }

    /**
     * @param act 当前类的Activity
     * @return 是否已跳转
     */
    public boolean shareJumpActivity(Activity act) {
        boolean isFlag = false;
        if (!map.isEmpty()) {
            String key = getMapKey();
            String data = map.get(key);
            if (key != null) {
                // The null check is needed because a switch on a null String throws
                // NullPointerException.
                switch (key) {
                    case "mainkey":
                        isFlag = true;
                        break;
                }
            }
        }
        return isFlag;
    }
}
