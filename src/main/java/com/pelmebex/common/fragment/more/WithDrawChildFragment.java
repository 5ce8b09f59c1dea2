/*
 * Shows a paged history list, either account records (type 101) or withdrawal records (type 102),
 * chosen by the argument passed to newInstance. The inner adapter loads 50 records per request,
 * using the id of the last record received as its paging cursor. Each reply switches the container
 * between the list and an empty-state layout and updates the load-more footer. The type 101 empty
 * page has two buttons that the fragment's onClick handles.
 */
package com.pelmebex.common.fragment.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.fragment.WithdrawParticularFragment;
import com.pelmebex.common.model.WithdrawRecord;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.webview.WebviewFragmentWithRefreshOnResume;
import com.pelmebex.login.UserManager;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class WithDrawChildFragment extends Fragment implements View.OnClickListener {
    /**
     * Either 101 or 102, defaulting to 101. The adapter reads it to choose the request, the row
     * layout and the empty page, so any other value loads nothing.
     */
    private int type;
    private WithdrawAdapter adapter;
    /**
     * The root view handed to the system. The recycler view is added only when the first non-empty
     * page arrives; until then the container shows its inflated layout.
     */
    private FrameLayout container;
    private LayoutInflater inflater;
    private XRecyclerView recyclerView;
    private List<WithdrawRecord> items;

    private void initList() {
        // Inflated with no parent, so it stays detached until showState attaches it.
        recyclerView = (XRecyclerView) inflater.inflate(R.layout.xrecycle_list, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(false);
        // Pull-to-refresh is off. Scrolling to the end calls loadData with the current cursor.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHomeStyle(true);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                adapter.loadData();
            }
        });
        items = new ArrayList<>();
        adapter = new WithdrawAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // The first request goes out at once with lastId 0, which marks its reply as the first
        // page.
        adapter.loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids exist only on the type 101 empty page, where showState sets this fragment as
        // their listener.
        if (id == R.id.goto_forecast) {
            FragmentSpec spec = WebviewFragmentWithRefreshOnResume.createSpec(MasterRankApi.getInstance().buildMasterLogin(
                    "master_home_page_v1"), "加载中...",
                    true, true, true, false)
                    .putBooleanArg("ksenfp_c0032_", true)
                    .putBooleanArg("KUWTAST_c0032_", true)
                    .setShowTitle(false);
            // The spec goes through the login check instead of being opened directly.
            UserManager.getInstance().ensureLogin(getActivity(), spec);
        } else if (id == R.id.goto_community) {
            Intent intent = new Intent();
            // The intent is limited to this app's package and carries a flag. The hosting activity
            // closes once it is started.
            intent.setAction("com.pelmebex.push.redirect");
            intent.setPackage(SysInfo.packageName);
            intent.putExtra("withdraw_flag", true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set, as newInstance does; without them this line throws.
        type = getArguments().getInt("type_key", 101);
        this.inflater = inflater;
        this.container = (FrameLayout) inflater.inflate(R.layout.withdraw_child_layout, container, false);
        initList();
        return this.container;
    }

    public void reload() {
        adapter.reload();
    }

    public static WithDrawChildFragment newInstance(int type) {
        WithDrawChildFragment withDrawChildFragment = new WithDrawChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type_key", type);
        withDrawChildFragment.setArguments(bundle);
        return withDrawChildFragment;
    }

    class WithdrawAdapter extends BaseRecyclerAdapter implements ResponseListener {

        /**
         * Paging cursor. 0 means nothing is loaded yet; after each non-empty page it becomes that
         * page's last record id, cast to int.
         */
        private int lastId = 0;
        List<WithdrawRecord> records;

        public WithdrawAdapter(Context context, List<WithdrawRecord> items) {
            super(context, items);
            this.records = items;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, Object item) {
            // The view type equals the fragment type for every record. Type 101 rows show the
            // amount with a plus prefix, and type 102 rows also show a status.
            int type = getItemViewType(position);
            final WithdrawRecord record = records.get(position);
            if (type == 101) {
                holder.setText(R.id.amount_withdraw_child, "+ ".concat(record.amount));
                holder.setText(R.id.time_withdraw_child, DateUtils.formatDateMinute(record.time));
                holder.setText(R.id.name_withdraw_child, record.name);
            } else if (type == 102) {
                holder.setText(R.id.amount_withdraw_child, record.amount);
                holder.setText(R.id.time_withdraw_child, DateUtils.formatDateMinute(record.time));
                holder.setText(R.id.name_withdraw_child, record.name);
                // A negative status gives red text and the first label, a positive one the second
                // label, and zero the third. E.g. -1 shows red with the first.
                if (record.status < 0) {
                    holder.getTextView(R.id.state_withdraw_child).setTextColor(Color.rgb(224, 0, 0));
                } else {
                    holder.getTextView(R.id.state_withdraw_child).setTextColor(Color.BLACK);
                }
                holder.getTextView(R.id.state_withdraw_child).setText(record.status < 0 ? "提现失败" :
                        record.status > 0 ? "提现成功" : "提现中");

                holder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A record id of 0 cannot open the detail page, so a toast is shown
                        // instead.
                        if (record.id != 0)
                            MultiTabActivity.startFragmentSpec(getActivity(),
                                    new FragmentSpec(WithdrawParticularFragment.class)
                                            .putStringArg("id", String.valueOf(record.id)));
                        else
                            CommonUtils.showToast("数据请求失败", getActivity());
                    }
                });
            }
        }

        /**
         * Resets the cursor and empties the shared list before requesting, so the reply counts as
         * a first page and can switch the container view again.
         */
        public void reload() {
            lastId = 0;
            items.clear();
            notifyDataSetChanged();
            recyclerView.setNoMore(false);
            setLoadingState(true);
            loadData();
        }

        /**
         * Every item is a WithdrawRecord, so this returns the fragment type.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = records.get(position);
            if (item instanceof WithdrawRecord) {
                return type;
            }

            return super.getItemViewType(position);
        }

        @Override
        public boolean onError(int requestId, Object userData, Object reply) {
            // The empty page replaces the list only when nothing has loaded yet. Otherwise the
            // rows stay and the footer's current load is marked complete.
            if (items.size() <= 0) {
                showState(1);
            }
            setLoadingState(true);
            return false;
        }

        @Override
        public void onSuccess(int requestId, Object userData, Object reply) throws Exception {
            ArrayList<WithdrawRecord> list = WithdrawRecord.parseList(((JSONObject) reply));
            if (list.size() > 0) {
                // A first non-empty page shows the list, and later pages only append. An empty
                // first page shows the empty layout, while an empty later page sets the no-more
                // footer.
                if (lastId == 0) {
                    showState(0);
                }
                items.addAll(list);
                setLoadingState(true);
                setLoadingState(true);
                notifyDataSetChanged();
            } else {
                if (lastId == 0) {
                    showState(1);
                } else {
                    setLoadingState(false);
                }

            }
            if (list.size() > 0) {
                // The next request continues after this record. E.g. a page ending at id 4821
                // makes the next call pass 4821.
                lastId = (int) list.get(list.size() - 1).id;
            }
        }

        // 0: show the list, 1: show the empty page for the current type
        private void showState(int flag) {
            container.removeAllViews();
            if (flag == 0) {
                container.addView(recyclerView);
            } else if (flag == 1) {
                if (type == 101) {
                    View view = inflater.inflate(R.layout.withdraw_account, container, false);
                    view.findViewById(R.id.goto_forecast).setOnClickListener(WithDrawChildFragment.this);
                    view.findViewById(R.id.goto_community).setOnClickListener(WithDrawChildFragment.this);
                    container.addView(view);
                } else if (type == 102) {
                    View view = inflater.inflate(R.layout.withdraw_withdrawlist, container, false);
                    container.addView(view);
                }
            }
        }

        @Override
        public int getLayoutRes(int viewType) {
            if (viewType == 101) {
                return R.layout.withdraw_child_account_layout;
            } else if (viewType == 102) {
                return R.layout.withdraw_child_list_layout;
            }
            return 0;
        }

        @Override
        public int resolveViewType(int position, Object item) {
            if (records.get(position) instanceof WithdrawRecord)
                return type;
            return super.getItemViewType(position);
        }

        /**
         * Requests 50 records after lastId, with request id 0. A type other than 101 or 102 sends
         * no request.
         */
        public void loadData() {
            if (type == 101) {
                MasterRankApi.getInstance().loadAccountHistory(0, this, lastId, 50);
            } else if (type == 102) {
                MasterRankApi.getInstance().loadWithdrawList(0, this, lastId, 50);
            }
        }

        private void setLoadingState(boolean flag) {
            // true marks the current load-more as complete; false marks that no more data exists.
            if (flag) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.setNoMore(true);
            }
        }
    }
}
