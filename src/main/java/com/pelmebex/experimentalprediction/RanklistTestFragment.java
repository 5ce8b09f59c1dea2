/*
 * Displays a paged ranking of masters for one lottery and prediction, loaded through an RxJava
 * service call with pull-to-refresh, load-more and a checkbox filter. onCreateView reads the
 * arguments, builds the views, then calls loadPage. Each fetch goes through fetchRanklist, and its
 * result is handled by onDataLoaded on success or by the error consumer on failure; both then call
 * showErrorState and updateEmptyView. The fragment, its listeners and the adapter share pageIndex,
 * refreshing, the masters list and disposable. Toggling the checkbox saves its state under
 * cacheKey and restarts the list from page zero.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.NewCommonLoadingDialog;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.net.ApiClient;

import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the back and introduction buttons registered in
 * initViews.
 */
public class RanklistTestFragment extends FragmentBase implements View.OnClickListener {

    private XRecyclerViewWithTips recyclerWithTips;
    private CommonViewStatusLayout statusLayout;
    private XRecyclerView recyclerView;
    private String lotteryKey;
    /**
     * Read from the "predict_id" argument and sent with every rank request.
     */
    private int predictId;
    /**
     * 0 selects the current-rank title and intro page. 1 selects the max-continuous-hit title. Any
     * nonzero value opens the max-continuous-hit intro page.
     */
    private int rankType;
    private String headerTitle;
    private String subTitle;

    /**
     * Zero-based number of the next page to request. It advances only when a non-empty page
     * arrives, so a failed request is repeated at the same page.
     */
    private int pageIndex;
    /**
     * Sent as the page size on every request.
     */
    private int pageSize = 20;
    /**
     * Holds the latest request subscription. Each fetch overwrites it; reload, pull-to-refresh and
     * onDestroyView dispose it.
     */
    private Disposable disposable;

    private CheckBox pubOnlyCheckBox;


    /**
     * The saved checkbox state is stored under "publishtest" plus this key, so each lottery,
     * prediction and rank type keeps its own setting.
     */
    private String cacheKey;
    private NewCommonLoadingDialog loadingDialog;
    /**
     * True only while a pull-to-refresh is running. It hides the full-page loading indicators, and
     * showErrorState acts only when it is true.
     */
    private boolean refreshing = false;

    private MasterListAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll and never
     * reassigned.
     */
    private ArrayList<Master> masters = new ArrayList<>();

    /**
     * Maps the checkbox to 1 or 0, which fetchRanklist receives as its order argument.
     */
    private int isPubOnly() {
        return pubOnlyCheckBox.isChecked() ? 1 : 0;
    }

    /**
     * Needs non-null arguments. For example, lotteryKey "abc", predictId 3 and rankType 0 give the
     * package name followed by "abc30PREDICTIONRANKDETAILFRAGMENT".
     */
    private void initArguments() {
        lotteryKey = getArguments().getString("lottery_key");
        predictId = getArguments().getInt("predict_id");
        rankType = getArguments().getInt("rank_type");
        subTitle = getArguments().getString("sub_title");
        cacheKey = SysInfo.packageName+lotteryKey+predictId+rankType+"PREDICTIONRANKDETAILFRAGMENT";
    }

    /**
     * Runs when the checkbox changes. It disposes the pending request first, so an old response
     * cannot be added to the list after it is cleared. Setting refreshing to false lets
     * fetchWithDialog show the dialog for page zero.
     */
    private void reload(){
        if (disposable != null){
            disposable.dispose();
        }
        pageIndex = 0;
        masters.clear();
        adapter.notifyDataSetChanged();

        savePubOnlySetting();
        refreshing = false;
        fetchWithDialog();
    }

    private void savePubOnlySetting(){
        CacheUtil.putCacheBoolean(getActivity(),"publishtest"+cacheKey,pubOnlyCheckBox.isChecked());
    }

    /**
     * Shared by the first load, pull-to-refresh, load-more and retry. The animated status view
     * appears only for page zero outside a refresh.
     */
    private void loadPage() {
        Logger.d("nodilog load", new Object[0]);
        if (pageIndex == 0 && !refreshing) {
            statusLayout.showStatusAnimated("",true);
        }

        // The arena type is always "paid".
        fetchRanklist(lotteryKey,pageIndex,pageSize,rankType,predictId,isPubOnly(),"paid");


    }

    /**
     * Sends the same request as loadPage, but with the modal loading dialog instead of the status
     * animation. Only reload uses it.
     */
    private void fetchWithDialog() {
        Logger.d("dilog load", new Object[0]);
        if (pageIndex == 0 && !refreshing) {
            loadingDialog.show();
        }

        fetchRanklist(lotteryKey,pageIndex,pageSize,rankType,predictId,isPubOnly(),"paid");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            getActivity().finish();
        } else if (id == R.id.introduction) {
            String url = "";
            // The chosen path is appended to the configured H5 domain and opened as a web page.
            if (0 == rankType){
                url = "/html/rank_nowrank";
            }else {
                url = "/html/rank_maxcontinuehit";
            }
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + url);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.predictionrankgrid_detail_text_layout, container, false);

        // Created first because onDataLoaded, the error consumer and onDestroyView all dismiss it.
        loadingDialog = NewCommonLoadingDialog.createDefaultLoadingDialog(getActivity());

        // Order matters. cacheKey and rankType must be set before initViews reads the saved
        // checkbox state and title. The views, including pubOnlyCheckBox, must exist before
        // loadPage calls isPubOnly.
        initArguments();
        initViews(view);
        loadPage();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null){
            disposable.dispose();
        }
        // Dismissing here keeps the dialog from staying on screen after the view is gone, even
        // while a request was pending.
        loadingDialog.dismiss();

    }


    private void initViews(View parent) {
        // Only 0 and 1 set a title; for any other value headerTitle stays null. Rows later join it
        // with subTitle to make the detail page title.
        if (rankType == 0){
            headerTitle = "当前排行";
        }else if (rankType == 1){
            headerTitle = "当前最大连中";
        }

        CommonUtils.setTextById(parent, R.id.page_header_title, headerTitle);
        CommonUtils.setClickListenerForIds(parent, this, new int[]{R.id.back_btn, R.id.introduction});


        CommonUtils.setTextById(parent, R.id.page_header_title_dou_sub, subTitle);

        recyclerWithTips = (XRecyclerViewWithTips) parent.findViewById(R.id.xrecycle_list);
        statusLayout = (CommonViewStatusLayout) parent.findViewById(R.id.empty_view);
        recyclerView = recyclerWithTips.getRecyclerView();
        adapter = new MasterListAdapter(getActivity(), masters);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Disposing before pageIndex is reset keeps a late older page from being added to
                // the refreshed list.
                if (disposable != null){
                    disposable.dispose();
                }
                refreshing = true;
                pageIndex = 0;
                recyclerView.reset();

                loadPage();
            }

            @Override
            public void onLoadMore() {
                // pageIndex already points past the last non-empty page, because onDataLoaded
                // advanced it.
                refreshing = false;

                loadPage();
            }
        });


        pubOnlyCheckBox = (CheckBox) parent.findViewById(R.id.cb_pubonly);

        // The saved state is applied before the listener is attached, so restoring it does not
        // trigger reload.
        boolean isChecked = CacheUtil.getCacheBoolean(getActivity(),"publishtest" + cacheKey);
        pubOnlyCheckBox.setChecked(isChecked);
        pubOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                reload();

            }
        });

    }




    /**
     * Acts only during pull-to-refresh: it ends the refresh and sets the tip. In this class it is
     * called with true on success and false when the request fails.
     */
    private void showErrorState(boolean success) {
        if (refreshing) {

            recyclerView.refreshComplete();

            if (success) {
                recyclerWithTips.showTip(ErrorPageEnum.NONE, "");
            } else {
                // On failure, the tip tells a missing network apart from a server error.
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    recyclerWithTips.showTip(ErrorPageEnum.WIFI_ERROR, "");
                } else {
                    recyclerWithTips.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }

    }


    /**
     * Runs on the main thread for each non-null response. Example: page zero returns 20 rows, so
     * the list is replaced, pageIndex becomes 1 and load-more stays open. A later empty page adds
     * nothing, leaves pageIndex as it is and sets no-more.
     */
    public void onDataLoaded(List<Master> data) {
        // Called on every path, so the refresh indicator ends whichever action started the load.
        recyclerView.refreshComplete();
        Logger.d(pageIndex+"", new Object[0]);

        if (pageIndex == 0) {
            masters.clear();
        }


        masters.addAll(data);

        if (data.size() > 0) {
            pageIndex++;
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.setNoMore(true);
        }

        // Passing true shows the plain empty status when nothing has loaded, and clears the tip
        // only during a refresh.
        showErrorState(true);
        updateEmptyView(true);
        adapter.notifyDataSetChanged();

        // Dismissed on every success, whether or not this load showed the dialog.
        loadingDialog.dismiss();
    }



    /**
     * 请求排行榜数据
     */
    public void fetchRanklist(String lotKey ,int pageNo , int pageSize , int rankType, int predictId, int order, String arenaType){


        // The service takes order (is_predicted) before predictId, unlike this method's own parameter order. A
        // null list is ignored and leaves the state untouched.
        disposable = ApiClient.createPredictService().getRankList(lotKey,pageNo,pageSize,rankType,order,predictId,arenaType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Master>>() {
                    // Delivered on the main thread by observeOn, so it may touch views directly.
                    @Override
                    public void accept(List<Master> masters) throws Exception {

                        if (masters != null){
                            onDataLoaded(masters);
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Ends both the refresh and load-more indicators, shows the error tip when
                    // refreshing and the retry status when the list is empty, then dismisses the
                    // dialog. pageIndex is left unchanged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        showErrorState(false);
                        updateEmptyView(false);
                        loadingDialog.dismiss();
                    }
                });

    }




    /**
     * With an empty list, the status layout replaces the recycler. Passing true shows a plain
     * empty status; passing false adds a retry handler and picks the status by network
     * availability. A non-empty list shows the recycler again.
     */
    private void updateEmptyView(boolean isOnlyEmptyView) {

        if (masters.size() <= 0) {
            recyclerWithTips.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);


            if (isOnlyEmptyView) {
                statusLayout.showStatus("");
            } else {
                // The retry clears refreshing so loadPage shows the status animation, and it
                // requests the current pageIndex.
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        refreshing = false;
                        loadPage();
                    }
                });

                if (CommonUtils.isNetworkAvailable(getContext())) {
                    statusLayout.showStatusWithFlag("",true);
                } else {
                    statusLayout.resetStatus();
                }
            }

        } else {
            recyclerWithTips.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }

    }




    /**
     * Binds each Master in the shared list to one row and opens that master's detail page on tap.
     */
    class MasterListAdapter extends ItemRecyclerAdapter<Master> {

        MasterListAdapter(Context context, List<Master> data) {
            super(context, data);
        }

        @Override
        public int getLayoutRes(int i) {
            return R.layout.prediction_rankdetail_item;
        }

        @Override
        public void bindItem(BaseViewHolder viewHolder, int position, final Master item) {
            HeadPortraitView hiv_header = (HeadPortraitView) viewHolder.findView(R.id.hiv_prechild_header);
            hiv_header.loadImage(item.icon, false);

            viewHolder.setText(R.id.tv_prechild_title, item.name);
            // The paid flag is visible only when isMaster equals 1.
            viewHolder.setVisibleOrGone(R.id.iv_prechild_paidfalg, item.isMaster == 1);




            viewHolder.setOnClickListener(R.id.group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no extra, an empty detail key is passed. The page title is
                    // headerTitle followed by subTitle.
                    PredictionNavigator.openMasterDetail(getActivity(), lotteryKey, item.masterId,  "", item.extra == null ? "" : item.extra.defPreIds, headerTitle+subTitle);

                }
            });

            // The view/buy line appears only when extra exists and at least one of the two
            // counts is non-empty.
            boolean showUserInfo = item.extra != null && (!TextUtils.isEmpty(item.extra.adminRevNum) || !TextUtils.isEmpty(item.extra.adminOrdNum));
            viewHolder.setVisibleOrGone(R.id.master_info, showUserInfo);
            if (showUserInfo){
                viewHolder.setText(R.id.master_info, "查看："+(item.extra.adminRevNum == null ? "" : item.extra.adminRevNum)+ " 购买："+ (item.extra.adminOrdNum == null ? "" : item.extra.adminOrdNum));
            }



            // Rows are recycled, so the margin is set on every bind: 5dp at position 0 and zero
            // elsewhere.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.getRootView().getLayoutParams();
            layoutParams.topMargin = position == 0 ? CommonUtils.dpToPx(getActivity(),5) : 0;
            viewHolder.getRootView().setLayoutParams(layoutParams);

            viewHolder.setText(R.id.tv_prechild_dedc, item.recRea);
            viewHolder.setText(R.id.tv_prechild_look, "查看数 " + item.revNum);

            Master.RecAchievement achievement = item.recAch;
            if (achievement != null){
                // A negative rankChange is green with a down arrow; zero or positive is red with
                // an up arrow. For example, -3 shows a down arrow and 3, and 2 shows an up arrow
                // and 2.
                viewHolder.setTextColor(R.id.tv_predictionrankdetail_rankchange, achievement.rankChange < 0 ? Color.rgb(83, 149, 18) : Color.rgb(200, 52, 61));
                // Ranks 1 to 3 clear the number and show the first, second or third medal. Rank 0,
                // negative ranks and 4 or more show the number as text and hide the image.
                if (achievement.rank > 0 && achievement.rank <=3){
                    viewHolder.setText(R.id.prediction_newpub_ranking,"");
                    viewHolder.setImageRes(R.id.iv_prediction_ranking,(achievement.rank == 1 ? R.drawable.prediction_first : achievement.rank == 2 ? R.drawable.prediction_second : R.drawable.prediction_third));
                    viewHolder.setVisibleOrGone(R.id.iv_prediction_ranking,true);
                }else{
                    viewHolder.setText(R.id.prediction_newpub_ranking,""+ achievement.rank);
                    viewHolder.setVisibleOrGone(R.id.iv_prediction_ranking,false);
                }


                viewHolder.setText(R.id.tv_predictionrankdetail_rankchange, "排名"+(achievement.rankChange < 0 ? "↓" : "↑")+Math.abs(achievement.rankChange));
            }else{
                viewHolder.setText(R.id.prediction_newpub_ranking,"");
                viewHolder.setVisibleOrGone(R.id.iv_prediction_ranking,false);
                viewHolder.setText(R.id.tv_predictionrankdetail_rankchange, "");
            }

        }

    }
}
