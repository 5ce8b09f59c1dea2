/*
 * Singleton that loads the ad configuration and turns a named app position into shown ads.
 * updateAdvertisementConfig picks a remote URL and a file name. doUpdateConfig then loads JSON
 * from the network, a cached copy or a bundled asset, parses it and publishes it in mAdConfig.
 * showAd needs that config and the main thread; it looks up the app position and dispatches on its
 * displayType to single, ratio, rotating or controlled display. Each path ends in showSingleAd or
 * a dialog, and showSingleAd builds a platform handler by reflection, loads one ad and shows it in
 * the context's container.
 */
package main.com.advertisement.uniad.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.common.ExecutorHolder;
import com.common.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import java.net.HttpURLConnection;

import main.com.advertisement.R;
import main.com.advertisement.uniad.apisdk.ApiSdkFeedAdHandler;
import main.com.advertisement.uniad.apisdk.ApiSdkRewardVideoAdHandler;
import main.com.advertisement.uniad.apisdk.ApiSdkSplashAdHandler;
import main.com.advertisement.uniad.core.config.AdConfig;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.config.AdvertisementConstants;
import main.com.advertisement.uniad.core.config.AppPosition;
import main.com.advertisement.uniad.core.config.ControlledAppPosition;
import main.com.advertisement.uniad.core.config.MultiItemAppPosition;
import main.com.advertisement.uniad.core.config.RotatingItemAppPosition;
import main.com.advertisement.uniad.core.config.SingleItemAppPosition;
import main.com.advertisement.uniad.core.config.Size;
import main.com.advertisement.uniad.core.config.WangcaiAdPosition;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;
import main.com.advertisement.uniad.core.view.ControlledAdDialog;
import main.com.advertisement.uniad.core.view.RotatingFrameLayout;
import main.com.advertisement.uniad.tengxun.TengXunBannerAdHandler;
import main.com.advertisement.uniad.tengxun.TengXunNativeExpressADHandler;
import main.com.advertisement.uniad.tengxun.TengXunRewardVideoAdHandler;
import main.com.advertisement.uniad.tengxun.TengxunSplashAdHandler;
import main.com.advertisement.uniad.toutiao.ToutiaoBannerAdHandler;
import main.com.advertisement.uniad.toutiao.ToutiaoFeedAdHandler;
import main.com.advertisement.uniad.toutiao.ToutiaoFullScreenVideoAdHandler;
import main.com.advertisement.uniad.toutiao.ToutiaoRewardVideoAdHandler;
import main.com.advertisement.uniad.toutiao.ToutiaoSplashAdHandler;
import main.com.advertisement.uniad.wangcai.WangcaiImageAdHandler;
import main.com.advertisement.uniad.wangcai.WangcaiTextAdHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理入口
 */
public class AdManager {

    public static final String TAG = "adman";

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach an AdManager.
     */
    private static AdManager sInstance = new AdManager();

    /**
     * Holds the empty string until initOaid's SDK callback delivers a non-null supplier, so
     * readers must accept an empty value.
     */
    public String oaid = "";

    /**
     * 获取单例
     */
    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * createAdHandler resolves handlers against this table, and positions whose platform.type key
     * has no entry show nothing.
     */
    private HashMap<String, Class<? extends AbstractAdHandler>> mAdHandlerMap = createAdHandlerMap();
    /**
     * Volatile because doUpdateConfig may publish it from an executor thread while showAd reads it
     * on the main thread; it is only ever assigned a non-null config.
     */
    private volatile AdConfig mAdConfig;
    /**
     * setUmengAdLogger may replace this; showAd reads it on each call when wrapping the caller's
     * listener.
     */
    private AdLogger mAdLogger = new AdLogger();
    private ClickHandlerManager mClickHandlerManager = new ClickHandlerManager();

    private AdManager() {
    }

    /**
     * 创建一个 Platform.Category 和 AdHandler 的映射表
     *
     * @return 映射表
     */
    private static HashMap<String, Class<? extends AbstractAdHandler>> createAdHandlerMap() {
        // Keys are platform and type joined with a dot, the same string createAdHandler builds;
        // several keys share one class, so toutiao.banner and toutiao.custom-size both give
        // ToutiaoBannerAdHandler, and wangcai.splash, wangcai.image and wangcai.banner all give
        // WangcaiImageAdHandler.
        HashMap<String, Class<? extends AbstractAdHandler>> map = new HashMap<String, Class<? extends AbstractAdHandler>>();
        map.put("toutiao.splash", ToutiaoSplashAdHandler.class);
        map.put("toutiao.banner", ToutiaoBannerAdHandler.class);
        map.put("toutiao.custom-size", ToutiaoBannerAdHandler.class);
        map.put("toutiao.feed", ToutiaoFeedAdHandler.class);
        map.put("toutiao.fullscreenvideo", ToutiaoFullScreenVideoAdHandler.class);
        map.put("toutiao.rewardvideo", ToutiaoRewardVideoAdHandler.class);
        map.put("tengxun.rewardvideo", TengXunRewardVideoAdHandler.class);
        map.put("tengxun.splash", TengxunSplashAdHandler.class);
        map.put("tengxun.custom-size", TengXunNativeExpressADHandler.class);
        map.put("tengxun.feed", TengXunNativeExpressADHandler.class);
        map.put("tengxun.banner", TengXunBannerAdHandler.class);
        map.put("wangcai.splash", WangcaiImageAdHandler.class);
        map.put("wangcai.image", WangcaiImageAdHandler.class);
        map.put("wangcai.banner", WangcaiImageAdHandler.class);
        map.put("wangcai.text", WangcaiTextAdHandler.class);

        map.put("apisdk.splash", ApiSdkSplashAdHandler.class);
        map.put("apisdk.feed", ApiSdkFeedAdHandler.class);
        map.put("apisdk.rewardvideo", ApiSdkRewardVideoAdHandler.class);
        return map;
    }

    /**
     * 加载一个远程或者本地文件配置。
     *
     * @param context 上下文信息
     * @return 加载到的配置对象
     */
    private static AdConfig doLoadAndCacheConfig(String remoteUrl, String localAssetFileName, boolean donotMakeNetworkConnection, Context context) {
        // Sources are tried in order: the remote URL when network use is allowed, then the cached
        // copy in the files directory, then the bundled asset; the first that yields valid JSON is
        // used, and only a remote success is written back to the cache.
        Log.d(TAG, "Going to load ad config, remoteUrl: " + remoteUrl + ", localAssetFileName: " + localAssetFileName + ", donotMakeNetworkConnection: " + donotMakeNetworkConnection);
        InputStream inputStream = null; // 远程读取的 InputStream 或者本地来的都是这个
        JSONObject adData = null; // 可能读取失败
        String content = null; // 配置内容
        long remoteLastModified = 0;

        // 缓存记录的下载时间（放在全局 SharedPreferences 里面），如果远程的更新时间与此时间不同，则执行更新。 如果远程的读不到，则使用本地缓存
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 本地缓存的最后更新时间
        long cachedLastModifiedTime = sharedPreferences.getLong("ad_config_last_modified_time", 0);
        // The cache file reuses the asset's file name but lives in the app's private files
        // directory, so the two never clash.
        File localCachedFile = new File(context.getFilesDir(), localAssetFileName);
        // Set only when remote content was read and parsed as JSON; it alone decides whether the
        // cache file and stored timestamp are rewritten at the end.
        boolean remoteLoaded = false; // 远程来的情况下，是否有更新
        // 允许网络连接时，尝试下载远程 URL 配置
        if (!donotMakeNetworkConnection) {
            HttpURLConnection connection = null;
            try {
                // When no channel name was given the URL is null, so the URL constructor throws
                // and the catch below falls back to the cache or asset.
                connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
                // A missing Last-Modified header yields the current time, which will not match the
                // stored value, so the config is downloaded. Example: server 1000, stored 1000 and
                // a cache file present means no download; stored 900 means a download.
                remoteLastModified = connection.getHeaderFieldDate("Last-Modified", System.currentTimeMillis());
                if (remoteLastModified == cachedLastModifiedTime || remoteLastModified <= 0) {
                    // Skipping also needs the cache file: with an equal timestamp but no file, the
                    // connection stays open and the config is downloaded again.
                    if (localCachedFile.exists()) {
                        Log.d(TAG, "Not updating ad config file from server, Server and my last modified are the same, server: "
                                + new Date(remoteLastModified) + ",  local: " + new Date(cachedLastModifiedTime));
                        connection.disconnect();
                        // Nulling the connection tells the block below not to read the body and
                        // keeps the finally block from disconnecting a second time.
                        connection = null;
                    }
                }

                if (connection != null) {
                    inputStream = connection.getInputStream();
                    content = NetworkUtil.inputStreamToString(inputStream);
                    adData = new JSONObject(content);
                    Log.d(TAG, "Loaded ad config content from url: " + remoteUrl + ", Last-Modified: " + new Date(remoteLastModified));
                    remoteLoaded = true;
                }
            } catch (Exception e) {
                // Any network, I/O or JSON error lands here and leaves adData null, so the cached
                // file is tried next.
                Log.e(TAG, "Failed to load ad config from remote url: " + remoteUrl + ", error is: " + e.toString());
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // Reached both when the download was skipped as unchanged and when it failed.
        if (adData == null && localCachedFile.exists()) {
            try {
                inputStream = new FileInputStream(localCachedFile);
                content = NetworkUtil.inputStreamToString(inputStream);
                adData = new JSONObject(content);
                Log.d(TAG, "Loaded ad config content from cached file: " + localCachedFile.getAbsolutePath() + ", Last-Modified: " + new Date(cachedLastModifiedTime));
            } catch (Exception e) {
                Log.e(TAG, "Failed to load ad config from local cache dir " + localCachedFile.getAbsolutePath() + ", error is: " + e.toString());
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }

        // Last resort, which is also what runs the first time when network use is off and nothing
        // has been cached yet.
        if (adData == null) {
            try {
                inputStream = context.getAssets().open(localAssetFileName);
                content = NetworkUtil.inputStreamToString(inputStream);
                adData = new JSONObject(content);
                Log.d(TAG, "Loaded ad config content from local asset: " + localAssetFileName);
            } catch (Exception e) {
                Log.d(TAG, "Failed local ad config from local asset: " + e.toString());
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }

        AdConfigParser parser = new AdConfigParser(adData);
        AdConfig adConfig = null;
        try {
            // A JSONException here leaves adConfig null, and doUpdateConfig then keeps whatever
            // config was published before.
            adConfig = parser.parse();
        } catch (JSONException e) {
            Log.d(TAG, "Failed parsing content: " + e.toString());
            e.printStackTrace();
        }
        parser.printError(); // 打印错误

        // 远程加载成功，将远程的缓存到本地
        if (remoteLoaded) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(localCachedFile);
                // Writes the exact text that parsed, encoded with the platform default charset.
                fileOutputStream.write(content.getBytes());
                fileOutputStream.close();
                // 设置本地缓存文件对应的缓存时间为远程来的缓存时间
                sharedPreferences.edit().putLong("ad_config_last_modified_time", remoteLastModified).apply();
                Log.d(TAG, "Cached ad config file to local cache dir: " + localCachedFile.getAbsolutePath());
            } catch (Exception e) {
                Log.d(TAG, "Failed caching ad config file to local cache dir: " + localCachedFile.getAbsolutePath());
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return adConfig;
    }

    /**
     * Close failures are printed and swallowed so they never replace the load result.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行更新
     *
     * @param remoteUrl                    远程 URL
     * @param localAssetFileName           assets 里面的
     * @param donotMakeNetworkConnection   是否不进行网络连接
     * @param context                      上下文
     */
    private void doUpdateConfig(String remoteUrl, String localAssetFileName, boolean donotMakeNetworkConnection, Context context) {
        // Runs on whichever thread updateAdvertisementConfig chose; a null result leaves
        // mAdConfig, the click handlers and the logger as they were.
        AdConfig config = doLoadAndCacheConfig(remoteUrl, localAssetFileName, donotMakeNetworkConnection, context);
        if (config != null) {
            // The click-handler config gets the same network flag, so offline mode applies there
            // too.
            mClickHandlerManager.loadAndCacheConfig(config, donotMakeNetworkConnection, context);
            // The logger is bound only when at least one of show, no-ad or click logging is on and
            // a log URL is present.
            if ((config.logShow || config.logNoAd || config.logClick) && !TextUtils.isEmpty(config.logUrl)) {
                mAdLogger.bindUrl(config.logUrl);
            }
            // Assigned after the click handler and logger are prepared, so a thread that reads the
            // new config through this volatile field also sees those updates.
            mAdConfig = config;
            Log.d(TAG, "Update AdConfig success: " + config.toString(true));
        }
    }

    /**
     * 根据手机的分辨率从dp的单位转成px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.0, so 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据手机的分辨率获取与运行设备相关的的屏幕宽度
     */
    public static int getScreenWith(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the metrics of the window's default display, so the result is the whole display
        // width in pixels, not the width of any view.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * 设置广告外容器的宽高比，非广告的尺寸。
     *
     * @param config               广告位配置
     * @param appPosition 应用广告位配置
     * @param container 外容器
     */
    public static void setContainerAspectRatio(AdPosition config, AppPosition appPosition, AdvertisementFrameLayout container) {
        // Only container may be null; config and appPosition are read directly and must be
        // non-null.
        if (container == null) { // 空不处理
            return;
        }
        Size ratio = null;
        // Fallback chain: a banner uses the shared default; any other type uses the app position's
        // ratio, then the ad position's ratio, then its loading size. Example: a feed with no app
        // ratio but an aspectRatio of 16:9 gets 16:9; if all are null the container keeps its
        // current ratio.
        if ("banner".equals(config.type)) { // 所有 banner 用同一个
            ratio = AdvertisementConstants.DEFAULT_RATIO_BANNER;
        } else {
            ratio = appPosition.aspectRatio; // 显示位置配置
        }
        // 裁剪容器的大小，如果没有显示位置配置，则使用广告位配置
        if (ratio == null) {
            ratio = config.aspectRatio;
        }
        // 还没有，使用 loading 的尺寸
        if (ratio == null) {
            ratio = config.loadingSize;
        }

        if (ratio != null) { // 正常
            container.setAspectRatio(ratio.width, ratio.height);
        }
    }

    /**
     * 显示广告
     *
     * @param appPositionName       应用广告位名称
     * @param config                应用广告位配置
     * @param listener              广告事件监听器
     * @param adContext             广告上下文
     */
    private void showAdByDisplayType(final String appPositionName, final AppPosition config, final IAdListener listener, final AdContext adContext) {
        // Each cast assumes the parser built the subclass matching displayType, since a mismatch
        // would throw ClassCastException; an unknown type only logs and the listener hears
        // nothing.
        final String displayType = config.displayType;
        if ("single".equals(displayType)) {
            SingleItemAppPosition singleConfig = (SingleItemAppPosition) config;
            showSingleAd(appPositionName, singleConfig.adPositionConfig, config, listener, adContext);
        } else if ("ratio".equals(displayType)) {
            MultiItemAppPosition multiItemConfig = (MultiItemAppPosition) config;
            showRatioAd(appPositionName, multiItemConfig, listener, adContext);
        } else if ("rotating".equals(displayType)) {
            RotatingItemAppPosition rotatingConfig = (RotatingItemAppPosition) config;
            showRotatingAd(appPositionName, rotatingConfig, listener, adContext);
        } else if ("controlled".equals(displayType)) {
            ControlledAppPosition controlled = (ControlledAppPosition) config;
            showControlledAd(appPositionName, controlled, listener, adContext);
        } else {
            Log.d(TAG, "Display type not supported: " + displayType);
        }
    }

    /**
     * 显示广告轮播，banner 轮播
     *
     * @param appPositionId   应用广告位名称
     * @param rotatingConfig  应用广告位配置
     * @param adListener      广告事件监听器
     * @param adContext       广告上下文
     */
    private void showBannerRotatingAd(final String appPositionId, final RotatingItemAppPosition rotatingConfig, final IAdListener adListener, AdContext adContext) {
        // 先构建子控件
        RotatingFrameLayout layout = new RotatingFrameLayout(adContext.activity);
        // Items are created on demand by the adapter, each in its own AdvertisementFrameLayout
        // with its own AdContext, so one item's failure does not disturb the others.
        layout.setRotatingInterval(rotatingConfig.interval);
        adContext.containerView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); // 宽度匹配父容器，高度自适应
        // Read once here; later changes to the list do not change the item count the adapter
        // reports.
        final int adCounts = rotatingConfig.displayConfigItemList.size();

        // 再对控件设置适配器
        layout.setAdapter(new RotatingFrameLayout.RotatingFrameViewAdapter() {
            @Override
            public View createView(ViewGroup parent, int position) {
                AdvertisementFrameLayout container = new AdvertisementFrameLayout(parent.getContext());
                // The tag records which item position this container holds.
                container.setTag("container-" + position);
                // 给单个子广告设置自己的容器
                showSingleAd(appPositionId, rotatingConfig.displayConfigItemList.get(position).adPositionConfig, rotatingConfig, new AdListenerAdapter() {
                    @Override
                    public void onAdClick(String s, AdPosition config, View view) {
                        adListener.onAdClick(s, config, view);
                    }

                    @Override
                    public void onAdError(String s, String s1, String s2, AdPosition config) {
                        adListener.onAdError(s, s1, s2, config);
                        // Only this item's container is hidden on error, not the whole rotating
                        // layout.
                        container.setVisibility(View.GONE); // 隐藏自己
                    }

                    @Override
                    public void onAdShow(String s, AdPosition config, View view) {
                        adListener.onAdShow(s, config, view);
                    }
                }, new AdContext(adContext.activity, container));
                return container;
            }

            @Override
            public int getItemCount() {
                return adCounts;
            }
        });
    }

    /**
     * 受到控制的广告，只支持 Wangcai 广告位
     *
     * @param appPositionName 应用广告位名称
     * @param config          应用广告位配置
     * @param listener        广告事件监听器
     * @param adContext       广告上下文
     */
    private void showControlledAd(String appPositionName, ControlledAppPosition config, IAdListener listener, AdContext adContext) {
        // The position config decides the next item from the occasion and activity; null means
        // nothing is due, and the listener is not called.
        AdPosition adConfig = config.computeNextAdItem(adContext.occasion, adContext.activity);
        if (adConfig == null) {
            Log.d(TAG, "No ad returned from controlled ad config");
            return;
        }

        // Only Wangcai items are shown, and in a dialog over the activity rather than in the
        // container view; any other platform is logged and dropped.
        if (adConfig instanceof WangcaiAdPosition) {
            WangcaiAdPosition wangcaiConfig = (WangcaiAdPosition) adConfig;
            new ControlledAdDialog(appPositionName, wangcaiConfig, listener, adContext.activity).show();
        } else {
            Log.e(TAG, "Not supported");
        }
    }

    /**
     * 显示自定义尺寸广告轮播
     *
     * @param appPositionId           应用广告位名称
     * @param rotatingItemAppPosition 应用广告位
     * @param adListener              广告事件监听器
     * @param adContext               广告上下文
     */
    private void showCustomSizeRotatingAd(final String appPositionId, final RotatingItemAppPosition rotatingItemAppPosition, final IAdListener adListener, AdContext adContext) {
        // 首先填充控件，广告轮播的时候使用banner场景
        final BGABanner bgaBanner = (BGABanner) LayoutInflater.from(adContext.activity).inflate(R.layout.ad_common_rotating_layout, adContext.containerView, false);
        bgaBanner.setAutoPlayAble(true); // 支持自动播放
        bgaBanner.setAutoPlayInterval(rotatingItemAppPosition.interval);

        Size aspetRatio = rotatingItemAppPosition.aspectRatio; // 现在的轮播，设置了宽高比
        // A zero height is skipped to avoid dividing by zero. BGABanner 2.1.7 has no ratio of its
        // own, so the container holding it takes the ratio.
        if (aspetRatio != null && aspetRatio.height != 0) {
            adContext.containerView.setAspectRatio(aspetRatio.width, aspetRatio.height);
        }


        // 再同时加载内容到轮播控件上
        List<View> adViews = new ArrayList<View>();
        // Unlike the banner variant, every item is loaded up front before setData, and a failed
        // item stays in the carousel because onAdError here only forwards the event.
        for (int i = 0; i < rotatingItemAppPosition.displayConfigItemList.size(); i++) {
            final AdvertisementFrameLayout layout = new AdvertisementFrameLayout(adContext.activity);
            showSingleAd(appPositionId, rotatingItemAppPosition.displayConfigItemList.get(i).adPositionConfig, rotatingItemAppPosition, new AdListenerAdapter() {
                @Override
                public void onAdClick(String s, AdPosition config, View view) {
                    adListener.onAdClick(s, config, view);
                }

                @Override
                public void onAdError(String s, String s1, String s2, AdPosition config) {
                    adListener.onAdError(s, s1, s2, config);
                }

                @Override
                public void onAdShow(String s, AdPosition config, View view) {
                    adListener.onAdShow(s, config, view);
                }
            }, new AdContext(adContext.activity, layout));
            adViews.add(layout);
        }
        bgaBanner.setData(adViews); //设置广告内容
        adContext.containerView.addView(bgaBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); // 宽度匹配父容器，高度自适应
    }

    /**
     * 按比例选择下一条广告并显示
     *
     * @param appPositionName 应用广告位名称
     * @param config          应用广告位配置
     * @param listener        广告事件监听器
     * @param adContext       广告上下文
     */
    private void showRatioAd(String appPositionName, MultiItemAppPosition config, IAdListener listener, AdContext adContext) {
        // A null pick means nothing is shown and the listener is not called.
        AdPosition adConfig = config.nextAdToDisplay();
        if (adConfig == null) {
            Log.d(TAG, "No ad returned from ratio config");
            return;
        }
        showSingleAd(appPositionName, adConfig, config, listener, adContext);
    }

    /**
     * 显示广告轮播
     */
    private void showRotatingAd(final String appPositionId, final RotatingItemAppPosition rotatingConfig, final IAdListener adListener, AdContext adContext) {
        // Any bannerStyle other than programing_banner, including null, goes to the custom-size
        // carousel.
        if ("programing_banner".equals(rotatingConfig.bannerStyle)) { // banner 轮播
            showBannerRotatingAd(appPositionId, rotatingConfig, adListener, adContext);
        } else { // 自定义尺寸
            showCustomSizeRotatingAd(appPositionId, rotatingConfig, adListener, adContext);
        }
    }

    /**
     * 显示一次性的广告
     *
     * @param appPositionName 应用广告位名称
     * @param config          广告位配置
     * @param displayConfig   应用广告位配置
     * @param adListener      广告事件监听器
     * @param adContext       广告上下文
     */
    private void showSingleAd(final String appPositionName, final AdPosition config, final AppPosition displayConfig, final IAdListener adListener, final AdContext adContext) {
        // A null handler, from an unknown platform.type or a failed constructor, only logs; no
        // error reaches the listener, so a container set up by simpleSetup stays visible.
        final IAdHandler adHandler = createAdHandler(config, adContext);

        if (adHandler == null) {
            Log.d(TAG, "Failed to create handler for: " + config);
            return;
        }

        // Requests exactly one ad, and both the load listener and the caller's listener are handed
        // to the handler.
        adHandler.load(appPositionName, 1/*一次加载一条*/, new IAdLoadListener() {
            @Override
            public void onAdLoad(Collection items, AdPosition config, IAdHandler adHandler) {
                // Uses the config the handler passes back, which shadows the outer parameter, to
                // size the container before the ad is shown.
                setContainerAspectRatio(config, displayConfig, adContext.containerView);
                // Shows only the first loaded item; an empty collection would make next() throw
                // NoSuchElementException.
                adHandler.show(appPositionName, items.iterator().next(), adContext.containerView, adListener);
            }

            @Override
            public void onAdLoadError(String platform, String ec, AdPosition config) {
                adListener.onAdError(appPositionName, platform, ec, config);
            }
        }, adListener);
        Log.d(TAG, "Load ad for appPosition " + appPositionName + ", config: " + config.toString() + ", with handler: " + adHandler.toString());
    }

    /**
     * 创建广告 Handler
     *
     * @param adConfig  广告配置
     * @param adContext 广告上下文
     * @return AdHandler
     */
    public IAdHandler createAdHandler(AdPosition adConfig, AdContext adContext) {
        // For platform toutiao and type feed the key is toutiao.feed, which maps to
        // ToutiaoFeedAdHandler.
        String platformCategory = adConfig.platform + "." + adConfig.type;
        Class cls = mAdHandlerMap.get(platformCategory);

        if (cls == null) {
            return null;
        }

        try {
            // Each mapped class needs a public constructor taking AdPosition and AdContext; a
            // missing constructor or an exception while constructing is caught as Throwable and
            // ends in null.
            Constructor<? extends AbstractAdHandler> cons = cls.getConstructor(AdPosition.class, AdContext.class);
            return cons.newInstance(adConfig, adContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public AdLogger getAdLogger() {
        return mAdLogger;
    }

    public ClickHandlerManager getClickHandlerManager() {
        return mClickHandlerManager;
    }

    /**
     * 将oaid放在字符串中
     */
    public void initOaid(Context context){
        /* 获取设备信息标识符，需在获取oaid前调用。
         * isBaseRegisterSDK:获取的标识符是否基础标识符
         */
        MdidSdkHelper.InitSdk(context, true, (boolean isBaseRegisterSDK, IdSupplier idSupplier) -> {
            //获取oaid，调用此方法必须保证初始化已完成！
            if (idSupplier == null) return;
            // Overwrites the default empty string only after the SDK reports a non-null supplier.
            oaid = idSupplier.getOAID();
        });
    }

    /**
     * 是否准备完，即配置是否已加载
     */
    public boolean isReady() {
        // True once any update produced a config, and it stays true because mAdConfig is never
        // reset to null.
        if (mAdConfig != null) {
            return true;
        }
        return false;
    }

    /**
     * 设置广告监听器
     *
     * @param listener 日志信息
     */
    public void setUmengAdLogger(IAdListener listener) {
        // A null listener keeps the current logger; only showAd calls made after the swap wrap
        // listeners with the new one.
        if (null != listener) {
            mAdLogger = new AdLogger(listener);
        }
    }

    /**
     * 显示广告位
     *
     * @param displayConfigName 应用广告位名称
     * @param adListener        广告监听器
     * @param adContext         广告上下文
     */
    public void showAd(final String displayConfigName, final IAdListener adListener, final AdContext adContext) {
        // Checked again on re-entry after a thread switch, because the posted Runnable runs the
        // whole method again.
        if (mAdConfig == null) {
            Log.d(TAG, "ad config not loaded, won't show any ads");
            return;
        }

        // Calls from other threads post themselves to the main looper and return at once, so the
        // ad then appears asynchronously and views and handlers are only touched on the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) { // 转入 UI 线程执行
            Log.d(TAG, "Running in NonUI thread, switching thread");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showAd(displayConfigName, adListener, adContext);
                }
            });
            return;
        }

        if (mAdConfig.getAppPositionMap().containsKey(displayConfigName)) {
            // The caller's listener is wrapped together with the mAdLogger current at this moment.
            showAdByDisplayType(displayConfigName, mAdConfig.getAppPositionMap().get(displayConfigName),
                    new LoggedAdListenerWrapper(mAdLogger, adListener), adContext);
        } else {
            // An unknown name only logs; the caller's listener receives no error.
            Log.d(TAG, "No display config: " + displayConfigName);
        }
    }

    /**
     * 对于只有一条广告位的，简单的设置方式，load 一个广告到一个容器里面去，
     * 如果加载失败或者加载出错，将此容器隐藏，这样就不占用高度了
     *
     * @param appPositionName 应用广告位名称
     * @param containerView   容器
     * @param activity        Activity
     */
    public void simpleSetup(final String appPositionName, final AdvertisementFrameLayout containerView, Activity activity) {
        showAd(appPositionName, new AdListenerAdapter() {
            @Override
            public void onAdError(String s, String s1, String s2, AdPosition config) {
                // Only errors reported through the listener hide the container; a missing config,
                // an unknown name or a handler that cannot be built leaves it visible.
                containerView.setVisibility(View.GONE);
            }
        }, new AdContext(activity, containerView));
    }

    /**
     * 更新广告配置
     *
     * @param async                     是否异步加载
     * @param donotMakeNormalConnection 是否不进行正常的网络连接
     * @param channelName               频道名称，根据给的渠道号获取对应的配置
     * @param context                   上下文
     */
    public synchronized void updateAdvertisementConfig(boolean async, final boolean donotMakeNormalConnection, String channelName, final Context context) {
        // A non-empty FORCE_PACKAGE_NAME replaces the real package name for both the remote URL
        // and the config file name.
        String pkgName = AdvertisementConstants.FORCE_PACKAGE_NAME;
        if (TextUtils.isEmpty(AdvertisementConstants.FORCE_PACKAGE_NAME)) { // 没有强制，使用本身包名
            pkgName = context.getPackageName();
        }
        String url = null;
        // Without a channel name the URL stays null, so only the cache or the bundled asset can be
        // loaded.
        if (channelName != null) {   // 有给出频道名称，使用频道名获取配置
            url = AdvertisementConstants.getRemoteConfigUrl(channelName, pkgName, false); // 远程地址
        }
        final String remoteUrl = url;
        // 包名做ID
        final String localAssetFileName = AdvertisementConstants.getConfigFileName(pkgName, false);
        // In async mode the lock covers only scheduling; the load itself runs later on the
        // executor, outside the lock.
        if (async) {
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    doUpdateConfig(remoteUrl, localAssetFileName, donotMakeNormalConnection, context);
                }
            });
        } else {
            // Synchronous mode does the network and file I/O on the calling thread while holding
            // this object's lock.
            doUpdateConfig(remoteUrl, localAssetFileName, donotMakeNormalConnection, context);
        }
    }
}
