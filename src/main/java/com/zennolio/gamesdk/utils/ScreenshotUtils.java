/*
 * Writes a bitmap as a PNG into the app's external pictures folder, under a new timestamped name
 * on each call. When external storage is unavailable, it uses the internal files folder instead.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存截图（如快速注册后的账号密码）到应用的图片目录
 */
public class ScreenshotUtils {

    public static void saveBitmap(Context context, Bitmap bitmap) throws Exception {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "xinxin_account_" + System.currentTimeMillis() + ".png");
        // The stream is closed in finally even when compress throws; every error goes to the
        // caller.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        LogUtil.i("账号截图已保存：" + file.getAbsolutePath());
    }
}
