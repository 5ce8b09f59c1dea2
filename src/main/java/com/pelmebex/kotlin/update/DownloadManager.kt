/*
 * Runs at most one update download at a time on a cached thread pool, through a single instance
 * created when the class loads. download() prepares the target path and wraps the caller's
 * listener so that a finish or a negative progress clears the current request. It then submits
 * that request to the pool. The progress field is only stored and returned here; callers set it
 * from their own listener.
 */
package com.pelmebex.kotlin.update

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * 下载管理
 *
 */
internal class DownloadManager {
    private val executor: ThreadPoolExecutor = Executors.newCachedThreadPool() as ThreadPoolExecutor
    private var currentRequest: UpdateDownloadRequest? = null
    private var progress: Int = 0

    fun getProgress(): Int {
        return progress
    }

    fun setProgress(percent: Int) {
        this.progress = percent
    }

    fun download(downloadUrl: String, localPath: String, listener: DownloadListener2) {
        // While a request is held, further calls return without notifying their listener.
        if (currentRequest != null) {
            return
        }
        prepareFile(localPath)
        // a finished or failed (progress -1) request lets the next download run
        currentRequest = UpdateDownloadRequest(downloadUrl, localPath, object : DownloadListener2 {
            override fun onProgress(percent: Int, url: String?) {
                if (percent < 0) currentRequest = null
                listener.onProgress(percent, url)
            }

            override fun onFinished(bytes: Float, url: String?) {
                currentRequest = null
                listener.onFinished(bytes, url)
            }
        })
        executor.submit(currentRequest)
    }

    fun prepareFile(path: String) {
        // E.g. "/a/b/c.apk" gives "/a/b/"; mkdir makes only that last level, and a failed
        // createNewFile is ignored.
        val folderPath = path.substring(0, path.lastIndexOf("/") + 1)
        val folder = File(folderPath)

        if (!folder.exists()) {
            folder.mkdir()
        }

        val file = File(path)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (ignored: Exception) {

            }
        }
    }

    companion object {
        private var instance: DownloadManager? = DownloadManager()

        fun getInstance(): DownloadManager {
            return instance!!
        }
    }
}
