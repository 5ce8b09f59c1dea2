/*
 * Lists the user's plans. Each onResume fetches them as request target 0, and onSuccess rebuilds
 * plansLayout from scratch with one item_plan row per LotteryProduct. Most count and date fields
 * are shown only when positive. A row counted as owned shows the "ordered" marker; any other row
 * shows an order button that opens PayFragment for that product. Any exception while parsing or
 * building rows shows an error dialog whose dismissal goes back. The introduction link opens an H5
 * page in a webview fragment.
 */
package com.pelmebex.common.fragment;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.product.LotteryProduct;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;

import java.util.ArrayList;
import java.util.HashMap;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

/**
 * 我的套餐
 */
public class PlansFragment extends FragmentBase implements View.OnClickListener, ResponseListener {

    /**
     * Replaced by each successful load.
     */
    ArrayList<LotteryProduct> plans = new ArrayList<>();

    private LinearLayout plansLayout;
    private TextView noPlansText;


    /**
     * Target 0 routes the reply to onSuccess's only branch; withProgress decides whether a
     * progress dialog is shown first.
     */
    private void loadPlans(boolean withProgress) {
        if (withProgress) {
            showProgressDialog2();
        }
        MasterRankApi.getInstance().getPlans(0, this);
    }

    /**
     * Dismissing the dialog, whatever closes it, triggers a back press that leaves this screen.
     */
    private void showLoadErrorDialog(){
        CommonDialog.displayDialog(getActivity(), "出错了", "未成功获取数据, 请稍后重试", "确定", true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.introduction) {
            // The page URL is the configured h5Domain plus a fixed path.
            MultiTabActivity.startFragmentSpec(getContext(), WebviewFragmentWithRefreshOnResume.createSpec(SettingManager.getInstance().h5Domain + "/html/taocan.html", "套餐说明", true, true, true, false));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plans, container, false);
        setupTitleBarWithText(view, "我的套餐");
        plansLayout = (LinearLayout) view.findViewById(R.id.plans_layout);
        noPlansText = (TextView) view.findViewById(R.id.des_noplan);

        CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.introduction});
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again every time the screen resumes, for example after coming back
        // from PayFragment.
        loadPlans(true);
    }

    @Override
    public void onSuccess(int target, Object data, Object rawResponseData) throws Exception {
        // Hidden before the target check, so it is dismissed for any reply.
        hideProgressDialog2();
        if (0 == target) {
            try {
                // A missing "data" array or a non-JSONObject reply throws, and the catch below
                // turns that into the error dialog.
                plans = LotteryProduct.fromJsonArray(((JSONObject) data).getJSONArray("data"));
                CommonUtils.setViewVisibility(noPlansText, plans.size() > 0 ? View.GONE : View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Clearing first keeps repeated resumes from stacking duplicate rows.
                plansLayout.removeAllViews();
                for (int i = 0; i < plans.size(); i++) {
                    final LotteryProduct product = plans.get(i);
                    RelativeLayout planView = (RelativeLayout) inflater.inflate(R.layout.item_plan, null);
                    if (!TextUtils.isEmpty(product.iconUrl)) {
                        ((NetworkImageView) planView.findViewById(R.id.icon)).setImageUrl(product.iconUrl, com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
                    }
                    CommonUtils.setChildVisibility(planView, R.id.name, View.VISIBLE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.name), product.name);
                    CommonUtils.setChildVisibility(planView, R.id.lottery, TextUtils.isEmpty(product.lotteryKey) ? View.GONE : View.VISIBLE);
                    // The text is set even when lotteryKey is empty, but the row is hidden in that
                    // case.
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.lottery), TrendUtil.getLotteryName(product.lotteryKey) + "套餐");
                    CommonUtils.setChildVisibility(planView, R.id.price_origin, View.VISIBLE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.price_origin), "原价：" + product.price + "元");
                    String des = "现价：" + product.sale + "元";
                    TextView price = (TextView) planView.findViewById(R.id.price);
                    price.setText(des);
                    TextView price_origin = (TextView) planView.findViewById(R.id.price_origin);
                    // ORing the flag in adds strike-through without dropping paint flags that are
                    // already set.
                    price_origin.getPaint().setFlags(price_origin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    CommonUtils.setChildVisibility(planView, R.id.price, View.VISIBLE);

                    CommonUtils.setChildVisibility(planView, R.id.days, product.days > 0 ? View.VISIBLE : View.GONE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.days), "订购天数：" + product.days + "天");
                    CommonUtils.setChildVisibility(planView, R.id.days_start, product.startTime > 0 ? View.VISIBLE : View.GONE);
                    // Times are in seconds. The 1000L factor forces long arithmetic, so
                    // 1,600,000,000 s becomes 1,600,000,000,000 ms instead of overflowing an int.
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.days_start), "开始时间：" + DateUtils.formatDate(product.startTime * 1000L));
                    CommonUtils.setChildVisibility(planView, R.id.days_end, product.endTime > 0 ? View.VISIBLE : View.GONE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.days_end), "结束时间：" + DateUtils.formatDate(product.endTime * 1000L));
                    long cur = System.currentTimeMillis();
                    // Time left is shown only when now is strictly between start and end. For
                    // example, start 100 s, end 200 s and now 150,000 ms give 50,000 ms to format.
                    if (cur > product.startTime * 1000L && cur < product.endTime * 1000L) {
                        CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.days_left), "剩余时间：" + DateUtils.formatDuration(product.endTime * 1000L - cur) + "");
                        CommonUtils.setChildVisibility(planView, R.id.days_left, product.endTime - product.startTime > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        CommonUtils.setChildVisibility(planView, R.id.days_left, View.GONE);
                    }

                    CommonUtils.setChildVisibility(planView, R.id.times, product.times > 0 ? View.VISIBLE : View.GONE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.times), "订购次数：" + product.times + "次");
                    CommonUtils.setChildVisibility(planView, R.id.times_left, product.timesLeft > 0 ? View.VISIBLE : View.GONE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.times_left), "剩余次数：" + product.timesLeft + "次");

                    CommonUtils.setChildVisibility(planView, R.id.issues, product.issue > 0 ? View.VISIBLE : View.GONE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.issues), "订购期数：" + product.issue + "期");

                    CommonUtils.setChildVisibility(planView, R.id.issues_left, product.issueLeft > 0 ? View.VISIBLE : View.GONE);
                    CommonUtils.setTextIfNotEmpty(planView.findViewById(R.id.issues_left), "剩余期数：" + product.issueLeft + "期");

                    // A plan counts as owned if it has started, has times or issues left, or has
                    // masterNames. This only ever sets selected to true and never clears it.
                    if (product.startTime > 0 || product.timesLeft > 0 || product.issueLeft > 0 || !TextUtils.isEmpty(product.masterNames)) {
                        product.selected = true;
                    }

                    CommonUtils.setChildVisibility(planView, R.id.ordered, product.selected ? View.VISIBLE : View.GONE);
                    CommonUtils.setChildVisibility(planView, R.id.btn_order, product.selected ? View.GONE : View.VISIBLE);
                    // Each row's listener captures its own final product, so the button pays for
                    // that row's plan.
                    CommonUtils.setClickListenerForIds(planView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPayment("taocan", "购买优惠套餐", "花费" + product.sale + "元订购" + product.name, product.id);
                        }
                    }, new int[]{R.id.btn_order});

                    plansLayout.addView(planView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showLoadErrorDialog();
            }
        }
    }

    /**
     * The payment arguments carry the title and description, hidetaocan=true, and a Serializable
     * map under "data" with the product id as a string and the business key.
     */
    private void openPayment(String business, String title, String des, int productId) {
        HashMap<String, String> appendix = new HashMap<>();
        appendix.put("product_id", Integer.toString(productId));
        Bundle bundle = new Bundle();
        appendix.put("business", business);
        bundle.putString("title", title);
        bundle.putString("des", des);
        bundle.putBoolean("hidetaocan", true);
        bundle.putSerializable("data", appendix);
        MultiTabActivity.startFragment(getActivity(), PayFragment.class, bundle);
    }

}
