/*
 * Reads total memory from /proc/meminfo and available memory from ActivityManager.
 * getMemortCanUsed combines the two to update the library-wide bMemoryCanUsed flag. Both readers
 * return 1 when the value cannot be obtained.
 */
package com.nordaza.code.util;

import android.app.ActivityManager;
import android.content.Context;

import com.nordaza.code.base.KutingshuoLibrary;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {


    /**
     * 获取系统总内存,meminfo中单位是KB,返回字节数为Size＊1024字节
     *
     * @param context
     * @return
     */
    public static long getTotalMemorySize(Context context) {
        // The fallback of 1 byte becomes 0 MB after getMemortCanUsed divides it, which sends the
        // check into the low-memory branch.
        long totalSize = 1;
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            // 读取meminfo第一行，系统总内存大小
            String memoryLine = br.readLine();
            // Expects MemTotal on the first line. Only IOException is caught, so a missing label
            // or an unparsable number throws out of the method.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();

            // Non-digits are stripped, e.g. "MemTotal: 2048000 kB" gives 2048000 × 1024L =
            // 2,097,152,000 bytes. The long literal prevents int overflow in this product.
            totalSize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return totalSize;
    }


    /**
     * 获取可用内存大小
     *
     * @param context
     * @return
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = null;
        try {

            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 1 when the MemoryInfo object was never created.
        return CheckUtil.isEmpty(memoryInfo) ? 1 : memoryInfo.availMem;
    }


    public static boolean getMemortCanUsed(Context context) {

        // The flag is re-evaluated only while it is true, and nothing here sets it back to true
        // once it is false. The return value tells whether the check ran, not the new flag value.
        if (KutingshuoLibrary.getInstance().bMemoryCanUsed) {
            long memory = getAvailableMemory(context);
            // Converts bytes to MB, e.g. 2,097,152,000 bytes gives 2000 MB, which takes the else
            // branch.
            long totalSize = getTotalMemorySize(context) / 1024 / 1024;

            if (totalSize <= 1024) {

                // 50 × 1048576 = 52,428,800 bytes of available memory are required on devices with
                // 1024 MB or less.
                if (memory > 50 * 1048576)
                    KutingshuoLibrary.getInstance().bMemoryCanUsed = true;
                else
                    KutingshuoLibrary.getInstance().bMemoryCanUsed = false;

            } else {
                KutingshuoLibrary.getInstance().bMemoryCanUsed = true;
            }
            return true;
        }

        return false;
    }
}
