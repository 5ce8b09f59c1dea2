/*
 * Custom header view for a prediction record. It shows an issue number, the previous and next
 * issues as tappable tabs, and either a description or the drawn numbers. Both constructors
 * inflate the same layout into this view and wire the two tab layouts to onClick, which reports
 * "left" or "right" to the TabListener. bind fills everything from a result's summary, and
 * setEnabled lets the owner block tab clicks while a load runs.
 */
package com.pelmebex.rank.predictiondetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.LotteryResultView2;
import com.pelmebex.rank.dom.IssueInfo;
import com.pelmebex.rank.dom.PredictionDetailResult;

public class PredictionDetailHeader extends LinearLayout implements View.OnClickListener {
    private TextView issueText;
    private TextView leftText;
    private TextView rightText;
    private TextView descriptionText;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;

    /**
     * Public and set by the owner; while null, tab clicks do nothing.
     */
    public TabListener listener;
    private LotteryResultView2 resultView;

    public PredictionDetailHeader(Context context) {
        super(context);
        this.initViews();
    }

    public PredictionDetailHeader(Context context, AttributeSet set) {
        super(context, set);
        this.initViews();
    }

    private void initViews() {
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_prediction_detail_header, this);
        this.issueText = (TextView) this.findViewById(R.id.issue);
        this.leftText = (TextView) this.findViewById(R.id.left_text);
        this.rightText = (TextView) this.findViewById(R.id.right_text);
        this.rightLayout = (LinearLayout) this.findViewById(R.id.right);
        this.leftLayout = (LinearLayout) this.findViewById(R.id.left);
        this.descriptionText = (TextView) this.findViewById(R.id.description);
        this.resultView=(LotteryResultView2) this.findViewById(R.id.lottery_result);
        this.leftLayout.setOnClickListener(this);
        this.rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (this.listener == null) {
            return;
        }

        int id = view.getId();
        if (R.id.left == id) {
            this.listener.onTabClick("left");
        } else if (R.id.right == id) {
            this.listener.onTabClick("right");
        }
    }

    /**
     * result.summary must not be null. Example: issue "128" shows as "128 期". An empty
     * previousIssue makes the left tab INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    public void bind(PredictionDetailResult result,String lotteryKey) {
        IssueInfo infoRow = result.summary;
        this.issueText.setText(infoRow.issue + " 期");
        if (TextUtils.isEmpty(infoRow.previousIssue)) {
            CommonUtils.setVisibilityAll(View.INVISIBLE, leftLayout);
        } else {
            this.leftText.setText(infoRow.previousIssue);
            CommonUtils.setVisibilityAll(View.VISIBLE, leftLayout);
        }
        if (TextUtils.isEmpty(infoRow.nextIssue)) {
            CommonUtils.setVisibilityAll(View.INVISIBLE, rightLayout);
        } else {
            this.rightText.setText(infoRow.nextIssue);
            CommonUtils.setVisibilityAll(View.VISIBLE, rightLayout);
        }
        if (TextUtils.isEmpty(infoRow.openResult)) {
            CommonUtils.setVisibilityAll(View.VISIBLE, this.descriptionText);
            CommonUtils.setVisibilityAll(View.INVISIBLE, this.resultView);
        } else {
            // The draw string is parsed by the lottery's own config; lotteryConfigs must hold an
            // entry for lotteryKey or this throws NullPointerException.
            LotteryConfig config = LotteryConfigManager.lotteryConfigs.get(lotteryKey);
            LotteryResult result2 = config.createResult();
            config.fillResult(infoRow.openResult, result2);
            CommonUtils.setVisibilityAll(View.INVISIBLE, this.descriptionText);
            CommonUtils.setVisibilityAll(View.VISIBLE, this.resultView);
            this.resultView.setLotteryResult(result2);
        }
    }

    /**
     * Only the two tab layouts change; the header's own enabled state stays as it was, since
     * super.setEnabled is not called.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.leftLayout.setEnabled(enabled);
        this.rightLayout.setEnabled(enabled);
    }

    public interface TabListener {
        public void onTabClick(String tag);
    }
}
