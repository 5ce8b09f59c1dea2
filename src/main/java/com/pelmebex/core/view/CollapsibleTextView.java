/*
 * Shows text in a TextView and, once a layout pass finds more lines than collapsedLines, replaces
 * it with a prefix that fits those lines followed by a blue "...全文" marker. setFullString stores
 * the full string and turns collapsing on. onLayout then calls collapseText, which measures
 * against the current layout and posts the shortened text. The view consumes no touch events.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CollapsibleTextView extends AppCompatTextView {

    /**
     * The uncollapsed string. Every truncation starts from this value, never from the text
     * currently shown.
     */
    private String fullText;
    /**
     * Collapsing happens only after setFullString sets this, so text set from XML in the
     * constructor is never collapsed.
     */
    private boolean fullTextSet;

    private int collapsedLines;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so the LinkMovementMethod never sees touches and
        // the parent handles them.
        return false;
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        collapsedLines = 3;//默认显示3行
        fullText = getText() == null ? null : getText().toString();
        fullTextSet = false;
    }

    private void collapseText() {
        if (TextUtils.isEmpty(fullText)) {
            return;
        }

        final String valueText = fullText;
        int validEndLine = collapsedLines;
        if(validEndLine - 1 < 0){
            throw new RuntimeException("CollapsedLines must equal or greater than 1");
        }

        // This is the character offset just past the last allowed line. getLayout() is non-null
        // here because this runs from onLayout after super.
        int lineEnd = getLayout().getLineEnd(collapsedLines - 1);

        // Backs off six characters to leave room for the five-character marker; e.g. 90 becomes
        // 84. Offsets of 6 or less are kept as they are.
        int tem = lineEnd - 5 - 1;
        if (tem > 0) {
            lineEnd = tem;
        }

        TextPaint textPaint = getPaint();
        int textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Treats the allowed lines as one long run of text; e.g. 300px of content width times 3
        // lines gives a budget of 900px.
        int validTextWidth = textWidth * collapsedLines;
        // Drops one character at a time until the prefix plus the marker fits the budget.
        while(textPaint.measureText(valueText.substring(0, lineEnd) + "...全文") > validTextWidth){
            lineEnd -= 1;
        }

        final String showText = valueText.substring(0, lineEnd);
        SpannableString ss = new SpannableString(showText + "...全文");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
        // Colors exactly the five marker characters that follow the prefix.
        ss.setSpan(fcs, showText.length(), showText.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Posted so setText runs after the current layout pass. If the shorter text still wraps
        // past collapsedLines, the next onLayout collapses again from fullText.
        post(new Runnable() {
            @Override
            public void run() {
                setText(ss);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //折叠
        if (fullTextSet && getLineCount() > collapsedLines) {
            collapseText();
        }
    }

    /**
     * Stores the full text and arms collapsing; the next layout pass decides whether to truncate.
     */
    public void setFullString(String text) {
        this.fullText = text;
        fullTextSet = true;
        setText(fullText);
    }

}
