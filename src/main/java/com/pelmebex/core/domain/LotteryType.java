/*
 * Describes one play type: an id, a display name, a game key, a list of Boolean options and
 * optional column names. Lists passed to a constructor replace the defaults by reference, and
 * columnNames stays an empty list unless the six-argument constructor is used.
 */
package com.pelmebex.core.domain;

import java.util.ArrayList;

public class LotteryType {

    public String id = "";
    public String name = "";
    public String key = "";
    public ArrayList<Boolean> options = new ArrayList<>();
    public ArrayList<String> columnNames = new ArrayList<>();

    public LotteryType() {
    }

    public LotteryType(String id, String name, String key, ArrayList<Boolean> options) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.options = options;
    }

    public LotteryType(String id, String name, String key, ArrayList<Boolean> options, ArrayList<String> columnNames, boolean estimate) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.options = options;
        this.columnNames = columnNames;
    }

    public LotteryType(String id, String name, String key, ArrayList<Boolean> options, boolean estimate) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.options = options;
    }
}
