/*
 * Shows either a refund notice or a list of recommended masters for the lottery key passed in the
 * "lottery_key" extra, depending on the server response. onCreate builds the views and header,
 * shows the loading status and calls reload, which runs requestMasters. The response leads to
 * showRefundInfo or showMasters, which make either selectingView or the list container visible.
 * The refreshing flag, set by pull-to-refresh and cleared by reload, decides two things: whether
 * results clear the list and stop the refresh indicator, and whether errors use the full-page
 * status. showProgressDialog and hideProgressDialog are overridden to show and hide that status
 * layout.
 */
package com.pelmebex.experimentalprediction;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.fragment.BuyRecordsFragment;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.module.MasterResponse;
import com.pelmebex.experimentalprediction.net.ApiClient;
import com.pelmebex.login.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class UnwinRefundActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Read from the intent before initViews, which uses it for the header line, and sent with
     * every request. It may be null.
     */
    private String lotteryKey;
    private XRecyclerView recyclerView;
    private XRecyclerViewWithTips listContainer;
    private ArrayList<Master> masters;
    private ItemRecyclerAdapter<Master> masterAdapter;
    private CommonViewStatusLayout statusLayout;
    /**
     * True from a pull-to-refresh until the next reload, and decides whether a response replaces
     * or extends masters.
     */
    private boolean refreshing;
    private int pageIndex;
    private TextView descText;
    private TextView descClickText;
    private View selectingView;
    /**
     * The request in flight, disposed before each new request and in onDestroy.
     */
    private Disposable mastersDisposable;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_prediction_refund);
        lotteryKey = getIntent().getStringExtra("lottery_key");
        final LayoutInflater inflater = LayoutInflater.from(this);
        // initViews must run first because it assigns statusLayout, which showProgressDialog and
        // the request callbacks use.
        initViews(inflater);
        initHeader();
        showProgressDialog();
        reload();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a late response from updating views of a
        // destroyed screen.
        if (mastersDisposable != null) {
            mastersDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initHeader() {
        ((TextView) findViewById(R.id.page_header_title)).setText("不中退款");
        ((TextView) findViewById(R.id.page_header_setting)).setText("说明");
        // The header's settings slot is relabelled and, like the back button, handled by onClick.
        findViewById(R.id.page_header_back_btn).setOnClickListener(this);
        findViewById(R.id.page_header_setting).setOnClickListener(this);
    }

    /**
     * Network work runs on the io scheduler and the result on the main thread. isLottery == 1
     * selects the refund notice, and any other value selects the list. A null extra changes
     * nothing, so the loading status stays visible. A failed request stops the refresh indicator
     * or replaces the loading animation with the error status and its retry.
     */
    private void requestMasters() {
        // Only the latest request may deliver. For example, a pull-to-refresh started during the
        // first load disposes that load's subscription.
        if (mastersDisposable != null) {
            mastersDisposable.dispose();
        }
        mastersDisposable = ApiClient.INSTANCE.createPredictService().fetchMasters(lotteryKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MasterResponse>() {
                    @Override
                    public void accept(final MasterResponse response) throws Exception {
                        final MasterResponse.ExtraInfo extra = response.extra;
                        if (extra != null) {
                            if (extra.isLottery == 1) {
                                showRefundInfo(extra);
                            } else {
                                showMasters(response.user);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        if (refreshing) {
                            recyclerView.refreshComplete();
                        } else {
                            statusLayout.getViewStatusManager().showRequestError(throwable, new StateViewController.RetryListener() {
                                @Override
                                public void onRetry() {
                                    reload();
                                }
                            });
                        }
                    }
                });
    }

    private void reload() {
        // Clearing refreshing makes the result count as a first load: the list is not cleared, and
        // errors go to the full-page status with a retry that calls reload again.
        refreshing = false;
        requestMasters();
    }

    public void showMasters(final List<Master> masterList) {
        selectingView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        hideProgressDialog();
        // A refresh first empties masters, stops the indicator and clears any tip. Example: with
        // 10 masters shown, a refresh returning 10 leaves 10 rows, not 20. On a first load nothing
        // is cleared and the masters are appended.
        if (refreshing) {
            masters.clear();
            recyclerView.refreshComplete();
            listContainer.showTip(ErrorPageEnum.NONE, "");
        }
        // A null or empty list hides the list container and shows the empty status in its place.
        // This happens even after a refresh has cleared the old rows.
        if (masterList != null && masterList.size() > 0) {
            masters.addAll(masterList);
            masterAdapter.notifyDataSetChanged();
        } else {
            listContainer.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatus("");
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hiding the status layout also hides any empty or error state shown in it, not only the
        // loading animation.
        statusLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.page_header_back_btn) {
            finish();
        } else if (id == R.id.page_header_setting) {
            // Opens the explanation page in a web fragment hosted by MultiTabActivity, with the
            // URL built from the "/v7/rank/unwindesc" path and the fragment's title hidden.
            MultiTabActivity.startFragmentSpec(this, new FragmentSpec(WebviewFragment.class.getName())
                    .putStringArg("url", ApiUrlBuilder.getInstance().buildUrl(new String[]{"/v7/rank/unwindesc"}))
                    .putBooleanArg("ksenfp_c0032_", false).setTag("不中退款说明").setShowTitle(false));
        }
    }

    @Override
    public void showProgressDialog() {
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.showStatusAnimated("", true);
    }

    private void initViews(final LayoutInflater inflater) {
        selectingView = findViewById(R.id.selecting);
        descText = (TextView) findViewById(R.id.text_desc);
        descClickText = (TextView) findViewById(R.id.text_desc_click);
        masters = new ArrayList<>();
        listContainer = (XRecyclerViewWithTips) findViewById(R.id.xrecycle_list);
        recyclerView = listContainer.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is the only reload gesture. Loading more is disabled, which is why
        // onLoadMore is empty.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setHomeStyle(true);
        final View headerView = inflater.inflate(R.layout.header_refund, recyclerView, false);
        // Without a lottery key the header keeps its layout text.
        if (lotteryKey != null) {
            ((TextView) headerView.findViewById(R.id.title_lottery)).setText(TrendUtil.getLotteryName(lotteryKey) + "本期精心推荐10名专家");

        }
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(masterAdapter = new ItemRecyclerAdapter<Master>(this, masters) {
            @Override
            public int getLayoutRes(final int viewType) {
                return R.layout.fragment_refund;
            }

            @Override
            public void bindItem(final BaseViewHolder holder, final int position, final Master master) {
                final String recRea = master.recRea;
                holder.setText(R.id.tv_prechild_dedc, recRea);
                HeadPortraitView headView = (HeadPortraitView) holder.findView(R.id.hiv_prechild_header);
                headView.loadImage(master.icon, false);
                holder.setText(R.id.tv_prechild_title, master.name);
                holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, master.isMaster == 1);
                holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PredictionNavigator.openMasterDetail(UnwinRefundActivity.this, lotteryKey, master.masterId +
                                "", recRea, master.extra != null ? master.extra.defPreIds : "", "不中退款");
                    }
                });
                // The counts line appears only when extra exists and at least one count is
                // non-empty. A null count prints as nothing, so adminRevNum "12" with a null
                // adminOrdNum gives "查看：12 购买：".
                final boolean isShowMaster = master.extra != null && (!TextUtils.isEmpty(master.extra.adminRevNum) || !TextUtils.isEmpty(master.extra.adminOrdNum));
                holder.setVisibleOrGone(R.id.master_info, isShowMaster);
                if (isShowMaster) {
                    holder.setText(R.id.master_info, "查看：" + (master.extra.adminRevNum != null ? master.extra.adminRevNum : "")
                            + " 购买：" + (master.extra.adminOrdNum != null ? master.extra.adminOrdNum : ""));
                }
                // recAch is read with no null check, so every master in the response must carry
                // it.
                holder.setText(R.id.tv_refund_item_righttop, master.recAch.record);
                holder.setText(R.id.tv_refund_item_rightbottom, "上期第" + master.recAch.rank + "名");
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Marks the coming response as a refresh, so showMasters replaces the list instead
                // of appending.
                refreshing = true;
                pageIndex = 0;
                requestMasters();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Assigned last in initViews, so nothing earlier in this method may show or hide the
        // status.
        statusLayout = (CommonViewStatusLayout) findViewById(R.id.tv_empty);
    }

    /**
     * Swaps to the notice view and hides the loading status. requestMasters only calls this with a
     * non-null extra, so the null check matters only for other callers.
     */
    public void showRefundInfo(final MasterResponse.ExtraInfo extra) {
        selectingView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        hideProgressDialog();
        if (extra != null) {
            descText.setText(extra.content);
            final SpannableString spannable = new SpannableString(
                    "上期购买“不中退款”专家预测的用户,\n可以点击 订单 查看命中情况，未命中的预测订单，我们将在开奖日当天24点前进行退还工作。");
            // Offsets 23 to 27 (end exclusive) cover " 订单 " with the spaces around it, counting
            // "\n" as one character. Changing the text before that word shifts it and needs new
            // offsets. Both spans use this range, drawing the word 1.1 times larger, in blue and
            // without underline.
            spannable.setSpan(new RelativeSizeSpan(1.1f), 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Passes the BuyRecordsFragment spec to ensureLogin.
                    UserManager.getInstance().ensureLogin(UnwinRefundActivity.this, new FragmentSpec(BuyRecordsFragment.class, null));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.rgb(42, 148, 237));
                    ds.setUnderlineText(false);
                }
            }, 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descClickText.setText(spannable);
            // LinkMovementMethod is what lets the ClickableSpan receive taps. Without it the word
            // is drawn but does not react.
            descClickText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
