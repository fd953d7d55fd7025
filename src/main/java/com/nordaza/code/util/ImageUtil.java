/*
 * Loads a thumbnail within given bounds in two passes. The first pass reads only the image's
 * dimensions; the second decodes with a power-of-two sample size and then scales exactly to fit.
 * Running out of memory is caught and recorded by clearing bMemoryCanUsed on
 * KutingshuoLibrary.getInstance().
 */
package com.nordaza.code.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordaza.code.base.KutingshuoLibrary;

import java.io.File;

public class ImageUtil {

    /**
     * 读图片文件并按比例缩小到不超过maxWidth×maxHeight（不放大）；bARGB8888为false时用ARGB_4444省内存。
     * 文件不存在、解码失败或内存不足返回null
     */
    public static Bitmap scaleThumbnail(boolean bARGB8888, String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive dimensions mean the header could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 先用2的幂整数倍采样，解码后再缩到刚好放得下
        int sample = 1;
        // Doubles the sample while another halving would still leave a side at or above its bound,
        // so both bounds must be positive for the loop to end. Example with 3000×2000 and bounds
        // 400×400: the sample goes 1, 2, 4, then stops because 375 and 250 are below 400. Decoding
        // gives 750×500, the scale is min(0.533, 0.8), and the result is 400×266.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = bARGB8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            // An image already within the bounds is returned as decoded and is never enlarged.
            if (scale >= 1.0f) {
                return bitmap;
            }
            // Math.max(1, …) keeps a very thin image from rounding a side down to zero, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same object, so only a separate source is
            // recycled; otherwise the result itself would be freed.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (OutOfMemoryError e) {
            // Flags low memory on the shared instance so other code can check it, and returns null
            // like any other failure.
            KutingshuoLibrary.getInstance().bMemoryCanUsed = false;
            return null;
        }
    }
}
