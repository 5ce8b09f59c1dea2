package com.pelmebex.core.util;

import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * One entry of a tool/menu grid or of a lottery choice list. type tells the entry's action; tag
 * carries the ad position an ad entry came from.
 */
public class ItemConfig {

    public int type;
    public String name;
    public String title;
    public String key;
    public String description;
    public String imageUrl;
    public String iconUrl;
    public int iconRes;
    public String targetUrl;
    public String openWith;
    public AdPosition adPosition;
    public int id;
    public String positionDescription;
    public boolean enabled;
    public Object tag;

    public ItemConfig() {
    }

    public ItemConfig(int type) {
        this.type = type;
    }

    public ItemConfig(int type, String name, int iconRes) {
        this.type = type;
        this.name = name;
        this.title = name;
        this.iconRes = iconRes;
    }

    public ItemConfig(int type, String name, String key, int iconRes, boolean enabled) {
        this(type, name, iconRes);
        this.key = key;
        this.enabled = enabled;
    }

    /** An ad entry: text, description, picture, target and how to open it. */
    public ItemConfig(String name, String description, String imageUrl, String targetUrl, String openWith) {
        this.name = name;
        this.title = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.iconUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.openWith = openWith;
    }
}
