/*
 * Keeps the last uncaught crash of the process in a report file under the app's files directory
 * and lets later code consume it. initialize records the directory and puts a handler in front of
 * the previous default one; saveReport writes the stack trace, isAvailable tests for a pending
 * report, sendAndDelete logs it and moves it to the .bak name, and getReportBak reads that backup.
 * installSafeLooper reuses saveReport for exceptions thrown on the main loop.
 */
package com.nordaza.code.util.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordaza.code.base.Library;
import com.nordaza.code.util.FileUtils;
import com.nordaza.code.util.IOUtils;
import com.nordaza.code.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃记录：未捕获的异常写到应用files目录下的crash_report.txt（只留最后一次）。
 * 没有上报服务器：sendAndDelete把记录写进日志并存成crash_report.txt.bak后删除，调试面板用getReportBak读取。
 */
public class CrashReportHelper {

    private static final String REPORT_NAME = "crash_report.txt";

    private static File filesDir = null;

    /**
     * Falls back to Library.context when initialize has not set filesDir; with neither, every
     * caller gets null and does nothing.
     */
    private static File getReportFile(String suffix) {
        if (filesDir == null && Library.context != null) {
            filesDir = Library.context.getFilesDir();
        }
        return filesDir == null ? null : new File(filesDir, REPORT_NAME + suffix);
    }

    /**
     * 记下目录，并接管未捕获异常：先写崩溃记录，再交给原来的处理器（结束进程）
     */
    public static void initialize(Context context) {
        filesDir = context.getFilesDir();
        // Captured before replacement so the new handler can pass the crash on after writing; if
        // none was set, nothing runs after the report is saved.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                saveReport(thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    /**
     * 有未处理的崩溃记录
     */
    public static boolean isAvailable() {
        File report = getReportFile("");
        // An empty file counts as no report, while sendAndDelete only checks that the file exists.
        return report != null && report.length() > 0;
    }

    /**
     * 处理崩溃记录：写进日志，存一份.bak（覆盖上一份），然后删除记录
     */
    public static void sendAndDelete() {
        File report = getReportFile("");
        if (report == null || !report.exists()) {
            return;
        }
        String text = readFile(report);
        Log.e("CrashReport", text);
        File bak = getReportFile(".bak");
        // Deleting first lets renameTo succeed where an existing target could block it; if the
        // rename still fails, the report is deleted so it is not handled twice.
        bak.delete();
        if (!report.renameTo(bak)) {
            FileUtils.deleteQuietly(report);
        }
    }

    /**
     * 上一次处理过的崩溃记录，没有返回null
     */
    public static String getReportBak() {
        File bak = getReportFile(".bak");
        return bak == null || !bak.exists() ? null : readFile(bak);
    }

    /**
     * 主线程的消息循环出异常时记下并继续循环，不让应用崩溃
     */
    public static void installSafeLooper() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Looper.loop returns only when the loop quits; a throw from a message unwinds to
                // here and the loop is re-entered, so later messages keep running.
                while (true) {
                    try {
                        Looper.loop();
                        return; // 循环被退出
                    } catch (Throwable e) {
                        saveReport(Thread.currentThread(), e);
                    }
                }
            }
        });
    }

    private static void saveReport(Thread thread, Throwable ex) {
        File report = getReportFile("");
        if (report == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                + " thread=" + thread.getName() + " sdk=" + android.os.Build.VERSION.SDK_INT
                + " model=" + android.os.Build.MODEL);
        ex.printStackTrace(printWriter);
        printWriter.flush();
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each crash replaces the previous report.
            out = new FileOutputStream(report);
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // 写不了就算了
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure yields null, which getReportBak then returns just as when no backup
            // exists.
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
