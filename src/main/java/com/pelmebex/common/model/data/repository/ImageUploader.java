/*
 * Uploads a list of local image files one at a time to Qiniu storage and reports the resulting
 * remote addresses. loadStats resets the shared state and fetches an upload token; its success
 * starts uploadItem at index 0. Each upload's completion handler advances index and starts the
 * next file, so only one upload runs at a time. Each NamePair's key holds a local path on entry
 * and is overwritten with the remote address once that file succeeds; after the last file the
 * callback receives the uploaded list. clearStats sets a flag that the token handler, the
 * completion handler and Qiniu's cancellation signal all check.
 */
package com.pelmebex.common.model.data.repository;

import android.text.TextUtils;
import android.util.Log;

import com.pelmebex.common.model.contract.StatsContract;
import com.pelmebex.core.domain.NamePair;
import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.FileUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageUploader implements StatsContract {
    private StatsCallback callback;
    private List<NamePair> items;
    /**
     * Position of the file being uploaded; it is also reported with each progress update.
     */
    private int index = 0;
    /**
     * Items finished so far, in upload order; cleared at the start of each batch.
     */
    private List<NamePair> uploaded = new ArrayList<>();
    private String token;

    /**
     * volatile so that a write from clearStats is visible to the handlers and the cancellation
     * signal that poll it during an upload.
     */
    private volatile boolean cancelled = false;

    @Override
    public void loadStats(final StatsCallback callback, List<NamePair> items) {
        this.callback = callback;
        this.items = items;
        index = 0;
        uploaded.clear();
        cancelled = false;
        MasterRankApi.getInstance().loadQiniuAuth(0, new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                ImageUploader.this.callback.onError();
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                // Only request code 0, the one passed to loadQiniuAuth above, starts the uploads.
                if (requestCode == 0) {
                    JSONObject tokenResult = (JSONObject) resultCode;
                    if (tokenResult == null) {
                        ImageUploader.this.callback.onError();
                        return;
                    }
                    token = tokenResult.optString("token", "").trim();
                    // A clearStats made while the token was loading stops the batch here.
                    // items must not be empty, or get(index) throws.
                    if (cancelled) return;
                    uploadItem(ImageUploader.this.items.get(index).getKey());
                }
            }
        });
    }

    @Override
    public void clearStats() {
        this.cancelled = true;
    }

    private void uploadItem(String path) {
        Log.e("upload", "position ===" + index);
        // A missing or blank token reports an error before any upload; the trim above turns a
        // whitespace-only token into empty text.
        if (TextUtils.isEmpty(token)) {
            callback.onError();
            return;
        }

        // The upload host goes through the app's one host setting (AppConfig.url), as in PostPublisher.
        String uploadUrl = AppConfig.getInstance().url("https://upload.qiniup.com");
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{uploadUrl.replaceFirst("^https?://", "").replaceAll("/+$", "")}))
                .useHttps(uploadUrl.startsWith("https")).build();
        UploadManager uploadManager = new UploadManager(config);
        // The remote key is the current date as yyyyMMdd, a slash, the file's MD5 and ".jpg", so
        // the same file uploaded twice on one day gets the same key.
        uploadManager.put(path, new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + "/" + FileUtil.md5(new File(path)) + ".jpg", token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {

                if (cancelled) return;
                // A failed upload reports an error and starts no further files; earlier successes
                // stay in uploaded with their keys already rewritten.
                if (info.isOK()) {
                    if (ImageUploader.this.items.size() <= index) {
                        return;
                    }
                    NamePair uploadItem = ImageUploader.this.items.get(index);
                    uploadItem.setKey(AppConfig.getInstance().promoHost + key);
                    uploaded.add(uploadItem);
                    // The pre-increment moves to the next file before the size test: with 3 items,
                    // finishing index 2 makes index 3, so the list is delivered instead of
                    // starting another upload.
                    if (ImageUploader.this.items.size() > ++index) {
                        uploadItem(ImageUploader.this.items.get(index).getKey());
                    } else {
                        callback.onStatsLoaded(uploaded);
                    }
                } else {
                    callback.onError();
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.e("upload", "percent ===" + percent);
                // percent is scaled by 100 and sent with the current index, e.g. 0.25 during the
                // second file gives 25.0 and 1.
                callback.onStatsProgress(percent * 100, index);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }


}
