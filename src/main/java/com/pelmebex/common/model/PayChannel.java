/*
 * Describes one payment channel by icon, key and name strings, with toString printing all three on
 * one line.
 */
package com.pelmebex.common.model;

public class PayChannel {
    private String icon;
    private String key;
    private String name;

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The printed prefix reads PayChannelBean rather than the class name, so anyone searching
        // output for this type should look for that text.
        return "PayChannelBean{" +
                "icon='" + icon + '\'' +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
