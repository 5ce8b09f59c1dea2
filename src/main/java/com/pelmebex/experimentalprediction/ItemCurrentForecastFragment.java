/*
 * Shows one expert's current prediction for a lottery and decides what the number button offers.
 * Arguments from newInstance are read in onCreateView and the views are bound. applyExtra then
 * copies the pay state and issue from the extra data before showPredict renders the stats and the
 * button. The same render runs again when update supplies new data or when an EventBus
 * ForecastEvent of type 2 arrives, and a pay_success broadcast hides the button. Both listeners
 * live only until onDestroyView.
 */
package com.pelmebex.experimentalprediction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.util.StringUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.module.MasterDetail;
import com.pelmebex.login.LoginActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

/**
 * 显示专家预测详情的Fragment
 */
public class ItemCurrentForecastFragment extends Fragment {

    private String predictId;
    private String lotteryKey;
    private String masterId;
    private String predictName;
    private String firstPage;
    /**
     * Issue label shown in the header; it stays empty until extra data supplies it.
     */
    private String issue = "";
    /**
     * Subscription to ForecastEvent, disposed in onDestroyView so a destroyed view is not redrawn.
     */
    private Disposable subscription;
    private PayReceiver payReceiver;
    private Master.Predict predict;
    private MasterDetail.Extra extra;
    /**
     * -1 while backend data is pending, 0 for a free expert, and any other value for a paid one.
     */
    private int masterType;
    /**
     * -1 while data is pending, 0 when numbers for this issue are not yet issued, and any other
     * value once they are.
     */
    private int predictedState;
    /**
     * 0 means unpaid; the value is copied from extra.isPaid.
     */
    private int payState;

    private TextView issueView;
    private TextView recentIssueView;
    private TextView issueContentView;
    private TextView rankView;
    private TextView winView;
    private TextView ballNumberView;

    private PredictionNums numbersView;

    private View contentView;

    public ItemCurrentForecastFragment() {}

    /**
     * Values travel in the arguments Bundle, and readArguments reads them back in onCreateView.
     */
    public static ItemCurrentForecastFragment newInstance(String masterId,
                                                          String lotteryKey,
                                                          String predictId,
                                                          String predictName,
                                                          String firstPreId,
                                                          String first_page,
                                                          String isDefault,
                                                          Master.Predict predict,
                                                          MasterDetail.Extra extra,
                                                          int masterType,
                                                          int predictedState) {
        ItemCurrentForecastFragment f = new ItemCurrentForecastFragment();
        Bundle args = new Bundle();
        args.putString("master_id", masterId);
        args.putString("lottery_key", lotteryKey);
        args.putString("predict_id", predictId);
        args.putString("predict_name", predictName);
        args.putString("pirst_pre_id", firstPreId);
        args.putString("first_page", first_page);
        args.putString("page", isDefault);
        args.putInt("master_type", masterType);
        args.putParcelable("predict", predict);
        args.putParcelable("extra", extra);
        args.putInt("is_predicted", predictedState);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_current_forecast_dl, container, false);
        payReceiver = new PayReceiver();
        // Registered in each onCreateView and unregistered in onDestroyView, so the two calls must
        // stay paired.
        getContext().registerReceiver(payReceiver, new IntentFilter("pay_success"));
        // Order matters: the arguments must be read and the views bound before applyExtra renders
        // into them.
        readArguments();
        bindViews(root);

        if (predict != null && extra != null) {
            applyExtra();
        }
        // A ForecastEvent of type 2 re-renders with the fields as they are now. The empty error
        // consumer keeps a stream error from being rethrown.
        subscription = EventBus.getInstance()
                               .observeType(ForecastEvent.class)
                               .filter(new Predicate<ForecastEvent>() {
                                   @Override public boolean test(ForecastEvent event)
                                           throws Exception {
                                       return event.type == 2;
                                   }
                               })
                               .subscribe(new Consumer<ForecastEvent>() {
                                   @Override public void accept(ForecastEvent event) throws Exception {
                                       applyExtra();
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override public void accept(Throwable throwable) throws Exception {

                                   }
                               });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.dispose();
        }
        getContext().unregisterReceiver(payReceiver);
    }

    private class PayReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            // A successful payment broadcast hides the button until the next render sets it again.
            ballNumberView.setVisibility(View.INVISIBLE);
        }
    }

    private void applyExtra() {
        // Without extra nothing is rendered, because showPredict reads extra's fields.
        if (extra == null) return;
        payState = extra.isPaid;
        issue = extra.issue;
        showPredict(predict);
    }

    private void readArguments() {
        lotteryKey = getArguments().getString("lottery_key");
        masterId = getArguments().getString("master_id");
        predictId = getArguments().getString("predict_id");
        // firstPage defaults to "" so that openPayment can call equals on it.
        firstPage = getArguments().getString("first_page") ==  null?"":getArguments().getString("first_page");
        predict = getArguments().getParcelable("predict");
        extra = getArguments().getParcelable("extra");
        // masterType and predictedState default to 0 when absent, which means a free expert with
        // numbers not yet issued.
        masterType = getArguments().getInt("master_type", 0);
        predictedState = getArguments().getInt("is_predicted", 0);

        predictName = getArguments().getString("predict_name") != null ? getArguments().getString("predict_name") : "";
    }


    private void bindViews(View root) {
        contentView = root.findViewById(R.id.content_current_forecast);
        issueView = (TextView) contentView.findViewById(R.id.tv_issue);
        recentIssueView = (TextView) contentView.findViewById(R.id.tv_item_current_forecast_issue);
        issueContentView = (TextView) contentView.findViewById(R.id.tv_item_current_forecast_issue_content);
        rankView = (TextView) contentView.findViewById(R.id.tv_item_current_forecast_rank);
        winView = (TextView) contentView.findViewById(R.id.tv_item_current_forecast_win);
        ballNumberView = (TextView) contentView.findViewById(R.id.tv_item_current_forecast_ball_number);
        numbersView = (PredictionNums) contentView
                .findViewById(R.id.predict_nums_container);

        TextView previous = (TextView) contentView.findViewById(R.id.tv_previous);
        previous.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        contentView.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link to previous predictions requires a login; until extra arrives, a tap
                // does nothing.
                if (extra == null) return;
                if (extra.isLogin == 0) {
                    LoginActivity.startWithDialog(getActivity(), null);
                } else {
                    Intent intent = PreviousPredictActivity.createIntent(getActivity(), masterId,
                            lotteryKey, predictId, predictName);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    void showPredict(final Master.Predict predict) {
        if (predict == null) return;
        // The header stats come from predict. The button below is chosen by login state, issue
        // state, expert type and payment.
        issueView.setText(StringUtil.concat(issue, "期"));
        recentIssueView.setText(StringUtil.concat("最近", predict.total, "期"));
        issueContentView.setText(StringUtil.concat("中", predict.matchCount, "期"));
        rankView.setText(predict.rank);
        winView.setText(StringUtil.concat("连中", String.valueOf(predict.maxMatch), "期"));

        // Within this class, showPredict is reached only through applyExtra, which has already
        // checked that extra is non-null.
        if (extra.isLogin == 0) {
            ballNumberView.setVisibility(View.VISIBLE);
            ballNumberView.setText("登录后查看预测号码");
            ballNumberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) return;
                    LoginActivity.startWithDialog(getActivity(), null);
                }
            });
            return;
        } else {
            // When logged in, the login prompt is hidden before the state branches decide what to
            // show.
            ballNumberView.setVisibility(View.GONE);
        }

        // State -1 leaves the button hidden until update supplies real data.
        if (predictedState == -1) {
            // 提前显示界面，实际后台数据尚未获得，等待更新后刷新
        } else if (predictedState == 0) { // 这一期是否发号
            // Not issued yet: the button becomes a grey label that does nothing when tapped.
            ballNumberView.setVisibility(View.VISIBLE);
            ballNumberView.setBackgroundResource(R.color.gray8);
            ballNumberView.setTextColor(getResources().getColor(R.color.color_888888));
            ballNumberView.setText("未发号");
            ballNumberView.setOnClickListener(null);
        } else {
            if (masterType == -1) { // 在未获得后台数据之前，不判断专家类型（免费、付费）
                // 延时数据，等待更新
            } else if (masterType == 0) { // 免费专家
                // && binds tighter than ||, so the numbers show when the user holds a package, or
                // otherwise when the daily quota admits this lottery, issue and master. tryView is
                // not called at all for package holders.
                if (extra != null && extra.isPackage == 1 || DailyQuotaManager.getInstance().tryView(lotteryKey, issue, masterId)) {
                    ballNumberView.setVisibility(View.GONE);
                    numbersView.setVisibility(View.VISIBLE);
                    // isNew 1 uses the newer preDataNew format; otherwise preData is shown.
                    if (predict.isNew == 1) {
                        numbersView.showPredictions(getActivity(), predict.preDataNew, predict.predictName == null ? "" : (predict.predictName), true, predict.isBall == 1);
                    } else numbersView.showNumbers(getActivity(), predict.preData, "", "", predict.predictName == null ? "" : (predict.predictName), true, true);

                } else {
                    // Once the quota is used up, a share prompt appears only if all four share
                    // fields are non-empty; otherwise the button stays hidden.
                    if (extra != null && ! TextUtils.isEmpty(extra.title)
                            && ! TextUtils.isEmpty(extra.description)
                            && ! TextUtils.isEmpty(extra.url)
                            && ! TextUtils.isEmpty(extra.image)) {
                        ballNumberView.setVisibility(View.VISIBLE);
                        ballNumberView.setText("分享后可查看所有免费专家");
                        ballNumberView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                PredictionNavigator.shareContent(getActivity(),
                                        extra.title, extra.description,
                                        extra.url, extra.image);
                            }
                        });
                    } else {
                        ballNumberView.setVisibility(View.GONE);
                    }
                }
            } else { // 付费专家
                // Paid expert, not yet paid: a non-empty tracking value marks a free offer whose
                // text comes from saleExp, and a tap opens payment.
                if (payState == 0) {
                    ballNumberView.setVisibility(View.VISIBLE);
                    boolean freePredict = !TextUtils.isEmpty(extra.tracking);
                    ballNumberView.setText(freePredict ? extra.saleExp : "立即付费查看");
                    ballNumberView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // predictId is passed as both categoryId and predictId, and the
                            // current user is read at the moment of the tap.
                            openPayment(masterId, lotteryKey, issue, ItemCurrentForecastFragment.this.predict.predictId,
                                    ItemCurrentForecastFragment.this.predict.predictId, User.getCurrentUser().id, firstPage);
                        }
                    });
                } else {
                    // Already paid: a tap opens the full prediction for this issue.
                    ballNumberView.setVisibility(View.VISIBLE);
                    ballNumberView.setText("点击查看号码");
                    ballNumberView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            PredictionNavigator.openPredictionInfo(getActivity(), lotteryKey, masterId, issue);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reports the pay entry, then opens PayFragment for a result. The order details go both as a
     * serialized map under "data" and as separate string args.
     */
    protected void openPayment(String masterId, String lotteryKey, String issue, String categoryId, String predictId, String userId, String first_page) {
        MasterRankApi.getInstance().reportPayEntry(first_page, predictId, userId);
        HashMap<String, String> map = new HashMap<>();
        map.put("master_id", masterId);
        map.put("lottery_key", lotteryKey);
        map.put("issue", issue);
        map.put("category_id", categoryId);
        map.put("first_page", first_page);
        map.put("business", "rank");
        Bundle extras = new Bundle();
        extras.putBoolean("price_detail", true);
        extras.putSerializable("data", map);
        String type = "预测";
        // type is first_page itself only when it equals "不中退款"; any other value becomes "预测".
        if(first_page.equals("不中退款")){
            type = first_page;
        }else{
            type = "预测";
        }

        FragmentSpec fragmentSpec =
                new FragmentSpec(PayFragment.class).putAllArgs(extras).putStringArg("type",type).putStringArg("lottery_key", lotteryKey)
                        .putStringArg("issue", issue).putStringArg("category_id", categoryId)
                        .putStringArg("user_id", userId);
        // 2011 is the request code the calling activity sees in its result.
        MultiTabActivity.startSpecForResult(getActivity(), 2011, fragmentSpec);
    }

    /**
     * Replaces all render state and redraws. ex must be non-null, because isPaid is read before
     * applyExtra's null check.
     */
    public void update(Master.Predict data, MasterDetail.Extra ex, int type, int state) {
        masterType = type;
        predictedState = state;
        payState = ex.isPaid;
        issue = ex.issue;
        predict = data;
        extra = ex;
        applyExtra();
    }
}
