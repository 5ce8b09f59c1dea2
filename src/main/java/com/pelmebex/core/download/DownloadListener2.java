/*
 * Callbacks a listener receives over a DownloadTask's life: start, connect, progress, completion,
 * failure, cancellation and removal.
 */
package com.pelmebex.core.download;

public interface DownloadListener2 {

    void onStarted(DownloadTask task);

    void onConnecting(DownloadTask task);

    void onRemoved(DownloadTask task);

    void onCancelled(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task);

    void onProgress(DownloadTask task);
}
