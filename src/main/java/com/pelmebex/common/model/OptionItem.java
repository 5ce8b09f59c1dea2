/*
 * Holds one choice: an id, title, description and selected flag, all set once by the constructor
 * and exposed only through getters.
 */
package com.pelmebex.common.model;

public class OptionItem {

    int id;
    String title;
    String desc;
    boolean selected;

    public OptionItem(int id, String title, String desc, boolean selected) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
