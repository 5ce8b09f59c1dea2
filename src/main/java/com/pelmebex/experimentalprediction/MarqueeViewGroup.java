/*
 * Shows ShopInfo entries as a rotating list: the items are cut into pages of lineCount rows and a
 * ViewFlipper flips through them. Each row is an inflated open_list_item with an icon loaded by
 * Glide and the item's top data as its title. show or showNotices pages the input with
 * splitIntoPages and passes it to beginFlipping, which displays page 0 and starts flipping only
 * for more than one page. After each enter animation the listener advances currentIndex and fills
 * the next child slot through createNoticeView, so at most three page containers are created and
 * then refilled. Text style and timing come from XML attributes read in the constructor.
 */
package com.pelmebex.experimentalprediction;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.community.ShopInfo;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelmebex.common.util.GlideRoundTransform;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.glidemodule.GlideLegacyUrlModel;
import com.pelmebex.core.base.glidemodule.GlideUrlModel;

import java.util.ArrayList;
import java.util.List;

public class MarqueeViewGroup extends ViewFlipper {
    /**
     * Index into notices of the latest page built; the listener advances it and createNoticeView
     * tags each page with it.
     */
    private int currentIndex;
    private int interval = 3000;
    private boolean hasAnimDuration = false;
    private int animDuration = 1000;
    private int textSize = 13;
    private int textColor = -14540254;
    private boolean singleLine = false;
    /**
     * Rows per page used by splitIntoPages; setLineCount only affects later show calls.
     */
    private int lineCount = 2;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private boolean hasDirection = false;
    private int direction = 0;
    @AnimRes
    private int inAnimRes = R.anim.anim_bottom_in;
    @AnimRes
    private int outAnimRes = R.anim.anim_top_out;
    /**
     * Pages built by splitIntoPages; the listener reads this list on every flip.
     */
    private List<List<ShopInfo>> notices = new ArrayList();

    public MarqueeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public List<List<ShopInfo>> getNotices() {
        return this.notices;
    }

    /**
     * Needs a displayed page, whose Integer tag is set in createNoticeView.
     */
    public int getPosition() {
        return ((Integer) getCurrentView().getTag()).intValue();
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /**
     * Replacing the pages does not restart the flipper; the listener picks up the new list at the
     * next flip.
     */
    public void setNotices(List<List<ShopInfo>> notices) {
        this.notices = notices;
    }

    private void beginFlipping(@AnimRes int in, @AnimRes int out) {
        // Removing all children and resetting the index restarts from page 0; notices must hold at
        // least one page.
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
        // Only a multi-page setup has an in-animation, so only then is the listener attached.
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With 4 pages the index runs 0, 1, 2, 3, 0. A reused container is already a
                    // child, so only a new one is added.
                    MarqueeViewGroup.this.currentIndex = MarqueeViewGroup.this.currentIndex + 1;
                    if (MarqueeViewGroup.this.currentIndex >= MarqueeViewGroup.this.notices.size()) {
                        MarqueeViewGroup.this.currentIndex = 0;
                    }
                    View view = MarqueeViewGroup.this.createNoticeView((List) MarqueeViewGroup.this.notices.get(MarqueeViewGroup.this.currentIndex));
                    if (view.getParent() == null) {
                        MarqueeViewGroup.this.addView(view);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Absent attributes keep the field defaults; recycle comes after the last read, and the flip
     * interval is applied last.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defstyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewAttr, defstyleRes, 0);
        this.interval = typedArray.getInteger(R.styleable.MarqueeViewAttr_mvInterval, this.interval);
        this.hasAnimDuration = typedArray.hasValue(R.styleable.MarqueeViewAttr_mvAnimDuration);
        this.animDuration = typedArray.getInteger(R.styleable.MarqueeViewAttr_mvAnimDuration, this.animDuration);
        this.singleLine = typedArray.getBoolean(R.styleable.MarqueeViewAttr_mvSingleLine, false);
        // A given size is read as a dimension, truncated and passed through DensityUtil.spToPx;
        // otherwise 13 stays.
        if (typedArray.hasValue(R.styleable.MarqueeViewAttr_mvTextSize)) {
            this.textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewAttr_mvTextSize, (float) this.textSize);
            this.textSize = DensityUtil.spToPx(this.textSize);
        }
        this.textColor = typedArray.getColor(R.styleable.MarqueeViewAttr_mvTextColor, this.textColor);
        this.lineCount = typedArray.getInteger(R.styleable.MarqueeViewAttr_mvLineCount, this.lineCount);
        // 0, 1 and 2 pick left, center and right; other values keep the left default.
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
        // Direction 1 swaps to top-in and bottom-out; everything else leaves bottom-in and
        // top-out.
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

    private View createNoticeView(List<ShopInfo> items) {
        // Reuse the child that is not currently shown, if there is one.
        LinearLayout container = (LinearLayout) getChildAt((getDisplayedChild() + 1) % 3);
        if (container == null) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(this.gravity);
        }
        for (int i = 0; i < items.size(); i++) {
            LinearLayout view = (LinearLayout) container.getChildAt(i);
            if (view == null) {
                View view2 = LayoutInflater.from(getContext()).inflate(R.layout.open_list_item, null, false);
                LinearLayout.LayoutParams loll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every row but the first gets a top margin of dimens_10_dp.
                if (i != 0) {
                    loll.topMargin = (int) ResourceUtil.getDimenById(R.dimen.dimens_10_dp);
                }
                view2.setLayoutParams(loll);
                ImageView head = (ImageView) view2.findViewById(R.id.icon);
                TextView nickname = (TextView) view2.findViewById(R.id.title);
                // GlideUrlModel is used from API 14 on and GlideLegacyUrlModel below it; both wrap
                // the item's shop icon.
                Object model = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new GlideUrlModel(items.get(i).getShopIcon()) : new GlideLegacyUrlModel(items.get(i).getShopIcon());
                // A new row's icon is requested only while the context is an Activity that is not
                // finishing; otherwise the inflated image stays.
                if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(model);
                    request.dontAnimate();
                    request.placeholder(R.drawable.si_default);
                    request.error(R.drawable.si_default);
                    request.centerCrop();
                    request.transform(new BitmapTransformation[]{new GlideRoundTransform(getContext(), 2)});
                    request.into(head);
                }
                // Text style is applied only when the row is created; reused rows keep it.
                nickname.setGravity(this.gravity);
                nickname.setTextColor(this.textColor);
                nickname.setTextSize((float) this.textSize);
                nickname.setSingleLine(this.singleLine);
                nickname.setText(items.get(i).getTopData());
                nickname.setEllipsize(TextUtils.TruncateAt.END);
                container.addView(view2);
            } else {
                // A reused row reloads its icon with the same request options, without the
                // Activity check, and gets the new title. With more than one page each page holds
                // exactly lineCount items, so the rows line up.
                ImageView head2 = (ImageView) view.findViewById(R.id.icon);
                TextView nickname2 = (TextView) view.findViewById(R.id.title);
                Object model2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new GlideUrlModel(items.get(i).getShopIcon()) : new GlideLegacyUrlModel(items.get(i).getShopIcon());
                com.bumptech.glide.DrawableTypeRequest request2 = com.bumptech.glide.Glide.with(getContext()).load(model2);
                request2.dontAnimate();
                request2.placeholder(R.drawable.si_default);
                request2.error(R.drawable.si_default);
                request2.centerCrop();
                request2.transform(new BitmapTransformation[]{new GlideRoundTransform(getContext(), 2)});
                request2.into(head2);
                nickname2.setText(items.get(i).getTopData());
            }
        }
        // Callers pass the page at currentIndex; getPosition reads it back from the shown page.
        container.setTag(this.currentIndex);
        return container;
    }

    public void show(ArrayList<ShopInfo> items) {
        showNotices(items, this.inAnimRes, this.outAnimRes);
    }

    public void showNotices(ArrayList<ShopInfo> notices, @AnimRes int in, @AnimRes int out) {
        // Null or empty input leaves the display untouched; lineCount must be at least 1, since
        // splitIntoPages returns null otherwise and beginFlipping reads page 0.
        if (!isEmptyList(notices)) {
            setNotices(splitIntoPages(notices, this.lineCount));
            beginFlipping(in, out);
        }
    }

    /**
     * At or below capacity the input list itself is the only page. Otherwise full pages are cut in
     * order and the remainder is padded from the start: 7 items with capacity 3 give [0,1,2],
     * [3,4,5], [6,0,1]. Null input or a capacity below 1 yields null.
     */
    public List<List<ShopInfo>> splitIntoPages(List<ShopInfo> txtList, int pageCapacity) {
        if (txtList != null && pageCapacity >= 1) {
            List<List<ShopInfo>> splitedList = new ArrayList();
            int itemCount = txtList.size();
            if (itemCount <= pageCapacity) {
                splitedList.add(txtList);
            } else {
                int pageCount = itemCount / pageCapacity;
                int mod = itemCount % pageCapacity;
                int pageIndex = 0;
                while (pageIndex < pageCount) {
                    List<ShopInfo> itemList = new ArrayList();
                    for (int i = 0; i < pageCapacity; i++) {
                        itemList.add(txtList.get((pageCapacity * pageIndex) + i));
                    }
                    splitedList.add(itemList);
                    pageIndex++;
                }
                if (mod > 0) {
                    List<ShopInfo> lastPage = new ArrayList();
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
     * New Animation objects are loaded on each call; mvAnimDuration overrides their durations only
     * when it was set, otherwise those in the animation resources apply.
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
