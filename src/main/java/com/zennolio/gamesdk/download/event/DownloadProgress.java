/*
 * Carries one snapshot of download progress: a status, a percent and, from the longer constructor,
 * the downloaded and total byte counts. Neither constructor stores fileName.
 */
package com.zennolio.gamesdk.download.event;

public class DownloadProgress {
    private int status;
    private int percent;
    private long downloadedBytes;
    private long totalBytes;

    /**
     * The byte counts stay 0 here, so DownloadDialog shows 0.0M/0M for such an event.
     */
    public DownloadProgress(String fileName, int percent, int status) {

        this.status = status;
        this.percent = percent;
    }

    public DownloadProgress(String fileName, int percent, int status, long downloadedBytes, long totalBytes) {
        this.status = status;
        this.percent = percent;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getStatus() {
        return status;
    }

    public int getPercent() {
        return percent;
    }
}
