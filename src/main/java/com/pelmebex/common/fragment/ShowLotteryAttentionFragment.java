/*
 * Shows a notice page for one of two types, TYPE_SHAICAIPIAO or TYPE_SHAIJIANG, taken from the
 * "type" argument, with a confirm button and a checkbox. The checkbox toggles a cached boolean
 * stored under KEY_NEED_SHOW_ATTENTION plus the type. Confirm either finishes with a result code
 * for that type or, for TYPE_SHAIJIANG with a lottery name that is not among the defaults, opens
 * SelectedLotteryFragment and finishes.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CacheUtil;

import mango.common.navigation.MultiTabActivity;

/**
 * 晒彩票，晒奖项，的注意事项
 */

public class ShowLotteryAttentionFragment extends FragmentBase implements View.OnClickListener {
    /**
     * Key prefix; the type is appended to it, so each type keeps its own flag, e.g.
     * "isneedshowlotteryattentionshaijiang".
     */
    public static String KEY_NEED_SHOW_ATTENTION = "isneedshowlotteryattention";
    public static String TYPE_SHAICAIPIAO = "shaicaipiao";
    public static String TYPE_SHAIJIANG = "shaijiang";
    private String attentionType;
    public static String KEY_LOTTERY_NAME = "lottery_name";
    private String lotteryName;
    /**
     * Result codes passed back to the starting activity on confirm.
     */
    public static int RESULT_SHAICAIPIAO = 22;
    public static int RESULT_SHAIJIANG = 23;
    private TextView confirmView;
    private ImageView checkboxIcon;
    private LinearLayout checkboxLayout;
    private boolean checked;

    /**
     * The host activity must be a MultiTabActivity, otherwise the cast throws.
     */
    private void setTitle(String title) {
        ((MultiTabActivity) getActivity()).setTitleVisible();
        ((MultiTabActivity) getActivity()).setTitleText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_showlotteryattention_entrue) {
            if (attentionType.equals(TYPE_SHAICAIPIAO)) {
                getActivity().setResult(RESULT_SHAICAIPIAO);
                getActivity().finish();
            } else if (attentionType.equals(TYPE_SHAIJIANG)) {
                // A non-empty name found in the default lottery names returns a result directly.
                // Otherwise the selection screen opens with is_remove_special_lottery set to 1
                // when a name was given and 0 when it was empty.
                if (!TextUtils.isEmpty(lotteryName) && TrendUtil.containsCode(lotteryName, TrendUtil.getDefaultLotteryNames())) {
                    getActivity().setResult(RESULT_SHAIJIANG);
                    getActivity().finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_remove_special_lottery", TextUtils.isEmpty(lotteryName) ? 0 : 1);
                    MultiTabActivity.startFragment(getActivity(), SelectedLotteryFragment.class, bundle);
                    getActivity().finish();
                }
            }
        } else if (v.getId() == R.id.ll_showlottery_checkbox) {
            // checked is reset to false in every onCreateView, so the first tap always stores
            // true, whatever value was cached before.
            checked = !checked;
            checkboxIcon.setSelected(checked);
            CacheUtil.putCacheBoolean(getActivity(), KEY_NEED_SHOW_ATTENTION + attentionType, checked);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragemnt_award_alert, container, false);
        checked = false;
        // The "type" argument must be present, since equals is called on it. Any type other than
        // TYPE_SHAICAIPIAO gets the second title.
        attentionType = getArguments().getString("type");
        lotteryName = getArguments().getString(KEY_LOTTERY_NAME);
        if (attentionType.equals(TYPE_SHAICAIPIAO)) {
            setTitle("晒彩票注意事项");
        } else {
            setTitle("晒奖注意事项");
        }
        initViews(view);
        return view;
    }

    private void initViews(View v) {

        confirmView = (TextView) v.findViewById(R.id.tv_showlotteryattention_entrue);
        checkboxIcon = (ImageView) v.findViewById(R.id.iv_showlottery_checkbox);
        checkboxLayout = (LinearLayout) v.findViewById(R.id.ll_showlottery_checkbox);
        confirmView.setOnClickListener(this);
        checkboxLayout.setOnClickListener(this);
    }

}
