/*
 * Callbacks for one download: a percent while running (-1 on failure), then the byte count when
 * finished.
 */
package com.pelmebex.kotlin.update

interface DownloadListener2 {
    fun onProgress(percent: Int, url: String?)
    fun onFinished(bytes: Float, url: String?)
}
