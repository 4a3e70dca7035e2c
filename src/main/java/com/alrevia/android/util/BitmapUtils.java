/*
 * Loads image files at reduced size and saves bitmaps as JPEG. decodeBitmap reads only the bounds
 * first and decodes with a power-of-two sample size. If the result is still too large, it scales
 * it down to the limits and recycles the intermediate bitmap.
 */
package com.alrevia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

abstract public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * 解码图片文件并缩小到不超过 maxWidth x maxHeight，不放大。keepRatio为true时保持宽高比，
     * 为false时拉伸到 maxWidth x maxHeight。文件不能解码时返回null
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight, boolean keepRatio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Decode at the largest power-of-two reduction that still covers the target size.
        int sampleSize = 1;
        // For a 4000x3000 file and limits 1000x750, the loop reaches 4, because 1000x750 still
        // covers the limits, and stops before 8. The decode is then 1000x750 and is returned
        // unscaled.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight)
            return bitmap;

        int newWidth = maxWidth;
        int newHeight = maxHeight;
        if (keepRatio) {
            // Taking the smaller ratio fits both sides: 1000x800 into 500x500 gives scale 0.5 and
            // 500x400. Math.max keeps each side at least one pixel.
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            newWidth = Math.max(1, Math.round(width * scale));
            newHeight = Math.max(1, Math.round(height * scale));
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        // createScaledBitmap can hand back its source bitmap, which must then stay alive.
        if (scaled != bitmap)
            bitmap.recycle();
        return scaled;
    }

    /**
     * 以JPEG格式保存图片，quality为0-100，已有文件被覆盖
     */
    public static void saveFile(Bitmap bitmap, String path, int quality) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "saveFile: ", e);
        }
    }
}
