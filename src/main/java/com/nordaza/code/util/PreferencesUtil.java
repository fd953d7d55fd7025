/*
 * Stores and reads typed values in one private preferences file, where the default value's type
 * decides what a read returns. Writes use the matching typed putter and commit synchronously.
 * Reads fetch the whole map and convert a mismatched type through its string form, falling back to
 * the default.
 */
package com.nordaza.code.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordaza.code.base.Library;

public class PreferencesUtil {

    private static final String PREFS_NAME = "kts_preferences";

    private static SharedPreferences getSharedPreferences() {
        return Library.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型取值：没有该键时返回默认值；存的类型与默认值不同时（如int存、String取）按字符串转换，转换不了返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreferences(String key, T defValue) {
        // getAll is used instead of the typed getters, because those throw ClassCastException when
        // the stored type differs.
        Object value = getSharedPreferences().getAll().get(key);
        if (value == null) {
            return defValue;
        }
        // A null default disables conversion: whatever is stored is returned unchecked, so a wrong
        // type surfaces only at the caller's cast.
        if (defValue == null || defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // For example, an int 5 read with default "" gives "5", a string "12" read with default 0
        // gives 12, and "abc" read with default 0 hits NumberFormatException and returns 0.
        String str = String.valueOf(value);
        try {
            if (defValue instanceof String) {
                return (T) str;
            } else if (defValue instanceof Integer) {
                return (T) Integer.valueOf(str);
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(str);
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(str);
            } else if (defValue instanceof Boolean && ("true".equals(str) || "false".equals(str))) {
                return (T) Boolean.valueOf(str);
            }
        } catch (NumberFormatException e) {
            // 转换失败用默认值
        }
        // Also reached for default types that have no branch, such as Double.
        return defValue;
    }

    /**
     * 按值的类型保存：Boolean、Integer、Long、Float原样保存，null删除该键，其他保存为字符串
     */
    public static void putPreferences(String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double 1.5, is stored as its toString text "1.5" and can
            // be read back only with a String default.
            editor.putString(key, value.toString());
        }
        // commit blocks until the write is stored; its success flag is ignored.
        editor.commit();
    }
}
