/*
 * Extracts every entry of a zip archive under a target directory, checking each resolved path
 * before writing and streaming entry contents into files with the shared IOUtils copy helper.
 */
package com.nordaza.code.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * 把zip解压到目录destDir（不存在则创建），已有文件覆盖；条目路径跳出destDir时抛IOException
     */
    public static void unzip(File zip, File destDir) throws IOException {
        // The trailing separator keeps a sibling directory such as "dest2" from passing the prefix
        // test against "dest".
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                // Canonical resolution collapses ".." and links, so an entry like "../x" lands
                // outside destPath and aborts the whole extraction.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creating parents here also creates destDir itself when the first file is
                // written.
                file.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    IOUtils.copy(in, out);
                } finally {
                    IOUtils.closeQuietly(out);
                    IOUtils.closeQuietly(in);
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
