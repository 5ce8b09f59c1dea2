/*
 * Builds a number-picking screen on NumsCreateDNABaseClass and a BetPanel. onCreateView takes the
 * superclass view, and initViews reads the "lottery_key" argument and creates the panel, which
 * supplies the label, plan and play title. setupListeners looks up the trend config for that play,
 * and fillNumbers builds the number panels from ranges parsed out of the plan. The random button
 * and a shake both call setMaxSelectCount. The submit button collects the selection and opens the
 * DNA page.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.BetPanel;
import com.pelmebex.common.lottery.LotteryWebUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.view.NumberView;
import com.pelmebex.core.view.NumsView;

public class NumberCreateDNAFragment extends NumsCreateDNABaseClass
        implements View.OnClickListener, NumsView.SelectionListener {
    private BetPanel dnaHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initViews(v);
        setupListeners();
        fillNumbers();
        return v;
    }

    private void fillNumbers() {
        // The ranges, head count, first part and large-tail flag are all parsed from numsPlan by
        // base-class helpers, so numsPlan must already be set by initBetPanel.
        dnaHelper.buildPanels(parseFirstRange(numsPlan)[0], parseFirstRange(numsPlan)[1], parseHeadNumber(numsPlan),
                parseLastRange(numsPlan)[0], parseLastRange(numsPlan)[1],
                parseFirstPart(numsPlan), NumsCreateDNABaseClass.hasLargeTail(numsPlan),
                null, null, null, R.drawable.yao, null, null, "", false);
    }

    private void initViews(View v) {
        // numsText takes the "lottery_key" argument and is what BetPanel receives; lotteryKey is
        // later set to the panel's current label.
        numsText = getArguments().getString("lottery_key");
        container = (LinearLayout) v.findViewById(R.id.dna_create_nums_layout);
        firstLabel = (TextView) v.findViewById(R.id.dna_create_random_btn);
        secondLabel = (TextView) v.findViewById(R.id.dna_create_submit_check_btn);
        thirdLabel = (TextView) v.findViewById(R.id.dna_create_prompt_tv);
        // Must run after the container lookup, since the panel is built into it, and before the
        // title check, since it sets lotteryKey.
        initBetPanel();
        if (!TextUtils.isEmpty(lotteryKey)) {
            setupTitleBarWithText(v, TrendUtil.getLotteryName(numsText) + lotteryKey);
        }
    }

    private void initBetPanel() {
        dnaHelper = new BetPanel(getContext(), container, numsViews, numsText);
        lotteryKey = dnaHelper.getCurrentLabel();
        dnaHelper.getDefaultSelection();
        numsPlan = dnaHelper.getCurrentOption();
        // An absent current play gives an empty title, which is then used to look up the trend
        // config.
        playTitle = dnaHelper.getCurrentPlay() == null ? "" : dnaHelper.getCurrentPlay().getTitle();
    }

    private void setupListeners() {
        // The config depends on playTitle from initBetPanel and is later passed to
        // collectSelection on submit.
        trendInfo = TrendUtil.getTrendConfig(TrendUtil.getLotteryType(playTitle));
        firstLabel.setOnClickListener(this);
        secondLabel.setOnClickListener(this);
        thirdLabel.setText(dnaHelper.getDefaultSelection());
    }

    @Override
    public void onShakeDetected(boolean firstReading) {
        // Vibrates only on the first reading; every reading applies the same selection call as the
        // random button.
        if(firstReading){
            dnaHelper.vibrate();
        }
        dnaHelper.setMaxSelectCount(parseHeadNumber(numsPlan), parseFirstPart(numsPlan));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dna_create_random_btn) {
            dnaHelper.setMaxSelectCount(parseHeadNumber(numsPlan), parseFirstPart(numsPlan));
        } else if (id == R.id.dna_create_submit_check_btn) {
            // Submission stops when there is no panel or the selection is null or empty;
            // collectSelection is called again for each part.
            if (dnaHelper == null || dnaHelper.collectSelection(trendInfo) == null || dnaHelper.collectSelection(trendInfo).length == 0)
                return;
            String redString = dnaHelper.collectSelection(trendInfo)[0];
            String blueString = dnaHelper.collectSelection(trendInfo)[1];
            // A red part "A" and blue part "B" become "A+B"; an empty blue part sends just "A".
            LotteryWebUtil.openDnaPage(playTitle, redString + (TextUtils.isEmpty(blueString) ? "" : "+" + blueString), v.getContext());
        }
    }

    @Override
    public void onSelected(NumberView view, int row) {
    }
}
