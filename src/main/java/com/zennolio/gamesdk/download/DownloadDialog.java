/*
 * Shows a download dialog that the user cannot cancel and that follows DownloadProgress events
 * from the default EventBus on the main thread. A bar, a percent and a size line advance until the
 * download finishes; then the progress area gives way to a confirm view whose tap asks
 * DownloadHelper to install the APK. It registers for events in initView and unregisters in
 * onDestroy, and setHint must be called before initView for the hint to appear.
 */
package com.zennolio.gamesdk.download;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialog;
import com.zennolio.gamesdk.download.event.DownloadProgress;
import com.zennolio.gamesdk.utils.DownloadHelper;
import com.zennolio.gamesdk.utils.XxUtils;
import de.greenrobot.event.EventBus;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView hintView;
    private TextView percentView;
    private TextView confirmView;
    private TextView sizeView;
    private String hint;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_download";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        progressLayout = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_progress"));
        progressBar = (ProgressBar) view.findViewById(XxUtils.addRInfo("id", "xinxin_progress"));
        confirmView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        hintView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_hint"));
        percentView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_percent"));
        sizeView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_zise"));
        hintView.setText(hint);
        confirmView.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            DownloadHelper.getInstance().installApk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DownloadProgress progress) {
        // progressBar stays null until initView runs, so an event that arrives earlier is dropped.
        if (progressBar != null && progress != null) {
            progressBar.setProgress(progress.getPercent());
            percentView.setText(progress.getPercent() + "%");
            // Integer division keeps two decimals of megabytes: 5,767,168 bytes × 100 / 1024 /
            // 1024 gives 550, and dividing by 100 gives 5.5.
            float current = progress.getDownloadedBytes() * 100 / 1024 / 1024;
            current = current / 100;
            int total = (int) (progress.getTotalBytes() / 1024 / 1024);
            // total is cut to whole megabytes, so current is capped at it. With 10.7 MB in total
            // and 10.5 MB done, the text reads 10.0M/10M.
            sizeView.setText((current > total ? total : current) + "M/" + total + "M");
            if (progress.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    || progress.getPercent() == 100) {
                progressLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
