/*
 * Parses key=value pairs from a deep-link string into the public map and decides from them whether
 * the link names a known screen. jumpToActivity is the entry point: it runs getUrlMsg, which fills
 * map and sets isFromData when map is non-empty. It then replaces isFromData with
 * shareJumpActivity's answer and returns it. map is never cleared, so pairs from earlier links
 * remain and still count on later calls.
 */
package com.nordaza.code.base;

import android.app.Activity;

import com.nordaza.code.util.Log;

import java.util.HashMap;

public class JumpToActivity {

    public HashMap<String, String> map;
    public boolean isFromData = false;

    public JumpToActivity() {
        map = new HashMap<String, String>();
    }

    public void getUrlMsg(String link) {
        if (link.indexOf("sharekutingshuo://web") >= 0) {
            String url = link.substring(link.indexOf("//web") + 5, link.length());
            String[] strs = url.split("&");
            for (int x = 0; x < strs.length; x++) {
                String[] keys = strs[x].split("=");
                // A pair is dropped unless it splits into exactly two parts: "k=v=w" splits into
                // three, and "k=" into one because split drops trailing empty strings.
                if (keys.length == 2) {
                    System.out.println(keys[0] + "  " + keys[1]);
                    map.put(keys[0], keys[1]);
                    Log.d("tg", "====shareDataMsg=  " + keys[0] + keys[1]);
                }
            }
        } else {
            String url;
            // Without "data/", the pairs are taken after "data?"; with neither there are none. Both
            // markers are five characters long, hence the +5.
            if (link.indexOf("data/") <= -1) {
                url = link.indexOf("data?") <= -1 ? "" : link.substring(link.indexOf("data?") + 5, link.length());
            } else {
                url = link.substring(link.indexOf("data/") + 5, link.length());
            }

            String[] strs = url.split("&");
            for (int x = 0; x < strs.length; x++) {
                String[] keys = strs[x].split("=");
                if (keys.length == 2) {
                    System.out.println(keys[0] + "  " + keys[1]);
                    map.put(keys[0], keys[1]);
                    Log.d("tg", "====shareDataMsg= productId=>2" + keys[0] + keys[1]);
                }
            }
        }

        if (!map.isEmpty()) {
            isFromData = true;
        }
    }

    public boolean jumpToActivity(Activity act, String url) {
        getUrlMsg(url);
        if (isFromData) {
            isFromData = shareJumpActivity(act);
        }
        return isFromData;
    }

    private String getMapKey() {
        if (map.containsKey("mainactivity")) {
            return "mainactivity";
        } else {
            return null;
        }
    }

    public boolean shareJumpActivity(Activity act) {
        boolean jumped = false;
        if (!map.isEmpty()) {
            String key = getMapKey();
            // no known jump target in the link
            if (key != null) {
                switch (key) {
                    case "mainkey":
                        jumped = true;
                        break;
                    default:
                        break;
                }
            }
        }

        return jumped;
    }
}
