/*
 * Share content read from JSON into title, desc, content, icon and url.
 */
package com.nordaza.code.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 分享
 */
public class WebH5Model implements Serializable{
    public String title = "";
    public String desc = "";
    public String content = "";
    public String icon = "";
    public String url = "";

    /**
     * Returns a new object with every field set to "" when json is empty, and that same default
     * object when parsing throws, after logging the error. Otherwise it returns whatever Gson
     * produced.
     */
    public static WebH5Model getData(String json) {
        WebH5Model webH5Model = new WebH5Model();
        if (!CheckUtil.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                // WebH5Model is not generic, so this TypeToken yields the same type as
                // WebH5Model.class.
                Type type = new TypeToken<WebH5Model>() {
                }.getType();
                webH5Model = gson.fromJson(json, type);
            } catch (Exception e) {
                Log.e("error", "数据解析出错！");
            }
        }
        return webH5Model;
    }
}
