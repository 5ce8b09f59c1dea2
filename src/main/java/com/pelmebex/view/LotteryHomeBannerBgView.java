package com.pelmebex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coloured band drawn behind the home page banner; LotteryHomeFragment shows it only when the
 * "kaijiang-new" position has items.
 */
public class LotteryHomeBannerBgView extends View {

    public LotteryHomeBannerBgView(Context context) {
        this(context, null);
    }

    public LotteryHomeBannerBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#E53935"), Color.parseColor("#F5F5F5")}));
    }
}
