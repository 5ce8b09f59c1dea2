/*
 * Shows a ranked list of masters for one lottery, fetched from the prediction service, with a
 * picker over the issue keys that the same response returns. onCreateView reads the arguments,
 * builds the list and starts the first request with a full-screen status animation. Each response
 * first rebuilds the picker through setKeys and then replaces the rows in showMasters; failures go
 * to showError. Choosing a picker option stores its key and requests again behind a modal dialog.
 * Pull-to-refresh sets isRefreshing, which skips the full-screen loading state and makes the
 * result handlers close the refresh header. Pending requests are disposed in onDestroyView.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.NewCommonLoadingDialog;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CirclePercentView;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.module.MasterList;
import com.pelmebex.experimentalprediction.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MonthlyFocusFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private NewCommonLoadingDialog loadingDialog;
    private XRecyclerViewWithTips tipsList;
    private XRecyclerView recyclerView;
    private CommonViewStatusLayout statusLayout;
    private MasterAdapter adapter;
    /**
     * Shared with the adapter; it is refilled in place, never reassigned, so the adapter always
     * sees the current rows.
     */
    private ArrayList<Master> masters = new ArrayList<>();
    private String lotteryKey;
    private int type;
    private int preId;

    /**
     * Only ever set to 0 here, so the page == 0 checks in the fetch methods always pass.
     */
    private int page = 0;
    /**
     * Sent as the issue number with every request; it keeps its initial value until a picker
     * choice replaces it.
     */
    private String selectedKey = "";
    private String subtitle;
    private OptionsPickerView<String> optionsPicker;
    private ArrayList<String> pickerOptions = new ArrayList<>();
    /**
     * True from a pull-to-refresh until its result is handled or a retry starts; it decides which
     * loading indicator is shown and whether a result must close the refresh header.
     */
    private boolean isRefreshing = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Index into pickerOptions of the current choice; it starts at 0 and is kept while the picker
     * is rebuilt.
     */
    private int selectedIndex;

    /**
     * A first-page load that is not a pull-to-refresh shows the animated full-screen status;
     * during a refresh the list header already shows progress.
     */
    private void fetchWithStatus() {
        if (page == 0 && !isRefreshing) {
            statusLayout.showStatusAnimated("", true);
        }
        requestMasters(lotteryKey, preId, type, selectedKey);
    }

    /**
     * Same request as fetchWithStatus, but the first-page indicator is a modal dialog, so the
     * current rows stay on screen while a new key loads.
     */
    private void fetchWithDialog() {
        if (page == 0 && !isRefreshing) {
            loadingDialog.show();
        }
        requestMasters(lotteryKey, preId, type, selectedKey);
    }

    /**
     * Keys must match the ones newInstance writes; getArguments() is assumed non-null, so the
     * fragment is expected to be created through newInstance.
     */
    private void readArguments() {
        lotteryKey = getArguments().getString("lotterykey");
        type = getArguments().getInt("type");
        preId = getArguments().getInt("preId");
        subtitle = getArguments().getString("subtitle");
    }

    private void setupOptionsPicker() {
        // With no keys the picker is not built and the header is not made clickable, so onClick
        // can only be reached once optionsPicker exists.
        if (pickerOptions.size() <= 0) {
            return;
        }
        CommonUtils.setClickListenerForIds(rootView, this,
                              new int[]{R.id.ll_notice_head_group});
        CommonUtils.setTextById(rootView, R.id.tv_notice_header_name, pickerOptions.get(selectedIndex));
        // A new picker is built on every successful response that carries keys; selectedIndex
        // carries the user's choice across rebuilds.
        optionsPicker = new OptionsPickerView<String>(getActivity());
        optionsPicker.setPicker(pickerOptions);
        optionsPicker.setCyclic(false);
        optionsPicker.setSelectOptions(selectedIndex); //默认选中项
        optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // A new choice restarts from the first page: the key text becomes the request
                // parameter, the list's loading state is reset, the header label is updated and
                // the request goes out behind the dialog.
                page = 0;
                selectedKey = pickerOptions.get(options1);
                selectedIndex = options1;
                recyclerView.reset();
                CommonUtils.setTextById(rootView, R.id.tv_notice_header_name, pickerOptions
                        .get(selectedIndex));
                fetchWithDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reapplying selectedIndex makes the picker open on the current choice even after the user
        // scrolled it and cancelled last time.
        if (v.getId() == R.id.ll_notice_head_group) {
            optionsPicker.setSelectOptions(selectedIndex);
            optionsPicker.show();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are looked up first, the adapter is attached before any request,
        // and the dialog is created before fetching because both result handlers dismiss it.
        rootView = inflater.inflate(R.layout.prediction_notice_child_layout, container, false);
        tipsList = rootView.findViewById(R.id.xrecycle_list);
        statusLayout = rootView.findViewById(R.id.empty_view);
        recyclerView = tipsList.getRecyclerView();
        readArguments();
        setupRecycler(recyclerView);
        loadingDialog = NewCommonLoadingDialog.createDefaultLoadingDialog(getActivity());
        fetchWithStatus();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending subscriptions stops a late response from reaching views that no
        // longer exist.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * On a refresh, the header is closed and a tip shows either a server error or a network error,
     * chosen by current connectivity. Then, if there are no rows, the list is hidden and the
     * status layout offers a retry; otherwise the old rows stay visible.
     */
    public void showError(String errorMessgae) {
        if (this.isRefreshing) {
            this.isRefreshing = false;
            recyclerView.refreshComplete();
            if (CommonUtils.isNetworkAvailable(getContext())) {
                tipsList.showTip(ErrorPageEnum.SERVER_ERROR,           "");
            } else {
                tipsList.showTip(ErrorPageEnum.WIFI_ERROR,           "");
            }
        }
        if (masters.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                @Override
                public void onRetry() {
                    // Clearing isRefreshing makes the retry use the full-screen status path. It is
                    // also cleared once a refresh result has been handled.
                    isRefreshing = false;
                    page = 0;
                    recyclerView.reset();
                    statusLayout.showStatusAnimated("", true);
                    fetchWithStatus();
                }
            });
            // With a connection the status shows a server-side failure state; without one it
            // returns to its default state.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                statusLayout.showStatusWithFlag("", true);
            } else {
                statusLayout.resetStatus();
            }
        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

        // Runs on every failure path so neither the dialog nor the load-more footer stays active.
        loadingDialog.dismiss();
        recyclerView.loadMoreComplete();
    }

    /**
     * Each call replaces the whole list rather than appending. An empty result marks the list as
     * having no more data and shows the empty status; a refresh is closed with its tip cleared.
     */
    public void showMasters(List<Master> masterList) {
        if (this.isRefreshing) {
            this.isRefreshing = false;
            recyclerView.refreshComplete();
            tipsList.showTip(ErrorPageEnum.NONE,     "");
        }
        loadingDialog.dismiss();
        // Clear then addAll keeps the same instance the adapter was built with.
        masters.clear();
        masters.addAll(masterList);
        if (masterList.size() > 0) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }
        if (masters.size() > 0) {
            tipsList.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        } else {
            tipsList.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.showStatus("");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one Master per row into a single layout; the rank and hit-rate ring are written only
     * when the item carries a recAch.
     */
    class MasterAdapter extends ItemRecyclerAdapter<Master> {

        MasterAdapter(Context context,
                      List<Master> items) {
            super(context, items);
        }

        @Override
        public int getLayoutRes(int type) {
            return R.layout.prediction_notice_child_item;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final Master item) {
            Master.RecAchievement recAchievement = item.recAch;
            if (recAchievement != null) {
                // The rank is wrapped in the ordinal text, e.g. rank 3 gives "第3名".
                holder.setText(R.id.tv_prediction_notice_rank, "第" + recAchievement.rank + "名");
                CirclePercentView percentView = (CirclePercentView) holder.findView(
                        R.id.ll_top);
                percentView.setPercent((float) recAchievement.hitRate);
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView()
                                                                                 .getLayoutParams();
            // The first row gets a 5dp top margin and every other row 0; it is set on every bind
            // because row views are recycled between positions.
            params.topMargin = position == 0 ? CommonUtils.dpToPx(MonthlyFocusFragment.this.getActivity(), 5) : 0;
            holder.getRootView().setLayoutParams(params);

            HeadPortraitView headPortraitView = (HeadPortraitView) holder.findView(
                    R.id.hiv_prechild_header);
            headPortraitView.loadImage(item.icon, false);
            holder.setText(R.id.tv_prechild_title, item.name);
            holder.setText(R.id.tv_prechild_look, item.recRea);
            ImageView paidFalg = (ImageView) holder.findView(R.id.iv_prechild_paidfalg);
            // The badge is shown only when isMaster equals 1.
            paidFalg.setVisibility(item.isMaster == 1 ? View.VISIBLE : View.GONE);
            holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the master detail for this item; when extra is null an empty string
                    // replaces defPreIds, and the label combines "周月榜" with this fragment's
                    // subtitle.
                    PredictionNavigator.openMasterDetail(
                            MonthlyFocusFragment.this.getActivity(), lotteryKey, item.masterId, "",
                            item.extra == null ? "" : item.extra.defPreIds,              "周月榜" + subtitle);
                }
            });
            // The info line is shown when extra exists and at least one count is non-empty; a null
            // count prints as blank, e.g. adminRevNum "12" with adminOrdNum null gives "查看：12
            // 购买：".
            boolean hasMasterInfo = item.extra != null && (
                    !TextUtils.isEmpty(item.extra.adminRevNum) || !TextUtils
                            .isEmpty(item.extra.adminOrdNum));
            holder.setVisibleOrGone(R.id.master_info, hasMasterInfo);
            if (hasMasterInfo) {
                holder.setText(
                        R.id.master_info,
                        "查看：" + (item.extra.adminRevNum == null ? "" : item.extra.adminRevNum) + " 购买：" + (item.extra.adminOrdNum == null ? "" : item.extra.adminOrdNum));
            }
        }
    }

    /**
     * A null or empty key list leaves the existing picker and its options untouched.
     */
    public void setKeys(List<String> keys) {
        if (keys != null && keys.size() > 0) {
            pickerOptions.clear();
            pickerOptions.addAll(keys);
            setupOptionsPicker();
        }
    }

    /**
     * Packs the four values under the keys that readArguments reads back in onCreateView.
     */
    public static MonthlyFocusFragment newInstance(
            int type, String lotteryKey, int preId, String subtitle) {
        MonthlyFocusFragment fragment = new MonthlyFocusFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("preId", preId);
        args.putString("lotterykey", lotteryKey);
        args.putString("subtitle", subtitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The call runs on the io scheduler and its results are delivered on the main thread; the
     * subscription is tracked so onDestroyView can dispose it. On success the keys are applied
     * before the rows.
     */
    public void requestMasters(
            String lotteryKey, int preId, int type, String issueNum) {
        disposables.add(ApiClient.createPredictService().getMasterList(lotteryKey, preId, type,
                issueNum)
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new Consumer<MasterList>() {
                                         @Override
                                         public void accept(MasterList masterList) throws
                                                 Exception {
                                             setKeys(masterList.issueList);
                                             showMasters(masterList.masters);
                                         }
                                     },
                                     new Consumer<Throwable>() {
                                         @Override
                                         public void accept(Throwable throwable) throws
                                                 Exception {
                                             showError(throwable.getMessage());
                                         }
                                     }));
    }

    /**
     * Load-more is disabled, so only a pull-to-refresh triggers a new request from the list
     * itself.
     */
    private void setupRecycler(XRecyclerView recyclerView) {
        adapter = new MasterAdapter(getActivity(), masters);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Set before fetching so fetchWithStatus skips the full-screen status and the
                // result handlers close the refresh header.
                isRefreshing = true;
                page = 0;
                MonthlyFocusFragment.this.recyclerView.reset();
                fetchWithStatus();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }
}
