/*
 * Payment screen that lists the pay channels, starts a payment through the channel the user taps,
 * and confirms the order with the server before closing the activity. onCreateView reads the order
 * parameters, attaches a PayChannelPresenter and starts its loads; onModelsLoaded builds the
 * channel rows and onUserLoaded fills in the price. A tap sends the chosen channel to the
 * presenter. Its onJsonLoaded reply carries an order id and payment data, which go to Alipay, a
 * plugin, a web page or a payment dispatcher. Each route reports back through the handler,
 * onBramelioTransResult, handleActivityResult or onPayResult. Success calls scheduleOrderQuery,
 * which keeps polling the order status every 2 seconds until it reads 1, while a failure shows the
 * feedback icon.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.NetworkImageView;
import com.common.AndroidUtil;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.fragment.callback.DataCallback;
import com.pelmebex.common.model.PayChannel;
import com.pelmebex.common.contract.MapPresenter;
import com.pelmebex.common.presenter.PayChannelPresenter;
import com.pelmebex.common.payment.JalreVoRequest;
import com.pelmebex.common.payment.PaymentDispatcher;
import com.pelmebex.common.payment.PaymentListener;
import com.pelmebex.common.payment.PaymentResult;
import com.pelmebex.common.payment.PaymentType;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.Dialog1;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.PriceInfo;
import com.pelmebex.login.community.TradePreviewApi;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;

import java.util.HashMap;
import java.util.List;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class PayFragment extends FragmentBase
        implements OnClickListener, ResponseListener, ReceivePayResult, PaymentListener, DataCallback {

    /**
     * Arrow beside the price-detail switch; onClick swaps its drawable between up and down
     * whenever isDetailCollapsed flips.
     */
    private ImageView detailArrow;
    /**
     * Price of the current order, null until onUserLoaded runs; both coin ("caibi") options read
     * its price and do nothing while it is null.
     */
    private PriceInfo priceInfo;
    /**
     * Order parameters from the "data" argument. onClick adds "channel" and "user_ip" to this same
     * map before sending it, and the coin purchase and the trade-preview reload reuse it.
     */
    private HashMap<String, String> payParams;
    /**
     * Set to "wfy_pay" only while the 1009 channel's plugin is open, so that handleActivityResult
     * can tell its result apart; it starts as "" and is never null.
     */
    private String payChannel = "";

    private MapPresenter payPresenter;

    private BramelioPlugin bramelioPlugin;

    /**
     * Order id from the latest onJsonLoaded reply; scheduleOrderQuery reads this field when its
     * runnable runs, not when it is posted.
     */
    private String orderId;

    private View rootView;

    /**
     * From the "price_detail" argument; it shows the detail block and the ad image, and together
     * with priceInfo.alertEnabled it decides whether onUserLoaded shows the pay-failed dialog.
     */
    private boolean showPriceDetail;
    private boolean isDetailCollapsed = true;

    /**
     * Set when Alipay is tapped; the Alipay success branch reports the elapsed whole seconds, so a
     * payment finished 12,400 ms later reports 12.
     */
    private long payStartTime = 0;

    private ImageView feedbackFailView;

    /**
     * Set in onDestroy, so a status reply that is already on its way does not schedule another
     * query.
     */
    private boolean destroyed;

    /**
     * Created on the thread that builds the fragment, which lets the Alipay background thread hand
     * its result back as message 1004 for UI work.
     */
    protected Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004: { // 支付宝回调
                    PayResultParser payResult = new PayResultParser((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showToast("支付成功", getActivity());
                        // A client-side success only starts polling; the order is completed only
                        // after the server status query reports 1.
                        scheduleOrderQuery(0);
                        AnalyticsManager.getInstance().trackEvent("Pay_PayPage_Click", "value", "支付宝支付成功");
                        AnalyticsManager.getInstance().trackEvent(
                                "Pay_PayPage_Complete_Duration", "value",
                                (System.currentTimeMillis() - payStartTime) / 1000);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000” 支付结果还在等待确认
                        // “6001” 用户中途取消

                        if (TextUtils.equals(resultStatus, "8000")) {

                            CommonUtils.showToast("支付结果确认中, 请稍后查询", getActivity());
                            // Pending confirmation also starts polling, so a late confirmation
                            // from the server still completes the order.
                            scheduleOrderQuery(0);

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // Cancel and failure show the feedback icon but start no query.
                            baseUtil();
                            CommonUtils.showToast("已取消支付", getActivity());
                        } else {
                            baseUtil();
                            CommonUtils.showToast("支付失败", getActivity());
                            AnalyticsManager.getInstance().trackEvent("Pay_PayPage_Click", "value", "支付宝支付失败");
                        }
                    }
                    break;
                }

            }
        }
    };

    /**
     * Shows the pay-failed dialog; only its OK button is handled here, and it sends a logged-in
     * user to their plans and anyone else to login.
     */
    private void bindOkButton() {
        CommonDialogs.showPayFailedDialog(getContext(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ok) {
                    navigateAfterLogin();
                }
            }

        });
    }

    /**
     * Shared by the dialog OK button and the ad image: a logged-in user goes to their plans page,
     * anyone else to the login dialog.
     */
    private void navigateAfterLogin() {
        if (User.isCurrentUserLogin()) {
            CommonUtils.openMyTaocan(getActivity());
        } else {
            LoginActivity.startWithDialog(getActivity(), null);
        }
    }

    /**
     * Error dialog whose dismissal backs out of the page, so a load failure leaves the screen
     * instead of showing an empty list.
     */
    private void showErrorDialog() {
        Dialog view = CommonDialog.displayDialog(getActivity(), "出错了", "未成功获取数据, 请稍后重试", "确定", true);

        // displayDialog can return null, and then no back navigation is attached.
        if (view != null) {
            view.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onFailure(int what, Object arg1, Object arg2) {
        // Calls the base onError directly, so this class's onError and its coin-failure analytics
        // event are skipped on this path.
        super.onError(what, arg1, arg2);
        hideProgressDialog2();
        showErrorDialog();
    }

    @Override
    public void onNotFound(int what, Object arg1, Object arg2) {
        super.onError(what, arg1, arg2);
        hideProgressDialog2();
        showErrorDialog();
    }

    @Override
    public void onNetworkError(int what, Object arg1, Object arg2) {
        super.onError(what, arg1, arg2);
        hideProgressDialog2();
        showErrorDialog();
    }

    /**
     * Fixed buttons are matched by view id first; any other view is a channel row from
     * onModelsLoaded and is identified by its tag, the channel key.
     */
    public void onClick(View v) {
        // Stays 0 for a key not listed below, and that 0 is still passed to showMap.
        int channelId = 0;
        if (v.getId() == R.id.buy) {
            MultiTabActivity.startFragment(getContext(), PlansFragment.class, null);
            return;
        } else if (v.getId() == R.id.buy2) {
            MultiTabActivity.startFragment(getContext(), CoinRecharge2Fragment.class, null);
            return;
        } else if (v.getId() == R.id.iv_pay_fragment_ad){
            navigateAfterLogin();
            return;
        } else if (v.getId() == R.id.ll_buy_presingle_switch) {
            // Toggles the price-detail text, the arrow and the switch label together, so all three
            // always match isDetailCollapsed.
            if (isDetailCollapsed) {
                CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_price_detail, View.VISIBLE);
                detailArrow.setBackgroundResource(R.drawable.iconfont_fanhui_up);
                CommonUtils.setTextById(getActivity(), R.id.tv_buy_presingle_switch, "收起价格明细");
                isDetailCollapsed = false;
            } else {
                CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_price_detail, View.GONE);
                detailArrow.setBackgroundResource(R.drawable.iconfont_fanhui_down);
                CommonUtils.setTextById(getActivity(), R.id.tv_buy_presingle_switch, "展开价格明细");
                isDetailCollapsed = true;
            }
            return;
        } else if (v.getId() == R.id.iv_feedback_payfail) {
            CommonUtils.openFeedback(getContext());
            return;
        } else {
            final String key = (String) v.getTag();
            if (key.equalsIgnoreCase("alipay")) {
                channelId = 1001;
                AnalyticsManager.getInstance().trackEvent("Pay_PayPage_Click", "value", "点击支付宝");
                payStartTime = System.currentTimeMillis();
            } else if (key.equalsIgnoreCase("nowpay_alipay")) {
                channelId = 1002;
            } else if (key.equalsIgnoreCase("nowpay_qq")) {
                channelId = 1008;
            } else if (key.equalsIgnoreCase("nowpay_weixin")) {
                channelId = 1005;
            } else if (key.equalsIgnoreCase("weifutong_weixin")) {
                channelId = 1009;
            } else if (key.equalsIgnoreCase("payeco")) {
                channelId = 1003;
            } else if (key.equalsIgnoreCase("jalrevo_weixin")) {
                channelId = 1010;
            } else if (key.equalsIgnoreCase("caibi")) {
                // Coin payment skips the presenter: after the user confirms, it buys directly with
                // request code 1006, and onSuccess handles the reply.
                if (priceInfo != null) {
                    AnalyticsManager.getInstance().trackEvent("Pay_PayPage_Click", "value", "点击旺彩币");
                    Dialog1 dialog = new Dialog1(getContext());
                    dialog.hideTitle().setContentText("查看本次专家预测需消耗" + priceInfo.price + "旺彩币，是否继续进行查看")
                            .setButtonTexts("确定", "取消")
                            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        MasterRankApi.getInstance().purchaseExpertPrediction(1006, PayFragment.this, payParams);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
                return;

            } else if (key.equalsIgnoreCase("caibi_lack")) {
                // Like caibi, a tap before onUserLoaded has brought the price does nothing.
                if (priceInfo == null) {
                    return;
                }
                Dialog1 dialog = new Dialog1(getContext());
                dialog.hideTitle().setContentText("查看本次专家预测需消耗" + priceInfo.price + "旺彩币，您的旺彩币不足，是否进行购买")
                        .setButtonTexts("确定", "取消")
                        .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Request code 2001 brings the user back through
                                    // handleActivityResult, which reloads the trade preview.
                                    MultiTabActivity.startFragmentForResult(getActivity(), 2001, CoinRecharge2Fragment.class, null);
                                }
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return;
            }
            // Only channel keys get this far, so the map sent to showMap carries the chosen key
            // and the device IP.
            payParams.put("channel", key);
            payParams.put("user_ip", CommonUtils.getLocalIpAddress(getActivity(), false));

            // 微信渠道需要先确认微信已安装
            if (1005 == channelId
                    || 1009 == channelId
                    || 1010 == channelId) {
                if (!CommonUtils.isWeixinInstalled(getActivity())) {
                    CommonUtils.showToast("微信未安装", getActivity());
                    return;
                }
            }
            // onJsonLoaded receives the reply, and its switch uses these same channel ids.
            payPresenter.showMap(channelId, payParams);
            // onJsonLoaded or one of the error callbacks hides this progress dialog again.
            showProgressDialog2();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_presingle, container, false);

        setupTitleBarWithText(rootView, "支付订单");

        // The "data" argument is required: the rest of the fragment reads and writes this map
        // without null checks.
        payParams = (HashMap<String, String>) getArguments().getSerializable("data");

        // Plugin used by channels 1002, 1005 and 1008; it reports back through
        // onBramelioTransResult.
        bramelioPlugin = BramelioPlugin.getInstance().init(getActivity());

        boolean hidePackage = getArguments().getBoolean("hidetaocan", false);

        showPriceDetail = getArguments().getBoolean("price_detail", false);

        String business = payParams.get("business");

        payPresenter = new PayChannelPresenter();
        payPresenter.attachView(this);

        payPresenter.showMapData(payParams);
        payPresenter.showText(business);

        // Hidden again by onModelsLoaded or by an error callback.
        showProgressDialog2();

        detailArrow = (ImageView) rootView.findViewById(R.id.iv_buy_presingle_img);

        feedbackFailView = (ImageView) rootView.findViewById(R.id.iv_feedback_payfail);

        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.buy});
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.buy2});
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.iv_pay_fragment_ad});
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.ll_buy_presingle_switch});
        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.iv_feedback_payfail});

        // The "hidetaocan" argument removes the package section entirely.
        if (hidePackage) {
            ((LinearLayout) rootView.findViewById(R.id.show_taocan)).setVisibility(View.GONE);
        }

        if (showPriceDetail) {
            ((LinearLayout) rootView.findViewById(R.id.ll_buy_presingle_detail)).setVisibility(View.VISIBLE);
            CommonUtils.setChildVisibility(rootView, R.id.iv_pay_fragment_ad, View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!isDetailCollapsed) {
            isDetailCollapsed = true;
        }

        destroyed = true;
        // Drops queued status queries and any Alipay result not yet handled; a query already in
        // flight can still reply, and the destroyed flag stops it from scheduling another.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Logs a coin-payment failure for any error routed to this listener method, then hands over to
     * the base handling.
     */
    public boolean onError(int what, Object arg1, Object arg2) {
        AnalyticsManager.getInstance().trackEvent("Pay_PayPage_Click", "value", "旺彩币支付失败");
        return super.onError(what, arg1, arg2);
    }

    /**
     * Result from the bramelio plugin for channels 1002, 1005 and 1008. respCode "00" starts
     * polling, every other code shows the feedback icon, and a toast sums up the outcome.
     */
    public void onBramelioTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        StringBuilder str = new StringBuilder();
        if (respCode.equals("00")) {
            str.append("交易状态:成功");
            scheduleOrderQuery(0);
        } else if (respCode.equals("02")) {
            baseUtil();
            str.append("交易状态:取消");
        } else if (respCode.equals("01")) {
            baseUtil();
            str.append("交易状态:失败");
            str.append("\n");
            str.append("错误码:");
            str.append(errorCode);
            str.append("原因:" + respMsg);
        } else if (respCode.equals("03")) {
            baseUtil();
            str.append("交易状态:未知");
            str.append("\n");
            str.append("原因:" + respMsg);
        } else {
            baseUtil();
            str.append("respCode=");
            str.append(respCode);
            str.append("\n");
            str.append("respMsg=");
            str.append(respMsg);
        }
        CommonUtils.showToast("提示:" + str.toString(), getActivity());
    }

    /**
     * Both cases finish the activity on a definite answer; 1006 is the coin purchase and 1007 is
     * the order-status poll.
     */
    public void onSuccess(int what, Object arg1, Object arg2) throws Exception {
        hideProgressDialog2();
        switch (what) {
            case 1006:
                try {
                    JSONObject json = (JSONObject) arg1;
                    // A missing status defaults to "1", so only an explicit "0" counts as success.
                    String status = json.optString("status", "1");
                    if (status.equals("0")) {
                        AnalyticsManager.getInstance().trackEvent("Pay_PayPage_Click", "value", "旺彩币支付成功");
                        CommonUtils.showToast("已成功购买预测号码", getActivity());
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        CommonUtils.showToast("未成功购买, 请稍后重试", getActivity());
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
                break;
            case 1007: { // 订单状态查询
                try {
                    JSONObject json = (JSONObject) arg1;
                    // optInt yields 0 when the field is missing, so a reply without it keeps
                    // polling.
                    int orderStatus = json.optInt("orders_status");
                    if (orderStatus == 1) {
                        handler.removeMessages(1007);
                        Intent data = new Intent();
                        data.putExtra("orderId", orderId);
                        // Posts "_by_plan_success_" on the event bus and returns the order id
                        // under "orderId" with RESULT_OK.
                        EventBus.getInstance().post("_by_plan_success_");
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        if (!destroyed) {
                            // A reply with status 0 at time t queues the next query at t + 2000
                            // ms; polling stops only on status 1, an exception, or destruction.
                            scheduleOrderQuery(2000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
            }
        }
    }

    @Override
    public boolean isCustomTitleBar() {
        // The rewarded-video offer is skipped for 86,400,000 ms (one day) after a reward was
        // granted. With the flag set but no saved date, the default is now, the difference is
        // about 0, and the offer is skipped too.
        if (PrefsHelper.getInstance().getBooleanOrDefault("pay_watch_get_coin", false) &&
                (System.currentTimeMillis() - PrefsHelper.getInstance().getLongOrDefault("pay_watch_get_coin_date", System.currentTimeMillis()) < 86400000L)) {
            return super.isCustomTitleBar();
        }

        // Otherwise the pay-failed dialog is shown as a side effect and true is returned; its
        // cancel button drops queued order-status messages and closes the activity with
        // RESULT_CANCELED.
        CommonDialogs.showPayFailedDialog(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_cancel) {
                    PayFragment.this.handler.removeMessages(1007);
                    if (PayFragment.this.getActivity() != null) {
                        PayFragment.this.getActivity().setResult(Activity.RESULT_CANCELED);
                        PayFragment.this.getActivity().finish();
                    }
                } else {
                    // Any other button first asks the server whether a reward is still available;
                    // data.status 0 means it is, and then the rewarded ad plays.
                    MasterRankApi.getInstance().loadUserByVideoDirect(0, new ResponseListener() {

                        @Override
                        public boolean onError(int what, Object arg1, Object arg2) {
                            return PayFragment.super.handleError(arg1);
                        }

                        @Override
                        public void onSuccess(int what, Object arg1, Object arg2) throws Exception {
                            JSONObject json = (JSONObject) arg1;
                            JSONObject jsonData = json.optJSONObject("data");
                            if (jsonData != null) {
                                int status = jsonData.optInt("status");
                                if (status == 0) {
                                    AdManager.getInstance().showAd("pay-reward-rotating", new IFullScreenAdListener() {
                                        @Override
                                        public void onAdShow(String adKey, AdPosition adPosition, View adContentView) {

                                        }

                                        @Override
                                        public void onAdClose(String s) {
                                            // The reward is claimed only when the ad closes; on
                                            // success, the stored time and flag make
                                            // isCustomTitleBar skip the offer for the next day.
                                            MasterRankApi.getInstance().loadUserByVideo(0, new ResponseListener() {
                                                @Override
                                                public boolean onError(int what, Object arg1, Object arg2) {
                                                    return PayFragment.super.handleError(arg1);
                                                }

                                                @Override
                                                public void onSuccess(int what, Object arg1, Object arg2) throws Exception {
                                                    JSONObject json = (JSONObject) arg1;
                                                    PrefsHelper.getInstance().putLong("pay_watch_get_coin_date", System.currentTimeMillis());
                                                    PrefsHelper.getInstance().putBoolean("pay_watch_get_coin", true);
                                                    // The toast uses the application context, so it does
                                                    // not depend on the fragment still being attached
                                                    // when the reply arrives.
                                                    CommonUtils.showToast("恭喜您获得" + json.optString("data") + "金币", DoubleBallApplication.getInstance());
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAdError(String adKey, String reason, String erroCode, AdPosition adPosition) {
                                            AndroidUtil.toast("播放激励视频失败", getContext());
                                        }

                                        @Override
                                        public void onAdClick(String adKey, AdPosition adPosition, View adContentView) {

                                        }
                                    }, new AdContext((Activity) getContext(), null));
                                } else {
                                    CommonUtils.showToast("今天已经看过视频了", DoubleBallApplication.getInstance());
                                }
                            }
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * Shows the feedback entry after a payment that did not succeed. onPayResult calls it for
     * failed results only.
     */
    public void baseUtil() {
        // Callers are the Alipay handler, onBramelioTransResult, handleActivityResult and
        // onPayResult, each on a non-success result, cancellation included.
        feedbackFailView.setVisibility(View.VISIBLE);
    }

    /**
     * Splits an Alipay result string of the form key={value};key={value} into its three known
     * fields; for an empty input, all three stay null.
     */
    public static class PayResultParser {
        private String result;
        private String resultStatus;
        private String memo;

        public PayResultParser(String rawResult) {
            if (TextUtils.isEmpty(rawResult))
                return;

            // For "resultStatus={6001};memo={x}" the segments are "resultStatus={6001}" and
            // "memo={x}", giving resultStatus "6001" and memo "x".
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = this.gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = this.gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = this.gatValue(resultParam, "memo");
                }
            }
        }

        private String gatValue(String content, String key) {
            String prefix = key + "={";
            // Takes the text between the key's "={" and the last "}" of the segment; "memo={abc}"
            // with key "memo" gives "abc".
            return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResult() {
            return result;
        }

    }

    /**
     * Runs the status query on the handler's thread after delay ms with request code 1007;
     * onSuccess receives the reply and may call this again with 2000.
     */
    private void scheduleOrderQuery(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MasterRankApi.getInstance().queryOrderStatus(1007, orderId, PayFragment.this);
            }
        }, delay);
    }

    @Override
    public void onModelsLoaded(List<PayChannel> results) {
        hideProgressDialog2();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout payList = (LinearLayout) rootView.findViewById(R.id.payalbe_list);

        payList.removeAllViews();

        for (int i = 0; i < results.size(); ++i) {
            PayChannel model = results.get(i);

            // Rows without a key are skipped because onClick identifies a channel only by this
            // tag.
            if (TextUtils.isEmpty(model.getKey()))
                continue;

            LinearLayout item = (LinearLayout) inflater
                    .inflate(com.pelmebex.core.R.layout.pay_item, payList, false);

            item.setTag(model.getKey());

            NetworkImageView icon = (NetworkImageView) item.findViewById(R.id.payicon);
            icon.setImageUrl(model.getIcon(), com.pelmebex.core.util.RequestManager.getInstance().getImageLoader());
            TextView typeName = (TextView) item.findViewById(R.id.name);
            // Only the channel named "旺彩币" gets the discount note appended to its name.
            if (model.getName().equals("旺彩币")) {
                typeName.setText(model.getName() + "   (最高可享受九折优惠)");
            } else {
                typeName.setText(model.getName());
            }
            item.setOnClickListener(this);
            payList.addView(item);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // While payChannel is "wfy_pay", the next activity result is read as the wfy result and the
        // request-code branches below are skipped. Reading that result resets it to "".
        if (payChannel.equals("wfy_pay")) {
            payChannel = "";
            if (null != data) {
                String pay_result = data.getExtras().getString("resultCode");
                if(!TextUtils.isEmpty(pay_result)) {
                    switch (pay_result) {
                        case "SUCCESS":
                            scheduleOrderQuery(0);
                            break;
                        case "NOTPAY":
                            baseUtil();
                            CommonUtils.showToast("取消支付", getContext());
                            break;
                        default:
                            baseUtil();
                            CommonUtils.showToast("支付失败", getContext());
                    }
                }
            }
            return;
        }

        // 2001 returns from the coin recharge page that the caibi_lack dialog opened; the preview
        // is reloaded whatever the result code, with this fragment as listener.
        if (requestCode == 2001) {
            TradePreviewApi api = new TradePreviewApi(UserManager.getInstance());
            api.loadTradePreview(1, payParams, this);
            showProgressDialog2();
            return;
        }

        // 2000 is the bank-card web page opened for channel 1003; only RESULT_OK starts polling,
        // and any other result is ignored.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            scheduleOrderQuery(0);
            return;
        }

        // Request code 0 carries plugin response codes in its extras and is read much like
        // onBramelioTransResult, except that "03" does not show the feedback icon.
        if (requestCode == 0) {
            if (null == data) {
                return;
            }
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");

            StringBuilder str = new StringBuilder();
            // An empty or missing respCode shows nothing at all.
            if (!TextUtils.isEmpty(respCode)) {
                if (respCode.equals("00")) {
                    str.append("交易状态:成功");
                    scheduleOrderQuery(0);
                }

                if (respCode.equals("02")) {
                    baseUtil();
                    str.append("交易状态:取消");
                }

                if (respCode.equals("01")) {
                    baseUtil();
                    str.append("交易状态:失败");
                    str.append("\n");
                    str.append("错误码:" + errorCode);
                    str.append("原因:" + respMsg);
                }

                if (respCode.equals("03")) {
                    str.append("交易状态:未知");
                    str.append("\n");
                    str.append("错误码:" + errorCode);
                    str.append("原因:" + respMsg);
                }
                CommonUtils.showToast(str.toString(), getActivity());
            }

            return;
        }
    }

    @Override
    public void onUserLoaded(PriceInfo results) {
        // Stores the price that the coin options read, then fills in the order name and price; a
        // price of 10 shows as "￥10.0元" because Double.toString keeps one decimal place.
        priceInfo = results;
        CommonUtils.setTextById(getContext(), R.id.order_name, priceInfo.subject + "");
        CommonUtils.setTextById(getContext(), R.id.order_price, "￥" + Double.toString(priceInfo.price) + "元");

        // Each optional price line is made visible only when its text is non-empty.
        if (!TextUtils.isEmpty(priceInfo.basePrice)) {
            CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_basic_charge, View.VISIBLE);
            CommonUtils.setTextById(getContext(), R.id.tv_buy_presingle_basic_charge, priceInfo.basePrice);
        }

        if (!TextUtils.isEmpty(priceInfo.weekAddPrice)) {
            CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_w_detail, View.VISIBLE);
            CommonUtils.setTextById(getContext(), R.id.tv_buy_presingle_w_detail, priceInfo.weekAddPrice);
        }

        if (!TextUtils.isEmpty(priceInfo.monthAddPrice)) {
            CommonUtils.setChildVisibility(rootView, R.id.tv_buy_presingle_m_detail, View.VISIBLE);
            CommonUtils.setTextById(getContext(), R.id.tv_buy_presingle_m_detail, priceInfo.monthAddPrice);
        }

        if (priceInfo.alertEnabled && showPriceDetail) {
            bindOkButton();
        }
    }

    @Override
    public void onJsonLoaded(int what, final JSONObject arg1) {
        hideProgressDialog2();
        switch (what) {
            case 1001: try {
                orderId = arg1.optString("orders_id", "");
                final String payData = arg1.optString("data", "");
                // Empty payment data means there is nothing to pay, so the page is left.
                if (TextUtils.isEmpty(payData)) {
                    CommonUtils.showToast("未成功获取数据", getActivity());
                    getActivity().onBackPressed();
                    return;
                }

                // PayTask.pay blocks until Alipay returns, so it runs on a new thread and sends
                // its result back to the handler as message 1004.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(getActivity());
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(payData, true);

                        Message msg = new Message();
                        msg.what = 1004;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            break; // 支付宝

            case 1002:
                try {
                    orderId = arg1.optString("orders_id", "");
                    final String payData = arg1.optString("data", "");
                    if (TextUtils.isEmpty(payData)) {
                        CommonUtils.showToast("未成功获取数据", getActivity());
                        getActivity().onBackPressed();
                        return;
                    }

                    // The fragment registers itself as the result receiver, so the outcome arrives
                    // in onBramelioTransResult.
                    bramelioPlugin.setCustomLoading(null)
                            .setCallResultReceiver(PayFragment.this).pay(payData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 1008:
                try {
                    orderId = arg1.optString("orders_id", "");
                    final String payData = arg1.optString("data", "");
                    if (TextUtils.isEmpty(payData)) {
                        CommonUtils.showToast("未成功获取数据", getActivity());
                        getActivity().onBackPressed();
                        return;
                    }

                    // Same as 1002, but with the plugin's default loading view.
                    bramelioPlugin.setCustomLoading(bramelioPlugin.getDefaultLoading())
                            .setCallResultReceiver(PayFragment.this).pay(payData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 1005:
                try {
                    orderId = arg1.optString("orders_id", "");
                    final String payData = arg1.optString("data", "");
                    if (TextUtils.isEmpty(payData)) {
                        CommonUtils.showToast("未成功获取数据", getActivity());
                        getActivity().onBackPressed();
                        return;
                    }

                    bramelioPlugin.setCustomLoading(null)
                            .setCallResultReceiver(PayFragment.this).pay(payData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1009:
                try {
                    // getString and getJSONObject throw on a missing field, and the catch turns
                    // that into the error dialog.
                    orderId = arg1.getString("orders_id");
                    JSONObject weifutongData = arg1.getJSONObject("data");
                    // A pre_submitorder other than "0" starts nothing and leaves the page as it
                    // is.
                    if (weifutongData.getString("pre_submitorder").equals("0")) {
                        // Must be set before the plugin opens, so that handleActivityResult reads
                        // the next result as this channel's.
                        payChannel = "wfy_pay";
                        com.switfpass.pay.bean.RequestMsg request = new com.switfpass.pay.bean.RequestMsg();
                        request.setTokenId(weifutongData.getString("token_id"));
                        request.setTradeType(MainApplication.WX_APP_TYPE);

                        PayPlugin.unifiedAppPay((MultiTabActivity) getActivity(), request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
                break;

                case 1003:
                try {
                    orderId = arg1.optString("orders_id", "");
                    final String payData = arg1.optString("data", "");
                    if (TextUtils.isEmpty(payData)) {
                        CommonUtils.showToast("未成功获取数据", getActivity());
                        getActivity().onBackPressed();
                        return;
                    }

                    // Cleared so the web page's result, under request code 2000, is not taken for
                    // the 1009 plugin's result.
                    payChannel = "";
                    CommonUtils.openWebViewForPay(getActivity(), payData, "银行卡/信用卡支付", 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1010:
                try {
                    orderId = arg1.optString("orders_id", "");
                    final String payData = arg1.optString("data", "");
                    // The same "data" field read as an object supplies the request fields;
                    // optString on an object value returns its JSON text, so the emptiness check
                    // covers both reads.
                    JSONObject data = arg1.optJSONObject("data");
                    if (TextUtils.isEmpty(payData)) {
                        CommonUtils.showToast("未成功获取数据", getActivity());
                        getActivity().onBackPressed();
                        return;
                    }

                    JalreVoRequest jalreVoRequest = new JalreVoRequest();
                    jalreVoRequest.setAppId(data.optString("appid"));
                    jalreVoRequest.setAppKey(data.optString("appkey"));
                    jalreVoRequest.setMoney(data.optString("money"));
                    jalreVoRequest.setMchId(data.optString("mchId"));
                    jalreVoRequest.setNotifyUrl(data.optString("notifyUrl"));
                    jalreVoRequest.setProductName(data.optString("produceName"));
                    jalreVoRequest.setOutTradeNo(data.optString("outTradeNo"));

                    // The dispatcher reports back through onPayResult, since this fragment is its
                    // listener.
                    PaymentDispatcher.INSTANCE.pay(getActivity(), PaymentType.PALM_PAY, jalreVoRequest, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPayResult(PaymentResult paymentResult) {
        // A null result counts as a failure.
        if (paymentResult == null || !paymentResult.getSuccess()) {
            baseUtil();
            CommonUtils.showToast("支付失败", getActivity());
            return;
        } else {
            CommonUtils.showToast("支付成功", getActivity());
            scheduleOrderQuery(0);
        }
    }

    public void onComplete() {
    }
}
