/*
 * Creates the app's home directories, copies bundled assets into app storage, and copies or
 * deletes files on disk. Every copy ends in copyStream, which writes to a sibling ".tmp" file and
 * renames it over the target, so a failed copy never leaves a half-written target. Asset copies
 * skip targets that already exist, while CopySdcardFileDir overwrites. Errors are logged through
 * the app's Log class and reported as false rather than thrown.
 */
package com.nordaza.code.util;

import android.content.res.AssetManager;

import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileUtils {

    /**
     * 创建主目录和其下的Config.ASSETPATHS子目录（sound、materials、models、temp）
     */
    public static boolean mkHomeDir(String homePath) {
        File home = new File(homePath);
        // mkdirs also returns false when the directory already exists, so its result is ignored
        // and isDirectory decides the return value. Only the home directory is checked;
        // subdirectory results do not affect it.
        home.mkdirs();
        for (String dir : Config.ASSETPATHS) {
            new File(home, dir).mkdirs();
        }
        return home.isDirectory();
    }

    /**
     * 把assets/models/下的全部文件拷到getSelfHome()+"/models/"（录音评分引擎的模型目录），已有的文件不覆盖；
     * assets里没有models目录时什么也不做
     */
    public static void copyAssetsModels() {
        try {
            // Uses the static Library.context, so this must run after the application's onCreate.
            copyAssetsDir(Library.context.getAssets(), "models",
                    new File(KutingshuoLibrary.getInstance().getSelfHome() + "/models/"));
        } catch (IOException e) {
            Log.e("FileUtils", "copyAssetsModels " + e.toString());
        }
    }

    private static void copyAssetsDir(AssetManager am, String assetDir, File dstDir) throws IOException {
        // list gives an empty array for a plain file or a missing path, so such a name yields no
        // loop iterations. A null result is handled as well.
        String[] names = am.list(assetDir);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String asset = assetDir + "/" + name;
            File dst = new File(dstDir, name);
            // A name with children is treated as a directory and recursed into. Anything else,
            // including an empty asset directory, is tried as a file; if open fails there, the
            // call simply returns false.
            String[] children = am.list(asset);
            if (children != null && children.length > 0) {
                copyAssetsDir(am, asset, dst);
            } else if (!dst.exists()) {
                copyAsset(am, asset, dst);
            }
        }
    }

    private static boolean copyAsset(AssetManager am, String asset, File dst) {
        InputStream in = null;
        try {
            in = am.open(asset);
        } catch (IOException e) {
            return false; // 没有这个asset
        }
        // The input is closed here whether or not the copy succeeds, because copyStream never
        // closes its input.
        try {
            return copyStream(in, dst);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 把asset文件拷到程序目录的dstPath；dstPath已存在（如已有数据的数据库）或asset不存在时不拷
     */
    public static boolean copyAssetsFileToProgrameSpace(String assetName, String dstPath) {
        File dst = new File(dstPath);
        if (dst.exists()) {
            return false;
        }
        return copyAsset(Library.context.getAssets(), assetName, dst);
    }

    /**
     * 把文件srcFile拷到目录dstDir下，文件名为dstName，已有的覆盖
     */
    public static boolean CopySdcardFileDir(String srcFile, String dstDir, String dstName) {
        // Only a regular file is accepted; a directory or a missing path returns false at once.
        File src = new File(srcFile);
        if (!src.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            // For example, dstDir "/a/b" and dstName "c.mp3" give /a/b/c.mp3. Missing parent
            // directories are created by copyStream.
            return copyStream(in, new File(dstDir, dstName));
        } catch (IOException e) {
            Log.e("FileUtils", "CopySdcardFileDir " + e.toString());
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 写到临时文件后改名，失败时不留下半个文件
     */
    private static boolean copyStream(InputStream in, File dst) {
        // If creating the parent fails, opening the temp file throws, and the copy returns false.
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // For example, target /x/y.db is staged as /x/y.db.tmp, next to it on the same file
        // system.
        File tmp = new File(dst.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            IOUtils.copy(in, out);
            // Closing before the rename flushes every byte. Setting out to null keeps the finally
            // block from closing the stream a second time.
            out.close();
            out = null;
            // The old target is removed first because File.renameTo is not guaranteed to replace
            // an existing file on every platform.
            dst.delete();
            return tmp.renameTo(dst);
        } catch (IOException e) {
            Log.e("FileUtils", "copy " + dst + " " + e.toString());
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            // Runs on every path. After a successful rename the temp file no longer exists, so
            // this only clears leftovers from a failed write.
            tmp.delete();
        }
    }

    public static boolean checkFileExists(String path) {
        // A null or empty path returns false without touching the file system.
        return !CheckUtil.isEmpty(path) && new File(path).exists();
    }

    public static boolean checkFileLExists(String path) {
        return checkFileExists(path);
    }

    /**
     * 删除文件或目录（连同其内容，不进入符号链接），忽略错误
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            // A symbolic link is deleted as a link, so the files it points to are left alone.
            // listFiles returns null for plain files, which then skip the loop.
            File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteQuietly(child);
                }
            }
            // Children go first because a non-empty directory cannot be deleted. The result
            // reflects only this entry; for example, it is false if any child could not be
            // removed.
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除目录下全部文件和子目录以及目录本身
     */
    public static boolean deleteQuietlyFils(File dir) {
        // Behaves exactly like deleteQuietly, so a null dir returns false.
        return deleteQuietly(dir);
    }
}
