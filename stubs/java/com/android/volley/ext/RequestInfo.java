/*
 * Stand-in for RequestInfo of the app's modified volley-ext fork (com.android.volley.ext), which
 * is not served anywhere. Holds one request: the path (relative to DomainSwitch.SERVER_URL, or an
 * absolute URL), the form fields (the public fields merged with put()), an optional JSON body, and
 * the dialog settings and callback that NetRequest reads.
 */
package com.android.volley.ext;

import android.content.Context;

import com.nordaza.code.net.NetRequest;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestInfo {

    public Context context = null;

    public boolean isShowBar = true;// 是否显示等待框

    public String showBarMsg = "";// 等待框文字

    public int requestMethod = 0;// 0 GET, 1 POST

    public NetRequest.NetRequestCallback netRequestCallback = null;

    public String url = "";// 接口路径

    public Map<String, String> params = new LinkedHashMap<String, String>();// 表单参数

    public JSONObject json = null;// 不为空时作为 POST 请求体发送

    /**
     * @param cacheMode  callers always pass 0 (no cache); nothing is cached
     * @param pubParams  public fields sent with every request, may be null; they are copied
     */
    public RequestInfo(Context context, boolean isShowBar, int requestMethod, int cacheMode,
                       String url, String showBarMsg, Map<String, String> pubParams,
                       NetRequest.NetRequestCallback netRequestCallback) {
        this.context = context;
        this.isShowBar = isShowBar;
        this.requestMethod = requestMethod;
        this.url = url;
        this.showBarMsg = showBarMsg;
        if (pubParams != null) {
            params.putAll(pubParams);
        }
        this.netRequestCallback = netRequestCallback;
    }

    /** A null value is sent as an empty field. */
    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void putJson(JSONObject json) {
        this.json = json;
    }
}
