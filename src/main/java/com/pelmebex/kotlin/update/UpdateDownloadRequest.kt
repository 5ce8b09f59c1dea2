/*
 * Downloads one URL over HttpURLConnection into a file under localPath and reports back through a
 * listener. run() calls download(), which connects and hands the body stream to the inner
 * DownloadSink. The sink writes chunks, computes percentages against the header's content length,
 * and turns progress, finish and failure into Handler messages. Because the sink's Handler is
 * built together with the request, listener callbacks run on the thread that constructed the
 * request, not on the pool thread that runs it.
 */
package com.pelmebex.kotlin.update

import android.os.Handler
import android.os.Message
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.DecimalFormat

internal class UpdateDownloadRequest(downloadUrl: String, localPath: String?, listener: DownloadListener2) : Runnable {
    private val sink: DownloadSink
    val url: String
    val localPath: String?
    val listener: DownloadListener2
    var running = true
        private set
    var contentLength: Long = 0
        private set

    init {
        this.sink = DownloadSink()
        this.url = downloadUrl
        this.localPath = localPath
        this.listener = listener
    }

    private fun download() {
        var connection: HttpURLConnection
        // Checks before and after connecting let an interrupted pool task stop without touching
        // the file.
        if (Thread.currentThread().isInterrupted) {
            return
        }
        val urlObj = URL(url)
        connection = urlObj.openConnection() as HttpURLConnection
        connection.setConnectTimeout(10000)
        connection.connect()
        // getContentLength gives -1 when the length is unknown, which later turns off progress
        // reports.
        contentLength = connection.getContentLength().toLong()
        if (Thread.currentThread().isInterrupted) {
            return
        }
        val responseCode = connection.getResponseCode()
        // Only status 200 writes the file; any other code is reported as an HttpResponse failure.
        if (responseCode == 200) {
            sink.writeStream(connection.getInputStream())
        } else {
            sink.notifyFailure(FailureCode.HttpResponse)
        }
    }

    override fun run() {
        try {
            download()
        } catch (e: IOException) {
            // unknown host, refused or timed-out connections fail the download like a write error
            sink.notifyFailure(FailureCode.IO)
        }
    }

    fun formatProgress(`val`: Float): String {
        val mDecimalFormat = DecimalFormat("0.00000000000")
        return mDecimalFormat.format(`val`)
    }

    /**
     * The code travels in msg.obj, but dispatchMessage never reads it, so every kind reaches the
     * listener as -1.
     */
    enum class FailureCode {
        UnKnownHost,
        Socket,
        SocketTimeout,
        connectionTimeout,
        IO,
        HttpResponse,
        Json,
        Interrupted
    }

    inner class DownloadSink {
        private val handler: Handler?
        private var downloadedBytes: Float = 0.toFloat()
        private var percent: Int = 0
        private val MSG_FAILURE = 1
        /**
         * The ids come out as 1, 3 and 5.
         */
        private val MSG_FINISH = MSG_FAILURE + 2
        private val MSG_PROGRESS = MSG_FINISH + 2

        init {
            // Handler() binds to the Looper of the thread that creates the request, so messages
            // sent from the pool thread are handled there.
            this.handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    this@DownloadSink.dispatchMessage(msg)
                }
            }
        }

        private fun postMessage(msg: Message) {
            if (handler != null) {
                handler.sendMessage(msg)
            } else {
                dispatchMessage(msg)
            }
        }

        private fun dispatchMessage(msg: Message?) {
            if (msg!!.what == MSG_FAILURE) {
                // a failure reaches the listener as progress -1 (the update dialog's failed state)
                reportProgress(-1)
            } else if (msg.what == MSG_PROGRESS) {
                reportProgress(msg.obj as Int)
            } else if (msg.what == MSG_FINISH) {
                reportFinished()
            }
        }

        private fun notifyFinished() {
            postMessage(obtainMessage(MSG_FINISH, ""))
        }

        private fun notifyProgress(p: Int) {
            postMessage(obtainMessage(MSG_PROGRESS, p))
        }

        private fun reportProgress(progress: Int) {
            listener.onProgress(progress, url)
        }

        private fun reportFinished() {
            listener.onFinished(downloadedBytes, url)
        }

        fun notifyFailure(failureCode: FailureCode) {
            postMessage(obtainMessage(MSG_FAILURE, failureCode))
        }

        protected fun obtainMessage(responseMessageId: Int, response: Any): Message {
            val msg: Message
            if (handler != null) {
                msg = this.handler.obtainMessage(responseMessageId, response)
            } else {
                msg = Message.obtain()
                msg.what = responseMessageId
                msg.obj = response
            }
            return msg
        }

        fun writeStream(inputStream: InputStream) {
            var outStream: FileOutputStream? = null
            try {
                var fileName: kotlin.String
                val b = ByteArray(1024 * 10)
                var j = 0

                if (url.lastIndexOf("/") >= 0) {
                    fileName = url.substring(url.lastIndexOf("/"))
                } else {
                    fileName = url
                }
                var file = File(localPath, fileName)
                val fileStream = FileOutputStream(file)
                outStream = fileStream
                var i = inputStream.read(b)
                while (i != -1) {
                    if (running) {
                        fileStream.write(b, 0, i)
                        downloadedBytes += i
                        // With an unknown length (-1) this never holds, so only the finish message
                        // is sent.
                        if (downloadedBytes < contentLength) {
                            percent = (downloadedBytes / contentLength * 100).toInt()
                            // A report goes out on the first chunk and on every 30th after it;
                            // with full 10,240-byte reads of a 1,024,000-byte file, chunk 1
                            // reports 1% and chunk 31 reports 31%.
                            if (j % 30 == 0 && percent <= 100) {
                                notifyProgress(percent)
                            }
                            j += 1
                        }
                        i = inputStream.read(b)
                    }
                }
                fileStream.close()
                // Finish is posted only after the loop reaches end of stream and the file is
                // closed.
                notifyFinished()
            } catch (e: IOException) {
                notifyFailure(FailureCode.IO)
            } finally {
                try {
                    inputStream.close()
                    outStream?.close()
                } catch (e: IOException) {
                    notifyFailure(FailureCode.IO)
                }
            }

        }
    }
}
