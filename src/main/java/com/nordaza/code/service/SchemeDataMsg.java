/*
 * Parses key=value pairs from a custom-scheme link into map and uses them to choose where to go: a
 * "url" value opens a web page through BaseActivity, and otherwise a broadcast asks for a page
 * change. jumpToActivity parses and then jumps. Because map is never cleared, pairs collect across
 * calls.
 */
package com.nordaza.code.service;

import android.app.Activity;
import android.content.Intent;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;

import java.util.HashMap;

/**
 * 自定义url跳转
 */
public class SchemeDataMsg {
    public HashMap<String, String> map = new HashMap<String, String>();
    public boolean isFromData = false;

    /**
     * 截取url数据内容
     *
     * @param url 传入的网址
     */
    public void getUrlMsg(String url) {
        if (url.indexOf("sharekutingshuo://web") >= 0) {
            String[] strs = url.substring(url.indexOf("//web") + 5, url.length()).split("&");
            for (int i = 0; i < strs.length; i++) {
                String[] strss = strs[i].split("=");
                if (strss.length == 2) {
                    System.out.println(strss[0] + "  " + strss[1]);
                    map.put(strss[0], strss[1]);
                    Log.d("tg", "====shareDataMsg= productId=>2" + strss[0] + strss[1]);
                }
            }
        } else {
            String str;
            // Pairs are read after "data/", or else after "data?"; with neither, the empty string
            // produces no pairs.
            if (url.indexOf("data/") > -1) {
                str = url.substring(url.indexOf("data/") + 5, url.length());
            } else {
                str = url.indexOf("data?") <= -1 ? "" : url.substring(url.indexOf("data?") + 5, url.length());
            }
            String[] strs = str.split("&");
            for (int i = 0; i < strs.length; i++) {
                String[] strss = strs[i].split("=");
                if (strss.length == 2) {
                    System.out.println(strss[0] + "  " + strss[1]);
                    map.put(strss[0], strss[1]);
                    Log.d("tg", "====shareDataMsg= productId=>2" + strss[0] + strss[1]);
                }
            }
        }
        // The flag turns true whenever map holds any entry, including entries from earlier calls.
        if (!map.isEmpty()) {
            isFromData = true;
        }

    }

    public String getMapKeyMsg(String key) {
        return map.get(key);
    }

    /**
     * 跳转到指定的Activity
     *
     * @return 是否从数据页面考过来的
     */
    public boolean jumpToActivity(Activity act, String url) {
        getUrlMsg(url);
        if (isFromData) {
            isFromData = shareJumpActivity(act);
        }
        return isFromData;
    }

    /**
     * 根据传递过来的数据，跳转到不同的页面
     */
    public boolean shareJumpActivity(Activity act) {
        String openUrl = map.get("url");
        // act must be a BaseActivity when a url value exists; both branches return false, so
        // jumpToActivity always ends with isFromData false.
        if (!CheckUtil.isEmpty(openUrl)) {
            ((BaseActivity) act).skipWebActivity(0,false, "", openUrl, "");
        } else {
            Intent intent = new Intent("action_change_page");
            intent.putExtra("action_change_page", 0);
            act.sendBroadcast(intent);
        }
        return false;
    }
}
