/*
 * Keeps the texts in a list and shows one at a time through a TextSwitcher, whose factory builds
 * TextViews from the stored style fields. A Runnable on a main-thread Handler moves the index on
 * and sets the next text; the switcher then slides it in from below while the old text leaves
 * upward. While both auto-scroll flags are set, the Runnable reposts itself after the still time.
 * startAutoScroll runs it at once and stopAutoScroll cancels pending runs.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A one-line marquee that scrolls its texts upward one after another: each text stays for the
 * still time, then the next slides in over the animation time.
 */
public class VerticalTextview extends TextSwitcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as Object and shown through String.valueOf, so any element type works and a null
     * element shows as the text "null".
     */
    private final ArrayList<Object> texts = new ArrayList<>();
    private float textSize = 14;
    private int padding;
    private int textColor = 0xff333333;
    private boolean autoScrollEnabled;
    private boolean scrolling;
    private long stillTime = 3000;
    /**
     * Starts at -1 so that the first run shows element 0.
     */
    private int index = -1;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.isEmpty()) {
                return;
            }
            // Wraps around: with 3 texts, index 2 is followed by 0.
            index = (index + 1) % texts.size();
            setText(String.valueOf(texts.get(index)));
            // Both flags are needed: with autoScrollEnabled false, startAutoScroll shows just the
            // next text once and does not repost.
            if (autoScrollEnabled && scrolling) {
                handler.postDelayed(this, stillTime);
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                t.setMaxLines(1);
                // The factory reads the fields when it builds a view; setTextStyle pushes new
                // values into views that already exist.
                t.setPadding(padding, padding, padding, padding);
                t.setTextColor(textColor);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return t;
            }
        });
        // Sets the default slide duration of 300 ms.
        setAnimTime(300);
    }

    public void setTextStyle(float textSizeSp, int padding, int textColor) {
        this.textSize = textSizeSp;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
        }
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    public void setAnimTime(long animTime) {
        // The incoming text starts one full view height below its place; the outgoing text ends
        // one height above it.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        in.setDuration(animTime);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long stillTime) {
        this.stillTime = stillTime;
    }

    public void setTextList(ArrayList<?> list) {
        texts.clear();
        texts.addAll(list);
        // The next run shows element 0; the text on screen does not change until then.
        index = -1;
    }

    public void startAutoScroll() {
        scrolling = true;
        // Removing pending runs first keeps two repost chains from running side by side when start
        // is called twice.
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void stopAutoScroll() {
        scrolling = false;
        // Cancels the pending run, and clearing scrolling stops any run already under way from
        // reposting.
        handler.removeCallbacks(next);
    }

    public boolean isAutoScrolling() {
        return scrolling;
    }
}
