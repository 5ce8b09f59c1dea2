/*
 * Process-wide singleton holding the picker options and the shared, mutable list of chosen images.
 * ImageGridActivity reads the options and edits the list directly. Defaults are multi-select on,
 * and crop and camera off.
 */
package com.pelmebex.common.widget.imagepicker;

import com.pelmebex.common.widget.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Settings and current selection of the gallery picker (ImageGridActivity).
 */
public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    private boolean multiSelect = true;
    private boolean cropEnabled;
    private boolean showCamera;
    /**
     * Final, so every caller shares this one list for the life of the process.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // Returns the live list rather than a copy; code that keeps the result should copy it, as
        // the grid's done button does.
        return selectedImages;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }
}
