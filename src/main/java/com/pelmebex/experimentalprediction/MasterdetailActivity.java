/*
 * Shows one predictor's detail screen for a lottery. onCreate reads the ids from the launching
 * Intent and calls loadDetail, which fetches a MasterDetail on an IO thread and hands it, on the
 * main thread, to bindDetail and then to initTabs. bindDetail fills the header (favorite state,
 * counts, up to four honor badges), records the visit in the recent-preview table and stores the
 * result in masterDetail, which onClick and the pager adapter read. Tabs are built once per
 * activity. Later loads, triggered by a login event or a successful result for request 2011, set
 * needsReload so that bindDetail pushes the new predicts into the existing fragments by index.
 * onStop and onResume together turn a detected share into a one-time reward notice.
 */
package com.pelmebex.experimentalprediction;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.model.CardInfo;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.database.RecentPreviewDbManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.core.view.LoadingDialog;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.experimentalprediction.module.Master;
import com.pelmebex.experimentalprediction.module.MasterDetail;
import com.pelmebex.experimentalprediction.net.ApiClient;
import com.pelmebex.experimentalprediction.view.IconFlexLayout;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Implements View.OnClickListener so the views wired in onCreate and bindDetail share one onClick
 * that branches on the view id.
 */
public class MasterdetailActivity extends ActivityBase implements View.OnClickListener {

    private TextView collectButton;
    /**
     * Mirrors the server favorite flag. It is set from extra.isFav in bindDetail when logged in
     * and flipped only in the success callbacks of setMasterFavorite, so it decides which of the
     * two requests the next tap sends.
     */
    private boolean collected = false;
    private TextView moreView;
    private TextView readNumberView;
    private TextView collectCountView;
    private TextView nameView;
    private TextView reasonView;
    private TextView winNumberView;
    private TextView noWinView;
    private HeadPortraitView headPortraitView;
    private RelativeLayout reasonLayout;
    private LinearLayout collectLayout;
    private LinearLayout badgeLayout;
    private ImageView collectIcon;
    private ImageView nameIcon;
    private TextView hitCountView;
    private IconFlexLayout iconFlexLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by ForecastPagerAdapter's constructor in the same order as master.predicts;
     * bindDetail later casts each entry to ItemCurrentForecastFragment to refresh it.
     */
    private Fragment[] fragments;
    private String masterId = "";
    private String lotteryKey = "";
    private String predictId = "";
    private String sourceId = "";
    private String reason = "";
    private String firstPage;
    private String pages;
    private String predictCount = "";
    /**
     * Null until the first response with both master and extra arrives; onClick checks it before
     * opening dialogs or the specialist screen.
     */
    private MasterDetail masterDetail;
    private int currentPage;
    /**
     * Login-event subscription from onCreate, kept apart from the detail requests and disposed in
     * onDestroy.
     */
    private Disposable disposable;
    /**
     * Collects every detail request so onDestroy can dispose them together and no late response
     * reaches bindDetail after the activity is destroyed.
     */
    private final CompositeDisposable detailDisposables = new CompositeDisposable();

    /**
     * Set before a reload and cleared by bindDetail once it has pushed the new predicts into the
     * existing fragments. The first load leaves it false because initTabs builds the fragments
     * with the data instead.
     */
    private boolean needsReload = false;
    /**
     * Cleared by the first initTabs call that has predicts, so the adapter and tabs are created
     * once and later responses never replace them.
     */
    private boolean tabsPending = true;
    private LoadingDialog loadingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results for these two request codes to the Tencent SDK with ShareHelper's QQ
        // listener. There is no return here, so the 2011 check below still runs.
        if (requestCode == 10103 || requestCode == 10104)
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareHelper.getInstance().getQqListener());
        // A successful result for request 2011 broadcasts the "pay_success" action and reloads
        // with needsReload set, so both the header and the already built tab fragments show the
        // refreshed detail.
        if (requestCode == 2011 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("pay_success");
            sendBroadcast(intent);
            needsReload = true;
            loadDetail();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_prediction_detail_collect) {
            // When the last response reported isLogin 0, the tap opens the login dialog instead of
            // calling the API; a later login_success event then reloads the detail.
            if (masterDetail != null && masterDetail.extra != null && masterDetail.extra.isLogin == 0) {
                LoginActivity.startWithDialog(this, null);
                return;
            }
            if (!collected) {
                // The first argument (1001 here, 1002 for removal) is the only difference between
                // the two requests. The UI changes only in onSuccess, so a failed call leaves the
                // label, icon and count untouched.
                MasterRankApi.getInstance().setMasterFavorite(1001, new ResponseListener() {
                    @Override
                    public boolean onError(int requestId, Object tag, Object data) {
                        Toast.makeText(MasterdetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestId, Object tag, Object data) throws Exception {
                        collectButton.setText("已收藏");
                        collectButton.setTextColor(Color.rgb(136, 136, 136));
                        collectLayout.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav_off);
                        collectIcon.setVisibility(View.GONE);
                        // Adjusts the shown fan count locally instead of reloading, so "12"
                        // becomes "13". This relies on the text being the integer bindDetail
                        // copied from fansNum; any other text makes Integer.valueOf throw.
                        int collectCount = Integer.valueOf(collectCountView.getText().toString()) + 1;
                        collectCountView.setText("" + collectCount);
                        collected = true;
                        CommonUtils.showToast("已收藏", MasterdetailActivity.this);
                    }
                }, masterId, lotteryKey);
            } else {
                MasterRankApi.getInstance().setMasterFavorite(1002, new ResponseListener() {
                    @Override
                    public boolean onError(int requestId, Object tag, Object data) {
                        Toast.makeText(MasterdetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestId, Object tag, Object data) throws Exception {
                        collectButton.setText("收藏");
                        collectButton.setTextColor(Color.rgb(218, 84, 84));
                        collectLayout.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav);
                        collectIcon.setVisibility(View.VISIBLE);
                        // Mirror of the increment above: "13" drops back to "12" and the collect
                        // icon reappears.
                        int collectCount = Integer.valueOf(collectCountView.getText().toString()) - 1;
                        collectCountView.setText("" + collectCount);
                        collected = false;
                        CommonUtils.showToast("取消收藏", MasterdetailActivity.this);
                    }
                }, masterId, lotteryKey);

            }
        } else if (id == R.id.tv_prediction_detail_more) {

            if (masterDetail != null && masterDetail.master != null) {
                // The dialog receives the full honor list plus predictCount, the honor count as a
                // string that bindDetail sets.
                ShareDialogs.showHonorMoreDialog(MasterdetailActivity.this, masterDetail.master.honors, predictCount);
            }
        } else if (id == R.id.tv_experts_prediction_win_number) {
            CommonUtils.openWebPage(this, "/html/rank_honor");
        } else if (id == R.id.hpv_prediction_detail_head) {
            if (masterDetail != null && masterDetail.master != null) {
                Intent intent = new Intent(this, SpecialistActivity.class);
                // masterId is turned into a string by concatenation, and
                // UserManager.ensureSpeLogin receives the prepared intent instead of this activity
                // starting it directly.
                intent.putExtra("config", SpecialistActivity.createArguments(masterDetail.master.masterId + "", masterDetail.master.icon, masterDetail.master.name, 0));
                UserManager.getInstance().ensureSpeLogin(this, intent);
            }
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_experts_prediction_details_dl);
        loadingDialog = LoadingDialog.createWithMessage(this, "");
        loadingDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so these assignments can replace the
        // empty-string defaults with null.
        firstPage = intent.getStringExtra("first_page");
        pages = intent.getStringExtra("pages");
        masterId = intent.getStringExtra("master_id");
        lotteryKey = intent.getStringExtra("lottery_key");
        reason = intent.getStringExtra("reason");
        predictId = intent.getStringExtra("predict_id");

        CommonUtils.setTextById(this, R.id.page_header_title, "预测详情页");
        // Without a lottery key the subtitle falls back to a fixed name, and loadDetail later
        // sends no request.
        String name = !TextUtils.isEmpty(lotteryKey) ?
                TrendUtil.getLotteryName(lotteryKey) : "双色球";
        CommonUtils.setTextById(this, R.id.page_header_title_dou_sub, name);
        CommonUtils.setTextById(this, R.id.introduction, "");
        findViewById(R.id.back_btn).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tl_previous_forecast_head);
        viewPager = (ViewPager) findViewById(R.id.vp_previous_forecast);
        // Initial limit only; initTabs replaces it with one less than the tab count once tabs
        // exist.
        viewPager.setOffscreenPageLimit(5);

        collectButton = (TextView) findViewById(R.id.tv_prediction_detail_collect);
        moreView = (TextView) findViewById(R.id.tv_prediction_detail_more);
        readNumberView = (TextView) findViewById(R.id.tv_prediction_detail_read_number);
        collectCountView = (TextView) findViewById(R.id.tv_prediction_detail_read_collect);
        nameView = (TextView) findViewById(R.id.tv_prediction_detail_name);
        reasonView = (TextView) findViewById(R.id.tv_prediction_detail_reason);
        noWinView = (TextView) findViewById(R.id.tv_prediction_detail_no_win);
        winNumberView = (TextView) findViewById(R.id.tv_experts_prediction_win_number);
        headPortraitView = (HeadPortraitView) findViewById(R.id.hpv_prediction_detail_head);
        reasonLayout = (RelativeLayout) findViewById(R.id.rl_prediction_detail_reason);
        collectLayout = (LinearLayout) findViewById(R.id.ll_prediction_detail_collect);
        badgeLayout = (LinearLayout) findViewById(R.id.ll_prediction_detail_badge);
        collectIcon = (ImageView) findViewById(R.id.iv_prediction_detail_collect);
        nameIcon = (ImageView) findViewById(R.id.iv_prediction_detail_name);

        hitCountView = (TextView) findViewById(R.id.hit_count);
        iconFlexLayout = (IconFlexLayout) findViewById(R.id.icflex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected tab index in currentPage.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first load runs before the login subscription below exists, so only later login
        // events trigger reloads.
        loadDetail();
        // Listens for the "login_success" string event on the app EventBus. Each one reloads with
        // needsReload set, so the fragments are refreshed rather than rebuilt.
        disposable = EventBus.getInstance().observeType(String.class)
                .filter(event -> event.equals("login_success"))
                .subscribe(s -> {
                    needsReload = true;
                    loadDetail();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing both keeps the login listener and any pending detail request from calling into
        // this destroyed activity.
        if (disposable != null)
            disposable.dispose();
        detailDisposables.dispose();
    }

    /**
     * Counts onStop calls since the last onResume; onStop uses it to tell when a share has taken
     * the user away from this screen.
     */
    private int stopCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the stop counter and the static sharing flag, so a share only counts
        // when onStop sees two stops with no resume between them.
        stopCount = 0;
        ShareHelper.isSharing = false;
        // A share detected by onStop is acknowledged once here: DailyQuotaManager.markViewed is
        // called, a toast is shown with the application context, and a ShareResultEvent built with
        // 2 is posted. The flag is cleared first, so the next resume does not repeat this.
        if (pendingShareReward) {
            pendingShareReward = false;
            DailyQuotaManager.getInstance().markViewed();
            Toast.makeText(DoubleBallApplication.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
            EventBus.getInstance().post(new ShareResultEvent(2));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCount++;
        // Example: sharing starts and onStop runs twice before any onResume, so stopCount reaches
        // 2 and the reward is deferred to onResume. A third stop does not match because the test
        // is for equality.
        if (stopCount == 2 && ShareHelper.isSharing) {
            ShareHelper.isSharing = false;
            pendingShareReward = true;
        }
    }

    /**
     * Set by onStop and consumed by the next onResume.
     */
    private boolean pendingShareReward = false;

    private void loadDetail() {
        // With an empty lottery key nothing is requested and the loading dialog never appears.
        if (!TextUtils.isEmpty(lotteryKey)) {
            // Shown once per request and dismissed either by bindDetail or by the error consumer.
            loadingDialog.show();
            // The network call runs on the IO scheduler and the result is observed on the main
            // thread, because bindDetail and initTabs touch views.
            detailDisposables.add(ApiClient.createPredictService()
                    .fetchMasterDetail(lotteryKey, pages, sourceId, masterId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MasterDetail>() {

                        @Override
                        public void accept(MasterDetail masterDetail) throws Exception {
                            Log.e("TAGM", String.valueOf(masterDetail.extra != null ? masterDetail.extra.viewRecords : null));
                            bindDetail(masterDetail);
                            // Reads the field rather than the parameter. bindDetail assigns the
                            // field only when master and extra are both present, and initTabs then
                            // builds tabs from its predicts.
                            if (MasterdetailActivity.this.masterDetail.master != null)
                                initTabs(MasterdetailActivity.this.masterDetail.master.predicts);
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("TAGM", "error:" + throwable.toString());
                            throwable.printStackTrace();
                            // On failure the dialog closes and nothing is retried; the screen
                            // keeps whatever it showed before.
                            loadingDialog.dismiss();
                        }
                    }));
        }
    }

    public void initTabs(List<Master.Predict> predicts) {

        // Runs only for a non-empty list and only until tabs exist. A null or empty list leaves
        // tabsPending true, so a later load can still build the tabs.
        if (predicts != null && predicts.size() > 0 && tabsPending) {
            tabsPending = false;
            // Titles and ids are parallel arrays in predicts order; ForecastPagerAdapter relies on
            // this when it pairs ids[i] with predicts.get(i).
            String[] titles = new String[predicts.size()];
            String[] ids = new String[predicts.size()];
            for (int i = 0; i < predicts.size(); i++) {
                Master.Predict predict = predicts.get(i);
                titles[i] = predict.predictName;
                ids[i] = String.valueOf(predict.predictId);
            }

            // More than four tabs switch to a scrollable, centered strip. For example, 6 predicts
            // scroll, while 4 share the width equally in fixed mode.
            if (titles.length > 4) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
            ForecastPagerAdapter adapter = new ForecastPagerAdapter(getSupportFragmentManager(), titles, ids);
            if (titles.length >= 1) {
                // A limit of length - 1 keeps every tab's fragment alive; 5 tabs give a limit of
                // 4. With one tab the limit is 0, which ViewPager raises to its minimum of 1.
                viewPager.setOffscreenPageLimit(titles.length - 1);
            }
            viewPager.setAdapter(adapter);
            // Binding the TabLayout after setAdapter lets it take the tab labels from
            // getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Declared as an inner class so its constructor can write the activity's fragments field;
     * getCount and getItem read that same field.
     */
    class ForecastPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        ForecastPagerAdapter(FragmentManager fm, String[] titles, String[] ids) {
            super(fm);
            this.titles = titles;
            // Replaces the activity's fragments array. If masterDetail is null, every slot stays
            // null.
            fragments = new Fragment[titles.length];
            for (int i = 0; i < titles.length; i++) {
                if (masterDetail != null) {

                    // Each fragment gets the predict at the same index, plus the shared extra and
                    // master flags, so ids[i], titles[i] and predicts.get(i) must all describe the
                    // same predict.
                    fragments[i]
                            = ItemCurrentForecastFragment.newInstance(masterId, lotteryKey, ids[i], titles[i], predictId,
                            firstPage, pages, masterDetail.master.predicts.get(i), masterDetail.extra,
                            masterDetail.master.isMaster, masterDetail.master.isPredicted);
                }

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
            // POSITION_NONE makes ViewPager treat every existing item as removed when the data set
            // changes, so pages are recreated instead of reused.
            return POSITION_NONE;
        }
    }

    /**
     * Returns a bare horizontal LinearLayout; bindDetail puts each honor badge in a new row of its
     * own.
     */
    public LinearLayout createHorizontalRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);

        return row;
    }

    public void bindDetail(final MasterDetail masterDetail) {
        // Dismissed first, so the dialog closes even when master or extra is missing and nothing
        // else gets bound.
        loadingDialog.dismiss();
        RecentPreviewDbManager recentPreviewDbManager = new RecentPreviewDbManager(DoubleBallApplication.getInstance());
        CardInfo cardInfo = new CardInfo();
        if (masterDetail.master != null && masterDetail.extra != null) {
            if (masterDetail.extra.viewRecords != null && masterDetail.extra.viewRecords.size() > 0) {
                iconFlexLayout.setUrls(masterDetail.extra.viewRecords);
            }

            final Master master = masterDetail.master;
            final MasterDetail.Extra extra = masterDetail.extra;
            hitCountView.setText("累计查看 （" + master.revNum + "）");

            // Records this visit in the recent-preview table by mapping values onto CardInfo: the
            // title is the name or a placeholder, the index is the parsed masterId, the icon is
            // the lottery key, the subtitle is the current time in milliseconds, the summary is
            // the avatar URL and the color is predictId. A non-numeric masterId makes
            // Integer.parseInt throw before anything is saved.
            cardInfo.setTitle(TextUtils.isEmpty(master.name) ? "(无名大神)" : master.name);
            cardInfo.setIndex(Integer.parseInt(master.masterId));
            cardInfo.setIcon(lotteryKey);
            cardInfo.setSubtitle(String.valueOf(System.currentTimeMillis()));
            cardInfo.setSummary(master.icon);
            cardInfo.setColor(predictId);
            recentPreviewDbManager.saveRecentPreview("tb_recentpreview", cardInfo);
            predictCount = String.valueOf(master.honors.size());
            // These click listeners are attached only after a detail with master and extra
            // arrives, so taps on these views before the first response do nothing.
            collectButton.setOnClickListener(this);
            moreView.setOnClickListener(this);
            winNumberView.setOnClickListener(this);
            headPortraitView.setOnClickListener(this);

            // When logged out, only the label is set and collected keeps its old value. When
            // logged in, isFav 1 switches to the same favorited style that the collect success
            // callback applies.
            if (extra.isLogin == 0) {
                collectButton.setText("收藏");
            } else {
                collected = extra.isFav == 1;
                if (collected) {
                    collectButton.setTextColor(Color.rgb(136, 136, 136));
                    collectButton.setText("已收藏");
                    collectLayout.setBackgroundResource(R.drawable.bg_current_forecast_tv_fav_off);
                    collectIcon.setVisibility(View.GONE);
                } else {
                    collectButton.setText("收藏");
                }
            }
            headPortraitView.loadImage(master.icon, false);
            nameIcon.setVisibility(master.isMaster == 1 ? View.VISIBLE : View.GONE);
            String name = master.name;
            int honorCount = master.honors.size();
            // The favorite callbacks in onClick parse collectCountView to adjust the fan count
            // shown here.
            readNumberView.setText(master.revNum);
            collectCountView.setText(master.fansNum);

            if (!TextUtils.isEmpty(name))
                nameView.setText(name);
            winNumberView.setText("   (" + honorCount + "个)");

            // reason comes from the launching Intent, not from the response, and the reason block
            // is shown only when it is non-empty.
            if (!TextUtils.isEmpty(reason)) {
                reasonLayout.setVisibility(View.VISIBLE);
                reasonView.setText(reason);
            }

            if (master.honors.size() <= 0) {
                noWinView.setVisibility(View.VISIBLE);
            } else {
                badgeLayout.removeAllViews();

                int position = 0;

                int count = master.honors.size();

                // More than four honors reveal the more button. For example, 6 honors show badges
                // 0 to 3, and the more dialog lists all 6.
                if (count > 4) {

                    moreView.setVisibility(View.VISIBLE);

                }
                // Caps the badges at four; 3 honors give a length of 3.
                int length = (count < 4) ? count : 4;  //只展示4个
                for (position = 0; position < length; position++) {
                    LinearLayout rowLayout = createHorizontalRow();
                    badgeLayout.addView(rowLayout);
                    Master.Honor honor = master.honors.get(position);

                    // Each badge is a quarter of the screen width, and honor.count must be an
                    // integer string for parseInt.
                    View honorView = createExpertView(4, honor.icon, honor.honorText, honor.times, honor.issues, Integer.parseInt(honor.count));
                    rowLayout.addView(honorView);

                }

            }


            // Assigned only after binding, so masterDetail stays null until a response with both
            // master and extra arrives.
            this.masterDetail = masterDetail;
            predictCount = String.valueOf(master.honors.size());

            // Relies on fragments being index-aligned with master.predicts. The i-th fragment
            // receives predicts.get(i), and fragments without a matching predict keep their
            // previous data.
            if (needsReload) {
                needsReload = false;
                // The loop stops at the shorter of fragments and predicts; 3 fragments and 5
                // predicts update three. fragments is null until initTabs has run, which ends the
                // loop at once.
                for (int i = 0; fragments != null && i < fragments.length && masterDetail.master.predicts != null && i < masterDetail.master.predicts.size(); i++) {
                    ItemCurrentForecastFragment currentForecastFragment = (ItemCurrentForecastFragment) fragments[i];
                    Master.Predict predict = masterDetail.master.predicts.get(i);
                    currentForecastFragment.update(predict, masterDetail.extra
                            , masterDetail.master.isMaster, masterDetail.master.isPredicted);
                }
            }

        }
    }

    /**
     * Builds one badge: a vertical column of width screenWidth / columnCount (1080 px / 4 = 270
     * px) holding the Glide-loaded icon, the name and the description. Tapping it opens the honor
     * dialog with the same values plus the issue list and limit.
     */
    public View createExpertView(int columnCount, String imageUrl, String name, String descrition, final List<Master.Honor.HonorIssue> ids, final int limit) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / columnCount, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(5, 5, 5, 5);
        linearLayout.setGravity(Gravity.CENTER);

        // Inflated with linearLayout as the parent but without attaching, so the XML layout params
        // apply and the view is added explicitly below.
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_live_prediction_img, linearLayout, false);
        Glide.with(this).load(imageUrl).into(imageView);
        TextView textNameView = new TextView(this);
        TextView textTitleView = new TextView(this);
        textNameView.setText(name);
        textNameView.setTextColor(getResources().getColor(R.color.color_444444));
        textNameView.setTextSize(11);
        textNameView.setGravity(Gravity.CENTER);

        textTitleView.setText(descrition);
        textTitleView.setTextColor(getResources().getColor(R.color.color_222222));
        textTitleView.setTextSize(13);
        textTitleView.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView);
        linearLayout.addView(textNameView);
        linearLayout.addView(textTitleView);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogs.showHonorDialog(MasterdetailActivity.this, imageUrl, name, descrition, ids, limit);
            }
        });
        return linearLayout;
    }

}
