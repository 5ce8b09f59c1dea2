/*
 * Draws a nine-ring block for each loaded SHUANGSEQIU draw result, with a heading per draw.
 * Results come from the LotteryResultLoader instance, which this fragment listens to as an
 * EventCallback until onDestroyView. Cached data is drawn at once, and any later loader event
 * redraws with type 33. Four buttons select ring type 1, 9, 17 or 33, keeping one selected at a
 * time, and rebuild the list. The help button opens a web page on the API host.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryResultLoader;
import com.pelmebex.core.view.NineRingBlock;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;

public class NineRingFragment extends FragmentBase
        implements View.OnClickListener, EventCallback {

    private TextView btn1;
    private TextView btn9;
    private TextView btn17;
    private TextView btn33;
    private TrendUtil.TrendConfig trendInfo;
    private LotteryResultLoader trendData;
    private LinearLayout contentLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Rebuilds the whole list: it removes all views and then adds a heading and a NineRingBlock
     * for each result. A negative type keeps the block's own default ringType. If the cast to
     * RedBlueLotteryResult fails, the error is printed and the block is still added without
     * highlights.
     */
    private void showRings(int type) {
        contentLayout.removeAllViews();
        if (trendData.hasData()) {
            int size = trendData.lotteryResults.size();
            for (int i = 0; i < size; i++) {

                TextView textViewTitle = new TextView(getActivity());
                textViewTitle.setText(" "+trendInfo.displayName
                        + getString(R.string.ssq_di) + trendData.lotteryResults.get(i).issue + getString(R.string.expect));
                textViewTitle.setPadding(10, 30, 0, 0);
                textViewTitle.setTextColor(Color.BLACK);
                contentLayout.addView(textViewTitle);

                NineRingBlock ninering = new NineRingBlock(getActivity());
                if (type >= 0) {
                    ninering.ringType = type;
                }
                try {
                    ninering.setHighlightNumbers(trendInfo.redRange,
                            trendInfo.blueRange,
                            ((RedBlueLotteryResult) trendData.lotteryResults.get(i)).redBalls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentLayout.addView(ninering);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nine_ring, container, false);
        setupTitleBarWithText(v, "");
        ((ScrollView) v.findViewById(R.id.scroll_contents)).setSmoothScrollingEnabled(true);
        contentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(this);

        ((TextView) v.findViewById(R.id.des_btn)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.empty_des)).setVisibility(View.GONE);

        trendInfo = TrendUtil.getTrendConfig(LotteryType.SHUANGSEQIU);
        trendData = LotteryResultLoader.getInstance();
        trendData.addListener(this);
        // Draws whatever data the loader already holds before the load starts; the loaded results
        // arrive later through dispatchEvent.
        showRings(33);
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            trendData.load(trendInfo.code, true);
        } else {
            CommonUtils.showToast(getString(R.string.no_network), getActivity());
        }

        btn1 = (TextView) v.findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn9 = (TextView) v.findViewById(R.id.btn_9);
        btn9.setOnClickListener(this);
        btn17 = (TextView) v.findViewById(R.id.btn_17);
        btn17.setOnClickListener(this);
        btn33 = (TextView) v.findViewById(R.id.btn_33);
        btn33.setOnClickListener(this);
        // Type 33 is preselected to match the showRings(33) call above.
        btn1.setSelected(false);
        btn9.setSelected(false);
        btn17.setSelected(false);
        btn33.setSelected(true);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader comes from getInstance and keeps its listeners, so without this it would call
        // showRings after this view is gone.
        trendData.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.des_btn) {
            String url = "https://" + ApiUrlBuilder.getInstance().getHost() + "/static/ninering/nine_ring.html";
            WebviewFragment.open("", url, getActivity());
        } else if (id == R.id.btn_1) {
            btn1.setSelected(true);
            btn9.setSelected(false);
            btn17.setSelected(false);
            btn33.setSelected(false);
            showRings(1);
        } else if (id == R.id.btn_9) {
            btn1.setSelected(false);
            btn9.setSelected(true);
            btn17.setSelected(false);
            btn33.setSelected(false);
            showRings(9);
        } else if (id == R.id.btn_17) {
            btn1.setSelected(false);
            btn9.setSelected(false);
            btn17.setSelected(true);
            btn33.setSelected(false);
            showRings(17);
        } else if (id == R.id.btn_33) {
            btn1.setSelected(false);
            btn9.setSelected(false);
            btn17.setSelected(false);
            btn33.setSelected(true);
            showRings(33);
        }
    }

    /**
     * Ignores eventKey and data; whenever the loader has data it redraws with type 33, whatever
     * button is selected.
     */
    @Override
    public void dispatchEvent(int eventKey, Object... data) {
        if (trendData.hasData()) {
            showRings(33);
        }
    }

}
