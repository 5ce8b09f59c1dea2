/*
 * Splits a list of text lines into pages of lineCount lines and rotates through them in a
 * ViewFlipper, each page a vertical LinearLayout of TextViews with a leading drawable. show or
 * showNotices pages the input with splitIntoPages and hands it to beginFlipping, which displays
 * page 0 and starts flipping with the chosen animations only when there is more than one page.
 * After each enter animation the listener advances currentIndex and fills the next child slot with
 * createNoticeView, reusing at most three containers. Styling comes from XML attributes read once
 * in the constructor.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmebex.core.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    /**
     * Index into notices of the page most recently built; the animation listener advances it and
     * createNoticeView stores it as the page tag.
     */
    private int currentIndex;
    private int interval = 3000;
    private boolean hasAnimDuration = false;
    private int animDuration = 1000;
    private int textSize = 13;
    private int textColor = -1;
    private boolean singleLine = false;
    /**
     * Page capacity used by splitIntoPages; setLineCount affects only later show calls, not pages
     * already built.
     */
    private int lineCount = 2;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private boolean hasDirection = false;
    private int direction = 0;
    @AnimRes
    private int inAnimRes = R.anim.anim_bottom_in;
    @AnimRes
    private int outAnimRes = R.anim.anim_top_out;
    private List<List<? extends CharSequence>> notices = new ArrayList();

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public List<List<? extends CharSequence>> getNotices() {
        return this.notices;
    }

    /**
     * Valid only while a page is displayed, since each page carries its index as an Integer tag.
     */
    public int getPosition() {
        return ((Integer) getCurrentView().getTag()).intValue();
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /**
     * The animation listener reads this list on each flip, so replacing it changes the following
     * pages without restarting the flipper.
     */
    public void setNotices(List<List<? extends CharSequence>> notices) {
        this.notices = notices;
    }

    private View createNoticeView(List<? extends CharSequence> items) {
        // Reuse the child that is not currently shown, if there is one.
        LinearLayout container = (LinearLayout) getChildAt((getDisplayedChild() + 1) % 3);
        if (container == null) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(this.gravity);
        }
        for (int i = 0; i < items.size(); i++) {
            TextView tv = (TextView) container.getChildAt(i);
            // Style and drawable are applied only to new TextViews; reused ones keep them and just
            // get new text. With more than one page every page has exactly lineCount items, so a
            // reused container's rows match.
            if (tv == null) {
                tv = new TextView(getContext());
                tv.setGravity(this.gravity);
                tv.setTextColor(this.textColor);
                tv.setTextSize((float) this.textSize);
                tv.setSingleLine(this.singleLine);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                Drawable drawable = getResources().getDrawable(R.drawable.red_ball_dl);
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum width and height; the padding of 15 is in pixels.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                tv.setCompoundDrawablePadding(15);
                container.addView(tv);
            }
            tv.setText((CharSequence) items.get(i));
        }
        // Callers pass the page at currentIndex; getPosition reads it back from the shown page.
        container.setTag(this.currentIndex);
        return container;
    }

    public void show(List<? extends CharSequence> items) {
        showNotices(items, this.inAnimRes, this.outAnimRes);
    }

    private void beginFlipping(@AnimRes int in, @AnimRes int out) {
        // Clearing children and resetting the index makes each call start again from page 0;
        // notices must hold at least one page.
        removeAllViews();
        clearAnimation();
        this.currentIndex = 0;
        addView(createNoticeView((List) this.notices.get(this.currentIndex)));
        // A single page stays still: flipping stops and earlier animations are dropped.
        if (this.notices.size() > 1) {
            setAnimations(in, out);
            startFlipping();
        } else {
            stopFlipping();
            setInAnimation(null);
            setOutAnimation(null);
        }
        // The listener is attached to the in-animation just set, so it exists only when flipping;
        // a single page has none.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Wraps around: with 3 pages the index goes 0, 1, 2, 0. The built page is
                    // added only if it is new, because a reused container already sits in the
                    // flipper.
                    MarqueeView.this.currentIndex = MarqueeView.this.currentIndex + 1;
                    if (MarqueeView.this.currentIndex >= MarqueeView.this.notices.size()) {
                        MarqueeView.this.currentIndex = 0;
                    }
                    View view = MarqueeView.this.createNoticeView((List) MarqueeView.this.notices.get(MarqueeView.this.currentIndex));
                    if (view.getParent() == null) {
                        MarqueeView.this.addView(view);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Each attribute falls back to the field default when absent; the array is recycled only after
     * the last read, and the interval is then applied with setFlipInterval.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defstyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewAttr, defstyleRes, 0);
        this.interval = typedArray.getInteger(R.styleable.MarqueeViewAttr_mvInterval, this.interval);
        this.hasAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewAttr_mvAnimDuration);
        this.animDuration = typedArray.getInteger(R.styleable.MarqueeViewAttr_mvAnimDuration, this.animDuration);
        this.singleLine = typedArray.getBoolean(R.styleable.MarqueeViewAttr_mvSingleLine, false);
        // A given text size is read as a dimension, truncated to int and passed through
        // DensityUtil.spToPx; without it the default 13 stays as is.
        if (typedArray.hasValue(R.styleable.MarqueeViewAttr_mvTextSize)) {
            this.textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewAttr_mvTextSize, (float) this.textSize);
            this.textSize = DensityUtil.spToPx(this.textSize);
        }
        this.textColor = typedArray.getColor(R.styleable.MarqueeViewAttr_mvTextColor, this.textColor);
        this.lineCount = typedArray.getInteger(R.styleable.MarqueeViewAttr_mvLineCount, this.lineCount);
        // Values 0, 1 and 2 select left, center and right alignment; any other value keeps the
        // left default.
        int gravityType = typedArray.getInt(R.styleable.MarqueeViewAttr_mvGravity, 0);
        switch (gravityType) {
            case 0:
                this.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                this.gravity = Gravity.CENTER;
                break;
            case 2:
                this.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        this.hasDirection = typedArray.hasValue(R.styleable.MarqueeViewAttr_mvDirection);
        this.direction = typedArray.getInt(R.styleable.MarqueeViewAttr_mvDirection, this.direction);
        // Direction 1 enters from the top and leaves to the bottom; 0, absence or any other value
        // keeps bottom-in and top-out.
        if (this.hasDirection) {
            switch (this.direction) {
                case 0:
                    this.inAnimRes = R.anim.anim_bottom_in;
                    this.outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    this.inAnimRes = R.anim.anim_top_in;
                    this.outAnimRes = R.anim.anim_bottom_out;
                    break;
            }
        } else {
            this.inAnimRes = R.anim.anim_bottom_in;
            this.outAnimRes = R.anim.anim_top_out;
        }
        typedArray.recycle();
        setFlipInterval(this.interval);
    }

    public void showNotices(List<? extends CharSequence> notices, @AnimRes int in, @AnimRes int out) {
        // A null or empty list leaves the current display as it is. lineCount must be at least 1,
        // since splitIntoPages returns null otherwise and beginFlipping reads page 0.
        if (!isEmptyList(notices)) {
            setNotices(splitIntoPages(notices, this.lineCount));
            beginFlipping(in, out);
        }
    }

    /**
     * A list no longer than the capacity becomes the single page as the same list object.
     * Otherwise full pages are cut in order and a partial tail is padded from the start: 5 items
     * with capacity 2 give [0,1], [2,3], [4,0]. Returns null for a null list or a capacity below
     * 1.
     */
    public List<List<? extends CharSequence>> splitIntoPages(List<? extends CharSequence> txtList, int pageCapacity) {
        if (txtList != null && pageCapacity >= 1) {
            List<List<? extends CharSequence>> splitedList = new ArrayList();
            int itemCount = txtList.size();
            if (itemCount <= pageCapacity) {
                splitedList.add(txtList);
            } else {
                int pageCount = itemCount / pageCapacity;
                int mod = itemCount % pageCapacity;
                int pageIndex = 0;
                while (pageIndex < pageCount) {
                    List<CharSequence> itemList = new ArrayList();
                    for (int i = 0; i < pageCapacity; i++) {
                        itemList.add(txtList.get((pageCapacity * pageIndex) + i));
                    }
                    splitedList.add(itemList);
                    pageIndex++;
                }
                if (mod > 0) {
                    List<CharSequence> lastPage = new ArrayList();
                    for (int i1 = 0; i1 < mod; i1++) {
                        lastPage.add(txtList.get((pageCount * pageCapacity) + i1));
                    }
                    // Fill the last page up with items from the start of the list.
                    for (int i2 = 0; i2 < pageCapacity - mod; i2++) {
                        lastPage.add(txtList.get(i2));
                    }
                    splitedList.add(lastPage);
                }
            }
            return splitedList;
        }
        return null;
    }

    public <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Fresh Animation objects are loaded on each call; durations are overridden only when
     * mvAnimDuration was given, otherwise those in the animation resources apply.
     */
    private void setAnimations(@AnimRes int in, @AnimRes int out) {
        Animation animEnter = AnimationUtils.loadAnimation(getContext(), in);
        if (this.hasAnimDuration) {
            animEnter.setDuration((long) this.animDuration);
        }
        setInAnimation(animEnter);
        Animation animExit = AnimationUtils.loadAnimation(getContext(), out);
        if (this.hasAnimDuration) {
            animExit.setDuration((long) this.animDuration);
        }
        setOutAnimation(animExit);
    }
}
