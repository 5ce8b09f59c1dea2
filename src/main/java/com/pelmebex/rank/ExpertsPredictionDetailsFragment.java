/*
 * Shows an expert's prediction detail page: profile header, read and favourite counts, a favourite
 * toggle, medal badges and a tabbed pager of current forecasts. onCreateView binds the views,
 * which also reads the arguments, then creates and attaches a ForecastPresenterImpl. It requests
 * the detail when the network is available, and requests the current forecast when a lottery key
 * is present. The presenter answers through the ForecastDetailCallback methods. onDetailLoaded
 * stores the detail, asks for records, refills the medal list and binds the header, while
 * onForecastLoaded builds one tab per predict info. The favourite toggle sends code 1001 or 1002,
 * and onForecastCode updates the label and counter; the presenter is detached in onDestroyView.
 */
package com.pelmebex.rank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelmebex.common.forecast.contract.current.ForecastPresenter;
import com.pelmebex.common.forecast.impl.ForecastPresenterImpl;
import com.pelmebex.common.fragment.callback.forecast.ForecastDetailCallback;
import com.pelmebex.common.model.CurrentForecastBean;
import com.pelmebex.common.model.UserDetail;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ConfigHolder;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.experimentalprediction.PredictionNavigator;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.MultiTabActivity;

/**
 * 专家预测详情界面
 */
public class ExpertsPredictionDetailsFragment extends FragmentBase implements View.OnClickListener, ForecastDetailCallback {

    private TextView collectText;
    private TextView moreText;
    private TextView readNumberText;
    private TextView readCollectText;
    private TextView nameText;
    private TextView reasonText;
    private TextView noWinText;
    private TextView winNumberText;
    /**
     * Written by the ForecastPagerAdapter constructor and read back by that adapter's getCount and
     * getItem, so it always matches the adapter built last.
     */
    private Fragment[] fragments;
    private HeadPortraitView headPortrait;
    private RelativeLayout reasonLayout;
    private LinearLayout collectLayout;
    private LinearLayout badgeLayout;
    private ForecastPresenter presenter;
    private ImageView collectIcon;
    private ImageView nameIcon;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Starts from forecast.isFav in bindDetail and is flipped by onForecastCode; onClick uses it
     * to choose between code 1001 and code 1002.
     */
    private boolean collected = false;
    /**
     * The empty defaults are replaced in readArguments; Bundle.getString returns null for a
     * missing key, so these can become null.
     */
    private String masterId = "";
    private String lotteryKey = "";
    private String predictId = "";
    private String reason = "";
    /**
     * Holds honorCount as a string and is passed to the "more" honour dialog.
     */
    private String periodId = "";
    /**
     * Medals from the latest detail, shown in full by the "more" dialog, while bindDetail renders
     * at most four of them.
     */
    private List<UserDetail.Medal> forecastItems = new ArrayList<>();
    /**
     * Null until onDetailLoaded; the avatar click reads its user.
     */
    private UserDetail forecastDetail;

    /**
     * getArguments() must be non-null. This is called from bindViews, so the values are set before
     * loadDetail and showForecast use them.
     */
    private void readArguments() {
        masterId = getArguments().getString("master_id");
        lotteryKey = getArguments().getString("lottery_key");
        reason = getArguments().getString("reason");
        predictId = getArguments().getString("predict_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_experts_prediction_details, container, false);
        // bindViews also reads the arguments, so it has to run before the requests below that pass
        // masterId, lotteryKey and predictId.
        bindViews(viewGroup);
        presenter = new ForecastPresenterImpl();
        // The view is attached before any request is sent, so the callbacks have a view to deliver
        // to.
        presenter.attachView(this);
        // The detail is always requested, but the forecast only when lotteryKey is non-empty; with
        // an empty key the pager stays without tabs.
        loadDetail(masterId, lotteryKey);
        if (!TextUtils.isEmpty(lotteryKey)) {
            presenter.showForecast(masterId, lotteryKey, predictId);
        }
        return viewGroup;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached with the view, since onCreateView makes a new one each time.
        presenter.detachView();
    }

    /**
     * 基本单元
     */
    public LinearLayout newHorizontalLayout() {
        // bindDetail adds one of these rows to badgeLayout for each medal it renders.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Code 1001 asks to add a favourite and 1002 to remove it; the same code returns in
        // onForecastCode on success or in onForecastNotFound on failure.
        if (id == R.id.tv_prediction_detail_collect) {//是否收藏预测信息
            if (!collected) {
                presenter.showWinInfo(1001, masterId, lotteryKey);
            } else {
                presenter.showWinInfo(1002, masterId, lotteryKey);
            }
        } else if (id == R.id.tv_prediction_detail_more) {//展示更多预测信息item
            // Uses the medal list and periodId from the most recent onDetailLoaded.
            CommonDialogs.showHonorMoreDialog(getContext(), forecastItems, periodId);
        } else if (id == R.id.tv_experts_prediction_win_number) {
            CommonUtils.openWebPage(getActivity(), SettingManager.getInstance().h5Domain + "/html/rank_honor");
        } else if (id == R.id.hpv_prediction_detail_head) {//点击头像进行跳转个人详情
            ConfigHolder.getInstance().setFlag(true);
            // forecastDetail is set before bindDetail registers this click listener, so a click
            // here always has a loaded detail.
            PredictionNavigator.openSpecialistCard(getActivity(), forecastDetail.user);
        } else if (id == R.id.back_btn) {
            getActivity().finish();
        }
    }

    private void bindViews(View view) {
        readArguments();
        Activity activity = getActivity();
        // Header text and the back button are set only when the host is a MultiTabActivity; the
        // subtitle falls back to a fixed lottery name when no key was passed.
        if (activity instanceof MultiTabActivity) {
            CommonUtils.setTextById(view, R.id.page_header_title, "预测详情页");
            CommonUtils.setTextById(view, R.id.page_header_title_dou_sub, !TextUtils.isEmpty(lotteryKey) ? TrendUtil.getLotteryName(lotteryKey) : "双色球");
            CommonUtils.setTextById(view, R.id.introduction, "");
            CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.back_btn});
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tl_previous_forecast_head);
        viewPager = (ViewPager) view.findViewById(R.id.vp_previous_forecast);
        // Only a starting value, because setupPager replaces it with the tab count minus one.
        viewPager.setOffscreenPageLimit(5);
        collectText = (TextView) view.findViewById(R.id.tv_prediction_detail_collect);
        moreText = (TextView) view.findViewById(R.id.tv_prediction_detail_more);
        readNumberText = (TextView) view.findViewById(R.id.tv_prediction_detail_read_number);
        readCollectText = (TextView) view.findViewById(R.id.tv_prediction_detail_read_collect);
        nameText = (TextView) view.findViewById(R.id.tv_prediction_detail_name);
        reasonText = (TextView) view.findViewById(R.id.tv_prediction_detail_reason);
        noWinText = (TextView) view.findViewById(R.id.tv_prediction_detail_no_win);
        winNumberText = (TextView) view.findViewById(R.id.tv_experts_prediction_win_number);
        headPortrait = (HeadPortraitView) view.findViewById(R.id.hpv_prediction_detail_head);
        reasonLayout = (RelativeLayout) view.findViewById(R.id.rl_prediction_detail_reason);
        collectLayout = (LinearLayout) view.findViewById(R.id.ll_prediction_detail_collect);
        badgeLayout = (LinearLayout) view.findViewById(R.id.ll_prediction_detail_badge);
        collectIcon = (ImageView) view.findViewById(R.id.iv_prediction_detail_collect);
        nameIcon = (ImageView) view.findViewById(R.id.iv_prediction_detail_name);

    }

    /**
     * Builds the switch key by appending "_price" to the lottery key. For example, "daletou"
     * becomes "daletou_price" and checks dltPrice. An unknown or null key ("null_price") matches
     * no case, so the icon is left as the layout set it.
     */
    private void bindPrice(UserDetail.UserBrief user) {
        if (user == null) return;
        switch (lotteryKey + "_price") {
            case "shuangseqiu_price":
                showNameIconIfPositive(user.ssqPrice);
                break;
            case "daletou_price":
                showNameIconIfPositive(user.dltPrice);
                break;
            case "fucai3d_price":
                showNameIconIfPositive(user.fc3dPrice);
                break;
            case "pailie3_price":
                showNameIconIfPositive(user.pl3Price);
                break;
            case "qilecai_price":
                showNameIconIfPositive(user.qlcPrice);
                break;
        }
    }

    /**
     * Only ever shows the icon; a zero or negative price leaves its current visibility unchanged.
     */
    void showNameIconIfPositive(int value) {
        if (value > 0) {
            nameIcon.setVisibility(View.VISIBLE);
        }
    }

    private void loadDetail(String masterId, String lotteryKey) {
        // When offline, only a toast is shown and no detail request is sent. The forecast request
        // in onCreateView is still made.
        boolean networkAvailable = CommonUtils.isNetworkAvailable(getContext());
        if (networkAvailable)
            presenter.showDetail(masterId, lotteryKey);
        else {
            CommonUtils.showToast(getActivity().getString(R.string.no_network), getContext());
        }
    }

    /**
     * 添加预测信息item
     *
     * @param columns 列数
     */
    public View createPredictionItem(int columns, final String icon, final String honorText, final String times, final List<UserDetail.MedalIssue> issues, final int count) {
        // Builds a vertical cell with the medal icon, title and times; tapping it opens the honour
        // dialog with the same captured values.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Each cell is the screen width divided by columns, so columns must be non-zero. For
        // example, 1080 px with 4 columns gives cells of 270 px.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width / columns, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(5, 5, 5, 5);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView img = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_live_prediction_img, linearLayout, false);
        Glide.with(this).load(icon).into(img);
        TextView title = new TextView(getContext());
        TextView time = new TextView(getContext());
        title.setText(honorText);
        title.setTextColor(getResources().getColor(R.color.color_444444));
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        time.setText(times);
        time.setTextColor(getResources().getColor(R.color.color_222222));
        time.setTextSize(13);
        time.setGravity(Gravity.CENTER);
        linearLayout.addView(img);
        linearLayout.addView(title);
        linearLayout.addView(time);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogs.showAddHonorDialog(getContext(), icon, honorText, times, issues, count);
            }
        });
        return linearLayout;
    }

    @Override
    public void onForecastNotFound(int code, Object string, Object errorBody) {
        super.onError(code, string, errorBody);
        // The request code tells which action failed: 1001 is a failed add, and any other code is
        // reported as a failed removal.
        if (code == 1001) {
            CommonUtils.showToast("收藏失败", getContext());
        } else {
            CommonUtils.showToast("取消收藏失败", getContext());
        }
    }

    @Override
    public void onForecastError(int code, Object string, Object errorBody) {
        hideProgressDialog2();
        super.onError(code, string, errorBody);
        CommonUtils.showToast("获取当期数据失败", getContext());
    }

    /**
     * 收藏或取消收藏结果
     *
     * @param fav 1001 为收藏
     */
    @Override
    public void onForecastCode(int fav) {
        if (fav == 1001) {
            collectText.setText("已收藏");
            collectText.setTextColor(Color.rgb(136, 136, 136));
            collectLayout.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav_off);
            collectIcon.setVisibility(View.GONE);
            // Parses the counter's current text and adds one, so the text must be an integer;
            // bindDetail sets it from favCount. For example, "12" becomes "13".
            readCollectText.setText(Integer.valueOf(readCollectText.getText().toString()) + 1 + "");
            collected = true;
            CommonUtils.showToast("已收藏", getContext());
        } else {
            collectText.setText("收藏");
            collectText.setTextColor(Color.rgb(218, 84, 84));
            collectLayout.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav);
            collectIcon.setVisibility(View.VISIBLE);
            // Decrements the same way, so "12" becomes "11".
            readCollectText.setText(Integer.valueOf(readCollectText.getText().toString()) - 1 + "");
            collected = false;
            CommonUtils.showToast("取消收藏", getContext());
        }
    }

    /**
     * 加载预测信息
     *
     * @param currentForecastBean 当期信息
     */
    @Override
    public void onForecastLoaded(CurrentForecastBean currentForecastBean) {
        hideProgressDialog2();
        // The bean is stored in ConfigHolder even when it is null, before the null check.
        ConfigHolder.getInstance().setCurrentForecast(currentForecastBean);
        if (currentForecastBean != null) {
            List<CurrentForecastBean.PredictInfo> predictInfos = currentForecastBean.predictInfos;
            // Builds parallel arrays with one tab title and one predict id per entry; predictInfos
            // must be non-null. For example, three infos give three tabs.
            String[] streams = new String[predictInfos.size()];
            String[] predictIds = new String[predictInfos.size()];
            for (int i = 0; i < predictInfos.size(); i++) {
                CurrentForecastBean.PredictInfo info = predictInfos.get(i);
                streams[i] = info.predictName;
                predictIds[i] = String.valueOf(info.predictId);
            }
            setupPager(streams, predictIds);
        }
    }

    @Override
    public void onForecastFailure(int code, Object string, Object errorBody) {
        super.onError(code, string, errorBody);
        CommonUtils.showToast("获取预测详情数据失败", getContext());
    }

    /**
     * 加载预测详情
     *
     * @param forecast 预测详情
     */
    @Override
    public void onDetailLoaded(UserDetail forecast) {
        // forecast, forecast.medals and forecast.user must be non-null. Medals replace the earlier
        // list, so the "more" dialog shows only the latest ones.
        this.forecastDetail = forecast;
        // Records are requested with the fresh detail before the header is bound.
        presenter.showRecord(forecast, lotteryKey, predictId);
        // periodId carries the honour count. For example, honorCount 3 gives "3" for the "more"
        // dialog.
        periodId = String.valueOf(forecast.honorCount);
        forecastItems.clear();
        forecastItems.addAll(forecast.medals);
        bindDetail(forecast);
    }

    /**
     * Creates every tab fragment up front in the constructor and stores them in the outer
     * fragments array; predictIds must be at least as long as stream.
     */
    class ForecastPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public ForecastPagerAdapter(FragmentManager fm, String[] stream, String[] predictIds) {
            super(fm);
            titles = stream;
            fragments = new Fragment[titles.length];
            for (int i = 0; i < stream.length; i++) {
                // Each tab gets the page's masterId and lotteryKey, its own predict id and name,
                // and also the page-level predictId from the arguments.
                fragments[i] = ItemCurrentForecastFragment.newInstance(masterId, lotteryKey,
                        predictIds[i], stream[i], predictId);
            }
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            //POSITION_NONE，每次通知刷新的时候，就会刷新ViewPager中的内容。显示效果就是会重新加载每一个Fragment。
            return POSITION_NONE;
        }
    }

    private void setupPager(String[] streams, String[] predictIds) {
        ForecastPagerAdapter mPagerAdapter = new ForecastPagerAdapter(getChildFragmentManager(),
                streams, predictIds);
        // A limit of tab count minus one keeps every tab alive, so 3 tabs give a limit of 2. With
        // no tabs, the check leaves the earlier limit in place.
        if (streams.length >= 1)
            viewPager.setOffscreenPageLimit(streams.length - 1);
        viewPager.setAdapter(mPagerAdapter);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindDetail(UserDetail forecast) {

        // The click listeners are registered only here, so these views ignore taps until a detail
        // has loaded.
        collectText.setOnClickListener(this);

        moreText.setOnClickListener(this);

        winNumberText.setOnClickListener(this);

        headPortrait.setOnClickListener(this);

        collected = forecast.isFav;

        // The not-collected branch changes only the text and leaves colour, background and icon as
        // the layout defines them.
        if (collected) {
            collectText.setTextColor(Color.rgb(136, 136, 136));
            collectText.setText("已收藏");
            collectLayout.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav_off);
            collectIcon.setVisibility(View.GONE);
        } else {
            collectText.setText("收藏");
        }

        headPortrait.loadImage(forecast.user.avatar, forecast.user.vTag == 1);
        bindPrice(forecast.user);

        String name = forecast.user.name;
        int count = forecast.honorCount;
        int readNumber = forecast.reviewCount;
        int collectNumber = forecast.favCount;
        readNumberText.setText(readNumber + "");
        readCollectText.setText(collectNumber + "");
        // A blank name leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(name))
            nameText.setText(name);
        // Shows the honour count in brackets, so 3 honours display as "   (3个)".
        winNumberText.setText("   (" + count + "个)");
        // reason comes from the fragment arguments, not from the loaded detail.
        if (!TextUtils.isEmpty(reason)) {
            reasonLayout.setVisibility(View.VISIBLE);
            reasonText.setText(reason);
        }
        if (forecast.medals.size() <= 0) {
            noWinText.setVisibility(View.VISIBLE);
        } else {
            int size = forecast.medals.size();
            // With more than four medals the "more" button appears, and only the first four are
            // rendered here.
            if (size > 4) {
                moreText.setVisibility(View.VISIBLE);
            }
            // columns is min(size, 4). For example, 6 medals render 4 rows, each holding one cell
            // a quarter of the screen wide, because 4 is always passed to createPredictionItem.
            int columns;
            if (size > 4) {
                columns = 4;
            } else {
                columns = size;
            }
            for (int i = 0; i < columns; i++) {
                LinearLayout layout = newHorizontalLayout();
                badgeLayout.addView(layout);
                layout.addView(createPredictionItem(4, forecast.medals.get(i).icon, forecast.medals.get(i).honorText, forecast.medals.get(i).times, forecast.medals.get(i).issues, forecast.medals.get(i).count));
            }
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2011 with RESULT_OK sends a "pay_success" broadcast; every other result is
        // ignored.
        if (requestCode == 2011 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("pay_success");
            getContext().sendBroadcast(intent);
        }
    }
}
