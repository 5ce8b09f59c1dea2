/*
 * Presenter contract that reports to a DataCallback view. Its operations take a string key, a
 * string-to-string map, or an id together with such a map.
 */
package com.pelmebex.common.contract;

import app.base.Presenter;

import com.pelmebex.common.fragment.callback.DataCallback;

import java.util.HashMap;

public interface MapPresenter extends Presenter<DataCallback> {
    void showText(String key);
    void showMapData(HashMap<String, String> map);
    void showMap(int id, HashMap<String, String> map);
}
