/*
 * String-only emptiness check; whitespace such as " " counts as not empty.
 */
package com.nordaza.code.util;

public class StringUtil {

    /**
     * null或长度为0的字符串为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
