/*
 * Shows a paged expert ranking for one lottery, one ranking type and one prediction id, with a
 * period picker in the header; type 1 is labelled weekly and any other type monthly. onCreateView
 * reads the arguments, wires up the list, creates the loading dialog and requests the default
 * period "0". Every request goes to MasterRankApi.requestRankList with request code 0 and this
 * fragment as the listener. A response for the default period carries the list of periods, which
 * setupHeader turns into the header label and the picker. Choosing a period resets paging and
 * reloads through requestWithLoading. The cursor, period, periodIndex and refreshing fields are
 * shared by the list listener, the picker and the response handlers.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.NewCommonLoadingDialog;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.domain.MasterInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CirclePercentView;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.experimentalprediction.PredictionNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PredictionNoticeChildFragment extends Fragment implements ResponseListener, View.OnClickListener{
        private NewCommonLoadingDialog loadingDialog;
        private ArrayList<MasterInfo> items = new ArrayList<>();
        private String lotteryKey;
        private int type;
        /**
         * Prediction id from the arguments; it is sent with each request and passed to the master
         * detail page.
         */
        private int preId;
        /**
         * Rank of the last loaded master; 0 asks for the first page.
         */
        private int cursor = 0;
        private int pageSize = 20;
        /**
         * "0" selects the default period. Any other value is an entry from periods chosen in the
         * picker.
         */
        private String period = "0";
        private ArrayList<String> periods;
        /**
         * Index into periods of the period shown in the header; it starts at 0.
         */
        private int periodIndex;
        private XRecyclerView recyclerView;
        private NoticeRankAdapter adapter;
        private OptionsPickerView<String> periodPicker;
        private View rootView;
        private boolean refreshing = false;
        private XRecyclerViewWithTips tipsList;
        private CommonViewStatusLayout statusLayout;

        /**
         * Used for the first load, refresh, load-more and retry. For a first page that is not a
         * refresh, it shows the animated status in place of the list.
         */
        private void requestData(){
            if(cursor == 0 && !refreshing)
                statusLayout.showStatusAnimated("", true);
            MasterRankApi.getInstance().requestRankList(0, this, lotteryKey, preId, type, period, cursor, pageSize);
        }

        /**
         * Used after a period is picked. It shows a dialog instead of the status layout, and only
         * while the fragment is resumed and the dialog is not already up. Without an activity, the
         * request is not sent at all.
         */
        private void requestWithLoading(){
            if(cursor == 0 && !refreshing) {
                if(getActivity() == null)
                    return;
                if(isResumed() && !loadingDialog.isShowing())
                    loadingDialog.show();
            }
            MasterRankApi.getInstance().requestRankList(0, this, lotteryKey, preId, type, period, cursor, pageSize);
        }

        private void readArguments()
        {
            lotteryKey = getArguments().getString("lotterykey");
            type = getArguments().getInt("type");
            preId = getArguments().getInt("preId");
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The header group gets this listener only inside setupHeader, after periodPicker is
            // created, so the picker exists whenever this branch runs.
            if(id == R.id.ll_notice_head_group){
                periodPicker.setSelectOptions(periodIndex);
                periodPicker.show();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.prediction_notice_child_layout, container, false);
            tipsList = (XRecyclerViewWithTips) rootView.findViewById(R.id.xrecycle_list);
            statusLayout = (CommonViewStatusLayout) rootView.findViewById(R.id.empty_view);
            recyclerView = tipsList.getRecyclerView();
            readArguments();
            setupList(recyclerView);
            // The dialog is created before the first request so that both response handlers can
            // hide it.
            loadingDialog = NewCommonLoadingDialog.createDefaultLoadingDialog(getActivity());
            requestData();
            return rootView;
        }

        @Override
        public boolean onError(int reqCode, Object o1, Object o2) {
            // Tips over the list appear only for a pull-to-refresh: a server-error tip when the
            // network is available, otherwise a network tip.
            if(refreshing) {
                recyclerView.refreshComplete();
                if (CommonUtils.isNetworkAvailable(getContext()))
                    tipsList.showTip(ErrorPageEnum.SERVER_ERROR, "");
                else
                    tipsList.showTip(ErrorPageEnum.WIFI_ERROR, "");
            }

            // With nothing loaded, the status layout replaces the list and offers a retry. The
            // retry restarts from cursor 0 with the same period.
            if (items.size() <= 0) {
                tipsList.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        refreshing = false;
                        cursor = 0;
                        recyclerView.reset();
                        statusLayout.showStatusAnimated("", true);
                        requestData();
                    }
                });
                if(CommonUtils.isNetworkAvailable(getContext()))
                    statusLayout.showStatusWithFlag("", true);
                else
                    statusLayout.resetStatus();
            } else {
                tipsList.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
            }
            // The dialog is hidden only while the activity exists and is not finishing.
            if(getActivity() != null && !getActivity().isFinishing())
                loadingDialog.hide();
            recyclerView.loadMoreComplete();
            return false;
        }

        @Override
        public void onSuccess(int reqCode, Object o1, Object o2) throws Exception {
            if(refreshing) {
                recyclerView.refreshComplete();
                tipsList.showTip(ErrorPageEnum.NONE, "");
            }
            if(getActivity() != null && !getActivity().isFinishing())
                loadingDialog.hide();
            // the period list comes only with the default period request
            if(period.equals("0")) {
                // periods is replaced on each default-period response, and setupHeader then builds
                // a new picker from it.
                periods = MasterInfo.parseIssueList((JSONObject) o1);
                setupHeader();
            }
            // A cursor of 0 means this response is a first page, so it replaces the rows; a
            // load-more response is appended instead.
            if(cursor == 0)
                items.clear();
            ArrayList<MasterInfo> masters = MasterInfo.parseMasters((JSONObject) o1);
            items.addAll(masters);
            if(masters.size() > 0) {
                // The next page starts after the rank of the last master. For example, a first
                // page ending at rank 20 makes the next load-more send cursor 20.
                cursor = masters.get(masters.size() - 1).rank;
                recyclerView.loadMoreComplete();
            } else
                recyclerView.setNoMore(true);

            // An empty result shows the empty status without installing a retry handler; only
            // onError installs one.
            if (items.size() > 0) {
                tipsList.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
            } else {
                tipsList.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout.showStatus("");
            }
            adapter.notifyDataSetChanged();
        }

        public static PredictionNoticeChildFragment newInstance(int type, String lotteryKey, int preId){
            PredictionNoticeChildFragment fragment = new PredictionNoticeChildFragment();
            Bundle b = new Bundle();
            b.putInt("type", type);
            b.putInt("preId", preId);
            b.putString("lotterykey", lotteryKey);
            fragment.setArguments(b);
            return fragment;
        }

        private void setupHeader() {
            // With no periods, the header gets no click listener and no picker is built.
            if(periods.size() <= 0)
                return;
            CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.ll_notice_head_group});
            // The label is "周榜 " for type 1 or "月榜 " otherwise, followed by the period and "期".
            // For example, type 2 with periods ["35","34"] and index 0 gives "月榜 35期".
            CommonUtils.setTextById(rootView, R.id.tv_notice_header_name, (type == 1? "周榜 ":"月榜 ") + periods.get(periodIndex) + "期");
            periodPicker = new OptionsPickerView<String>(getActivity());
            periodPicker.setPicker(periods);
            periodPicker.setCyclic(false);
            periodPicker.setSelectOptions(periodIndex);
            periodPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // Picking a period restarts paging. Cursor 0 makes the response replace the
                    // rows, and the header is rebuilt from a response only while period is "0".
                    cursor = 0;
                    refreshing = false;
                    period = periods.get(options1);
                    periodIndex = options1;
                    recyclerView.reset();
                    CommonUtils.setTextById(rootView, R.id.tv_notice_header_name, (type == 1? "周榜 ":"月榜 ") + periods.get(periodIndex) + "期");
                    requestWithLoading();
                }
            });
        }


    private void setupList(XRecyclerView recyclerView) {
        adapter = new NoticeRankAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the cursor, so the next page follows the last loaded rank.
                refreshing = false;
                requestData();
            }

            @Override
            public void onRefresh() {
                // Refresh keeps the chosen period and restarts from cursor 0.
                refreshing = true;
                cursor = 0;
                recyclerView.reset();
                requestData();
            }
        });
    }


    class NoticeRankAdapter extends ItemRecyclerAdapter<MasterInfo> {

            NoticeRankAdapter(Context context, List<MasterInfo> items) {
                super(context, items);
            }

            @Override
            public int getLayoutRes(int i) {
                return R.layout.prediction_notice_child_item;
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position, final MasterInfo info) {
                // The rank reads "第", the rank, then "名"; the ring below shows hitRate.
                holder.setText(R.id.tv_prediction_notice_rank, "第"+info.rank+"名");

                CirclePercentView circlePercentView = (CirclePercentView)holder.findView(R.id.ll_top);
                circlePercentView.setPercent(info.hitRate);
                // Only the first row gets a 5dp top margin. Others are set to 0 because holders
                // are reused across positions.
                if(position == 0) {
                    ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
                    lp.topMargin = CommonUtils.dpToPx(getActivity(), 5.0F);
                    holder.getRootView().setLayoutParams(lp);
                } else {
                    ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
                    lp.topMargin = 0;
                    holder.getRootView().setLayoutParams(lp);
                }

                final UserInfo user = info.user;
                holder.setVisibleOrGone(R.id.hiv_prechild_header, user != null);
                // With no user, the texts, the price flag and the click handler are cleared so
                // that a reused holder does not keep another row's values.
                if (user == null) {
                    holder.setText(R.id.tv_prechild_title, "");
                    holder.setText(R.id.tv_prechild_look, "");
                    holder.setVisibleOrGone(R.id.iv_prechild_paidfalg, false);
                    holder.setOnClickListener(R.id.group, null);
                }
                if (user != null) {
                    ((HeadPortraitView)holder.findView(R.id.hiv_prechild_header)).loadImage(user.getIcon(), false);
                    holder.setText(R.id.tv_prechild_title, user.getName());
                    holder.setText(R.id.tv_prechild_look, info.nInM + " " + info.evenIn);

                    ImageView iv = (ImageView) holder.findView(R.id.iv_prechild_paidfalg);
                    setPriceIcon(info, iv);
                    holder.setOnClickListener(R.id.group, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens master detail with the lottery key, the user id and preId,
                            // each passed as a string.
                            PredictionNavigator.openMasterDetail(getActivity(), lotteryKey, "" + info.user.getId(), "", "", "" + preId);
                        }
                    });
                }
            }


        // shows the paid flag when the expert charges for the current lottery
        private void setPriceIcon(MasterInfo info, ImageView iv){
            if(info == null)
                return;
            // The key is lotteryKey plus "_price". Each of the five cases reads that lottery's
            // price from the user and passes it to setIconVisible.
            String key = lotteryKey + "_price";
            switch(key){
                case "shuangseqiu_price":
                    setIconVisible(info.user.getShuangseqiuPrice(), iv);
                    break;
                case "fucai3d_price":
                    setIconVisible(info.user.getFucai3dPrice(), iv);
                    break;
                case "daletou_price":
                    setIconVisible(info.user.getDaletouPrice(), iv);
                    break;
                case "qilecai_price":
                    setIconVisible(info.user.getQilecaiPrice(), iv);
                    break;
                case "pailie3_price":
                    setIconVisible(info.user.getPailie3Price(), iv);
                    break;
            }

        }

        /**
         * A price above 0 shows the flag. A price of 0 or less hides it with GONE, so it takes no
         * space in the row.
         */
        void setIconVisible(int visible, ImageView iv){
            if(visible > 0)
                iv.setVisibility(View.VISIBLE);
            else
                iv.setVisibility(View.GONE);
        }

    }
}
