/*
 * Eagerly created singleton that owns one Volley RequestQueue and an ImageLoader backed by an
 * in-memory bitmap cache. init builds both once; until then getRequestQueue returns null, so the
 * add methods need init to have run first. Requests carry a tag so cancelAll can drop them as a
 * group.
 */
package com.pelmebex.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
  private static RequestManager instance = new RequestManager();
  private RequestQueue requestQueue;
  private ImageLoader imageLoader;
  public static final String TAG = "s";

  public static synchronized RequestManager getInstance() {
    return instance;
  }

  public void init(Context context) {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(context);
      // LruCache counts entries by default, so it holds up to 64 bitmaps keyed by URL and evicts
      // the least recently used.
      final LruCache<String, Bitmap> cache = new LruCache<>(64);
      imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
        public Bitmap getBitmap(String url) { return cache.get(url); }
        public void putBitmap(String url, Bitmap bitmap) { cache.put(url, bitmap); }
      });
    }
  }

  /** The image loader NetworkImageViews share; init has to run first. */
  public ImageLoader getImageLoader() {
    return imageLoader;
  }

  public com.android.volley.RequestQueue getRequestQueue() {
    if (requestQueue != null) {
      return requestQueue;
    }

    return null;
  }

  public <T> void addRequestWithTag(com.android.volley.Request<T> req, String tag) {
    // An empty or null tag falls back to TAG, so these requests share cancelAll(TAG) with
    // addRequestClearCache.
    req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
    getRequestQueue().add(req);
  }
  public <T> void addRequestClearCache(com.android.volley.Request<T> req) {
    req.setTag(TAG);
    // Clears the queue's whole response cache, not just the entry for this request.
    getRequestQueue().getCache().clear();
    if(getRequestQueue()!=null){
      getRequestQueue().add(req);
    }
  }
  public void cancelAll(Object tag) {
    if (requestQueue != null) {
      requestQueue.cancelAll(tag);
    }
  }
}
