/*
 * Hosts one tab for each QueryBean in the arguments, each tab a
 * LotteryQueryFilterAndOtherFragment, and fills them with count statistics for one lottery key and
 * statistic kind. onCreateView reads the arguments and builds the filter popup in initViews, then
 * creates the pages and calls loadData, which parses any cached response first and the network
 * reply after it. ResponseParser turns a response into one LotteryCountInfo per page, cut to the
 * period window named in data_control, and the i-th info goes to the i-th page. The popup switches
 * that window among 30, 50, 100, 200 and 500 periods and reloads. Every page reads and writes the
 * public static sort flags declared here.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.LotteryCountInfo;
import com.pelmebex.core.domain.QueryBean;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LotteryQueryFilterAndOtherMainFragment extends FragmentBase implements View.OnClickListener {

    /** 名称列排序状态：true=升序(A-Z), false=降序(Z-A) */
    public static boolean nameSortAscending = true;

    /** 是否在名称列排序（点击了名称列），false=次数列排序 */
    public static boolean nameColumnActive = true;

    /** 次数列排序状态：true=降序(大-小), false=升序(小-大) */
    public static boolean countSortDescending = false;

    private FragmentsPagerAdapter fragmentsPagerAdapter;

    public static final int RED_COLOR = Color.rgb(255, 25, 36);
    public static final int BLUE_COLOR = Color.rgb(0, 119, 238);

    private View mRootView;
    private ViewPager mViewPager;
    private XTabLayout mTabLayout;

    private PopupMenu screenMenu;

    private FragmentActivity context;

    /**
     * The statistic kind from the arguments; buildTitle maps max_miss, avg_miss, lian_hao and
     * total_appear to a title word.
     */
    private String lottery_kind;//最大遗漏，最大连号
    private String lottery_key;

    /**
     * The window key passed to ResponseParser; the menu handlers compare against it so that a tap
     * on the current window is ignored.
     */
    private String data_control = "data_30";
    private String big_shot_control = "近30期";

    private List<LotteryQueryFilterAndOtherFragment> mItemFrags = new ArrayList<>();

    private String mType;//最大遗漏，连号，平均遗漏，总次数

    private ArrayList<QueryBean> queryBeans = new ArrayList<>();


    private List<LotteryCountInfo> mHeadTailInfoList;

    private String cacheKey;

    /**
     * Flipped on every request completion, success or error; sort states are refreshed only on the
     * completions that set it to true.
     */
    private boolean borrowRequestFailed ;

    /**
     * Handles the filter button and the five window items. A window item that is already selected
     * does nothing; otherwise it moves the check mark, retitles, reloads and closes the popup.
     */
    @Override
    public void onClick(View view) {
        // 点击后显示下拉菜单
        int id = view.getId();
        if (id == R.id.set_btn) {
            screenMenu.showAsDropDown(view);

        } else if (id == R.id.lottery_thirty) {
            if (data_control.equals("data_30")) {
                return;
            }
            hideChecks();
            data_control = "data_30";
            big_shot_control = "近30期";
            setTitle(big_shot_control);
            View leftCheck = screenMenu.findView(R.id.lottery_thirty_check);
            leftCheck.setVisibility(View.VISIBLE);
            // The cache key does not include the window, so loadData first re-parses the cached
            // response with the new window, then replaces it with the network reply.
            loadData();
            screenMenu.dismiss();

        } else if (id == R.id.lottery_fifty) {
            if (data_control.equals("data_50")) {
                return;
            }
            hideChecks();
            data_control = "data_50";
            big_shot_control = "近50期";
            setTitle(big_shot_control);
            View leftCheck = screenMenu.findView(R.id.lottery_fifty_check);
            leftCheck.setVisibility(View.VISIBLE);
            loadData();
            screenMenu.dismiss();

        } else if (id == R.id.lottery_one_hundred) {
            if (data_control.equals("data_100")) {
                return;
            }
            hideChecks();
            data_control = "data_100";
            big_shot_control = "近100期";
            setTitle(big_shot_control);
            View leftCheck = screenMenu.findView(R.id.lottery_one_hundred_check);
            leftCheck.setVisibility(View.VISIBLE);
            loadData();
            screenMenu.dismiss();

        } else if (id == R.id.lottery_two_hundred) {
            if (data_control.equals("data_200")) {
                return;
            }
            hideChecks();
            data_control = "data_200";
            big_shot_control = "近200期";
            setTitle(big_shot_control);
            View leftCheck = screenMenu.findView(R.id.lottery_two_hundred_check);
            leftCheck.setVisibility(View.VISIBLE);
            loadData();
            screenMenu.dismiss();

        } else if (id == R.id.lottery_five_hundred) {
            if (data_control.equals("data_500")) {
                return;
            }
            hideChecks();
            data_control = "data_500";
            big_shot_control = "近500期";
            setTitle(big_shot_control);
            View leftCheck = screenMenu.findView(R.id.lottery_five_hundred_check);
            leftCheck.setVisibility(View.VISIBLE);
            loadData();
            screenMenu.dismiss();

        }
    }

    /**
     * Fills mType from the kind. An empty kind returns null, and an unknown kind returns whatever
     * mType already held.
     */
    private String buildTitle(String lottery_kind) {
        if (TextUtils.isEmpty(lottery_kind)) {
            return null;
        }

        if (lottery_kind.equals("max_miss")) {
            mType = "最大遗漏";
        } else if (lottery_kind.equals("avg_miss")) {
            mType = "平均遗漏";
        } else if (lottery_kind.equals("lian_hao")) {
            mType = "最大连号";
        } else if (lottery_kind.equals("total_appear")) {
            mType = "出球总次数";
        }
        return mType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_other_and_filter_query_main, container, false);
        context = this.getActivity();
        measureScreen();
        showProgressDialog2();

        // initViews runs first because it sets mType through setTitle and loads queryBeans and the
        // pager, all of which bindTabPagerView needs.
        initViews(mRootView);

        bindTabPagerView();

        return mRootView;
    }

    private void bindTabPagerView() {
        mHeadTailInfoList = new ArrayList<>();

        LotteryQueryFilterAndOtherFragment fragment;
        for (int j = 0; j < queryBeans.size(); j++) {
            fragment = new LotteryQueryFilterAndOtherFragment();
            // A page is red when its QueryBean value is "red". Every page receives the same
            // mItemFrags list, so a header tap on one page re-sorts all of them.
            fragment.setup(mType, queryBeans.get(j).getQueryValue().equals("red"),mItemFrags);

            mItemFrags.add(fragment);

        }

        fragmentsPagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager(),mItemFrags);

        mViewPager.setAdapter(fragmentsPagerAdapter);

        mViewPager.setCurrentItem(0);

        mTabLayout.setupWithViewPager(mViewPager);

        // Loaded last because parseResponse ends in fragmentsPagerAdapter.notifyDataSetChanged,
        // which needs the adapter set above.
        loadData();

    }


    /**
     * 获取屏幕尺寸
     */
    private void measureScreen() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * An empty or absent cache entry leaves the pages as they are.
     */
    private void initCache(String cacheKey) {
        String cacheRespons = CacheUtil.getCacheString(context, cacheKey);
        if(!TextUtils.isEmpty(cacheRespons)) {
            parseResponse(cacheRespons);
        }
    }

    /**
     * 先显示缓存，再从网络更新数据
     */
    private void loadData() {

        initCache(cacheKey);

        ResponseListener listener = new ResponseListener() {
            @Override
            public boolean onError(int errorCode, Object data, Object para) {
                Toast.makeText(context, "请联网后重试", Toast.LENGTH_SHORT).show();

                // Each completion flips the flag. Since it starts false, the first, third and
                // later odd completions refresh the sort on all pages.
                borrowRequestFailed = !borrowRequestFailed;     // 请求结束

                if (borrowRequestFailed)
                    refreshSortStates();

                return false;
            }

            @Override
            public void onSuccess(int errorCode, Object s, Object para) throws Exception {
                String data = new String(s.toString().getBytes(), "UTF-8");

                // The raw reply is cached under cacheKey before parsing, so the next loadData
                // shows it before the network answers.
                CacheUtil.putCacheString(context, cacheKey, data);

                parseResponse(data);

                borrowRequestFailed = !borrowRequestFailed;     // 请求结束

                if (borrowRequestFailed)
                    refreshSortStates();

            }
        };

        // The window is not part of the request; it is applied only when the response is parsed.
        MasterRankApi.getInstance().loadNumQueryBigShot( 0,listener, lottery_key, lottery_kind);
    }

    /**
     * A JSONException is printed and the pages keep their current rows.
     */
    private void parseResponse(String data) {
        List<LotteryCountInfo> infoList;
        try {
            infoList = ResponseParser.parseHistoryGroups(data, data_control);

            mHeadTailInfoList = infoList;

            updateLotteryList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新View，先更新各个tab的fragment，再刷新tab
     *
     */
    private void updateLotteryList() {
        LotteryQueryFilterAndOtherFragment frag;
        for (int i = 0; i < mItemFrags.size(); i++) {
            // Pages and infos pair by index; extra infos are ignored, and pages without a matching
            // info keep their rows.
            if (i < mHeadTailInfoList.size()) {
                frag = mItemFrags.get(i);
                frag.updateItems(mHeadTailInfoList.get(i).getData());
            }
        }

        fragmentsPagerAdapter.notifyDataSetChanged();
    }


    private void initViews(View v) {
        // A fresh list is made here so that bindTabPagerView fills it and passes this same object
        // to the pages and to the pager adapter.
        mItemFrags = new ArrayList<>();
        Bundle bundle = getArguments();
        // Arguments are required: lottery_key, lottery_kind and the serialized lottery_title list
        // all come from them.
        lottery_key = bundle.getString("lottery_key");
        lottery_kind = bundle.getString("lottery_kind");

        queryBeans = (ArrayList<QueryBean>) bundle.getSerializable("lottery_title");

        // For example, key abc with kind max_miss gives abc_max_miss_catch; the same key serves
        // every window.
        cacheKey = lottery_key + "_" + lottery_kind + "_catch";

        setTitle(big_shot_control);

        TextView set_btn = (TextView) v.findViewById(R.id.set_btn);
        mTabLayout = (XTabLayout) v.findViewById(R.id.tabLayout);
        // 设置下拉菜单
        set_btn.setOnClickListener(this);

        CommonUtils.setViewVisibility(set_btn, View.VISIBLE);
        set_btn.setText("筛选");

        // The popup's five window items report their taps to onClick on this fragment.
        screenMenu = PopupMenu.inflateMenuWrap(getActivity(), R.layout.lottery_query_screen);
        // 下拉菜单，按钮
        screenMenu.bindClickListeners(this, false, R.id.lottery_thirty, R.id.lottery_fifty, R.id.lottery_one_hundred, R.id.lottery_two_hundred, R.id.lottery_five_hundred);

        // 默认选中近30期
        screenMenu.findView(R.id.lottery_thirty_check).setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);

    }

    /**
     * Re-applies the shared sort state on every page.
     */
    private void refreshSortStates() {
        for (LotteryQueryFilterAndOtherFragment frag : mItemFrags) {
            frag.refreshSort();
        }
    }

    /**
     * Clears every check mark so the caller can then show only the selected one.
     */
    private void hideChecks() {
        screenMenu.findView(R.id.lottery_thirty_check).setVisibility(View.INVISIBLE);
        screenMenu.findView(R.id.lottery_fifty_check).setVisibility(View.INVISIBLE);
        screenMenu.findView(R.id.lottery_one_hundred_check).setVisibility(View.INVISIBLE);
        screenMenu.findView(R.id.lottery_two_hundred_check).setVisibility(View.INVISIBLE);
        screenMenu.findView(R.id.lottery_five_hundred_check).setVisibility(View.INVISIBLE);
    }

    private void setTitle(String titlePara) {
        // The title is the lottery name, then the window label, then the statistic word, for
        // example the name followed by 近30期 and 最大遗漏.
        setupTitleBarWithText(mRootView, TrendUtil.getLotteryName(lottery_key) + titlePara + buildTitle(lottery_kind));
    }



    /**
     * A pager adapter over the same page list this fragment fills. Page titles come from
     * queryBeans by position, so both lists must share the same order and length.
     */
    class FragmentsPagerAdapter extends FragmentPagerAdapter {

        private List<LotteryQueryFilterAndOtherFragment> mItemFrags = new ArrayList<>();

        public FragmentsPagerAdapter(FragmentManager fm, List<LotteryQueryFilterAndOtherFragment> mItemFrag) {
            super(fm);
            this.mItemFrags = mItemFrag;
        }

        @Override
        public int getCount() {
            return mItemFrags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mItemFrags.get(position);
        }

        @Override
        public String getPageTitle(int position) {
            return queryBeans.get(position).getQueryKey();
        }
    }


}
