/*
 * Lets the user pick lotteries to follow, with one list page per tab and every page editing a
 * single HistoryList store. The "_station_helper_pf_" argument selects the store's key. It also
 * changes the page title and whether an empty selection is allowed, and it is passed on to
 * CustomAttentionFragment from the extra button. Pages are created lazily, each storing its
 * adapter in tabAdapters. When the custom screen returns with request code 0, the store is
 * reloaded and each existing adapter is refreshed.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmebex.common.adapter.LotteryKeyAdapter;
import com.pelmebex.common.lotteryopen.HistoryList;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.SysInfo;

import mango.common.navigation.MultiTabActivity;

/**
 * Fragment for adding attention lotteries.
 */
public class AddAttentionFragment extends AbstractTabbedFragment {
    /**
     * One slot per tab, filled by createPageView; slots for pages not yet built stay null.
     */
    private LotteryKeyAdapter[] tabAdapters;
    private HistoryList lotteryList = new HistoryList();

    private boolean stationHelperMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTabAdapters();
    }

    /**
     * Sizes the adapter array with the same channel test that getTabTitles uses, two tabs for one
     * channel value and three otherwise, so the page index fits the array.
     */
    private void initTabAdapters() {
        if ("huawei".equals(SysInfo.channel)) {
            String[] s = {"全国", "地方"};
            tabAdapters = new LotteryKeyAdapter[s.length];

        }else {
            String[] s1 = {"全国", "地方", "高频"};
            tabAdapters = new LotteryKeyAdapter[s1.length];
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadAttentionList();

        ImageView extraBtn = null;
        if (view != null) {
            extraBtn = (ImageView) view.findViewById(R.id.extraBtn);
        }
        if (extraBtn != null) {
            extraBtn.setImageResource(R.drawable.icon_custom_attention);
            CommonUtils.setVisibilityAll(View.VISIBLE, extraBtn);
            extraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    if (stationHelperMode) {
                        args.putBoolean("_station_helper_pf_", true);
                    }
                    MultiTabActivity.startFragmentForResult(getActivity(), 0, CustomAttentionFragment.class, args);
                }
            });
        }
        return view;
    }

    /**
     * Chooses the storage key, "_vct_attention" by default or the helper key in helper mode, and
     * loads the saved selection. It also sets stationHelperMode, which the extra button and
     * createPageView read.
     */
    private void loadAttentionList() {
        String keyId = "_vct_attention";
        Bundle args = getArguments();
        if (args != null) {
            stationHelperMode = args.getBoolean("_station_helper_pf_", false);
            if (stationHelperMode) {
                keyId = "_station_helper_pf_";
            }
        }
        lotteryList.setStorageKey(keyId);
        lotteryList.setMaxSize(-1);
        lotteryList.load();
    }

    @Override
    public int getTabTextColorSelected() {
        return Color.parseColor("#3F3F3F");
    }

    @Override
    public int getTabTextColor() {
        return Color.parseColor("#C50206");
    }

    /**
     * Builds a divider-less list for tab i whose adapter writes to the shared store; tabs 0, 1 and
     * 2 show the cached "quanguo", "difang" and "gaopin" entries.
     */
    @Override
    public View createPageView(ViewGroup container, int i) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ListView listView = (ListView) inflater.inflate(R.layout.list, container, false);
        listView.setDividerHeight(0);
        LotteryKeyAdapter adapter = new LotteryKeyAdapter();
        tabAdapters[i] = adapter;
        // In helper mode an empty selection is not allowed.
        adapter.setAllowEmpty(!stationHelperMode);
        adapter.setStore(lotteryList);
        listView.setAdapter(adapter);
        if (i == 0) {
            adapter.setEntries(LotteryConfigManager.listCache.get("quanguo"));
        } else if (i == 1){
            adapter.setEntries(LotteryConfigManager.listCache.get("difang"));
        }else if (i == 2){
            adapter.setEntries(LotteryConfigManager.listCache.get("gaopin"));
        }
        return listView;
    }

    /**
     * Request code 0 is the one used to open CustomAttentionFragment; the store is reloaded from
     * storage and each page built so far is redrawn.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            lotteryList.load();
            // Null checks skip tabs whose pages have not been created yet.
            for (BaseAdapter adapter : tabAdapters) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public String getTabCacheId() {
        return "add_attention";
    }

    @Override
    public int getTabPadding() {
        return 6;
    }

    @Override
    public int getTabOffset() {
        return 70;
    }

    @Override
    public int getTabStripHeight() {
        return 45;
    }

    @Override
    public int getIndicatorColor() {
        return Color.RED;
    }

    /**
     * The title differs between helper mode and normal mode.
     */
    @Override
    public String getPageKey() {
        Bundle args = getArguments();
        if (args != null && args.getBoolean("_station_helper_pf_", false))
            return "添加分享彩种";
        else return "添加关注的彩种";
    }

    @Override
    public int baseUtil() {
        return -1;
    }

    @Override
    public String[] getTabTitles() {

        if ("huawei".equals(SysInfo.channel)) {
            return new String[]{"全国", "地方"};
        }else {
            return new String[]{"全国", "地方", "高频"};
        }

    }
}
