/*
 * Shows a splash screen that tries to display the "kaiping" ad and then finishes, starting the
 * app's entry activity when this is the task root. A Handler that uses this activity as its
 * callback orders every step through three message types: a delayed launch message acts as a
 * timeout, retry messages poll until the ad manager is ready, and tick messages count down the
 * ad's display time. onAdShow clears pending messages and starts the countdown, which only
 * advances while the activity is resumed; onPause and onResume flip the flag that stops and
 * restarts it. A static timestamp skips the splash when one was shown within the last minute.
 */
package main.com.advertisement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.AndroidUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdPositionItem;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.SplashAdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

/**
 * 此 Activity 内部主要管理 广告显示和活动跳转
 * <p>
 * 目前使用三个Message来管理转场：
 * 1. MESSAGE_LAUNCH_NEXT_ACTIVITY --> 倒计时结束，关闭Activity
 * 2. MESSAGE_TIME_TICK --> 广告倒计时
 * 3. MESSAGE_TRY_SHOW_AD --> 尝试播放广告
 * <p>
 */
public class UniAdSplashActivity extends AppCompatActivity implements View.OnClickListener, IAdListener, Handler.Callback {

    // 广告加载前的最长等待毫秒数
    protected static final long MAX_WAIT_TIME_BEFORE_AD_LOADED = 4000;

    /**
     * Static, so shared by every instance in the process; onCreate compares it with the current
     * time to throttle splashes to one per 60 s, and its initial 0 lets the first launch through.
     */
    private static long LastDisplayTime;


    // 各类消息变量
    private static final int MESSAGE_LAUNCH_NEXT_ACTIVITY = 1;
    private static final int MESSAGE_TIME_TICK = 2;
    private static final int MESSAGE_TRY_SHOW_AD = 3;


    // 广告显示相关变量
    private long mAdDisplayTimeRemaining = 5 * 1000;  // 一共可供广告显示的毫秒数

    protected long mActivityStartTime; // activity 启动时的毫秒数
    protected TextView mSkipView;   // 跳过按钮的真实位置
    protected TextView mSkipViewShadow; // 跳过按钮的广告位置
    protected Handler mHandler;     // 处理消息的变量

    /**
     * Set only by onAdShow; onResume reads it to decide whether a countdown should restart.
     */
    private boolean mAdLoaded = false;
    /**
     * Starts true so no tick is processed until onResume has run at least once.
     */
    private boolean mActivityPaused = true;

    @SuppressLint("SetTextI18n")
    protected void countDownAdDisplayTime() {
        // Shows whole seconds rounded up and capped at 5, e.g. 4300 ms gives ceil(4.3) = 5, 4000
        // ms gives 4 and 1 ms gives 1; the next tick carries the current time so the handler
        // subtracts the real elapsed time rather than assuming 100 ms.
        mSkipView.setText(String.format("点击跳过 %d", Math.min(5, (int) Math.ceil(mAdDisplayTimeRemaining / 1000.))));
        if (mSkipView.getVisibility() != View.VISIBLE) {
            mSkipView.setVisibility(View.VISIBLE);
        }
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_TIME_TICK,
                System.currentTimeMillis()), 100);
    }

    @SuppressWarnings("unused")
    @Override
    public void onAdShow(String platform, AdPosition adPosition, View adView) {
        // 第一，取消掉已有posting
        mHandler.removeCallbacksAndMessages(null);

        // 第二，隐藏掉默认的闪屏
        findViewById(R.id.ivSplashDefault).setVisibility(View.GONE);


        // Removing all messages above also drops the 4 s timeout launch and any pending retry, so
        // from here on only the countdown or the skip button ends the activity.
        mAdLoaded = true;
        // When paused, the countdown is deferred; onResume starts it because mAdLoaded is now
        // true.
        if (!mActivityPaused) {
            countDownAdDisplayTime();
        }

    }


    @Override
    public void onAdClick(String platform, AdPosition position, View view) {

    }

    @Override
    public void onClick(View v) {
        // The launch is only queued, so it runs on a later loop turn after the click has also been
        // forwarded to the shadow view that was handed to SplashAdContext.
        if (v.getId() == R.id.skip_view_custom) {
            mHandler.sendEmptyMessage(MESSAGE_LAUNCH_NEXT_ACTIVITY);
            mSkipViewShadow.performClick();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_LAUNCH_NEXT_ACTIVITY:
                // 关闭 Activity
                mHandler.removeCallbacksAndMessages(null);

                // Clearing first guarantees no tick or retry runs after finish.
                finishAndLaunchRealActivityIfNecessary();
                return true;
            // msg.obj is the timestamp stored by countDownAdDisplayTime; e.g. with 5000 ms left
            // and the tick arriving 130 ms later, 4870 ms remain. A tick seen while paused is
            // dropped and ends the chain until onResume starts a new one, so paused time is not
            // counted.
            case MESSAGE_TIME_TICK:
                // 倒计时
                if (mActivityPaused) {
                    // equivalent of an onPause == this activity is no longer intense on showing the ad
                    return false;
                }

                long thisTime = System.currentTimeMillis();
                long offset = thisTime - (long) msg.obj;
                mAdDisplayTimeRemaining -= offset;

                if (mAdDisplayTimeRemaining <= 0) {
                    // complete the activity
                    mHandler.sendEmptyMessage(MESSAGE_LAUNCH_NEXT_ACTIVITY);
                } else {
                    countDownAdDisplayTime();
                }

                return true;
            case MESSAGE_TRY_SHOW_AD:
                // 展示广告
                tryShowAd();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(this);

        // On the throttled path the method returns before setContentView, and the queued launch
        // finishes the activity without showing anything; the launch handler touches no views, so
        // the unset fields are not used.
        if (Math.abs(System.currentTimeMillis() - LastDisplayTime) < 60 * 1000) {
            Log.d("adman", "Frequent splash request, skipping this request, launching real activity");
            mHandler.sendEmptyMessage(MESSAGE_LAUNCH_NEXT_ACTIVITY);
            return;
        }
        LastDisplayTime = System.currentTimeMillis();

        // Must come before setContentView, which is why it follows the throttle check rather than
        // preceding it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        ImmersionBar statusBarManager = ImmersionBar.with(this);
        statusBarManager.statusBarView(findViewById(R.id.view_status_bar));
        statusBarManager.statusBarColor("#00000000");
        statusBarManager.init();

        // 初始化 ad 的动作
        mSkipView = (TextView) findViewById(R.id.skip_view_custom);
        mSkipViewShadow = (TextView) findViewById(R.id.skip_view_shadow);

        mActivityStartTime = System.currentTimeMillis();

        // 设置应用名称
        ((TextView) findViewById(R.id.app_name)).setText(getString(getApplicationInfo().labelRes));

        // With configured items, a 4 s timeout guards the ad load and onAdShow cancels it; without
        // any, the default splash shows for 800 ms.
        if (hasValidVideoItems("kaiping")) {
            // start ad to show
            mHandler.sendEmptyMessageDelayed(MESSAGE_LAUNCH_NEXT_ACTIVITY, MAX_WAIT_TIME_BEFORE_AD_LOADED);
            tryShowAd();
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_LAUNCH_NEXT_ACTIVITY, 800);

        }

    }

    @Override
    public void onAdError(String platform, String errCode, String errMsg, AdPosition adPosition) {

    }

    /**
     * Returns true only when the position's config exists and its item list is non-empty; a null
     * config or a null or empty list gives false.
     */
    private boolean hasValidVideoItems(String positionName) {
        MultiItemAppPosition position = (MultiItemAppPosition) AdManager.getInstance().getAdConfig().getDisplayConfig(positionName);
        if (position != null) {
            ArrayList<AdPositionItem> displayConfigItemList = position.displayConfigItemList;
            if (displayConfigItemList != null && displayConfigItemList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back and Home key events keeps the user from leaving through them while the
        // splash runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            // do nothing
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishAndLaunchRealActivityIfNecessary() {
        // Only a task-root splash, as when started first in a task, opens the entry action
        // restricted to this package; when opened from another activity it just finishes back to
        // it. A failed start shows a toast but still finishes.
        if (isTaskRoot()) {
            Intent intent = new Intent();
            intent.setAction("com.main.entry");
            intent.setPackage(getPackageName());
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtil.toast("No main activity to launch after splash", this);
            }
        }
        finish();
    }

    private void tryShowAd() {
        AdManager instance = AdManager.getInstance();
        if (instance.isReady()) {
            instance.showAd("kaiping", this,
                    new SplashAdContext(this, (AdvertisementFrameLayout) findViewById(R.id.splash_ad_container), mSkipViewShadow));
        } else {
            // Polls every 50 ms until the manager is ready; the 4 s timeout launch clears these
            // retries, which bounds the polling.
            mHandler.sendEmptyMessageDelayed(MESSAGE_TRY_SHOW_AD, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityPaused = false;
        // continue the ad display
        if (mAdLoaded) {
            // Removing the pending tick before restarting keeps two tick chains from running at
            // once.
            mHandler.removeMessages(MESSAGE_TIME_TICK);
            countDownAdDisplayTime();
        }
    }
}
