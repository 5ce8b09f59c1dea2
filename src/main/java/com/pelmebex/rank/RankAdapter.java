/*
 * Shows expert ranking categories for one lottery in an XRecyclerView, two categories per row,
 * with a banner row inserted among them. requestData asks MasterRankApi for landing data with
 * request id 1. On success the refresh tip is updated, the groups are paired into RankPair rows,
 * and either the list or the status view is shown depending on whether any rows exist.
 * setRefreshing(true) must be called before a request for the refresh completion, the tip and the
 * clearing of old rows to happen. Tapping a category opens its full ranking list.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.XRecyclerViewWithTips;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.StateViewController;
import com.pelmebex.lotteryinfo.LotteryBase.LotteryType;
import com.pelmebex.rank.dom.MasterInfo;
import com.pelmebex.rank.dom.RankData;
import com.pelmebex.rank.dom.RankEntry;
import com.pelmebex.rank.dom.RankGroup;
import com.pelmebex.rank.dom.RankPair;
import com.pelmebex.rank.dom.TitledText;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行榜分类列表，每行两个分类，并插入一行横幅.
 */
public class RankAdapter extends RecyclerView.Adapter implements ResponseListener {
    /**
     * Holds a horizontal row built by createCategoryRow; onBindViewHolder treats its first two
     * children as the upper and lower categories.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public RowViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
        }
    }

    /**
     * Holds the inflated banner row; onBindViewHolder binds nothing to it.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rows in display order; each RankPair's type selects a category row (0) or the banner (1).
     */
    private ArrayList<RankPair> items = new ArrayList<RankPair>();
    private RankData rankData;
    private String lotteryType = "";
    private Context context = null;
    private XRecyclerView recyclerView = null;
    private XRecyclerViewWithTips tipsList;
    private CommonViewStatusLayout statusView;
    /**
     * Changed only through setRefreshing and the status-view retry; while it is false,
     * updateLoadState does nothing.
     */
    private boolean refreshing;

    public RankAdapter(Context context, String lotteryType,XRecyclerView recyclerView, XRecyclerViewWithTips tipsList, CommonViewStatusLayout statusView) {
        this.lotteryType = lotteryType;
        // An empty or null lottery type falls back to the SHUANGSEQIU code, so lotteryType is
        // never empty when requestData looks it up.
        if (TextUtils.isEmpty(this.lotteryType)) {
            this.lotteryType = TrendUtil.getLotteryCode(LotteryType.SHUANGSEQIU);
        }
        this.recyclerView = recyclerView;
        this.context = context;
        this.tipsList = tipsList;
        this.statusView = statusView;
        refreshing = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the pair's type directly, so onCreateViewHolder must handle every value stored
     * there; bindRankData stores only 0 and 1.
     */
    @Override
    public int getItemViewType(int position) {
        RankPair item = items.get(position);
        return item.type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Banner holders fall through with nothing to bind. If binding either category fails, the
        // whole row is hidden rather than shown half-filled.
        if (holder instanceof RowViewHolder) {
            RankPair pair = items.get(i);
            View rowView = ((RowViewHolder) holder).rowView;
            ViewGroup pairItemsViewGroup = (ViewGroup) rowView;
            rowView.setVisibility(View.VISIBLE);
            try {
                ViewGroup upper = (ViewGroup) pairItemsViewGroup.getChildAt(0);
                bindCategory(pair.upper, upper);
                bindCategory(pair.lower, (ViewGroup) pairItemsViewGroup.getChildAt(1));
            } catch (Exception e) {
                e.printStackTrace();
                rowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 rows are built in code with four sub-entry slots per category, so at most four
        // entries of a group can appear; type 1 inflates the banner layout, and any other type
        // returns null.
        if (i == 0) {
            View rowView = createCategoryRow(4, viewGroup.getContext());
            return new RowViewHolder(
                    rowView
            );
        }else if (i == 1) {
            View bannerView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.rank_banner_entry,viewGroup,false);
            return new BannerViewHolder(bannerView);
        }
        return null;
    }

    @Override
    public boolean onError(int requestId, Object data, Object param) {
        // Empty state is decided from the rows still held. On a failed refresh with
        // rows already shown, the list stays visible with an error tip instead of the status view.
        updateEmptyState(false);
        updateLoadState(false);
        // The toast depends on connectivity at the moment of the error: one message when a network
        // is available, another when it is not.
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showToast("服务器正在升级维护，请稍后重试", context);
        } else {
            CommonUtils.showToast("请检查网络后重试", context);
        }
        return true;
    }

    @Override
    public void onSuccess(int requestId, Object data, Object param) throws Exception {
        switch (requestId) {
            case 1:
                // updateLoadState runs before bindRankData because on a refresh it clears the old
                // rows; in the reverse order the freshly bound rows would be wiped.
                updateLoadState(true);
                bindRankData((RankData) data);
                LinearLayout heads = new LinearLayout(context);
                heads.setOrientation(LinearLayout.VERTICAL);
                    ArrayList<TitledText> bannerItems = new ArrayList<>();
                    bannerItems.add(new TitledText("", "flaunt", "http://cdn.example/ad_banner_template.jpg"));
                    bannerItems.add(new TitledText("", "billboard", "http://cdn.example/banner2.jpg"));
                    if (bannerItems.size() != 0) {
                        bannerPager = createBannerPager(context, bannerItems);
                        heads.addView(bannerPager);

                    }
                heads.setVisibility(View.GONE);
                // bindRankData always adds the banner row, so items is non-empty here and this
                // call shows the list and hides the status view.
                updateEmptyState(true);
                break;
        }
    }

    private void updateEmptyState(boolean success) {
        // Only an empty list brings up the status view. On success it shows the plain status; on
        // failure it installs a retry that resets refreshing, shows the animated status and calls
        // requestData again.
        if (items.size() <= 0) {
            tipsList.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            if (success) {
                statusView.showStatus("");
            } else {
                statusView.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        refreshing = false;
                        statusView.showStatusAnimated("", true);
                        setRefreshing(refreshing);
                        requestData();
                    }
                });
                if (CommonUtils.isNetworkAvailable(context)) {
                    statusView.showStatusWithFlag("", true);
                } else {
                    statusView.resetStatus();
                }
            }
        } else {
            tipsList.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        }
    }

    private void updateLoadState(boolean success) {
        // Does nothing unless setRefreshing(true) was called; only then is a tip shown, and
        // existing rows are dropped on success.
        if (refreshing) {
            // refreshComplete ends the pull-to-refresh indicator for both outcomes.
            recyclerView.refreshComplete();
            if (success) {
                items.clear();
                tipsList.showTip(ErrorPageEnum.NONE, "");
            } else {
                // On failure the old rows are kept, and the tip reports either a network error or
                // a server error depending on connectivity.
                if (!CommonUtils.isNetworkAvailable(context)) {
                    tipsList.showTip(ErrorPageEnum.WIFI_ERROR, "");

                } else {
                    tipsList.showTip(ErrorPageEnum.SERVER_ERROR, "");
                }
            }
        }

    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Pairs groups in order, two per row, leaving lower null for a lone last group, then inserts
     * the banner at index min(2, rows). Five groups give rows (0,1), (2,3) and (4,null), with the
     * banner at index 2, for 4 items in all; one group puts the banner at index 1, after its
     * single row. New rows are appended to whatever items already holds.
     */
    public void bindRankData(RankData rankData) {

        this.rankData = rankData;
        // groups is read without a null check, so it must be non-null.
        int count = this.rankData.groups.size();
        for (int i = 0; i < count; i = i + 2) {
            RankPair pair = new RankPair();
            pair.type = 0;
            pair.upper = this.rankData.groups.get(i);
            if (i + 1 < count) {
                pair.lower = this.rankData.groups.get(i + 1);
            }
            items.add(pair);
        }
        // banner row
        items.add(Math.min(2, items.size()), new RankPair() {
            {
                type = 1;
            }

        });
        notifyDataSetChanged();
    }

    private ViewPager bannerPager;

    /**
     * Request id 1 is the case onSuccess handles. lotteryType must have an entry in
     * LotteryConfigManager.rankMap, because its items are read without a null check.
     */
    public void requestData() {
        MasterRankApi.getInstance().loadLanding(1,this,lotteryType, LotteryConfigManager.rankMap.get(lotteryType).items);
    }

    /**
     * Inflates the category layout twice into a horizontal LinearLayout, points both at the shared
     * click listener, and fills each one's container with childCount sub-entry rows. bindCategory
     * depends on this structure: children 0 and 1 are the categories, and each container child
     * holds three TextViews.
     */
    private View createCategoryRow(int childCount, Context context) {
        LinearLayout lLayout = new LinearLayout(context);
        lLayout.setOrientation(LinearLayout.HORIZONTAL);
        View.inflate(context, R.layout.rank_category_view, lLayout);
        View.inflate(context, R.layout.rank_category_view, lLayout);
        lLayout.getChildAt(0).setOnClickListener(categoryClickListener);
        lLayout.getChildAt(1).setOnClickListener(categoryClickListener);
        // top category
        View upper = lLayout.getChildAt(0);
        ViewGroup rankContainer = (ViewGroup) upper.findViewById(R.id.container);
        addSubEntries(rankContainer, childCount, context);
        // bottom category
        View lower = lLayout.getChildAt(1);
        rankContainer = (ViewGroup) lower.findViewById(R.id.container);
        addSubEntries(rankContainer, childCount, context);
        return lLayout;
    }

    private void addSubEntries(ViewGroup container, int count, Context context) {
        for (int i = 0; i < count; ++i) {
            View.inflate(context, R.layout.rank_category_sub_entry, container);
        }
    }

    final View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the RankGroup stored by bindCategory; with no group, or a group without a
            // master, the tap does nothing.
            RankGroup group = (RankGroup) v.getTag();
            if (group != null && group.master != null) {
                AnalyticsManager.getInstance().trackEvent("Prediction_AllPage_Open", "value", "预测专家列表");
                MultiTabActivity.startFragmentSpec(context, RankListFragment.createSpec(context, group.master.masterId,lotteryType,0));
            }
        }
    };

    /**
     * A null group hides the whole category view. Otherwise the group is stored as the view's tag
     * for the click listener, and the header uses the blue icon and color when the master's
     * nickname starts with the prefix tested below, or red when it does not. Each entry is then
     * written into the matching sub-entry row.
     */
    public void bindCategory(RankGroup group, ViewGroup category) {
        if (group == null) {
            CommonUtils.setVisibilityAll(View.GONE, category);
            return;
        }
        CommonUtils.setVisibilityAll(View.VISIBLE, category);
        category.setTag(group);

        ImageView icon = (ImageView) category.findViewById(R.id.category_ball);
        TextView nickName = (TextView) category.findViewById(R.id.category_name);
        MasterInfo info = group.master;
        if (info != null) {
            CommonUtils.setTextIfNotEmpty(nickName, info.nickname);
            if (group.master.nickname != null && group.master.nickname.startsWith("蓝球")) {
                icon.setImageResource(R.drawable.icon_predict_blue_ball);
                nickName.setTextColor(Color.parseColor("#1d99d9"));
            } else {
                icon.setImageResource(R.drawable.icon_predict_red_ball);
                nickName.setTextColor(Color.parseColor("#d91d36"));
            }
        } else {
            // With no master, the header falls back to empty text and the red style, so a recycled
            // view does not keep the previous group's name.
            nickName.setText("");
            icon.setImageResource(R.drawable.icon_predict_red_ball);
            nickName.setTextColor(Color.parseColor("#d91d36"));
        }

        ViewGroup container = (ViewGroup) category.findViewById(R.id.container);
        ArrayList<RankEntry> entries = group.entries;
        int entryCount = entries.size();

        // Entries beyond the container's children get a null row and are skipped, so 6 entries in
        // 4 slots show only the first 4. Each row is wrapped separately, so a failure on one entry
        // skips only that row.
        for (int i = 0; i < entryCount; ++i) {
            try {
                ViewGroup row = (ViewGroup) container.getChildAt(i);
                if (row == null) {
                    continue;
                }

                RankEntry entry = entries.get(i);
                ((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(entry.user.masterName) ? "(无名大神)" : entry.user.masterName);
                ((TextView) row.getChildAt(1)).setText(asText(entry.description));
                TextView streak = (TextView) row.getChildAt(2);
                streak.setText(formatStreak(entry.streak));
                if (group.master != null) {
                    if (group.master.nickname != null && group.master.nickname.startsWith("蓝球")) {
                        streak.setTextColor(Color.parseColor("#1d99d9"));
                    } else {
                        streak.setTextColor(Color.parseColor("#d91d36"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Slots after the last entry are blanked, so a recycled row does not show the previous
        // group's entries.
        for (int i = entryCount; i < container.getChildCount(); ++i) {
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            ((TextView) row.getChildAt(0)).setText("");
            ((TextView) row.getChildAt(1)).setText("");
            ((TextView) row.getChildAt(2)).setText("");
        }
    }

    /**
     * Keyed by streak value; it grows by one string for each distinct value seen, and 50 is only
     * the initial capacity.
     */
    private HashMap<Integer, String> streakCache = new HashMap<Integer, String>(50);

    /**
     * A positive streak n builds the hit-run text around n, so 3 becomes "连中3期"; zero or a
     * negative value gives the fixed missed text. Each result is cached so rebinding does not
     * rebuild the string.
     */
    final String formatStreak(int streak) {
        Integer key = streak;
        String s = streakCache.get(key);
        if (s != null) {
            return s;
        }
        if (streak > 0) {
            s = "连中" + streak + "期";
        } else {
            s = "上期未中";
        }
        streakCache.put(key, s);
        return s;
    }

    /**
     * The pager height comes from the banner_home_height dimension, truncated to whole pixels, and
     * is applied through AbsListView layout params at full width.
     */
    public ViewPager createBannerPager(Context context, ArrayList<TitledText> items) {
        ViewPager pager = new ViewPager(context);
        ImagePagerAdapter adapter = new ImagePagerAdapter(items, context);
        adapter.setPosition(R.drawable.icon);
        pager.setAdapter(adapter);
        TypedValue typedValue = new TypedValue();
        float value = context.getResources().getDimension(R.dimen.banner_home_height);
        int height = (int) value;
        pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return pager;
    }

    /**
     * Returns its argument unchanged, so descriptions are shown exactly as received.
     */
    final String asText(String v) {
        return v;
    }
}
