/*
 * Keeps one ad position's display history and saves it in SharedPreferences under fixed keys. The
 * history covers the tag, the last display time and ad index, the total number of displays, and
 * the start and count of the current time window. initTo starts a fresh record for a
 * ControlledAppPosition, and loadFromPreference lays stored values over the current fields.
 * updateDisplayInfo records one display and writes every field back through the editor the caller
 * passes in.
 */
package main.com.advertisement.uniad.core.config;

import android.content.SharedPreferences;

/**
 * 上一次广告展示信息，用于决定单次展示、间隔展示、周期展示等。由于可以跨应用重启，因此信息需要持久化在SharedPreferences里。
 */
class LastDisplayInfo {
    /**
     * All six keys are fixed strings, so two records kept in the same SharedPreferences file would
     * overwrite each other.
     */
    private final static String KEY_tag = "_3091_tag";

    // 上一次展示广告的时间
    private final static String KEY_last_display_time = "_3091_last_display_time";

    // 上一次展示的广告索引
    private final static String KEY_last_display_tag_index = "_3091_last_display_tag_index";

    // 总共展示的广告次数
    private final static String KEY_displayed_count = "_3091_displayed_count";

    // 最近一个时间窗口的第一次展示的时间
    private final static String KEY_current_time_window_start = "_3091_current_time_window_start";

    // 最近一个时间窗口已发生的展示次数
    private final static String KEY_current_time_window_displayed_count = "_3091_current_time_window_displayed_count";
    
    public String tag = null;
    /**
     * -1 means no display has been recorded yet; initTo sets it back to -1.
     */
    public long lastDisplayTime = -1;
    public int lastDisplayedAdIndex = -1;
    public int displayedCount = 0;
    /**
     * -1 means no time window is in use, and updateDisplayInfo counts into the window only while
     * this is above zero.
     */
    public long currentTimeWindowStart = -1;
    public int currentTimeWindowDisplayedCount = 0;

    LastDisplayInfo() {}

    /**
     * Resets the total count to zero and the last time and index to -1. The window opens at now
     * only when the position's timeWindowLength is positive; otherwise it is turned off with -1.
     * Nothing is saved here.
     */
    public void initTo(ControlledAppPosition displayConfig, long now) {
        tag = displayConfig.tag;
        if(displayConfig.timeWindowLength > 0) {
            setTimeWindowToNow(now);
        } else {
            currentTimeWindowStart = -1;
            currentTimeWindowDisplayedCount = 0;
        }

        lastDisplayTime = -1;
        lastDisplayedAdIndex = -1;
        displayedCount = 0;
    }

    /**
     * commit writes synchronously, so the values are stored by the time updateDisplayInfo returns.
     */
    private void saveToPreference(SharedPreferences.Editor editor) {
        editor.putString(KEY_tag, tag);
        editor.putLong(KEY_last_display_time, lastDisplayTime);
        editor.putInt(KEY_last_display_tag_index, lastDisplayedAdIndex);
        editor.putInt(KEY_displayed_count, displayedCount);
        editor.putLong(KEY_current_time_window_start, currentTimeWindowStart);
        editor.putInt(KEY_current_time_window_displayed_count, currentTimeWindowDisplayedCount);
        editor.commit();
    }

    /**
     * Each lookup falls back to the field's current value, so any key never written keeps whatever
     * initTo or the field initialiser set.
     */
    public void loadFromPreference(SharedPreferences prefs) {
        tag = prefs.getString(KEY_tag, tag);
        lastDisplayTime = prefs.getLong(KEY_last_display_time, lastDisplayTime);
        lastDisplayedAdIndex = prefs.getInt(KEY_last_display_tag_index, lastDisplayedAdIndex);
        displayedCount = prefs.getInt(KEY_displayed_count, displayedCount);
        currentTimeWindowStart = prefs.getLong(KEY_current_time_window_start, currentTimeWindowStart);
        currentTimeWindowDisplayedCount = prefs.getInt(KEY_current_time_window_displayed_count, currentTimeWindowDisplayedCount);
    }

    /**
     * Opens a new window at now with zero displays counted; no window length is checked here.
     */
    public void setTimeWindowToNow(long now) {
        currentTimeWindowStart = now;
        currentTimeWindowDisplayedCount = 0;
    }
    
    @Override
    public String toString() {
        return new StringBuilder(512)
                        .append("[LastDisplayInfo: ")
                        .append("tag=")
                        .append(tag == null ? "null" : tag)
                        .append(", ")
                        .append("lastDisplayTime=")
                        .append(lastDisplayTime)
                        .append(", ")
                        .append("lastDisplayedAdIndex=")
                        .append(lastDisplayedAdIndex)
                        .append(", ")
                        .append("displayedCount=")
                        .append(displayedCount)
                        .append(", ")
                        .append("currentTimeWindowStart=")
                        .append(currentTimeWindowStart)
                        .append(", ")
                        .append("currentTimeWindowDisplayedCount=")
                        .append(currentTimeWindowDisplayedCount)
                        .append("]")
                        .toString();
    }

    /**
     * Replaces the index and time, adds one to the total, adds one to the window count only when a
     * window is active, then saves every field. Example: with window start 1000 and count 2, a
     * display at 1500 makes the count 3; with start -1 the window count stays 0.
     */
    public void updateDisplayInfo(int lastIndex, long displayTime, SharedPreferences.Editor editor) {
        lastDisplayedAdIndex = lastIndex;
        lastDisplayTime = displayTime;
        displayedCount += 1;
        if(currentTimeWindowStart > 0) {
            currentTimeWindowDisplayedCount += 1;
        }
        saveToPreference(editor);
    }
}
