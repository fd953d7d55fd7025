/*
 * Page fields (title, desc, content, icon, url) that getData fills by parsing a JSON string with
 * Gson.
 */
package com.nordaza.beijing.ui.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.Log;

import java.io.Serializable;
import java.lang.reflect.Type;

public class WebH5Model implements Serializable{

    public String title="";
    public String desc="";
    public String content="";
    public String icon="";
    public String url="";
    /**
     * Starts from an instance with all fields empty and returns it unchanged for empty input, or
     * when parsing throws, after logging the error. Otherwise it returns the instance Gson built.
     */
    public static WebH5Model getData(String content) {
        WebH5Model cityEntityList = new WebH5Model();
        if (!CheckUtil.isEmpty(content)) {
            Gson gson = new Gson();
            try {
                Type listType = new TypeToken<WebH5Model>() {
                }.getType();
                cityEntityList = gson.fromJson(content, listType);
            } catch (Exception e) {
                Log.e("error", "数据解析出错！");
            }
        }
        return cityEntityList;
    }
}
