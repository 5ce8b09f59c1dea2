package com.pelmebex.core.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a text field take a non-negative number up to max with at most digits decimals (the
 * no-argument form: any amount, two decimals). An edit that would break the rule is dropped.
 */
public class DecimalInputFilter implements InputFilter {

    private final double max;
    private final int digits;

    public DecimalInputFilter() {
        this(Double.MAX_VALUE, 2);
    }

    public DecimalInputFilter(double max, int digits) {
        this.max = max;
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            return null;
        }
        String pattern = digits > 0 ? "\\d+(\\.\\d{0," + digits + "})?" : "\\d+";
        if (!result.matches(pattern)) {
            return "";
        }
        try {
            return Double.parseDouble(result) > max ? "" : null;
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
