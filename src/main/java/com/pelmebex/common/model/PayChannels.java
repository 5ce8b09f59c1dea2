/*
 * Holds a map from string keys to lists of PayChannel plus a separate string list named sort; both
 * are stored by reference and returned unchanged, and toString prints each through its own
 * toString.
 */
package com.pelmebex.common.model;

import java.util.List;
import java.util.Map;

public class PayChannels {

    private List<String> sort;
    private Map<String, List<PayChannel>> map;

    public Map<String, List<PayChannel>> getChannelMap() {
        return map;
    }

    public List<String> getSort() {
        return sort;
    }

    @Override
    public String toString() {
        return "PayChannelsEntity{" +
                "sort=" + sort +
                ", map=" + map +
                '}';
    }

    public void setChannelMap(Map<String, List<PayChannel>> channels) {
        this.map = channels;
    }

    public void setSort(List<String> sort) {
        this.sort = sort;
    }
}
