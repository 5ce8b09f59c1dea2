package com.pelmebex.core.download;

/**
 * Callbacks for each state change of a DownloadTask. Each one receives the task that changed.
 */
public interface DownloadListener2 {

    void onStart(DownloadTask task);

    void onPause(DownloadTask task);

    void onResume(DownloadTask task);

    void onCancel(DownloadTask task);

    void onComplete(DownloadTask task);

    void onError(DownloadTask task);

    void onProgress(DownloadTask task);
}
