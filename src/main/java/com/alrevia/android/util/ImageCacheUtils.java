/*
 * Loads images by url for ImageViews or callbacks. Decoded bitmaps are kept in a process-wide
 * soft-reference map, and downloads are kept as files under configDir. A request first tries the
 * url as a local file path, then the cache file named by the url's MD5, then the network. A
 * download is saved as JPEG when enough space is free. Loading runs on a five-thread pool, and
 * results come back through a Handler on the calling thread, so loadImage must be called from a
 * thread with a Looper.
 */
package com.alrevia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract public class ImageCacheUtils {
    private static final String TAG = ImageCacheUtils.class.getSimpleName();

    /**
     * Pool threads and caller threads share this map, so it is concurrent. Soft references let the
     * runtime reclaim bitmaps under memory pressure, so a key can still be present after its
     * bitmap is gone.
     */
    private static final Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    private static final int MB = 1024 * 1024;
    /**
     * 2 MB, that is 2,097,152 bytes of free external storage, is needed before a download is
     * written to disk.
     */
    private static final int FREE_SDCARD_SPACE = 2 * MB;

    /**
     * Each background load reads this value when it runs, so a change through setConfig affects
     * only loads that run afterwards.
     */
    public static String configDir = Environment.getExternalStorageDirectory() + "/alrevia/cache";

    // 配置文件存放目录
    public static void setConfig(String dir){
        configDir = dir;
    }

    // 从缓存中获取图片
    public static  Bitmap getBitmapFromCache(String key) {
        // Returns null for a null key or an unknown key. It also returns null when the bitmap was
        // reclaimed or was stored as null after a failed load.
        if (key != null) {
            SoftReference<Bitmap> reference = imageCache.get(key);
            if (reference != null) {
                return reference.get();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Recycles the bitmap and drops its entry, so the next load of this key reads the file again.
     */
    public static void remove(String key){
        Bitmap bitmap = getBitmapFromCache(key);
        if (bitmap != null)
            bitmap.recycle();
        imageCache.remove(key);
    }

    /**
     * Recycles each bitmap still held, then empties the map. Recycled bitmaps can no longer be
     * drawn, so views must stop using them before this is called.
     */
    public static void releaseBitmapCache() {
        Set<Map.Entry<String, SoftReference<Bitmap>>> entrySet = imageCache.entrySet();
        for (Map.Entry<String, SoftReference<Bitmap>> entry : entrySet) {
            Bitmap bitmap = entry.getValue().get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        imageCache.clear();
    }

    public static void loadImage(final ImageView imageView, final String url) {
        // Cleared first so a reused view does not keep showing its previous image while the new
        // one loads; the tag keeps a late result for an earlier url off the view.
        imageView.setImageBitmap(null);
        imageView.setTag(url);
        loadImage(url, new OnImageCallback() {
            @Override
            public void imageLoad(String url, Bitmap bitmap) {
                if (url.equals(imageView.getTag()))
                    imageView.setImageBitmap(bitmap);
            }
        });
    }

    public interface OnImageCallback {
        void imageLoad(String url, Bitmap bitmap);
    }

    public static void loadImage(final String url, final OnImageCallback callback) {
        if(TextUtils.isEmpty(url)){
            Log.e(TAG, "url error: " + url);
            return;
        }

        Log.i(TAG, "url: " + url);
        // A cache hit hands over the bitmap at once, but the method goes on. The background load
        // below still runs, so the callback is called a second time with a freshly loaded bitmap.
        if (imageCache.containsKey(url)) {
            Bitmap bitmap = getBitmapFromCache(url);
            if (bitmap != null) {
                setCallback(callback, url, bitmap);
            }
        }

        // 后台加载图片，结果通过Handler回到创建线程
        final Handler handler = newHandler();
        // The pool thread stores its result in the map, even a null one, and posts it to the
        // Handler. The callback then runs on the thread that called loadImage.
        executorService.submit(new Runnable() {
            public void run() {
                Bitmap bitmap = loadImage(url);
                imageCache.put(url, new SoftReference<Bitmap>(bitmap));

                // The message code Integer.MAX_VALUE and the array order callback, url, bitmap
                // must match the check and casts in handleMessage.
                Message message = handler.obtainMessage(Integer.MAX_VALUE, new Object[] { callback, url, bitmap });
                handler.sendMessage(message);
            }
        });
    }

    private static Handler newHandler() {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ImageCacheUtils.handleMessage(msg);
            }
        };
    }

    private static void handleMessage(Message msg) {
        switch (msg.what) {
            case Integer.MAX_VALUE:
                Object[] objs = (Object[]) msg.obj;
                setCallback((OnImageCallback) objs[0], (String) objs[1], (Bitmap) objs[2]);
                break;

            default:
                break;
        }
    }

    private static void setCallback(OnImageCallback callback, String url, Bitmap bitmap) {
        if (callback != null) {
            callback.imageLoad(url, bitmap);
        }
    }

    /**
     * Tries three sources in order: the url decoded as a local file path, the cache file named by
     * the url's MD5 in configDir, then the network. Returns null if all three fail.
     */
    private static Bitmap loadImage(String url) {
        Bitmap bitmap = loadImageLocal(url);
        if (bitmap == null) {
            String fileName = MessageDigestUtils.MD5(url);
            File file = new File(configDir, fileName);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                try {
                    URL myFileUrl = new URL(url);
                    InputStream inputStream = (InputStream) myFileUrl.getContent();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    // A decoded network image is saved as JPEG at quality 100 only when enough
                    // space is free; otherwise it is returned without a disk copy.
                    if (bitmap != null && sdCardAvailaleSize() >= FREE_SDCARD_SPACE) {
                        File dirFile = new File(configDir);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }

                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    // Deletes a partly written cache file, so a later load does not decode it as a
                    // cache hit.
                    file.delete();
                    Log.e(TAG, "loadImage: ", e);
                }
            }
        }
        return bitmap;
    }

    private static Bitmap loadImageLocal(String path) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Log.i(TAG, "loadImageFromLocal time:  " + (System.currentTimeMillis() - startTime) / 1000f + "s");
        return bitmap;
    }

    /**
     * 将过期的文件的时间更新成当前时间
     */
    public static void updateFileTime(String path) {
        // Sets the file's modification time to now. The result of setLastModified is ignored, so a
        // failure goes unnoticed.
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }

    /**
     * sdcard可用磁盘空间
     */
    @SuppressWarnings("deprecation")
    private static long sdCardAvailaleSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Casting to long before multiplying keeps the product from overflowing int. For example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000, which is above the int maximum.
        long availableBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        return availableBytes;
    }
}
