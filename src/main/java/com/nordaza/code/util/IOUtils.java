/*
 * Minimal stream helpers: one closes a stream without raising, and one does a buffered copy that
 * leaves both streams open for the caller to close.
 */
package com.nordaza.code.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * 关闭流，忽略null和异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 忽略
            }
        }
    }

    /**
     * 把输入流全部写到输出流，不关闭流
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of at most 8192 bytes until read returns -1. A 20000-byte file
        // typically reads as 8192, 8192 and 3616 bytes, and 20000 is returned.
        byte[] buffer = new byte[8192];
        long count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
