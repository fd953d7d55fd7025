/*
 * Decodes Base64 text and reads one object with Java serialization, then casts it without a check
 * to List<T>, so a wrong element type only shows when elements are used.
 */
package com.nordaza.code.activity.report.shareutils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * 把保存在首选项里的字符串（Base64编码的序列化列表）还原成列表
 */
public class SharePreferenceList {

    @SuppressWarnings("unchecked")
    public static <T> List<T> stringToSceneList(String sceneListString) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(sceneListString.getBytes(), Base64.DEFAULT);
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            // The stream is closed in finally even when readObject throws.
            return (List<T>) objectInputStream.readObject();
        } finally {
            objectInputStream.close();
        }
    }
}
