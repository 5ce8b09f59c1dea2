package com.pelmebex.experimentalprediction.net

import android.util.LruCache

/**
 * 请求结果缓存
 */
object ResponseCache : LruCache<RequestType, Any>(2 * 1024 * 1024)
