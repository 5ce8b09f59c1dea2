/*
 * Lays out rows of numbers, each row a FlowLayout inflated from item_predict_num_layout, with hit
 * numbers drawn larger and colored. setPredictNums parses a display string: groups separated by
 * '*' each get a row headed by a place name, and otherwise one row holds the comma-separated
 * numbers. It marks a number as hit by exact string match. setPredictData builds one titled row
 * per PredictData from its BallData list, using each ball's hit flag. Both remove previous
 * children first, and whether lotNo contains "蓝" chooses blue or red highlighting.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.util.BallUtil;
import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.module.BallData;
import com.pelmebex.experimentalprediction.module.PredictData;

import java.util.List;

public class CurrentNums extends LinearLayout {

    /**
     * Eight place names from the ones place upward, read from the end: with 3 groups, group 0 gets
     * index 2 ("百位") and the last group gets "个位".
     */
    public String[] placeValueNames = new String[]{"个位","十位","百位","千位","万位","十万位","百万位","千万位"};

    public CurrentNums(Context context) {
        this(context, null);
    }

    public CurrentNums(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPredictNums(final Context context, String display,String hitNums,String hitDisplay,String lotNo) {
        // lotNo must be non-null; containing "蓝" selects blue highlighting.
        boolean isBlue = lotNo.contains("蓝");
        removeAllViews();
        // E.g. "1,2*3*4,5" yields three groups: "1,2", "3" and "4,5".
        if (display.contains("*")) {
            String[] numGroups = display.split("\\*");
            // More groups than place names leaves the view empty, since the old children were
            // already removed.
            if (numGroups.length > placeValueNames.length){//只支持8位
                return;
            }
            for (int i = 0; i < numGroups.length; i++) {
                String[] numStrs = splitNums(numGroups[i]);
                //换行
                FlowLayout predictNumLayout = (FlowLayout) LayoutInflater.from(context)
                        .inflate(R.layout.item_predict_num_layout, this, false);
                this.addView(predictNumLayout);
                predictNumLayout.setHorizontalSpacing(BallUtil.dpToPx(context,1.0F));
                predictNumLayout.setVerticalSpacing(BallUtil.dpToPx(context,10.0F));
                predictNumLayout.setCenter(false);
                //把位置名放到第一个
                TextView placeValueNameView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.item_predict_num_content, predictNumLayout, false);
                placeValueNameView.setText(placeValueNames[numGroups.length - 1 - i]);
                predictNumLayout.addView(placeValueNameView);
                //添加实际数字
                addNumberViews(context, numStrs, predictNumLayout, i < splitNums(hitDisplay).length ? new String[]{splitNums(hitDisplay)[i]} : null, isBlue);
            }
        } else {
            FlowLayout predictNumLayout = (FlowLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_predict_num_layout, this, false);
            this.addView(predictNumLayout);
            predictNumLayout.setHorizontalSpacing(BallUtil.dpToPx(context,1.0F));
            predictNumLayout.setVerticalSpacing(BallUtil.dpToPx(context,10.0F));
            predictNumLayout.setCenter(false);
            // Without groups, any number equal to any entry of hitNums is highlighted.
            addNumberViews(context, splitNums(display), predictNumLayout,splitNums(hitNums), isBlue);
        }
    }

    private void addNumberViews(Context context,String[] numStrs,FlowLayout parentView,String[] whichHits,boolean isBlueBall){
        boolean isHit;
        for (int i1 = 0; i1 < numStrs.length; i1++) {
            TextView numberView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_current_num_text, parentView, false);
            String ballValue = numStrs[i1];
            numberView.setText(ballValue);
            //命中的号码高亮
            isHit = false;
            if (null != whichHits) {
                for (int i = 0; i < whichHits.length; i++) {
                    // Exact string equality, so "05" does not match "5".
                    if (null != ballValue && ballValue.equals(whichHits[i])) {
                        isHit = true;
                        break;
                    }
                }
            }
            if (isHit) {
                numberView.setTextSize(17);
                colorNumberView(isBlueBall, numberView);
            } else {
                numberView.setTextSize(13);
                numberView.setTextColor(Color.rgb(34,34,34));
            }
            parentView.addView(numberView);
        }
    }

    public void setPredictData(Context context, List<PredictData> datas,
                               String lotNo, boolean isBolueBall) {
        if (datas == null) {
            return;
        }
        boolean isBlueBall = lotNo.contains("蓝");
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            PredictData predictData = datas.get(i);
            // Stops at the first entry with no ball list; rows already added stay, and later
            // entries are skipped.
            if (predictData.getBallList() == null) {
                break;
            }
            //换行
            FlowLayout predictNumLayout = (FlowLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_predict_num_layout, this, false);
            this.addView(predictNumLayout);

            //把标题放到第一个
            TextView placeValueNameView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_current_num_text, predictNumLayout, false);
            String text = predictData.getTitle() == null ? "" : predictData.getTitle();
            placeValueNameView.setText(text);
            predictNumLayout.addView(placeValueNameView);
            for (int j = 0; j < predictData.getBallList().size(); j++) {
                BallData ballData = predictData.getBallList().get(j);
                TextView numberView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.item_current_num_text, predictNumLayout, false);

                // When isBolueBall is true, hits take the lotNo-derived color (blue or red) and
                // misses are dark gray. Otherwise hits are red and misses are black.
                if (isBolueBall) {
                    // A null hit value counts as a miss; only exactly 1 is a hit.
                    if (ballData.getHit() != null && ballData.getHit() == 1) {
                        numberView.setTextSize(17);
                        colorNumberView(isBlueBall, numberView);
                    } else {
                        numberView.setTextSize(13);
                        numberView.setTextColor(Color.rgb(34,34,34));
                    }
                } else {
                    if (ballData.getHit() != null && ballData.getHit() == 1) {
                        numberView.setTextSize(17);
                        numberView.setTextColor(Color.rgb(0xd9, 0x1d, 0x36));
                    } else {
                        numberView.setTextSize(13);
                        numberView.setTextColor(Color.BLACK);
                    }
                }

                // A null number shows as an empty cell rather than failing.
                String ballStr = ballData.getNumber() == null ? "" : ballData.getNumber();
                numberView.setText(ballStr);
                predictNumLayout.addView(numberView);
            }
        }
    }

    private void colorNumberView(boolean isBlueBall, TextView numberView) {
        // Blue highlight for blue balls, red for all others.
        if (isBlueBall) {
            numberView.setTextColor(Color.rgb(0x4a, 0x90, 0xe2));
        } else {
            numberView.setTextColor(Color.rgb(0xd9, 0x1d, 0x36));
        }
    }

    private String[] splitNums(String display) {
        // String.split drops trailing empty strings ("1,2," gives two items), while an empty input
        // gives one empty item.
        return display.split(",");
    }
}
