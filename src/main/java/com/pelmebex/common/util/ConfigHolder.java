/*
 * Holds one shared, eagerly created instance whose fields outlive any single screen. One screen
 * stores the forecast with setCurrentForecast and another reads it with getCurrentForecast.
 */
package com.pelmebex.common.util;

import com.pelmebex.common.model.CurrentForecastBean;

/**
 * Holds the expert's current forecast between the detail screen and its forecast tabs.
 */
public class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    /**
     * Null until a forecast is stored. Nothing here clears it, so a later reader sees the last one
     * set.
     */
    private CurrentForecastBean currentForecast;
    private boolean refreshNeeded;
    private boolean flag;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public CurrentForecastBean getCurrentForecast() {
        return currentForecast;
    }

    public void setCurrentForecast(CurrentForecastBean currentForecast) {
        this.currentForecast = currentForecast;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
