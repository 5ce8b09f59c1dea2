/*
 * Sizes a FrameLayout so its height follows a stored width-to-height ratio once one is set, and
 * measures like a plain FrameLayout otherwise. setAspectRatio stores the two terms and turns the
 * ratio on, and clearSizeRatio turns it off again. onMeasure reads these fields on each layout
 * pass, so a change takes effect at the next measure.
 */
package main.com.advertisement.uniad.core.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * 精确地控制是图片的宽高比的FrameLayout.
 */
public class AdvertisementFrameLayout extends FrameLayout {
    public AdvertisementFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AdvertisementFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisementFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdvertisementFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Ratio terms passed to setAspectRatio; -1 means no ratio, and they are read only while
     * mIsRatioSet is true.
     */
    private int mSuggestedWith = -1;
    private int mSuggestedHeight = -1;
    private boolean mIsRatioSet = false;

    public void clearSizeRatio() {
        mIsRatioSet = false;
        mSuggestedHeight = mSuggestedWith = -1;
    }

    public boolean isRatioSet() {
        return mIsRatioSet;
    }

    /**
     * 设置了宽高比时，按宽度计算出高度.
     * @param widthMeasureSpec 宽度的MeasureSpec.
     * @param heightMeasureSpec 高度的MeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mIsRatioSet) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // In ratio mode only the width spec drives the result; the incoming height spec is
            // ignored.
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int size = MeasureSpec.getSize(widthMeasureSpec);
            if ((mode == MeasureSpec.AT_MOST) || (mode == MeasureSpec.EXACTLY)) {
                int newWidthMeasureSpace = MeasureSpec.makeMeasureSpec(
                        size,
                        mode
                );
                // Height is the width times the height term over the width term, in integer math:
                // a 1080 width with a 16:9 ratio gives 1080 * 9 / 16 = 607. The height reuses the
                // width's mode, so an AT_MOST width gives an AT_MOST height.
                int newHeightMeasureSpace = MeasureSpec.makeMeasureSpec(
                        size * mSuggestedHeight / mSuggestedWith,
                        mode
                );
                super.onMeasure(newWidthMeasureSpace, newHeightMeasureSpace);
            } else {
                // An UNSPECIFIED width has no size to scale, so the ratio is skipped and the
                // original specs are measured.
                Log.e("adman", "Error, ratio is set but layout go wrong");
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void setAspectRatio(int width, int height) {
        mSuggestedWith = width;
        mSuggestedHeight = height;
        mIsRatioSet = true;
    }
}
