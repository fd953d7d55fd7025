/*
 * Base for server response models. code starts at -1, so a model whose code was never filled in
 * reports failure, and CheckCodeMsg shows msg as a toast on failure. The static helpers URL-decode
 * text as UTF-8 and read XML attributes that have no namespace.
 */
package com.nordaza.code.base;

import com.nordaza.code.util.ToastUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 服务器返回数据的基类：code为0表示成功
 */
public class BaseModel implements Serializable {

    public int code = -1;

    public String msg = "";

    public BaseModel() {
    }

    public int getCode() {
        return code;
    }

    public boolean CheckCode() {
        return code == 0;
    }

    /**
     * 失败时提示服务器返回的信息
     */
    public boolean CheckCodeMsg() {
        if (!CheckCode() && msg != null && msg.length() > 0) {
            ToastUtil.toast(msg);
        }
        return CheckCode();
    }

    public static String strDecode(String str) {
        try {
            // Malformed escapes make decode throw, and the raw input is then returned unchanged;
            // for example "a%2" comes back as "a%2".
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String getAttributeValue(XmlPullParser parser, String name) {
        return parser.getAttributeValue(null, name);
    }
}
