/*
 * Drives the event dialog, the exit dialog and the APK download dialog inside the test activity
 * inherited from SdkTestBase, checking what each tap starts, closes or reports to the game. The
 * download tests start a real DownloadHelper download and then act as the system would. They edit
 * the shadow DownloadManager request, and sometimes fire a change on the downloads URI, which the
 * helper's progress observer reads off the main thread. Because of that, waitFor polls until the
 * dialog shows the new state. Each test destroys its screens afterwards, so no registration
 * carries into the next test.
 */
package com.zennolio.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.EventDialog;
import com.zennolio.gamesdk.dialog.ExitDialog;
import com.zennolio.gamesdk.download.ProgressObserver;
import com.zennolio.gamesdk.utils.DownloadHelper;
import com.zennolio.testutil.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/** The event, exit and download screens, opened the way a game opens them. */
public class EventExitDownloadTest extends SdkTestBase {

    /**
     * JUnit runs this after every test, including failed ones, so a failing assertion still leaves
     * no live screens behind.
     */
    @After
    public void closeActivity() {
        // Destroys the screens, so their event-bus registrations end with the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void eventImageOpensTheActivityPageAndCloses() {
        // The dialog reads both URLs from its arguments, so they must be set before show; both
        // point at the local test server's port.
        EventDialog dialog = new EventDialog();
        Bundle args = new Bundle();
        args.putString("act_url", "http://127.0.0.1:" + server.port() + "/act");
        args.putString("img_url", "http://127.0.0.1:" + server.port() + "/act.png");
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "event");
        View root = fragment("event").getView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The window width is 95% of the screen width, truncated to int: on a 480-pixel screen
        // that is (int) 456.0 = 456.
        assertEquals((int) (dm.widthPixels * 0.95), dialog.getDialog().getWindow().getAttributes().width);

        // One tap on the image both starts the web activity, with act_url as its url extra, and
        // dismisses the dialog.
        view(root, "xinxin_iv_act").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/act", started.getStringExtra("url"));
        assertNull(fragment("event"));

        // A second dialog with no arguments, used only for its close button.
        new EventDialog().show(activity.getFragmentManager(), "event");
        view(fragment("event").getView(), "xinxin_iv_close").performClick();
        assertNull(fragment("event"));
        // getNextStartedActivity already consumed the web page intent above, so null here means
        // the close tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitTellsTheGameAndTheOtherButtonOnlyCloses() {
        new ExitDialog().show(activity.getFragmentManager(), "exit");
        // The right-hand button only dismisses; nothing reaches the game's results.
        view(fragment("exit").getView(), "xinxin_tv_dialog_right").performClick();
        assertNull(fragment("exit"));
        assertFalse(results.contains("34:exit success"));

        new ExitDialog().show(activity.getFragmentManager(), "exit");
        // The other button passes the exit to the game, whose callback adds this entry to results.
        view(fragment("exit").getView(), "xinxin_tv_dialog_lift").performClick();
        assertNull(fragment("exit"));
        assertTrue(results.contains("34:exit success"));
    }

    /** Starts a download as a game does and returns the system's side of it. */
    private ShadowDownloadManager.ShadowRequest startDownload() {
        // The helper enqueues the APK with the system DownloadManager and shows its dialog with
        // the given hint text.
        DownloadHelper.getInstance().downloadApk(activity, "http://127.0.0.1:" + server.port() + "/game_v2.apk", "发现新版本，正在下载");
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty query returns every download; only one exists in a test, so the first row's id
        // is the one just enqueued.
        Cursor cursor = dm.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        cursor.close();
        // The shadow request lets the test set the status and byte counts that the system would
        // report.
        return shadowOf(shadowOf(dm).getRequest(id));
    }

    @Test
    public void failedDownloadClosesItsDialog() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload();
        assertNotNull(fragment("xxDownloadDialog"));
        // the progress poll's executor, to see its thread end with the download
        Field observer = DownloadHelper.class.getDeclaredField("observer");
        Field executor = ProgressObserver.class.getDeclaredField("executor");
        observer.setAccessible(true);
        executor.setAccessible(true);
        // The executor is taken before the failure so the test can later check that this same
        // instance was shut down.
        ExecutorService poll = (ExecutorService) executor.get(observer.get(DownloadHelper.getInstance()));
        request.setStatus(DownloadManager.STATUS_FAILED);
        // The change on the downloads URI is the notification the system sends when a download row
        // changes.
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // Polled because the observer reacts off the main thread; a failed status closes the
        // dialog and shows a toast.
        waitFor(() -> fragment("xxDownloadDialog") == null);
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(poll.isShutdown());
    }

    @Test
    public void downloadProgressMovesTheBarThenInstalls() {
        ShadowDownloadManager.ShadowRequest request = startDownload();
        View root = fragment("xxDownloadDialog").getView();
        assertEquals("发现新版本，正在下载", text(root, "xinxin_tv_hint"));

        // The system's side: the download advances and DownloadManager reports a change.
        request.setTotalSize(10L * 1024 * 1024);
        request.setBytesSoFar(5L * 1024 * 1024);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);

        final ProgressBar bar = (ProgressBar) view(root, "xinxin_progress");
        waitFor(() -> bar.getProgress() == 50);
        assertEquals("50%", text(root, "xinxin_tv_percent"));
        assertEquals("5.0M/10M", text(root, "xinxin_zise"));
        // The install button stays hidden while the download runs.
        assertEquals(View.GONE, view(root, "xinxin_tv_confirm").getVisibility());

        // No change notification this time, so the observer's own polling has to find the finished
        // state.
        request.setBytesSoFar(10L * 1024 * 1024);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> view(root, "xinxin_tv_confirm").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(root, "xinxin_ll_progress").getVisibility());

        // Confirming starts the installer on the downloaded file, shared through a FileProvider
        // authority.
        view(root, "xinxin_tv_confirm").performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zennolio.gamesdk.xinxin.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("game_v2.apk"));
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
