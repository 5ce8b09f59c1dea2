/*
 * The Builder gathers a top offset, a placeholder resource, a long-press listener and a loader;
 * create makes a hidden black FrameLayout that holds a ViewPager. show copies the urls, refreshes
 * the pager and jumps to the tapped thumbnail's index. It also attaches the viewer to the
 * activity's content view the first time and makes it visible. Each page is an ImageView filled
 * through the Loader callbacks; a tap on it hides the viewer, and a long press goes to the
 * listener. Closing only hides the view, and it stays attached for the next show.
 */
package com.pelmebex.common.widget.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen picture viewer laid over an activity's content. show() opens it on the tapped
 * picture of a group; the pictures are paged sideways, a tap or Back closes it.
 */
public class ImageWatcher extends FrameLayout {

    public interface Loader {
        void load(Context context, String url, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView view, String url, int position);
    }

    /**
     * The viewer keeps this Builder and reads its fields each time a page is built, so setters
     * called after create still affect pages built later.
     */
    public static class Builder {
        private final Activity activity;
        /**
         * Applied as the viewer's top padding, so the pager starts this many pixels lower.
         */
        private int offset;
        /**
         * A value of 0 means no placeholder resource is set.
         */
        private int defaultImage;
        private OnPictureLongPressListener longPressListener;
        private Loader loader;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setDefaultImage(int defaultImage) {
            this.defaultImage = defaultImage;
            return this;
        }

        public Builder setLongClickListener(OnPictureLongPressListener listener) {
            this.longPressListener = listener;
            return this;
        }

        public Builder setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        /** The (hidden) viewer; show() lays it over the activity's content view. */
        public ImageWatcher create() {
            return new ImageWatcher(activity, this);
        }
    }

    public final Activity activity;
    private final Builder config;
    private final ViewPager pager;
    /**
     * The viewer's own copy, so later changes to the caller's list do not affect the pages until
     * the next show.
     */
    private final List<String> urls = new ArrayList<>();

    private ImageWatcher(Activity activity, Builder config) {
        super(activity);
        this.activity = activity;
        this.config = config;
        setBackgroundColor(Color.BLACK);
        // Top padding only; the other sides stay at 0.
        setPadding(0, config.offset, 0, 0);
        pager = new ViewPager(activity);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PicturePagerAdapter());
        // Starts hidden; show() makes it visible.
        setVisibility(GONE);
    }

    /**
     * Opens the viewer on the picture that was tapped; imageGroup holds the thumbnails in the same
     * order as urls.
     */
    public void show(ImageView clicked, List<ImageView> imageGroup, List<String> urls) {
        // With null or empty urls the call does nothing, and the viewer keeps its previous state.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        this.urls.clear();
        this.urls.addAll(urls);
        // The pager learns the new count before the jump below; getItemPosition returning
        // POSITION_NONE makes it rebuild every page.
        pager.getAdapter().notifyDataSetChanged();
        // A thumbnail missing from the group gives indexOf -1, which becomes 0.
        int position = imageGroup == null ? 0 : Math.max(0, imageGroup.indexOf(clicked));
        // Clamped to the last url: with 5 thumbnails but 3 urls, tapping the fifth (index 4) opens
        // index 2.
        pager.setCurrentItem(Math.min(position, urls.size() - 1), false);
        // Added to the content view only once; later shows reuse the attached viewer.
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
        // Keeps it drawn above siblings added to the content view after it.
        bringToFront();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Closes the viewer if it is open; returns whether Back was used for that. */
    public boolean handleBackPressed() {
        if (!isShowing()) {
            // Returns false when hidden, so the caller can handle Back in its usual way.
            return false;
        }
        setVisibility(GONE);
        return true;
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and rebuild every page after notifyDataSetChanged, so a new url
            // list never shows pictures left over from the old one.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder is set before loading begins, so it shows until the loader reports.
            if (config.defaultImage != 0) {
                image.setImageResource(config.defaultImage);
            }
            final String url = urls.get(position);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPressed();
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (config.longPressListener != null) {
                        config.longPressListener.onPictureLongPress(image, url, position);
                    }
                    // The long press is consumed even without a listener, so no click follows it
                    // and the viewer stays open.
                    return true;
                }
            });
            // Without a loader, a page shows only the default image.
            if (config.loader != null) {
                config.loader.load(container.getContext(), url, new LoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        image.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // A null placeholder or error drawable leaves the current image, such as
                        // the default one, in place.
                        if (placeholder != null) {
                            image.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            image.setImageDrawable(errorDrawable);
                        }
                    }
                });
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view built in instantiateItem, which is also the key object the pager
            // holds for that page.
            container.removeView((View) object);
        }
    }
}
