/*
 * Shows a lottery's past draws grouped by draw weekday, one tab per weekday. loadWeekDays finds
 * the game category whose title equals the "lottery_key" argument and takes a comma-separated list
 * of weekday digits from its last item. getTabTitles turns that list into Chinese weekday titles,
 * and createPageView uses the same list to pick each tab's weekday. Each page gets its own
 * WeekResultAdapter, which requests that weekday's results through MasterRankApi and fills its
 * list or empty text when the response arrives.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.common.adapter.BaseLoadMoreAdapter;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.lotteryopen.LotteryResultList;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedOnlyLotteryResult;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.view.LotteryResultView2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LotteryWeekDetailMainFragment extends AbstractTabbedFragment {
    private ListView listView;
    private TextView emptyText;
    private String lotteryKey;
    private LotteryConfig lotteryConfig;
    private WeekResultAdapter adapter;//每个数据的adapter
    /**
     * Holder whose results list is overwritten by each page's adapter in onSuccess.
     */
    private LotteryResultList resultData = new LotteryResultList();

    /**
     * Static, so shared by every instance of this fragment. When weekDays is empty, getTabTitles
     * resets it to an empty array.
     */
    private static String[] weekNames;
    private String weekDays;//开奖日期列表
    /**
     * Leaves weekDays unchanged when the game list is null or empty or no category title matches;
     * a matching category must have at least one item.
     */
    private void loadWeekDays(){
        ArrayList<GameCategory> gameCategoryList = LotteryGameConfig.getInstance().getGames();
        if(gameCategoryList == null || gameCategoryList.size() <= 0){
            return;
        }

        for (int i = 0; i < gameCategoryList.size(); i++){
            GameCategory gameCategory = gameCategoryList.get(i);
            if(gameCategory.getTitle().equals(lotteryKey)){
                // the last item of the matching category holds the draw weekdays
                weekDays = gameCategory.getItems().get(gameCategory.getItems().size() - 1).getName();
                break;
            }
        }
    }

    /**
     * Maps each digit from 1 to 7 to its weekday name, e.g. "2,4,7" gives 周二, 周四, 周日. Any other
     * token leaves a null entry at its index. weekDays is reloaded on each call.
     */
    @Override
    public String[] getTabTitles() {
        loadWeekDays();
        if (!TextUtils.isEmpty(weekDays)) {
            String[] weeks = weekDays.split(",");
            weekNames = new String[weeks.length];
            for (int i=0; i<weeks.length; i++) {
                if (weeks[i].equals("1")) {
                    weekNames[i] = "周一";
                } else if (weeks[i].equals("2")) {
                    weekNames[i] = "周二";
                } else if (weeks[i].equals("3")) {
                    weekNames[i] = "周三";
                } else if (weeks[i].equals("4")) {
                    weekNames[i] = "周四";
                } else if (weeks[i].equals("5")) {
                    weekNames[i] = "周五";
                } else if (weeks[i].equals("6")) {
                    weekNames[i] = "周六";
                } else if (weeks[i].equals("7")) {
                    weekNames[i] = "周日";
                }
            }
        } else {
            weekNames = new String[0];
        }
        return weekNames;
    }

    @Override
    public String getPageKey() {
        return TrendUtil.getLotteryName(lotteryKey) + "开奖日查询";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate; lotteryKey drives both loadWeekDays and the
        // config lookup.
        Bundle bundle = getArguments();
        lotteryKey = bundle.getString("lottery_key");
    }

    @Override
    public int getTabTextColor() {
        return Color.parseColor("#D91D36");
    }

    @Override
    public View createPageView(ViewGroup container, int position) {
        // listView and emptyText are fields, so each page created overwrites them. Each page's
        // adapter keeps its own references for updateEmptyView.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_lottery_detail_week, container, false);
        loadWeekDays();
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyText = (TextView) rootView.findViewById(R.id.list_empty_des);
        emptyText.setVisibility(View.GONE);
        lotteryConfig = LotteryConfigManager.lotteryConfigs.get(lotteryKey);

        // The tab position indexes the same comma-split list used for the titles, e.g. "2,4,7" at
        // position 1 gives weekday 4; that token must parse as an integer.
        adapter = new WeekResultAdapter(getActivity(), Integer.parseInt(weekDays.split(",")[position]));
        // Hands the adapter the raw digit tokens, not the Chinese tab titles.
        adapter.weekNames = weekDays.split(",");
        adapter.listView = listView;
        adapter.emptyText = emptyText;
        listView.setAdapter(adapter);//每个数据的adapter重新设置
        adapter.requestLoadMore();

        return rootView;
    }

    @Override
    public int getTabTextColorSelected() {
        return Color.BLACK;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public boolean isShowBottomLine() {
        return true;
    }

    @Override
    public String getTabCacheId() {
        return "";
    }

    @Override
    public int baseUtil() {
        return -1;
    }

    /**
     * List adapter for one weekday tab; it is its own response listener, so each tab's request
     * reports back to the adapter that sent it.
     */
    class WeekResultAdapter extends BaseLoadMoreAdapter implements ResponseListener {
        public String[] weekNames;
        ListView listView;
        TextView emptyText;
        LayoutInflater inflater;
        public int weekDay;

        public WeekResultAdapter(Context context, int weekDay) {
            this.inflater = LayoutInflater.from(context);
            this.weekDay = weekDay;
        }
        /**
         * Shows "暂无信息" when the adapter has no rows and hides the text otherwise; the list is
         * always made visible. Nothing happens until the fragment has handed over both views.
         */
        private void updateEmptyView() {
            if (listView == null || emptyText == null) return;
            emptyText.setVisibility(getCount() > 0 ? View.GONE : View.VISIBLE);

            if (getCount() <= 0) {
                emptyText.setText("暂无信息");
            }

            listView.setVisibility(View.VISIBLE);
        }
        /**
         * View type 2 gets the layout with an extra ball row, filled from the comma-split remark
         * when there is one and hidden otherwise; other types get the regular layout. A recycled
         * convertView is reused as is, and both layouts append "开奖" to the result text.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            int viewType = this.getItemViewType(position);
            if(viewType == 2) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_week_lottery_f3d_result, parent, false);
                }
                final LotteryResult result = (LotteryResult) getItem(position);
                ((TextView)convertView.findViewById(R.id.issue)).setText(result.issue+"期");
                ((TextView)convertView.findViewById(R.id.time)).setText(result.result +"开奖");
                ((TextView)convertView.findViewById(R.id.week)).setText(DateUtils.formatWeekdayChinese(result.startTime));
                final LotteryResultView2 lotteryView = (LotteryResultView2) convertView.findViewById(R.id.lottery_view);
                lotteryView.setLotteryResult(result);
                if(!TextUtils.isEmpty(result.remark)) {
                    CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{convertView.findViewById(R.id.shiji_container)});
                    RedOnlyLotteryResult redOnlyLotteryResult = new RedOnlyLotteryResult();
                    redOnlyLotteryResult.redBalls = result.remark.split(",");
                    final LotteryResultView2 resultView = (LotteryResultView2) convertView.findViewById(R.id.extra_lottery_view);
                    resultView.setLotteryResult(redOnlyLotteryResult);
                }else {
                    CommonUtils.setVisibilityAll(View.GONE, new View[]{convertView.findViewById(R.id.shiji_container)});
                }
            }else {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_week_lottery_item_result, parent, false);
                }
                final LotteryResult result = (LotteryResult) getItem(position);
                ((TextView)convertView.findViewById(R.id.issue)).setText(result.issue+"期");
                ((TextView)convertView.findViewById(R.id.time)).setText(result.result +"开奖");
                Calendar calendar = Calendar.getInstance();
                Date date = new Date(result.startTime);
                calendar.setTime(date);

                ((TextView)convertView.findViewById(R.id.week)).setText(DateUtils.formatWeekdayChinese(result.startTime));
                final LotteryResultView2 lotteryView = (LotteryResultView2) convertView.findViewById(R.id.lottery_result);
                lotteryView.setLotteryResult(result);
            }

            return convertView;
        }

        /**
         * Requests the lottery's draws on this adapter's weekday with request id 0; the response
         * comes back to this adapter.
         */
        @Override
        public void onLoadMore() {
            MasterRankApi.getInstance().loadSameWeek(0, this, lotteryConfig, weekDay);
        }

        /**
         * Shows a toast asking the user to retry later and leaves the list and empty text as they
         * were.
         */
        @Override
        public boolean onError(int requestId, Object error, Object rawData) {
            CommonUtils.showToast("未成功获取数据, 请稍后重试", LotteryWeekDetailMainFragment.this.getContext());
            return true;
        }

        /**
         * Replaces the rows with the received list and turns off further loading, so each tab
         * shows the result of a single response.
         */
        @Override
        public void onSuccess(int requestId, Object data, Object rawData) throws Exception {
            resultData.results = (ArrayList<LotteryResult>) data;
            this.setHasMore(false);
            this.setItems(resultData.results);
            updateEmptyView();
        }
    }
}
