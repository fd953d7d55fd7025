package com.nordaza.code.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageUtil {

    /**
     * 打开存储上的文件（可带"file://"前缀）
     */
    public static InputStream openInputStream(String path) throws FileNotFoundException {
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return new FileInputStream(path);
    }
}
