package com.pelmebex.common.widget.imagepicker.bean;

import java.io.Serializable;

/**
 * A picture picked from the device's gallery.
 */
public class ImageItem implements Serializable {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
