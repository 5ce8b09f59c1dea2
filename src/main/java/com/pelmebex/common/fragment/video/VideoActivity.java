/*
 * Plays lottery draw videos in a screen with a video area, a paged three-column grid of issues, a
 * countdown row and ad slots. onCreate reads the lottery and an optional issue from the intent,
 * attaches a VideoPlayPresenter, then builds the views, player and ads in that order. Grid paging
 * and issue taps call the presenter, which answers through the RecordCallback methods. Those
 * methods fill items, switch between the video and no-video layouts, title the controller and
 * start playback. page is shared by the load-more listener and the load, error and add callbacks,
 * and the player's fullscreen flag drives back handling and sizing.
 */
package com.pelmebex.common.fragment.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.common.ImageLoadCallback;
import com.pelmebex.common.adapter.LotteryIssueAdapter;
import com.pelmebex.common.fragment.callback.RecordCallback;
import com.pelmebex.common.model.ButtonConfig;
import com.pelmebex.common.contract.ModelPresenter;
import com.pelmebex.common.presenter.VideoPlayPresenter;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.common.widget.UniversalMediaController;
import com.pelmebex.common.widget.UniversalVideoView;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdLogger;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.SingleItemAppPosition;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public class VideoActivity extends ActivityBase implements RecordCallback, UniversalVideoView.VideoCallback {

    /**
     * Intent extra passed as the key to the presenter's page loads, saveValue and showError calls.
     */
    private String lottery;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private FrameLayout videoLayout;
    /**
     * Last value reported by onFullscreenChanged; onBackPressed reads it.
     */
    private boolean fullscreen;
    /**
     * Portrait height set by the runnable posted in adjustVideoHeight; it stays 0 until that
     * runnable runs, and leaving fullscreen restores it.
     */
    private int videoHeight;
    private XRecyclerView recyclerView;
    private LotteryIssueAdapter adapter;
    /**
     * Zero-based page index. onLoadMore increments it before loading, onRecordError rolls it back,
     * and onRecordAdded resets it to 0.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Issue list handed to the adapter; created in onCreate before initView so the adapter
     * constructor gets a non-null list.
     */
    private List<ButtonConfig> items;
    private LinearLayout noVideoLayout;
    private ModelPresenter presenter;
    /**
     * The activity itself, used as the Context for presenter and image-loader calls made inside
     * anonymous classes.
     */
    private Context context = this;
    /**
     * Issue to preselect once it shows up in a loaded page; set to "" after the first match.
     */
    private String issue;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    /**
     * Binds the views, sets up the paged grid and sends issue taps to the presenter.
     */
    private void initView() {
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecycle_list);
        noVideoLayout = (LinearLayout) findViewById(R.id.ll_no_video);
        dayText = (TextView) findViewById(R.id.tv_day);
        hourText = (TextView) findViewById(R.id.tv_hour);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);

        adapter = new LotteryIssueAdapter(this, items);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // SpacingDecoration applies this resource spacing as a left offset.
        int padding = getResources().getDimensionPixelSize(R.dimen.recycle_margin);
        recyclerView.addItemDecoration(new SpacingDecoration(padding));
        // Only load-more paging is used; pull-to-refresh is off, which is why onRefresh does
        // nothing.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(-1);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so the next page is fetched; if the request
                // fails, onRecordError decrements it again.
                page++;
                presenter.loadPage(lottery, page, pageSize);
            }
        });

        adapter.setSelectListener(new LotteryIssueAdapter.IssueSelectListener() {
            @Override
            public void onIssueSelected(ButtonConfig buttonConfig, int position) {
                // Pauses the current video before the selected issue is handled.
                videoView.pause();
                // Only the first item is checked for an empty URL, and an empty one shows the
                // no-video layout. An enabled first item goes to saveValue with its title. A
                // disabled first item, like every other position, goes to showModel.
                // onRecordsLoaded repeats this branch, so change both together.
                if (position == 0) {
                    if (TextUtils.isEmpty(buttonConfig.getUrl())) {
                        videoLayout.setVisibility(View.GONE);
                        noVideoLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (buttonConfig.isEnabled()) {
                            presenter.saveValue(lottery, buttonConfig.getTitle());
                        } else {
                            presenter.showModel(buttonConfig, context);
                        }
                    }
                } else {
                    presenter.showModel(buttonConfig, context);
                }

            }
        });
    }

    private void setupPlayer() {
        // Locks portrait; fullscreen is handled by resizing videoLayout in onFullscreenChanged
        // instead of rotating.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        videoView.setMediaController(mediaController);

        adjustVideoHeight();

        // Registers this activity for the player's pause, start, ready, reset and fullscreen
        // callbacks.
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    /**
     * Queues the sizing on videoLayout rather than running it at once, then sets the video area
     * from the screen metrics and focuses the player.
     */
    private void adjustVideoHeight() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // 获取屏幕宽度和高度
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // 计算你想要的高度
                videoHeight = (int) (((float) displayMetrics.widthPixels / displayMetrics.heightPixels) * displayMetrics.widthPixels);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
                videoLayout.setLayoutParams(layoutParams);

                videoView.requestFocus();
            }
        });
    }

    /**
     * Shows the bottom banner. The text-and-image ad row stays visible only if the "video-text"
     * position is a SingleItemAppPosition holding a WangcaiAdPosition; otherwise the row is
     * hidden.
     */
    private void setupAds() {

        AdManager.getInstance().showAd("shipin-zhibo-bottom-banner", new AdListenerAdapter(),
                new AdContext(this, (AdvertisementFrameLayout) findViewById(R.id.ad_container_bottom)));

        final TextView adText = (TextView) findViewById(R.id.tv_ad_text);
        ImageView adImage = (ImageView) findViewById(R.id.iv_ad_text);
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad_text);
        final AdLogger logger = AdManager.getInstance().getAdLogger();
        final String clickExtraInfo = "视频直播";
        final String positionKey = "video-text";

        AppPosition appPosition = AdManager.getInstance().getAdConfig().getDisplayConfig(positionKey);
        if (appPosition instanceof SingleItemAppPosition) {
            AdPosition adPosition = ((SingleItemAppPosition) appPosition).adPositionConfig;
            if (adPosition instanceof WangcaiAdPosition) {
                final WangcaiAdPosition wangcaiAdPosition = (WangcaiAdPosition) adPosition;
                AndroidUtil.displayImageToImageView(wangcaiAdPosition.imageUrl, adImage, null, this, null);

                adLayout.setVisibility(View.VISIBLE);
                adText.setText(wangcaiAdPosition.text);
                loadAdImage(wangcaiAdPosition.imageUrl, adImage);
                // A click passes the position to the ad manager's click handler, logs the click
                // under the position key and records an analytics event.
                adLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Casts the clicked view's context to Activity, so the row must be
                        // inflated with an Activity context.
                        AdManager.getInstance().getClickHandlerManager().handleWangcaiAdItemClick(wangcaiAdPosition, (Activity) v.getContext());

                        logger.onAdClick(positionKey, wangcaiAdPosition, null);

                        trackAdClick(clickExtraInfo + "按钮广告位");
                    }
                });
                // Returning here skips the GONE below, so the row stays visible only in this
                // branch.
                return;
            }
        }

        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen; the activity closes on the next press.
        if (fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("视频直播页面");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        setTitleVisible();
        setTitleText("开奖直播");
        setEnableGesture(false);
        lottery = getIntent().getStringExtra("lottery");
        // A null or empty issue skips the preselection in onRecordsLoaded.
        issue = getIntent().getStringExtra("issue");

        presenter = new VideoPlayPresenter();
        presenter.attachView(this);
        // Must exist before initView, which passes it to the adapter.
        items = new ArrayList<>();

        // initView binds the views that setupPlayer and setupAds use, so it runs first. The
        // presenter is already attached before any listener can call it.
        initView();
        setupPlayer();
        setupAds();

        presenter.showError(lottery);

        AdManager.getInstance().simpleSetup("shipin-zhibo", (AdvertisementFrameLayout) findViewById(R.id.ad_container), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks skip views that were never bound.
        if (mediaController != null) {
            mediaController.reset();
        }
        if (videoView != null) {
            videoView.closePlayer();
        }
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    public void onRecordUpdated(ButtonConfig buttonConfig) {
        // Shows the video area, loads the record's URL, titles the controller with the issue and
        // starts playback.
        videoLayout.setVisibility(View.VISIBLE);
        noVideoLayout.setVisibility(View.GONE);
        videoView.setVideoPath(buttonConfig.getUrl());
        mediaController.setTitle(StringUtil.concat("第", buttonConfig.getTitle(), "期"));
        videoView.start();
    }

    @Override
    public void onRecordSelected(ButtonConfig buttonConfig) {
        // Unlike onRecordUpdated, this sets no path, so playback resumes whatever the player
        // already holds.
        videoLayout.setVisibility(View.VISIBLE);
        noVideoLayout.setVisibility(View.GONE);
        mediaController.setTitle(StringUtil.concat("第", buttonConfig.getTitle(), "期"));
        videoView.start();
    }

    @Override
    public void onRecordRemoved(ButtonConfig buttonConfig) {
        hideProgressDialog();

        // Replaces the first item, which throws IndexOutOfBoundsException if items is empty, then
        // passes the record to showModel.
        items.set(0, buttonConfig);
        presenter.showModel(buttonConfig, context);
    }

    @Override
    public void onRecordFailure(int code, Object object, Object extraData) {
        // Runs the base error handling, closes the dialog and shows a failure toast.
        super.onError(code, object, extraData);
        hideProgressDialog();
        CommonUtils.showToast("视频获取失败", this);
    }

    @Override
    public void onRecordNotFound(int code, Object object, Object extraData) {
        // Same as onRecordFailure but shows no toast.
        super.onError(code, object, extraData);
        hideProgressDialog();
    }

    @Override
    public void onRecordRefresh() {
        // The loaded, removed, failure, not-found and error callbacks hide this dialog.
        showProgressDialog();
    }

    @Override
    public void onRecordError(int code, Object object, Object extraData) {
        super.onError(code, object, extraData);
        // Undoes the increment from onLoadMore so the next scroll retries the same page; at page 0
        // nothing is rolled back, so page never goes negative.
        if (page > 0) {
            page--;
            recyclerView.loadMoreComplete();
        }
        hideProgressDialog();
        CommonUtils.showToast("视频获取失败", this);
    }

    @Override
    public void onRecordsEmpty() {
        // Marks the list as having no further pages.
        recyclerView.setNoMore(true);
    }

    @Override
    public void onRecordsLoaded(List<ButtonConfig> records) {
        hideProgressDialog();
        recyclerView.loadMoreComplete();

        // If the first incoming title equals the current first title, the response is treated as a
        // fresh first page and replaces the list instead of being appended. This happens, for
        // example, after onRecordAdded resets page to 0.
        if (records != null && records.size() != 0 && !items.isEmpty() && items.get(0).getTitle().equals(records.get(0).getTitle())) {
            items.clear();
        }

        items.addAll(records);
        adapter.notifyDataSetChanged();

        // Preselects the intent's issue the first time it appears among items; resetting issue to
        // "" stops later pages from selecting it again.
        if (issue != null && !issue.equals("")) {
            for (int i = 0; i < items.size(); i++) {
                ButtonConfig button = items.get(i);
                if (issue.equals(button.getTitle())) {
                    adapter.setSelectedPosition(i, button);
                    videoView.pause();
                    // Same branching as the issue listener in initView.
                    if (i == 0) {
                        if (TextUtils.isEmpty(button.getUrl())) {
                            videoLayout.setVisibility(View.GONE);
                            noVideoLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (button.isEnabled()) {
                                presenter.saveValue(lottery, button.getTitle());
                            } else {
                                presenter.showModel(button, context);
                            }
                        }
                    } else {
                        presenter.showModel(button, context);
                    }
                    issue = "";
                }
            }
        }
    }

    @Override
    public void onRecordAdded(ButtonConfig buttonConfig) {
        // Appends the new record, then reloads the first page so the list matches the server.
        items.add(buttonConfig);
        // With page reset, the reloaded first page replaces items through the first-title check in
        // onRecordsLoaded.
        page = 0;
        presenter.loadPage(lottery, page, pageSize);
    }

    @Override
    public void onRecordFields(String days, String hours, String minutes, String seconds) {
        // Shows the presenter's countdown strings as given, without formatting.
        dayText.setText(days);
        hourText.setText(hours);
        minuteText.setText(minutes);
        secondText.setText(seconds);
    }

    /**
     * Skips empty URLs; the callback ignores both outcomes, so a failed load leaves the image view
     * as it was.
     */
    private void loadAdImage(String adImageUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(adImageUrl)) {
            AndroidUtil.displayImageToImageView(adImageUrl, imageView, null, context, new ImageLoadCallback() {
                @Override
                public void onSuccess(String imageUri, ImageView imageView, Object parma) {

                }

                @Override
                public void onFailure(String imageUri, ImageView imageView, Object parma, String title, String msg) {

                }
            });
        }
    }

    @Override
    public void onVideoPause(MediaPlayer mediaPlayer) {
        if (videoView != null && videoView.isPlaying()) {
            // 这里可以获取到当前播放进度
            videoView.getCurrentPosition();
        }
    }

    @Override
    public void onVideoReset(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoReady(MediaPlayer mediaPlayer) {

    }


    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // Stored before resizing so onBackPressed sees the new state.
        fullscreen = isFullscreen;
        if (isFullscreen) {
            // 全屏时视频区域铺满并隐藏标题
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);

            setTitleGone();
        } else {
            // 退出全屏时恢复视频高度并显示标题
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // videoHeight is still 0 here if the runnable posted by adjustVideoHeight has not run
            // yet.
            params.height = videoHeight;
            videoLayout.setLayoutParams(params);

            setTitleVisible();
        }

    }

    /**
     * Sends one analytics event with the ad label as its value.
     */
    private void trackAdClick(String adValue) {
        AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", adValue);    
    }

    /**
     * Adds the spacing as a left offset to every item except adapter position 0. In the
     * three-column grid, the first cells of later rows (positions 3, 6, ...) also get it. Other
     * sides of outRect are left unchanged.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {


        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (position != 0) {
                outRect.left = spacing;
            }
        }
    }
}
