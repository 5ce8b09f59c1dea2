/*
 * Counts down from a fixed number of seconds on the main thread. start records the end time in
 * memory and in preferences, then run re-posts itself every second and reports the remaining whole
 * seconds through onTick until it reaches zero. cancel drops any pending repost.
 */
package com.pelmebex.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;

public abstract class CountdownTimer implements Runnable {

    private String bizId;
    private long durationSeconds;
    private String endTimeKey;
    private long endTime;

    private Handler handler = new Handler(Looper.getMainLooper());

    public CountdownTimer(String bizId, int durationSeconds) {
        this.bizId = bizId;
        this.durationSeconds = durationSeconds;
        // The key includes the business id, so timers with different ids store their end times
        // separately.
        this.endTimeKey = "buz_last_expected_end_time" + bizId;
        if (TextUtils.isEmpty(this.bizId)) {
            throw new RuntimeException("No buzi id");
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        long endTime = System.currentTimeMillis() + durationSeconds * 1000L;
        this.endTime = endTime;
        PrefsHelper.getInstance().putLong(endTimeKey, endTime);
        handler.post(this);
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // Integer division truncates: 59,400 ms left gives 59, and less than one second left gives
        // 0, which reports zero and stops the reposting.
        int seconds = (int) ((endTime - currentTime) / 1000L);
        Logger.logDebug("test", "Remaining " + seconds);
        if (seconds <= 0) {
            onTick(0);
        } else {
            onTick(seconds);
            handler.postDelayed(this, 1000);
        }

    }

    abstract void onTick(int remainingSeconds);
}
