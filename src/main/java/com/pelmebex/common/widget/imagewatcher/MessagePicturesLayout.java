package com.pelmebex.common.widget.imagewatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of a message's pictures, three to a row. A tap reports the thumbnail, all
 * thumbnails and the full-size urls to the callback (which opens the ImageWatcher).
 */
public class MessagePicturesLayout extends GridLayout {

    public interface Callback {
        void onThumbPictureClick(ImageView imageView, List<ImageView> images, ArrayList<String> urls);
    }

    private Callback callback;

    public MessagePicturesLayout(Context context) {
        this(context, null);
    }

    public MessagePicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** thumbs are shown; urls are what a tap opens. With deleted the thumbnails stay blank. */
    public void setPictures(List<String> thumbs, List<String> urls, boolean deleted) {
        removeAllViews();
        final List<ImageView> images = new ArrayList<>();
        final ArrayList<String> targets = new ArrayList<>(urls);
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (String thumb : thumbs) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            addView(image, params);
            images.add(image);
            if (!deleted) {
                Glide.with(getContext()).load(thumb).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onThumbPictureClick(image, images, targets);
                    }
                }
            });
        }
    }
}
