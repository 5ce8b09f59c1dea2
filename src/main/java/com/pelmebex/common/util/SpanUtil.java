/*
 * A fluent builder that assembles a SpannableStringBuilder one segment at a time. of(text) makes
 * text the pending segment, and style setters record attributes for it. append(next) and build()
 * call applySpans, which appends the pending text, attaches one span per recorded attribute over
 * just that range and resets each attribute. Setters therefore apply to the text passed just
 * before them: of("Hi ").setBold().append("there").setForegroundColor(red).build() makes 0–3 bold
 * and colors 3–8.
 */
package com.pelmebex.common.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.pelmebex.common.DoubleBallApplication;

public class SpanUtil {
    public static SpanUtil.SpanBuilder of(@NonNull CharSequence text) {
        return new SpanUtil.SpanBuilder(text);
    }

    public static class SpanBuilder {
        /**
         * A sentinel meaning "no color set" for the three color fields. A real color equal to this
         * value is treated as unset.
         */
        private int unsetColor = 301989888;
        private SpannableStringBuilder builder;
        private CharSequence text;
        /**
         * Flags used by most setSpan calls. applySpans resets them after every segment.
         */
        private int spanFlags;
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        private boolean hasLeadingMargin;
        private int leadingFirst;
        private int leadingRest;
        @ColorInt
        private int quoteColor;
        private boolean hasBullet;
        private int bulletGap;
        private int bulletColor;
        /**
         * relativeSize and scaleX use -1 as their unset value.
         */
        private float relativeSize;
        private float scaleX;
        private boolean strikethrough;
        private boolean underline;
        private boolean superscript;
        private boolean subscript;
        private boolean bold;
        private boolean italic;
        private boolean boldItalic;
        private String fontFamily;
        private Layout.Alignment alignment;
        private Bitmap bitmap;
        private boolean hasBitmap;
        private Drawable drawable;
        private boolean hasDrawable;
        private Uri imageUri;
        private boolean hasUriImage;
        @DrawableRes
        private int imageResId;
        private boolean hasResImage;
        private ClickableSpan clickSpan;
        private String url;
        private boolean hasBlur;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;

        /**
         * start is read before the append, so spans cover only this segment and earlier segments
         * keep their own. Each branch clears its attribute, leaving the builder ready for the next
         * segment.
         */
        private void applySpans() {
            int start = this.builder.length();
            this.builder.append(this.text);
            int end = this.builder.length();
            if (this.foregroundColor != this.unsetColor) {
                this.builder.setSpan(new ForegroundColorSpan(this.foregroundColor), start, end, this.spanFlags);
                this.foregroundColor = this.unsetColor;
            }

            if (this.backgroundColor != this.unsetColor) {
                this.builder.setSpan(new BackgroundColorSpan(this.backgroundColor), start, end, this.spanFlags);
                this.backgroundColor = this.unsetColor;
            }

            if (this.hasLeadingMargin) {
                this.builder.setSpan(new LeadingMarginSpan.Standard(this.leadingFirst, this.leadingRest), start, end, this.spanFlags);
                this.hasLeadingMargin = false;
            }

            if (this.quoteColor != this.unsetColor) {
                // Quote and bullet spans use flags 0 instead of spanFlags.
                this.builder.setSpan(new QuoteSpan(this.quoteColor), start, end, 0);
                this.quoteColor = this.unsetColor;
            }

            if (this.hasBullet) {
                this.builder.setSpan(new BulletSpan(this.bulletGap, this.bulletColor), start, end, 0);
                this.hasBullet = false;
            }

            // Any value other than -1, including 0, produces a RelativeSizeSpan.
            if (this.relativeSize != -1.0F) {
                this.builder.setSpan(new RelativeSizeSpan(this.relativeSize), start, end, this.spanFlags);
                this.relativeSize = -1.0F;
            }

            if (this.scaleX != -1.0F) {
                this.builder.setSpan(new ScaleXSpan(this.scaleX), start, end, this.spanFlags);
                this.scaleX = -1.0F;
            }

            if (this.strikethrough) {
                this.builder.setSpan(new StrikethroughSpan(), start, end, this.spanFlags);
                this.strikethrough = false;
            }

            if (this.underline) {
                this.builder.setSpan(new UnderlineSpan(), start, end, this.spanFlags);
                this.underline = false;
            }

            if (this.superscript) {
                this.builder.setSpan(new SuperscriptSpan(), start, end, this.spanFlags);
                this.superscript = false;
            }

            if (this.subscript) {
                this.builder.setSpan(new SubscriptSpan(), start, end, this.spanFlags);
                this.subscript = false;
            }

            // Bold, italic and boldItalic each add their own StyleSpan, so setting both bold and
            // italic stacks two spans over the range.
            if (this.bold) {
                this.builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, this.spanFlags);
                this.bold = false;
            }

            if (this.italic) {
                this.builder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), start, end, this.spanFlags);
                this.italic = false;
            }

            if (this.boldItalic) {
                this.builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), start, end, this.spanFlags);
                this.boldItalic = false;
            }

            if (this.fontFamily != null) {
                this.builder.setSpan(new TypefaceSpan(this.fontFamily), start, end, this.spanFlags);
                this.fontFamily = null;
            }

            if (this.alignment != null) {
                this.builder.setSpan(new AlignmentSpan.Standard(this.alignment), start, end, this.spanFlags);
                this.alignment = null;
            }

            // At most one image span per segment, chosen in this order: bitmap, drawable, URI,
            // resource id. ImageSpan draws the image in place of the text it covers.
            if (this.hasBitmap || this.hasDrawable || this.hasUriImage || this.hasResImage) {
                if (this.hasBitmap) {
                    this.builder.setSpan(new ImageSpan(DoubleBallApplication.getInstance(), this.bitmap), start, end, this.spanFlags);
                    this.bitmap = null;
                    this.hasBitmap = false;
                } else if (this.hasDrawable) {
                    this.builder.setSpan(new ImageSpan(this.drawable), start, end, this.spanFlags);
                    this.drawable = null;
                    this.hasDrawable = false;
                } else if (this.hasUriImage) {
                    this.builder.setSpan(new ImageSpan(DoubleBallApplication.getInstance(), this.imageUri), start, end, this.spanFlags);
                    this.imageUri = null;
                    this.hasUriImage = false;
                } else {
                    this.builder.setSpan(new ImageSpan(DoubleBallApplication.getInstance(), this.imageResId), start, end, this.spanFlags);
                    this.imageResId = 0;
                    this.hasResImage = false;
                }
            }

            if (this.clickSpan != null) {
                this.builder.setSpan(this.clickSpan, start, end, this.spanFlags);
                this.clickSpan = null;
            }

            // A URLSpan opens its URL with ACTION_VIEW when clicked.
            if (this.url != null) {
                this.builder.setSpan(new URLSpan(this.url), start, end, this.spanFlags);
                this.url = null;
            }

            if (this.hasBlur) {
                this.builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(this.blurRadius, this.blurStyle)), start, end, this.spanFlags);
                this.hasBlur = false;
            }

            // Restores the default flags so a flag change for one segment does not carry into the
            // next.
            this.spanFlags = 33;
        }

        /**
         * Sets the sentinels that applySpans compares against. Boolean, null and zero fields need
         * no setup.
         */
        private SpanBuilder(@NonNull CharSequence text) {
            this.spanFlags = 33;
            this.foregroundColor = this.unsetColor;
            this.backgroundColor = this.unsetColor;
            this.quoteColor = this.unsetColor;
            this.relativeSize = -1.0F;
            this.scaleX = -1.0F;
            this.text = text;
            this.builder = new SpannableStringBuilder();
        }

        /**
         * Takes a resolved color value, not a resource id, and affects only the pending segment.
         */
        public SpanUtil.SpanBuilder setForegroundColor(@ColorInt int color) {
            this.foregroundColor = color;
            return this;
        }

        public SpanUtil.SpanBuilder setBold() {
            this.bold = true;
            return this;
        }

        /**
         * setSpan moves a span instance that is already attached, so use a fresh ClickableSpan for
         * each segment. The TextView also needs a movement method such as LinkMovementMethod for
         * clicks to fire.
         */
        public SpanUtil.SpanBuilder setClickSpan(@NonNull ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * Commits the pending segment with its styles, then queues text. Null becomes "".
         */
        public SpanUtil.SpanBuilder append(@NonNull CharSequence text) {
            this.applySpans();
            this.text = text == null ? "" : text;
            return this;
        }

        /**
         * Returns the internal builder itself. The pending text is not cleared, so a second
         * build() appends the last segment again, unstyled.
         */
        public SpannableStringBuilder build() {
            this.applySpans();
            return this.builder;
        }
    }
}
