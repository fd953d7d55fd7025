/*
 * Application subclass that, on creation, puts the app context and display metrics into static
 * fields and derives a width scale against a 720-pixel design. The path helpers read that static
 * context, so they work only after onCreate has run.
 */
package com.nordaza.code.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用基类：全局上下文、屏幕参数和文件目录
 */
public class Library extends Application {

    public static Context context = null;

    public static DisplayMetrics displayMetrics = null;

    /**
     * 相对720像素宽设计稿的缩放比例
     */
    public static float screenWidthScale = 1.0f;

    /**
     * 内存是否够用
     */
    public boolean bMemoryCanUsed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        displayMetrics = getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives 1.5 and a 480-pixel one about 0.667.
        screenWidthScale = displayMetrics.widthPixels / 720f;
    }

    public boolean getMemoryCanUsed() {
        return bMemoryCanUsed;
    }

    /**
     * 应用私有目录，结尾不带"/"
     */
    public String getSelfHome() {
        return context.getFilesDir().getPath();
    }

    /**
     * 课本、录音等文件的主目录，结尾带"/"
     */
    public String getFileHomePath() {
        return getSelfHome() + "/KuTingShuo/";
    }
}
