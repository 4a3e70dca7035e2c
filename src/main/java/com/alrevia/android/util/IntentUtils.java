/*
 * Builds and starts system intents for placing a call, capturing a photo into a file and
 * installing an APK. Only the camera intent reports back, through onActivityResult.
 */
package com.alrevia.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

abstract public class IntentUtils {

    /**
     * 拨打电话（需要CALL_PHONE权限）
     */
    public static void startTelCall(Context context, String phoneNumber) {
        // ACTION_CALL places the call at once instead of opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * 启动相机拍照，照片写入outputPath，结果通过onActivityResult(requestCode)返回
     */
    public static void startCamera(Activity activity, int requestCode, String outputPath) {
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The camera app writes to EXTRA_OUTPUT, so the folder is created first.
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开安装程序安装APK文件
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
