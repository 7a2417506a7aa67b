/*
 * Singleton that tracks one download at a time. downloadApk stops any earlier observer, deletes an
 * old file with the same name, enqueues the APK with DownloadManager and shows DownloadDialog.
 * Changes to the downloads table reach a ProgressObserver, whose main-thread handler runs
 * queryProgress on message 1; queryProgress reads the row for downloadId and posts a
 * DownloadProgress event. installApk opens apkFile with the activity left by the last downloadApk.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.webkit.URLUtil;

import com.zennolio.gamesdk.download.DownloadDialog;
import com.zennolio.gamesdk.download.ProgressObserver;
import com.zennolio.gamesdk.download.event.DownloadProgress;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * APK下载安装：系统 DownloadManager 下载，ProgressObserver 每秒查询一次进度，
 * 以 DownloadProgress 事件发给 DownloadDialog；下载完成后 installApk 安装。
 */
public class DownloadHelper {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    /** DownloadManager 下载记录变化时通知的地址 */
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    private static DownloadHelper instance;

    /**
     * Replaced by each downloadApk call; stopObserver, the failure toast and installApk all use
     * it.
     */
    private Activity activity;
    private DownloadManager downloadManager;
    /**
     * -1 until the first enqueue.
     */
    private long downloadId = -1;
    /**
     * The file DownloadManager writes; installApk opens this same file.
     */
    private File apkFile;
    private ProgressObserver observer;
    private DownloadDialog dialog;

    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * 下载APK，并显示带提示语的下载进度弹窗
     */
    public void downloadApk(Activity activity, String url, String hint) {
        // Runs before activity is replaced, so the old observer is unregistered from the resolver
        // it was registered on. The earlier download itself is not removed from DownloadManager.
        stopObserver();
        this.activity = activity;
        // Takes the name from the URL and uses the APK MIME type when it has to guess an
        // extension; for example, a URL ending in game.apk gives game.apk.
        String fileName = URLUtil.guessFileName(url, null, APK_MIME);
        // The app's external Downloads folder, the same one passed to
        // setDestinationInExternalFilesDir below, so apkFile points at the file DownloadManager
        // writes.
        apkFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        // 同名旧文件会让 DownloadManager 另起文件名，先删掉
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(APK_MIME);
        request.setTitle(fileName);
        request.setDescription(hint);
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that queryProgress filters on.
        downloadId = downloadManager.enqueue(request);

        // The handler runs on the main looper, so queryProgress and the dialog and toast calls it
        // makes run on the UI thread.
        observer = new ProgressObserver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    queryProgress();
                }
            }
        });
        // 下载记录一有变化，observer 开始每秒轮询
        activity.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);

        dialog = new DownloadDialog();
        dialog.setHint(hint);
        dialog.show(activity.getFragmentManager(), "xxDownloadDialog");
    }

    /**
     * Reads one row; a null cursor or an empty result, for example after the download was removed,
     * returns without posting anything.
     */
    private void queryProgress() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Computed in long, so large files do not overflow before the division. For example,
            // 3,000,000 of 12,000,000 bytes gives 25. While the total is unknown (0 or negative)
            // the result is 0 instead of a division by zero.
            int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
            // Posted on every query, including the final success or failure one, so subscribers
            // also see the end status.
            EventBus.getDefault().post(new DownloadProgress(apkFile.getName(), percent, status, downloaded, total));
            // Success only stops polling; the dialog stays open and nothing is installed here.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                stopObserver();
            } else if (status == DownloadManager.STATUS_FAILED) {
                stopObserver();
                ToastUtils.toastShow(activity, "下载失败，请稍后重试");
                // dismissAllowingStateLoss does not throw if the activity has already saved its
                // state.
                dialog.dismissAllowingStateLoss();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Clears observer after unregistering, so a second call does nothing.
     */
    private void stopObserver() {
        if (observer != null) {
            observer.stop();
            activity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * 安装下载好的APK；7.0及以上通过 FileProvider 授权安装器读取
     */
    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7.0, file URIs cannot be handed to other apps, so a content URI from
        // FileProvider with a read grant is used. The authority is the package name plus
        // ".xinxin.fileprovider" and must match a declared provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".xinxin.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions take the plain file URI.
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME);
        activity.startActivity(intent);
    }
}
