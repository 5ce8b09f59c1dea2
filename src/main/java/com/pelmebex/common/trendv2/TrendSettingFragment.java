/*
 * Lets the user pick how many past draws the trend charts show, a preset or per-ball divider
 * layout, and seven display toggles, then saves the changes to preferences when the save button is
 * pressed. onCreateView fills every selection from stored preferences and TrendConfig. The click
 * handlers change only fields in this fragment until save. The save branch of onClick writes only
 * what differs from the loaded values, sets a "need_update" result on the host activity if
 * anything changed, and finishes it. The two largest draw counts need two rewarded-ad views first;
 * closing the ad selects the count and triggers save.
 */
package com.pelmebex.common.trendv2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.NumberView;

import java.util.ArrayList;
import java.util.Arrays;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

/**
 * Screen that edits trend-chart settings. It is its own click listener for the save button, the
 * eight draw-count buttons and the four preset divider buttons.
 */
public class TrendSettingFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Count of rewarded ads seen, loaded from "seeRewardVideoCount" in onCreateView. Once it
     * reaches 2, the 1000 and 1500 options select at once with no ad.
     */
    private int rewardVideoCount = 0;

    /**
     * Dispatches on view id. Selection clicks only update fields and view states; nothing is
     * persisted until the set_btn branch runs.
     */
    @Override
    public void onClick(final View v) {
        final int vId = v.getId();
        if (vId == R.id.issue30) {
            selectIssue(30);
        } else if (vId == R.id.issue50) {
            selectIssue(50);
        } else if (vId == R.id.issue100) {
            selectIssue(100);
        } else if (vId == R.id.issue200) {
            selectIssue(200);
        } else if (vId == R.id.issue300) {
            selectIssue(300);
        } else if (vId == R.id.issue500) {
            selectIssue(500);
        } else if (vId == R.id.issue1000) {
            // With fewer than two ads seen, a dialog offers an ad instead of selecting. The
            // dialog's message depends on whether this would be the first ad or the second.
            if (rewardVideoCount >= 2) {
                selectIssue(1000);
            } else {
                AnalyticsManager.getInstance().trackEvent("open_rewardvideo_for_trend_big_data");
                CommonDialogs.showTrendIssueDialog(getContext(), getRewardAdMessage(rewardVideoCount, 1000), new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        if (v2.getId() == R.id.btn_ok) {
                            // Only the dialog's OK button starts the ad. Any other dialog button
                            // leaves the selection as it was.
                            AdManager.getInstance().showAd("trend-reward-rotating", new IFullScreenAdListener() {
                                @Override
                                public void onAdClose(String adType) {
                                    // The count and the time are persisted before selecting, so
                                    // the unlock survives leaving the screen.
                                    rewardVideoCount++;
                                    PrefsHelper.getInstance().putInt("seeRewardVideoCount", rewardVideoCount);
                                    PrefsHelper.getInstance().putLong("seeRewardVideoTime", System.currentTimeMillis());
                                    selectIssue(1000);
                                    // Triggers the set_btn branch, so the 1000 selection is saved
                                    // at once and the host activity finishes without a second tap.
                                    saveButton.performClick();
                                }

                                @Override
                                public void onAdError(String reward_adType, String reward_adButtonType, String errorInfo, AdPosition adPosition) {
                                    AndroidUtil.toast("播放激励视频失败", getContext());
                                    // A failed ad is handled like a finished one: the count still
                                    // goes up and 1000 is selected and saved.
                                    onAdClose(reward_adType);
                                }

                                @Override
                                public void onAdClick(String s, AdPosition adPosition, View view) {

                                }

                                @Override
                                public void onAdShow(String s, AdPosition adPosition, View view) {

                                }

                            }, new AdContext((Activity) getContext(), null));
                        }
                    }
                });
            }
        } else if (vId == R.id.issue1500) {
            // Same gate and flow as the 1000 option, with 1500 as the unlocked amount.
            if (rewardVideoCount >= 2) {
                selectIssue(1500);
            } else {
                AnalyticsManager.getInstance().trackEvent("open_rewardvideo_for_trend_big_data");
                CommonDialogs.showTrendIssueDialog(getContext(), getRewardAdMessage(rewardVideoCount, 1500), new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        if (v2.getId() == R.id.btn_ok) {
                            AdManager.getInstance().showAd("trend-reward-rotating", new IFullScreenAdListener() {
                                @Override
                                public void onAdClose(String adType) {
                                    rewardVideoCount++;
                                    PrefsHelper.getInstance().putInt("seeRewardVideoCount", rewardVideoCount);
                                    PrefsHelper.getInstance().putLong("seeRewardVideoTime", System.currentTimeMillis());
                                    selectIssue(1500);
                                    saveButton.performClick();
                                }

                                @Override
                                public void onAdError(String reward_adType, String reward_adButtonType, String errorInfo, AdPosition adPosition) {
                                    AndroidUtil.toast("播放激励视频失败", getContext());
                                    onAdClose(reward_adType);
                                }

                                @Override
                                public void onAdClick(String s, AdPosition adPosition, View view) {

                                }

                                @Override
                                public void onAdShow(String s, AdPosition adPosition, View view) {

                                }

                            }, new AdContext((Activity) getContext(), null));
                        }
                    }
                });
            }
        } else if (vId == R.id.set_btn) {
            // Save path. Each setting is compared against the value loaded in onCreateView, and
            // this flag records whether any of them changed.
            boolean needUpdateTrendviews = false;
            //设置issue
            if (selectedIssue != 0 && selectedIssue != savedIssue) {
                // selectedIssue stays 0 when the stored amount matched none of the eight buttons
                // and none was tapped; in that case no draw count is written.
                prefs.putInt(TrendConfig.KEY_ISSUE_AMOUNT, selectedIssue);
                TrendConfig.getInstance().setMaxVisible(selectedIssue);
                needUpdateTrendviews = true;
            }
            //设置divider
            if (selectedDivider != savedDivider) {
                // Written whenever the preset differs from the loaded one, including when only
                // custom ranges were tapped, since those leave selectedDivider unchanged.
                prefs.putInt(TrendConfig.KEY_DIVIDE_AMOUNT, selectedDivider);
                needUpdateTrendviews = true;
            }
            // True if any custom range entry is "1". It decides whether the ranges are stored or
            // cleared below.
            boolean hasDivider = false;
            if (dividerRanges.length > 0) {
                for (int i = 0; i < dividerRanges.length; i++) {
                    if ("1".equals(dividerRanges[i])) {
                        hasDivider = true;
                        break;
                    }
                }
            }
            // Any tap on a preset or a custom ball counts as a change, even one that ends in the
            // original state.
            if (dividerChanged) {
                needUpdateTrendviews = true;
            }
            // Custom ranges are written only when they were edited in this session: with at least
            // one entry "1" they are stored, otherwise an empty string is written. Unedited ranges
            // stay as stored. The stored form ends with a
            // comma, so three entries "0","1","0" become "0,1,0,". String.split drops the trailing
            // empty piece, so reading it back yields exactly 3 entries.
            if (dividerChanged && hasDivider) {
                String ranges = "";
                for (String range : dividerRanges) {
                    ranges += range + ",";
                }
                prefs.putString(lotteryKey + "_divider_ranges", ranges);
            } else if (dividerChanged) {
                prefs.putString(lotteryKey + "_divider_ranges", "");
            }
            //设置xx选框
            if (!originalStates.toString().equals(currentStates.toString())) {
                // The two arrays are compared through their string form, so a toggle tapped twice
                // compares equal to the original. Once they differ, all seven options are
                // rewritten, not only the changed ones.
                for (int i = 0; i < toggleItems.size(); i++) {
                    ToggleItem item = toggleItems.get(i);
                    prefs.putBoolean(item.prefKey, currentStates.get(item.viewId));
                    TrendConfig.getInstance().applyOption(item.prefKey, currentStates.get(item.viewId));
                }
                needUpdateTrendviews = true;
            }

            // Without any change, no result is set, so the caller gets the activity's default
            // result.
            if (needUpdateTrendviews) {
                Intent result = new Intent();
                result.putExtra("need_update", true);
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, result);
                }
            }
            // The activity finishes whether or not anything was saved.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (vId == R.id.divideView0 || vId == R.id.divideView1 || vId == R.id.divideView2 || vId == R.id.divideView3) {
            // The preset's number comes from the tapped view's String tag. Choosing a preset also
            // clears every custom range.
            dividerChanged = true;
            selectDivider(Integer.parseInt((String) v.getTag()), true);
        }
    }

    /**
     * Assigned near the end of onCreateView. The ad-close callbacks click it programmatically to
     * save.
     */
    private View saveButton;
    private TextView issue30View;
    private TextView issue50View;
    private TextView issue100View;
    private TextView issue200View;
    private TextView issue300View;
    private TextView issue500View;
    private TextView issue1000View;
    private TextView issue1500View;
    private TextView divideView0;
    private TextView divideView1;
    private TextView divideView2;
    private TextView divideView3;
    /**
     * Draw count chosen on screen. It is set only by selectIssue and only for one of the eight
     * supported amounts.
     */
    private int selectedIssue;

    /**
     * Set by any preset or custom-ball tap. It controls whether the custom ranges are rewritten on
     * save.
     */
    private boolean dividerChanged = false;
    private RecyclerView customDivideRecycler;
    /**
     * One "0"/"1" entry per ball of the current lottery. The empty default keeps the loops and
     * Arrays.fill harmless when custom dividers are hidden.
     */
    private String[] dividerRanges = new String[0];
    /**
     * Passed in the arguments. It picks the ball count and prefixes the preference key for custom
     * ranges.
     */
    private String lotteryKey;
    /**
     * Preset divider number shown as selected, matched against the divideView tags.
     */
    private int selectedDivider;

    /**
     * Reads the arguments, binds views, and loads stored state into both the "saved" and the
     * "selected" fields. Save compares these pairs later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trend_setting, container, false);
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        final boolean isBase = getArguments().getBoolean("isBase");
        boolean isDivide = getArguments().getBoolean("isDivide", false);
        lotteryKey = getArguments().getString("lotteryKey");
        setupTitleBarWithText(root, "走势图设置");
        prefs = PrefsHelper.getInstance();
        issue30View = root.findViewById(R.id.issue30);
        issue50View = root.findViewById(R.id.issue50);
        issue100View = root.findViewById(R.id.issue100);
        issue200View = root.findViewById(R.id.issue200);
        issue300View = root.findViewById(R.id.issue300);
        issue500View = root.findViewById(R.id.issue500);
        issue1000View = root.findViewById(R.id.issue1000);
        issue1500View = root.findViewById(R.id.issue1500);

        // The divider section appears only when the caller passes isDivide=true.
        if (isDivide) {
            root.findViewById(R.id.divideLinear).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.divideLinear).setVisibility(View.GONE);
        }
        divideView0 = root.findViewById(R.id.divideView0);
        divideView1 = root.findViewById(R.id.divideView1);
        divideView2 = root.findViewById(R.id.divideView2);
        divideView3 = root.findViewById(R.id.divideView3);
        customDivideRecycler = root.findViewById(R.id.customDivideRecyclerView);
        customDivideLayout = root.findViewById(R.id.llCustomDivider);
        customDivideRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Custom per-ball dividers exist only for the four lottery keys listed here; every other
        // key hides the row.
        if (isDivide && ("shuangseqiu".equals(lotteryKey) || "daletou".equals(lotteryKey) || "qilecai".equals(lotteryKey) || "jinuo".equals(lotteryKey))) {
            customDivideLayout.setVisibility(View.VISIBLE);
            int size = 0;
            if ("shuangseqiu".equals(lotteryKey)) {
                size = 33;
            } else if ("daletou".equals(lotteryKey)) {
                size = 35;
            } else if ("qilecai".equals(lotteryKey)) {
                size = 30;
            } else if ("jinuo".equals(lotteryKey)) {
                size = 80;
            }
            // Size is the number of balls for the lottery, for example 33 for "shuangseqiu", so
            // ball n maps to index n-1.
            dividerRanges = new String[size];
            Arrays.fill(dividerRanges, "0");
            String ranges = prefs.getString(lotteryKey + "_divider_ranges");
            if (!TextUtils.isEmpty(ranges)) {
                String[] splitRanges = ranges.split(",");
                // A stored string whose entry count differs from the ball count is ignored,
                // leaving all entries "0".
                if (splitRanges.length == dividerRanges.length) {
                    dividerRanges = splitRanges;
                }
            }
            // Draws one ball per entry in dividerRanges, with a red marker after ball i when entry
            // i+1 is "1".
            customDivideRecycler.setAdapter(new RecyclerView.Adapter() {
                @Override
                public int getItemCount() {
                    return dividerRanges.length;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                    FrameLayout numLayout = holder.itemView.findViewById(R.id.numLayout);
                    TextView numberView = NumberView.createRedBall(getContext(), "", false, 0.85f, 2, 18);
                    numLayout.removeAllViews();
                    numLayout.addView(numberView);
                    numberView.setSelected(false);
                    // Zero-pads to two digits: position 0 shows "01" and position 9 shows "10".
                    numberView.setText(position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
                    View holderView = holder.itemView.findViewById(R.id.holderView);
                    // The last ball has no entry after it, so it gets neither a marker nor a click
                    // listener. Entry 0 therefore can't be toggled from here.
                    if (position + 1 < dividerRanges.length) {
                        holderView.setBackgroundColor("1".equals(dividerRanges[position + 1]) ? Color.RED : 0);
                        numLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping ball i flips the divider that follows it, stored at
                                // index i+1.
                                if ("1".equals(dividerRanges[1 + position])) {
                                    dividerRanges[1 + position] = "0";
                                } else {
                                    dividerRanges[1 + position] = "1";
                                }
                                dividerChanged = true;
                                // Rescans the ranges after the flip to see whether any custom
                                // divider is still set.
                                boolean selectedCustom = false;
                                for (int i = 0; i < dividerRanges.length; i++) {
                                    if ("1".equals(dividerRanges[i])) {
                                        selectedCustom = true;
                                    }
                                }
                                // If the last custom divider was removed, the previous preset is
                                // shown again. Otherwise all presets are unselected, because
                                // custom and preset are shown as exclusive.
                                if (!selectedCustom) {
                                    selectDivider(selectedDivider, true);
                                } else {
                                    divideView0.setSelected(false);
                                    divideView1.setSelected(false);
                                    divideView2.setSelected(false);
                                    divideView3.setSelected(false);
                                }
                                // Rebinds every ball, so the red markers follow the updated array.
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        holderView.setBackgroundColor(0);
                    }
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_item_custom_divider, parent, false)) {
                    };
                }
            });
        } else {
            customDivideLayout.setVisibility(View.GONE);
        }

        // Defaults to 0 when nothing is stored.
        rewardVideoCount = PrefsHelper.getInstance().getIntOrDefault("seeRewardVideoCount", 0);


        // Must run before the loop below, which reads toggleItems.
        addToggleItems();
        originalStates = new SparseArray<>();
        // An exception from a missing view is caught and printed. In that case currentStates stays
        // null.
        try {
            for (int i = 0; i < toggleItems.size(); i++) {
                final ToggleItem item = toggleItems.get(i);
                final TextView toggleView = root.findViewById(item.viewId);
                // Stored value if present, else the current TrendConfig value kept in the item.
                toggleView.setSelected(prefs.getBooleanOrDefault(item.prefKey, item.defaultValue));
                toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleView.setSelected(!toggleView.isSelected());
                        // The tag holds the item's view id, set just below. It is read here only
                        // when a click happens, after setup is complete.
                        currentStates.put((int) toggleView.getTag(), toggleView.isSelected());
                    }
                });
                toggleView.setTag(item.viewId);
                originalStates.put(item.viewId, toggleView.isSelected());
            }
            // A copy, so taps change currentStates while originalStates keeps the loaded values
            // for the save comparison.
            currentStates = originalStates.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The number-bar and statistics rows are shown only when the caller passes isBase=true.
        CommonUtils.setChildVisibility(root, R.id.layout_xuanhao, isBase ? View.VISIBLE : View.GONE);
        CommonUtils.setChildVisibility(root, R.id.layout_datastatistics, isBase ? View.VISIBLE : View.GONE);
        CommonUtils.setChildVisibility(root, R.id.line_xuanhao, isBase ? View.VISIBLE : View.GONE);
        CommonUtils.setChildVisibility(root, R.id.line_datastatistics, isBase ? View.VISIBLE : View.GONE);
        // Falls back to TrendConfig's current maximum when no amount is stored.
        savedIssue = prefs.getIntOrDefault(TrendConfig.KEY_ISSUE_AMOUNT, TrendConfig.getInstance().getMaxVisible());
        selectIssue(savedIssue);

        savedDivider = prefs.getIntOrDefault(TrendConfig.KEY_DIVIDE_AMOUNT, 0);
        boolean hasDivider = false;
        if (dividerRanges != null && dividerRanges.length > 0) {
            for (int i = 0; i < dividerRanges.length; i++) {
                if ("1".equals(dividerRanges[i])) {
                    hasDivider = true;
                }
            }
        }

        // Stored custom dividers take precedence on screen: when any is set, no preset is shown as
        // selected. selectedDivider still takes the stored preset value.
        if (!hasDivider) {
            selectDivider(savedDivider, false);
        }
        selectedDivider = savedDivider;

        CommonUtils.setTextIfNotEmpty(root.findViewById(R.id.set_btn), "保存");
        CommonUtils.setChildVisibility(root, R.id.set_btn, View.VISIBLE);
        saveButton = root.findViewById(R.id.set_btn);
        // Registers this fragment for the save, draw-count and preset buttons. Toggles and balls
        // have their own listeners.
        CommonUtils.setClickListenerForIds(root, this, new int[]{R.id.set_btn, R.id.issue30, R.id.issue50, R.id.issue100, R.id.issue200,
                R.id.issue300, R.id.issue500, R.id.issue1000, R.id.issue1500, R.id.divideView0, R.id.divideView1, R.id.divideView2,
                R.id.divideView3});
        return root;
    }

    /**
     * Clears all eight buttons and then selects the one matching the amount. For any other amount
     * nothing is selected and selectedIssue keeps its old value.
     */
    private void selectIssue(int amount) {
        issue30View.setSelected(false);
        issue50View.setSelected(false);
        issue100View.setSelected(false);
        issue200View.setSelected(false);
        issue300View.setSelected(false);
        issue500View.setSelected(false);
        issue1000View.setSelected(false);
        issue1500View.setSelected(false);
        switch (amount) {
            case 30:
                issue30View.setSelected(true);
                selectedIssue = amount;
                break;
            case 50:
                issue50View.setSelected(true);
                selectedIssue = amount;
                break;
            case 100:
                issue100View.setSelected(true);
                selectedIssue = amount;
                break;
            case 200:
                issue200View.setSelected(true);
                selectedIssue = amount;
                break;
            case 300:
                issue300View.setSelected(true);
                selectedIssue = amount;
                break;
            case 500:
                issue500View.setSelected(true);
                selectedIssue = amount;
                break;
            case 1000:
                issue1000View.setSelected(true);
                selectedIssue = amount;
                break;
            case 1500:
                issue1500View.setSelected(true);
                selectedIssue = amount;
                break;
        }
    }

    /**
     * First offer (count 0) names the requested amount. Any later offer says the second view
     * unlocks both large amounts for all lotteries for the day.
     */
    private String getRewardAdMessage(int rewardVideoCount, int trendAmount) {
        if (rewardVideoCount == 0) {
            return "是否观看视频解锁" + trendAmount + "期走势图?";
        }
        return "今日第2次观看视频将解锁今日所有彩种的1000期和1500期走势图特权。";
    }

    // Selects the preset divider whose tag matches; optionally clears the custom divider ranges.
    private void selectDivider(int divider, boolean resetCustom) {
        // Tags are compared as strings, so divider 2 selects only the button whose tag is "2".
        selectedDivider = divider;
        divideView0.setSelected(divideView0.getTag().equals("" + divider));
        divideView1.setSelected(divideView1.getTag().equals("" + divider));
        divideView2.setSelected(divideView2.getTag().equals("" + divider));
        divideView3.setSelected(divideView3.getTag().equals("" + divider));
        // Passed true by the preset buttons and after the last custom divider is removed. Passed
        // false when onCreateView shows the stored preset and must keep the loaded ranges.
        if (resetCustom) {
            Arrays.fill(dividerRanges, "0");
            if (customDivideRecycler.getAdapter() != null) {
                customDivideRecycler.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * savedIssue and savedDivider are the values loaded in onCreateView; the save branch compares
     * against them.
     */
    private int savedIssue;
    private int savedDivider;
    private PrefsHelper prefs;
    private LinearLayout customDivideLayout;
    /**
     * Both arrays are keyed by toggle view id. originalStates holds the loaded values and
     * currentStates holds the values after taps.
     */
    private SparseArray<Boolean> originalStates;
    private SparseArray<Boolean> currentStates;

    /**
     * Links one toggle view with its preference key and the default used when no preference is
     * stored.
     */
    private class ToggleItem {
        public int viewId;
        public boolean defaultValue;
        public String prefKey;

        ToggleItem(int viewId, boolean defaultValue, String prefKey) {
            this.viewId = viewId;
            this.defaultValue = defaultValue;
            this.prefKey = prefKey;
        }
    }

    private ArrayList<ToggleItem> toggleItems = new ArrayList<>();

    /**
     * Seven options, each default taken from TrendConfig's current value. The same key is written
     * to prefs and passed to TrendConfig.applyOption on save.
     */
    private void addToggleItems() {
        toggleItems.add(new ToggleItem(R.id.toggle_miss, TrendConfig.getInstance().isShowMiss(), TrendConfig.KEY_SHOW_MISS));
        toggleItems.add(new ToggleItem(R.id.toggle_chonghao, TrendConfig.getInstance().isShowChonghao(), TrendConfig.KEY_SHOW_CHONGHAO));
        toggleItems.add(new ToggleItem(R.id.toggle_xuanhao, TrendConfig.getInstance().isShowNumsBar(), TrendConfig.KEY_SHOW_NUMSBAR));
        toggleItems.add(new ToggleItem(R.id.toggle_datastatistics, TrendConfig.getInstance().isShowStatistics(), TrendConfig.KEY_SHOW_DATASTATISTICS));
        toggleItems.add(new ToggleItem(R.id.toggle_need_scale, TrendConfig.getInstance().isNeedScale(), TrendConfig.KEY_NEED_SCALE));
        toggleItems.add(new ToggleItem(R.id.toggle_showN, TrendConfig.getInstance().isShowN(), TrendConfig.KEY_SHOW_N));
        toggleItems.add(new ToggleItem(R.id.toggle_support_horizontal, TrendConfig.getInstance().isSupportHorizontal(), TrendConfig.KEY_SUPPORT_HORIZONTAL));
    }
}
