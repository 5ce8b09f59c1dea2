/*
 * Custom LinearLayout that draws lottery numbers as rows of small number views, one FlowLayout per
 * row. showNumbers takes comma-separated strings, optionally split by '*' into place-value groups
 * that each start with a place label; showPredictions takes PredictData entries whose balls carry
 * their own hit flags. Both clear the old children, build rows through createGroupLayout, draw hot
 * or hit numbers as white text on a filled circle and other numbers through setNumberStyle, and
 * then post a requestLayout. The colour scheme depends only on whether the color string contains
 * "蓝".
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.view.FlowLayout;
import com.pelmebex.experimentalprediction.module.BallData;
import com.pelmebex.experimentalprediction.module.PredictData;

import java.util.List;

public class PredictionNums extends LinearLayout {
    public PredictionNums(Context context) {
        this(context, null);
    }

    public PredictionNums(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setBallBackground(boolean isBlue, TextView tvNum) {
        if (isBlue) {
            tvNum.setBackgroundResource(R.drawable.shap_bg_green_circle);
        } else {
            tvNum.setBackgroundResource(R.drawable.shap_bg_red_circle);
        }
    }

    /**
     * Labels run from the units place upward, so the array caps star-separated input at 8 groups
     * and group i is labelled from the far end (see showNumbers).
     */
    public String[] positionLabels = new String[]{"个位", "十位", "百位", "千位", "万位", "十万位", "百万位", "千万位"};

    /**
     * Context null returns at once, but numbers, color and coldHotFlags must be non-null because
     * they are read without checks; withStyle does not change what this method draws.
     */
    public void showNumbers(Context context, String numbers, String coldHotFlags, String groupColdHotFlags, String color, boolean isReplay, boolean withStyle) {
        if (context == null) {
            return;
        }
        boolean isBlue = color.contains("蓝");
        this.removeAllViews();

        // A '*' splits the input into place-value groups written from the highest place down:
        // "1,2*3*4,5" gives three groups labelled hundreds, tens and units through
        // positionLabels[3 - 1 - i].
        if (numbers.contains("*")) {
            final String[] groups = numbers.split("\\*");
            // More than 8 groups draws nothing, and since the old children were already removed
            // the view is left empty.
            if (groups.length > positionLabels.length) {
                return;
            }
            String[] groupColdHotFlagsParts = splitNumbers(groupColdHotFlags);

            // Group flags are lined up with the groups by index, and missing entries are padded
            // with "": flags "3,7" across three groups give ["3","7",""].
            String[] partColdHotFlags = new String[groups.length];
            for (int i = 0; i < groups.length; i++) {
                if (i < groupColdHotFlagsParts.length) {
                    partColdHotFlags[i] = groupColdHotFlagsParts[i];
                } else {
                    partColdHotFlags[i] = "";
                }
            }

            for (int i = 0; i < groups.length; i++) {
                String part = groups[i];
                String[] subNumbers = splitNumbers(part);

                FlowLayout flowLayout = createGroupLayout(context, isReplay);
                this.addView(flowLayout);

                View contentTextView = LayoutInflater.from(context).inflate(R.layout.item_predict_num_content, flowLayout, false);
                ((TextView) contentTextView).setText(positionLabels[groups.length - 1 - i]);
                flowLayout.addView(contentTextView);
                String partColdHotFlag = partColdHotFlags[i];
                // Each group has at most one hot number, its own flag; an empty flag becomes null,
                // which addNumberViews treats as "no hot number".
                String[] subColdHotFlag = TextUtils.isEmpty(partColdHotFlag) ? null : new String[]{partColdHotFlag};

                addNumberViews(context, subNumbers, flowLayout, subColdHotFlag, isBlue);
            }
        } else {
            FlowLayout groupLayout = createGroupLayout(context, isReplay);
            this.addView(groupLayout);

            // Without '*' the numbers form one row, and a number is hot if it equals any entry in
            // the comma-separated coldHotFlags.
            String[] subNumbers = splitNumbers(numbers);
            String[] subColdHotFlags = splitNumbers(coldHotFlags);

            addNumberViews(context, subNumbers, groupLayout, subColdHotFlags, isBlue);
        }

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread; requestLayout then runs in a later message rather
        // than during this call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 0);
    }

    @NonNull
    private FlowLayout createGroupLayout(Context context, boolean isReplay) {
        FlowLayout flowLayout = (FlowLayout) LayoutInflater.from(context).inflate(R.layout.item_predict_num_group, PredictionNums.this, false);
        flowLayout.setHorizontalSpacing(BallUtil.dpToPx(context, 5.0F));
        flowLayout.setVerticalSpacing(BallUtil.dpToPx(context, 5.0F));
        flowLayout.setCenter(isReplay);
        return flowLayout;
    }

    /**
     * Each number gets its own inflated TextView. The number is hot when it equals any flag entry,
     * which gives white text on the filled circle; otherwise setNumberStyle applies the plain
     * colour.
     */
    private void addNumberViews(Context context, String[] subNumbers, FlowLayout groupLayout, String[] subColdHotFlags, boolean isBlue) {
        for (int i = 0; i < subNumbers.length; i++) {
            TextView numberTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_predict_num_text, groupLayout, false);
            String subNumber = subNumbers[i];
            numberTextView.setText(subNumber);
            boolean isHot = false;
            if (subColdHotFlags != null) {
                for (int j = 0; j < subColdHotFlags.length; j++) {
                    if (subNumber != null && subNumber.equals(subColdHotFlags[j])) {
                        isHot = true;
                        break;
                    }
                }
            }
            if (isHot) {
                numberTextView.setTextColor(Color.rgb(255, 255, 255));
                setBallBackground(isBlue, numberTextView);
            } else {
                setNumberStyle(isBlue, numberTextView);
            }
            groupLayout.addView(numberTextView);
        }
    }

    public void showPredictions(Context context, List<PredictData> predictDataList, String color, boolean isReplay, boolean withStyle) {
        // A null list returns before removeAllViews, so the views from the previous call stay on
        // screen.
        if (predictDataList == null) {
            return;
        }
        boolean isBlue = color.contains("蓝");
        this.removeAllViews();

        for (int i = 0; i < predictDataList.size(); i++) {
            PredictData predictData = predictDataList.get(i);
            if (predictData.getBallList() == null) {
                // The loop stops at the first entry whose ball list is null, so that entry and all
                // later ones are not drawn.
                break;
            }
            ViewGroup groupLayout = createGroupLayout(context, isReplay);
            this.addView(groupLayout);

            TextView contentTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_predict_num_content, groupLayout, false);
            contentTextView.setText(predictData.getTitle() == null ? "" : predictData.getTitle());
            groupLayout.addView(contentTextView);

            for (int j = 0; j < predictData.getBallList().size(); j++) {
                BallData ballData = predictData.getBallList().get(j);
                TextView ballTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_predict_num_text, groupLayout, false);
                // With withStyle, a hit ball gets white text on the filled circle and any other
                // ball gets setNumberStyle. Without it, only the text colour changes: red for a
                // hit and black otherwise. A null hit value counts as not hit.
                if (withStyle) {
                    if (ballData.getHit() != null && ballData.getHit() == 1) {
                        ballTextView.setTextColor(Color.rgb(255, 255, 255));
                        setBallBackground(isBlue, ballTextView);
                    } else {
                        setNumberStyle(isBlue, ballTextView);
                    }
                } else {
                    if (ballData.getHit() != null && ballData.getHit() == 1) {
                        ballTextView.setTextColor(Color.rgb(217, 29, 54));
                    } else {
                        ballTextView.setTextColor(Color.rgb(0, 0, 0));
                    }
                }
                ballTextView.setText(ballData.getNumber() == null ? "" : ballData.getNumber());
                groupLayout.addView(ballTextView);
            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 0);
    }

    private void setNumberStyle(boolean isBlue, TextView textView) {
        if (isBlue) {
            textView.setBackgroundResource(R.drawable.bg_predict_num_blue);
            textView.setTextColor(Color.rgb(74, 144, 226));
        } else {
            textView.setBackgroundResource(R.drawable.bg_predict_num_red);
            textView.setTextColor(Color.rgb(217, 29, 54));
        }
    }

    /**
     * String.split drops trailing empty strings but returns [""] for an empty input, so an empty
     * flag string yields one "" entry; that entry matches only an empty number.
     */
    private String[] splitNumbers(String numbers) {
        return numbers.split(",");
    }
}
