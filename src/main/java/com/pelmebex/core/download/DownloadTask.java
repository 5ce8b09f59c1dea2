/*
 * Downloads one URL over HTTP into a temporary "_xz" file and renames it to the final name once
 * the copy ends without being removed or cancelled. run() moves status through the codes in the
 * field comment; other threads stop the copy loop by calling setStatus with 3 or 6, which is why
 * status is volatile. Each transition is broadcast to the DownloadListener2 list, while the single
 * DownloadListener3 is told of completion, failure and cancellation. setSaveDir, setFileName and
 * setUrl feed the paths and address used by run, and run dereferences listener on the cancelled,
 * failed and completed paths.
 */
package com.pelmebex.core.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Runnable {
    /**
     * Empty defaults let getFile build a path even before the setters are called.
     */
    private String saveDir = "";
    private String fileName = "";

    // 0 开始, 1 连接中, 2 下载中, 3 移除, 4 失败, 5 完成, 6 取消
    private volatile int status = -1;

    private List<DownloadListener2> listeners = new ArrayList();
    private DownloadListener3 listener;
    private String taskId;
    private String url;

    /**
     * Holds the Content-Length once downloading starts, which is -1 when the server sends none,
     * until the copy finishes and it is replaced.
     */
    private long totalSize;

    private long downloadedSize;//下载进度

    private void onRemoved() {
        for (DownloadListener2 l : listeners) {
            l.onRemoved(DownloadTask.this);
        }
    }

    private void onCompleted() {
        for (DownloadListener2 l : listeners) {
            l.onCompleted(DownloadTask.this);
        }
    }

    private void onProgress() {
        for (DownloadListener2 l : listeners) {
            l.onProgress(DownloadTask.this);
        }
    }

    private void onFailed() {
        for (DownloadListener2 l : listeners) {
            l.onFailed(DownloadTask.this);
        }
    }

    private void onCancelled() {
        for (DownloadListener2 l : listeners) {
            l.onCancelled(DownloadTask.this);

        }
    }

    private void onStarted() {
        for (DownloadListener2 l : listeners
                ) {
            l.onStarted(DownloadTask.this);
        }
    }

    private void onConnecting() {
        for (DownloadListener2 l : listeners) {
            l.onConnecting(DownloadTask.this);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return new File(saveDir, fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadTask that = (DownloadTask) o;

        // Because of operator precedence, a non-null taskId alone decides equality; urls are
        // compared only when both taskIds are null.
        return taskId != null ? taskId.equals(that.taskId) : that.taskId == null && (url != null ? url.equals(that.url) : that.url == null);

    }

    public long getProgress() {
        long progress = 0;

        if (this.totalSize != 0) {
            // Whole-number percentage, e.g. 2560 of 10240 bytes gives 25; a zero total returns 0
            // instead of dividing by zero.
            progress = this.downloadedSize * 100 / this.totalSize;
        }

        return progress;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public boolean isDownloaded() {
        // Only the renamed final file counts, so a partial "_xz" file reads as not downloaded.
        return getFile().exists();
    }

    @Override
    public void run() {
        // A task cancelled before its thread starts returns here; only the manager hears of it,
        // so it can be added again.
        if (this.status == 6) {
            listener.onStatusChanged(this);
            return;
        }

        this.status = 0;
        // Resetting the count lets a rerun start from zero, matching the temp file being rewritten
        // from the start by FileOutputStream.
        this.downloadedSize = 0;

        onStarted();

        File theFile = new File(this.saveDir, this.fileName + "_xz");

        this.status = 1;
        onConnecting();//连接中

        HttpURLConnection connection = null;
        InputStream inputstream = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        try {
            connection = (HttpURLConnection) (new URL(this.url).openConnection());
            connection.setConnectTimeout(10 * 1000);
            connection.connect();
            if (connection.getResponseCode() == 200) {
                inputstream = connection.getInputStream();

                if (inputstream != null) {
                    this.status = 2;

                    // With a total of 1,000,000 bytes the checkpoint is 10,000, so progress fires
                    // roughly every second 5 KB read; with an unknown length (-1) the checkpoint
                    // is 0 and every read reports.
                    this.totalSize = connection.getContentLength();
                    long checkpoint = this.totalSize / 100;//当下载量达到checkpoint时 通知外面

                    bis = new BufferedInputStream(inputstream);
                    fos = new FileOutputStream(theFile);

                    byte buf[] = new byte[1024 * 5];
                    int read;
                    long currentProgress = 0;

                    // Stops at end of stream, or as soon as another thread sets status to removed
                    // (3) or cancelled (6); status is checked after each buffer.
                    while ((read = bis.read(buf)) > 0
                            && this.status != 3
                            && this.status != 6) {

                        fos.write(buf, 0, read);
                        this.downloadedSize += read;//累计下载量

                        currentProgress += read;

                        if (currentProgress >= checkpoint) {//要汇报进度进度
                            currentProgress = 0;

                            onProgress();
                        }
                    }

                    // When the length was unknown, the bytes actually read become the total so the
                    // completion check below can pass.
                    if (this.totalSize < 0 && this.status == 2) {
                        this.totalSize = this.downloadedSize;
                    }

                    if (this.status != 3 && this.status != 6) {
                        theFile.renameTo(new File(this.saveDir, this.fileName));
                    }
                }
            } else {
                // Any response code other than 200 is treated as a failure without reading a body.
                this.status = 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.status = 4;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Completion needs the byte count to equal the total, e.g. 10240 of 10240; a failure
        // status is never upgraded.
        if (this.status != 4 &&
                this.totalSize == this.downloadedSize) {
            this.status = 5;
        }

        // Remove notifies only the listeners list, not the single listener.
        switch (this.status) {
            case 5: {
                listener.onStatusChanged(this);
                onCompleted();
                break;
            }
            case 4: {
                listener.onStatusChanged(this);

                onFailed();
                break;
            }
            case 6: {
                listener.onStatusChanged(this);
                onCancelled();
                break;
            }
            case 3: {
                File file = new File(this.saveDir + this.fileName);

                if (file.exists()) {
                    file.delete();
                }

                onRemoved();

                break;
            }
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getStatus() {
        return this.status;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setListener(DownloadListener3 listener) {
        this.listener = listener;
    }

    public void addListener(DownloadListener2 listener) {
        //添加一个监听器
        listeners.add(listener);
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals for any taskId or url, at the cost of every
        // task sharing one hash bucket.
        return 0;
    }
}
