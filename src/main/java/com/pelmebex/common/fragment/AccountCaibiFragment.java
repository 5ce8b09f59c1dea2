/*
 * Shows the user's coin balance and a paged history of coin changes. onCreateView sets up the host
 * activity's title bar, whose right button opens an explanation web page. It seeds the balance
 * from the caibi_amount argument, then replaces it with the result of an asynchronous account
 * request. The inner adapter fetches history pages from UserManager, colours each entry by the
 * sign of its change and switches between the list and an empty message. The recharge button
 * records an analytics event and opens the recharge screen.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.adapter.BaseLoadMoreAdapter;
import com.pelmebex.common.model.AccountHistoryModel;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.login.UserManager;

import java.util.ArrayList;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class AccountCaibiFragment extends FragmentBase implements View.OnClickListener {

    private View rootView;

    private ListView listView;

    private View emptyView;

    private HistoryAdapter adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.opt_btn) {
            AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCaiBiPage_Click", "value", "优惠充值");
            MultiTabActivity.startFragment(getContext(), CoinRecharge2Fragment.class, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be an ActivityBase, because the title bar calls below cast it
        // without a check.
        rootView = inflater.inflate(R.layout.fragment_account_caibi, container, false);

        ((ActivityBase) getActivity()).setTitleVisible();
        ((ActivityBase) getActivity()).setTitleText("我的旺彩币");
        ((ActivityBase) getActivity()).setRightVisible();
        ((ActivityBase) getActivity()).setRightTitle("旺彩币说明");
        ((ActivityBase) getActivity()).setRightIconClickListener(new ActivityBase.RightIconClickListener() {
            @Override
            public void onClick() {
                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCaiBiPage_Click", "value", "旺彩币说明");
                // Opens the coin explanation page in a web view at h5Domain plus /#/GoldExplain,
                // with the title hidden and the tag set for it.
                FragmentSpec fSpec = new FragmentSpec(WebviewFragment.class.getName()).putStringArg("url",
                        SettingManager.getInstance().h5Domain + "/#/GoldExplain").putBooleanArg("ksenfp_c0032_", true).setTag("旺彩币说明").setShowTitle(false);
                MultiTabActivity.startFragmentSpec(getActivity(), fSpec);
            }
        });


        CommonUtils.setClickListenerForIds(rootView, this, new int[]{R.id.opt_btn});
        Bundle bundle = getArguments();
        // getArguments must not be null here. caibi_amount itself is optional and only seeds the
        // balance text until the request below answers.
        String caibi_amount = bundle.getString("caibi_amount");
        if (caibi_amount != null) {
            TextView tv = (TextView) rootView.findViewById(R.id.opt_text);
            tv.setText(caibi_amount);
        }
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.list_empty_des);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        // Requests the first history page right away; the load-more adapter fetches the later
        // pages.
        adapter.onLoadMore();
        // On success the data object's caibi value replaces the balance text, or 0 when that field
        // is absent. Errors return false and leave the text unchanged.
        UserManager.getInstance().asyncLoadUserAccountPredcition(1002, new ResponseListener() {
            @Override
            public boolean onError(int id, Object err, Object extra) {
                return false;
            }

            @Override
            public void onSuccess(int id, Object data, Object extra) throws Exception {
                JSONObject jo = (JSONObject) data;
                String caibi = jo.optJSONObject("data").optString("caibi", "0");
                TextView tv = (TextView) rootView.findViewById(R.id.opt_text);
                tv.setText(caibi);
            }
        });

        // When isexpredict holds, the right button's label and the page description change; the
        // click listener set above is left in place.
        if (SysInfo.isexpredict()) {
            ((ActivityBase) getActivity()).setRightVisible();
            ((ActivityBase) getActivity()).setRightTitle("彩币商城");
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_ac_title);
            tvTitle.setText("旺彩币用来购买专家预测和兑换商品，不可购彩");
        }
        return rootView;
    }

    /**
     * Loads history one page at a time, starting at page 1. pageIndex advances only after a
     * non-empty page, and an empty or null page marks the list as complete.
     */
    class HistoryAdapter extends BaseLoadMoreAdapter implements ResponseListener {
        private int pageIndex = 1;

        /**
         * Shows the empty message and hides the list when the adapter has no items, and the
         * reverse otherwise. Nothing happens until both views exist.
         */
        private void refreshEmptyState() {
            if (listView == null || emptyView == null) {
                return;
            }
            emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            ((TextView)emptyView).setText("暂无旺彩币明细");
            listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public View getItemView(int i, View view, ViewGroup viewGroup) {
            HistoryViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.account_history_item,
                        viewGroup, false);
                vh = new HistoryViewHolder();
                vh.contentView = (TextView) view.findViewById(R.id.content);
                vh.timeView = (TextView) view.findViewById(R.id.time);
                vh.amountView = (TextView) view.findViewById(R.id.amount);
                view.setTag(vh);
            } else {
                vh = (HistoryViewHolder) view.getTag();
            }

            AccountHistoryModel model = (AccountHistoryModel) getItem(i);
            vh.contentView.setText(model.getOrderNo() + ":" + model.getType());

            // Time is stored in seconds and converted to milliseconds for formatting.
            vh.timeView.setText(DateUtils.formatDateMinute(model.getTime() * 1000L));
            vh.amountView.setText(String.valueOf(model.getBalance() - model.getAmount()));
            // The change shown is balance minus amount, cast to int. Balance 150 and amount 100
            // give +50 in red, balance 100 and amount 150 give -50 in green, and 0 is green with
            // no sign. This text replaces the one set on the previous line.
            int balance = (int) (model.getBalance() - model.getAmount());

            if (balance > 0){
                // 红色
                vh.amountView.setTextColor(Color.parseColor("#D9223B"));
            }else {
                // 绿色
                vh.amountView.setTextColor(Color.parseColor("#52bd91"));
            }

            // Only positive values get an explicit plus, because negatives already carry their
            // minus.
            vh.amountView.setText(((balance > 0) ? "+" : "") + balance);

            return view;
        }

        @Override
        public void onLoadMore() {
            // Requests page pageIndex of the caibi history, with this adapter as the listener.
            UserManager.getInstance().asyncLoadAccountHistory(0, this, "caibi", pageIndex);
        }

        @Override
        public boolean onError(int id, Object err, Object extra) {
            // Errors are handed to the fragment's own onError.
            return AccountCaibiFragment.this.onError(id, err, extra);
        }

        @Override
        public void onSuccess(int id, Object data, Object extra) throws Exception {
            ArrayList list = (ArrayList) data;
            if (null == list || list.size() == 0) {
                setHasMore(false);
            } else {
                pageIndex++;
            }
            // Items are passed on even when the page is empty or null, and the empty state is then
            // recomputed.
            setItems(list);
            refreshEmptyState();
        }

        class HistoryViewHolder {
            TextView contentView;
            TextView timeView;
            TextView amountView;
        }
    }

}
