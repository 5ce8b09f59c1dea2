/*
 * Shows text cut to two lines ending in "..." and a tappable expand label, and lets the user
 * switch to the full text followed by a tappable collapse label. setShowText blanks the view and
 * registers a one-shot layout listener, because the available width is only known after layout.
 * The listener then either shows short text as it is or builds the cut version by measuring glyph
 * widths line by line. The nested span class flips between the stored cut text and the full text,
 * sharing the collapsed flag, fullText and collapsedText with setShowText.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class CollapsedTextView extends TextView {
    private static final String TAG = CollapsedTextView.class.getName();

    /**
     * Fixed at 2; no setter is shown.
     */
    private int maxLines = 2; // 收起时显示的最大行数
    private String expandText = "展开"; // 点击展开
    private String collapseText = "收起"; // 点击缩起

    private CharSequence collapsedText;
    private int measuredLines = 1;

    private boolean collapsed = true;
    private String fullText;
    /**
     * One span instance serves both states, so setting it on new text moves it there.
     */
    private ToggleClickableSpan toggleSpan = new ToggleClickableSpan();

    public CollapsedTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    @Override
    public TextPaint getPaint() {
        return super.getPaint();
    }

    /**
     * Only refills empty labels when attrs is non-null; the constructor shown passes null.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            if (TextUtils.isEmpty(expandText)) {
                expandText = "展开";
            }
            if (TextUtils.isEmpty(collapseText)) {
                collapseText = "收起";
            }
        }
    }

    /**
     * Each call resets to the collapsed state and waits for the next layout pass before any text
     * appears.
     */
    public void setShowText(final String text) {
        fullText = text;
        collapsed = true;
        measuredLines = 1;

        // measuredLines is reset to 1 here, so every call measures after layout. The listener
        // overwrites it with the expanded width divided by view width.
        if (measuredLines > 0) {
            // 计算缩的时候需要排出两端的padding
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = getViewTreeObserver();

                    // The listener removes itself on its first run, so one call measures once; the
                    // older method name is used below API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }

                    TextPaint textPaint = getPaint();
                    float textWidthMeasured = textPaint.measureText(text);
                    int measuredTextViewWidth = getWidth() - getPaddingRight() - getPaddingLeft();
                    
                    // 全文所占行数
                    int margin = (int) (textWidthMeasured / measuredTextViewWidth);
                    // Rounds the line count up: a 450px text in a 200px area gives 2, plus 1 for
                    // the remainder, so 3 lines.
                    if (textWidthMeasured % measuredTextViewWidth != 0) {
                        margin += 1;
                    }
                    
                    // 展开状态（全文加收起文字）所占行数
                    
                            measuredLines = (int)(textPaint.measureText(text+collapseText) / measuredTextViewWidth);
                        
                    // Text that fits in maxLines lines is shown whole, with no span and so no
                    // toggle.
                    if (margin <= maxLines) {
                        setText(text);
                        return;
                    }

                    String ellipses = "..." + expandText;

                    // 每行大约的字符数
                    int textPerLine = text.length() / margin;
                    int ellipsesWidth = (int)textPaint.measureText(ellipses);
                    int fixWidth = 0; // 末行需为省略号和展开文字留出宽度

                    int lastEnd = 0;
                    int nextEnd = lastEnd;
                    // For each line, start from the guess and adjust the end index by measuring;
                    // the last line keeps room for the ellipsis and expand label.
                    for (int line = 1; line <= maxLines; line++) {
                        if (line == maxLines) {
                            fixWidth = ellipsesWidth;
                        }

                        nextEnd = lastEnd + textPerLine;
                        if (nextEnd > text.length()) {
                            nextEnd = text.length();
                        }

                        float currentWidth = textPaint.measureText(text, lastEnd, nextEnd);

                        // Too wide: step the end back until the run fits. Narrow enough: step
                        // forward until it reaches the limit, then back off one character; with a
                        // 200px limit, if 33 characters measure 201px, the line ends after 32.
                        if (currentWidth > measuredTextViewWidth - fixWidth) {
                            // 需要Shrink
                            while (textPaint.measureText(text, lastEnd, --nextEnd) > measuredTextViewWidth - fixWidth) {
                                // shrink
                            }
                            lastEnd = nextEnd;
                        } else {
                            // 需要Expand
                            while (textPaint.measureText(text, lastEnd, ++nextEnd) < measuredTextViewWidth - fixWidth) {
                                // Expand
                            }
                            lastEnd = nextEnd - 1;
                        }
                    }

                    // The collapsed text is the prefix up to the final line's end, then "...",
                    // then the expand label, which receives the span.
                    CharSequence result = new SpannableStringBuilder(text, 0, lastEnd).append("...").append(expandText);
                    collapsedText = applyToggleSpan((SpannableStringBuilder)result, expandText);
                    setText(collapsedText);
                    // Without LinkMovementMethod the ClickableSpan would not receive taps.
                    setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
            setText("");
        } else {
            setText(text);
        }
    }

    private CharSequence applyToggleSpan(SpannableStringBuilder builder, CharSequence tag) {
        // The span covers the last tag.length() characters, e.g. the final 2 characters for a
        // two-character label.
        builder.setSpan(toggleSpan, builder.length() - tag.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private class ToggleClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // From collapsed, show the full text plus the collapse label carrying the span; from
            // expanded, restore the cut text built during layout; then flip the flag.
            if (collapsed) {
                setText(applyToggleSpan(new SpannableStringBuilder(fullText).append(collapseText), collapseText));
            } else {
                setText(collapsedText);
            }
            collapsed = !collapsed;
        }
    }

}
