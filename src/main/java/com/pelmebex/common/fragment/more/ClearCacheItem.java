/*
 * A list row that empties the image cache directory on a worker thread, then on the UI thread
 * shows a toast, sets its own displayed size to zero and asks the owning activity to redraw the
 * list. Its value starts as the size string the activity measured when it built the rows, and only
 * a finished deletion changes it.
 */
package com.pelmebex.common.fragment.more;

import android.view.View;
import android.widget.Toast;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.util.FileUtil;

public class ClearCacheItem extends MoreItem {
    private MoreFragmentActivityBase activity;

    public ClearCacheItem(String title, String summary, int iconRes, MoreFragmentActivityBase activity, String value) {
        super(title, summary, iconRes, 1);
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // The deletion runs off the main thread so a large cache does not block the UI. The outer
        // catch only covers failing to create or start the thread.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null)
                            FileUtil.deleteFile(FileUtil.getGlideCacheDir(DoubleBallApplication.getInstance().getApplicationContext()).getAbsolutePath(), false);
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DoubleBallApplication.getInstance().getApplicationContext(), "缓存清除完成", Toast.LENGTH_SHORT).show();
                                    // The value is changed on the UI thread before refresh, so the
                                    // adapter redraws the row with the new text.
                                    ClearCacheItem.this.value = "0MB";
                                    activity.refresh();
                                }
                            });
                    } catch (Exception e) {
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DoubleBallApplication.getInstance().getApplicationContext(), "缓存清除失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
