/*
 * Shows an article page in a WebView above the comment list provided by
 * InformationDetailBaseActivity, and links the page to native share, login, like and comment
 * features. onCreate reads the article extras. setupWebView then finds the views, and initWebView
 * configures the settings, registers the JavaScript bridge and starts the load with device and
 * session headers. Native code talks to the page by loading javascript: URLs (share, title, favor,
 * did_login). The page and other screens reply through the event bus, whose string events either
 * trigger actions or carry a JSON header layout. That layout sets headerHeight, which onScrolled
 * uses to swap the toolbar title between the article title and the author.
 */
package com.pelmebex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelmebex.common.LotteryConstants;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.kotlin.ui.activity.InformationDetailBaseActivity;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.UserManager;

import channel.manage.adapter.CommentListAdapter;
import app.data.model.CommentList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationWebViewActivity extends InformationDetailBaseActivity implements View.OnClickListener {

    /**
     * Extras bundle from the launching intent; initWebView reads the session id from it, so it
     * must be non-null for the whole screen to work.
     */
    private Bundle bundle;
    /**
     * Event bus subscription created in subscribeToEvents; disposed in onDestroy so no event
     * reaches a destroyed WebView.
     */
    private Disposable eventSubscription2;

    /**
     * When non-empty, the WebView is switched to a software layer in setupWebView.
     */
    private String videoUrl;
    private View contentView;
    private InformationWebView webView;
    private WebActionHandler mHandler;
    private ProgressBar progressBar;
    private View shareView;

    private int articleId2;

    private String title;

    /**
     * True while the toolbar shows the author instead of the title; it keeps onScrolled from
     * calling setTitleText on every scroll step.
     */
    private boolean authorTitleShown = false;
    private String author;
    /**
     * Pixel height of the page header computed by parseHeaderConfig; it stays 0 until a layout
     * event arrives, so until then any dy above 0 counts as past the header.
     */
    private int headerHeight;

    private void setupWebView() {
        setTitleText(title);

        setTitleRightImageVisable();
        setTitleRightImageRes(R.drawable.more_des);

        // The toolbar's "more" icon asks the page itself to start sharing rather than opening a
        // native menu.
        setRightIconClickListener(new ActivityBase.RightIconClickListener() {

            @Override
            public void onClick() {
                requestWebShare();
            }

        });

        webView = (InformationWebView) contentView.findViewById(R.id.webview);

        // Only pages with a video drop hardware acceleration, and only if it is currently on.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (webView.isHardwareAccelerated()) { // 判断硬件加速是否开启
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);    // 开启软件加速
                }
            }
        }

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        shareView = contentView.findViewById(R.id.share_view);

        ImageView iv_wecha = (ImageView) contentView.findViewById(R.id.iv_wechat);
        ImageView iv_circle_friend = (ImageView) contentView.findViewById(R.id.iv_circle_friend);
        ImageView iv_qq = (ImageView) contentView.findViewById(R.id.iv_qq);
        iv_wecha.setOnClickListener(this);
        iv_circle_friend.setOnClickListener(this);
        iv_qq.setOnClickListener(this);

        AdvertisementFrameLayout adRootView = (AdvertisementFrameLayout) contentView.findViewById(R.id.ad_root);
        // Binds the ad container in the layout to the ad placement named by the first argument.
        AdManager.getInstance().simpleSetup("zixun-xiangqing", adRootView, this);
    }

    private void subscribeToEvents() {
        // Every event type is observed and delivered on the main thread, because the handlers
        // touch the WebView and the adapter.
        eventSubscription2 = EventBus.getInstance()
                .observeType(Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        try {
                            if (o instanceof String) {
                                final String str = ((String) o);
                                // Strings other than the two known commands are treated as a JSON
                                // header layout; a string that is not JSON throws JSONException,
                                // which the catch below only logs.
                                switch (str) {
                                    case "login_success":
                                        // Passes the new user's session id to the page's did_login
                                        // function once login succeeds elsewhere in the app.
                                        webView.loadUrl("javascript:did_login('" + UserManager.getInstance().getUser().sessionId + "')");
                                        break;
                                    case "article_share":
                                        incrementShareCount();
                                        break;
                                    default:
                                        parseHeaderConfig(str);
                                        break;
                                }
                            } else if (o instanceof CommentList.Comment) {
                                CommentList.Comment comment = (CommentList.Comment) o;

                                if (getAdapter() != null) {
                                    CommentListAdapter adapter = getAdapter();
                                    if (adapter.getComments() != null && adapter.getComments().size() > adapter.getSelectedPosition()) {
                                        adapter.getComments().set(adapter.getSelectedPosition(), comment);
                                        adapter.notifyItemChanged(adapter.getSelectedPosition(), comment);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setupProgressListener() {

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is drawn as the bar's secondary progress, from 0 to 100.
                progressBar.setSecondaryProgress(newProgress);
                // At 100 the bar hides; any later lower value, as when a new page starts loading,
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public void onCommentSuccess() {

    }

    @Override
    public void refreshHeader() {

    }

    /**
     * 向webview发送一个网页分享的请求
     **/
    private void requestWebShare() {
        // Posted to the UI thread because WebView calls must run there, and this method is also
        // reached from click and base-class callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:share()");
            }
        });
    }

    private void showShareView() {
        shareView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        // Guards calls that arrive before setupWebView has assigned the WebView; urlParams carries
        // the same headers as the first load.
        if (webView != null) {
            webView.loadUrl(url, urlParams);
        }
    }

    /**
     * Reads a header layout sent by the page and stores the author plus the summed header height.
     * Missing keys give 0 or an empty string, so an absent font yields a text size of 0 and a
     * height of 0. Example: screen width 1080 and titleMargin 40 give a line width of 1000. With
     * titleFont 40 and a title 2300 px wide, the title takes 40*(2+1)=120. Added to height 200 and
     * a one-line subtitle of font 30, headerHeight becomes 350.
     */
    void parseHeaderConfig(String str) throws JSONException {

        JSONObject jsonObject = new JSONObject(str);
        int height = jsonObject.optInt("height");
        int subTitleMargin = jsonObject.optInt("subtitleMargin");
        int subTitleFont = jsonObject.optInt("subtitleFont");
        int titleMargin = jsonObject.optInt("titleMargin");
        int titleFont = jsonObject.optInt("titleFont");
        String subTitle = jsonObject.optString("subtitle");
        author = jsonObject.optString("author");
        // This local title shadows the field, so the toolbar title is not changed here.
        String title = jsonObject.optString("title");

        int screenWidth = CommonUtils.getScreenWidth(this);
        int titleHeight = calcLineHeight(measureTextWidthAtSize(titleFont, title), screenWidth - titleMargin * 2, titleFont);
        int subTitleHeight = calcLineHeight(measureTextWidthAtSize(subTitleFont, subTitle), screenWidth - subTitleMargin * 2, subTitleFont);
        headerHeight = height + titleHeight + subTitleHeight;
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        if (!TextUtils.isEmpty(appCachePath)) {
            webView.getSettings().setAppCachePath(appCachePath);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        //设置不允许https和http的混合使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDatabaseEnabled(true);

        String dir = getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mHandler = new WebActionHandler(this, webView);
        // Exposes the handler object to page scripts under this JavaScript name; page calls into
        // native code go through it.
        webView.addJavascriptInterface(mHandler, "WangcaiJsBridgeV1");

        String sessionid = bundle.getString("sid");
        // These entries are sent as extra HTTP headers with the load: device id under "D" and
        // session id under "sid", each only when non-empty.
        if (!TextUtils.isEmpty(SysInfo.deviceId))
            urlParams.put("D", SysInfo.deviceId);
        if (!TextUtils.isEmpty(sessionid))
            urlParams.put("sid", sessionid);

        // The load starts before the chrome and view clients are attached just below; both are set
        // later in this same call.
        webView.loadUrl(url, urlParams);
        setupProgressListener();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, the page's title() and favor() functions are called,
                // the first comment page is requested, and the comment bar and share panel are
                // shown.
                webView.loadUrl("javascript:title()");
                webView.loadUrl("javascript:favor()");
                loadFirstPage();
                setBottomViewVisible(true);
                setWriteText(ResourceUtil.getStringById(R.string.detail_write_comment));
                showShareView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From Android M on, the request-based overload below handles errors, so this
                // older callback returns early.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;

                try {
                    // Only a failure of the page currently shown is replaced with the bundled 404
                    // page; if getUrl() returns null, the exception is caught and logged.
                    if (view != null && view.getUrl().equals(failingUrl))
                        view.loadUrl("file:///android_asset/web404.html");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors for the one matched host load a local warning page first;
                // every SSL error, matched or not, is cancelled, so the insecure load never
                // continues.
                if (error != null && !TextUtils.isEmpty(error.getUrl()) &&
                        error.getUrl().contains("app-host.example")) {
                    if (view != null)
                        view.loadUrl("file:///android_asset/web_warning.html");
                    handler.cancel();
                } else
                    handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Here url is the activity field, the article address, not a parameter. The bridge
                // receives it alongside the requested URL, and the default handling then decides
                // whether the WebView loads it.
                WebActionHandler.bridgeFor(view, url, request.getUrl().toString(), mHandler, null);
                return super.shouldOverrideUrlLoading(view, request);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the 404 page, so a missing image or script does
                // not replace the article.
                if (request != null && view != null && request.isForMainFrame())
                    view.loadUrl("file:///android_asset/web404.html");
            }
        });
    }

    @Override
    public View getContainerView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Each share icon stores its target name in the static lotteryFilter before asking the
        // page to share, so the value is set before share() runs.
        if (v.getId() == R.id.iv_circle_friend) {
            LotteryConstants.lotteryFilter = "circle_friend";
            requestWebShare();
        } else if (v.getId() == R.id.iv_wechat) {
            LotteryConstants.lotteryFilter = "wechat";
            requestWebShare();
        } else if (v.getId() == R.id.iv_qq) {
            LotteryConstants.lotteryFilter = "qq";
            requestWebShare();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageName = "文章详情页面";
        // Inflated before super.onCreate so that getContainerView already returns a view if the
        // base class asks for it during creation.
        contentView = LayoutInflater.from(this)
                .inflate(R.layout.activity_information_webview, null, false);
        super.onCreate(savedInstanceState);

        setTitleVisible();
        setLineGone();

        url = getIntent().getStringExtra("url");
        bundle = getIntent().getBundleExtra("bundle");
        // getBundleExtra returns null when the intent has no "bundle" extra, and this call would
        // then throw, so callers must always supply one.
        title = bundle.getString("title");
        String author = bundle.getString("author_name");
        String article = bundle.getString("article_title");
        videoUrl = bundle.getString("video");
        articleId2 = bundle.getInt("id");

        super.setItemId(articleId2);
        super.setModel(title);
        super.setArticleId(String.valueOf(articleId2));

        // Order matters: setupWebView assigns webView, which initWebView then configures and
        // loads.
        setupWebView();
        initWebView();

        subscribeToEvents();

        setSourceType(LotteryConfigManager.TYPE_INFORMATION);

        // Article details are requested separately from the WebView load, through the presenter,
        // when one exists.
        if (getPresenter() != null) {
            getPresenter().loadArticleDetail(String.valueOf(articleId2));
        }

        AnalyticsManager.getInstance().trackEvent("WenZhangXiangQing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (eventSubscription2 != null && !eventSubscription2.isDisposed()) {
            eventSubscription2.dispose();
        }

        if (webView != null) {
            // The WebView is detached from its parent before it is stopped and destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.clearHistory();

            webView.clearView();
            webView.removeAllViews();

            try {
                // Exceptions thrown by destroy are swallowed so onDestroy always completes.
                webView.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one; onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait unless landscape has already been requested, for example by fullscreen
        // video.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView.resumeTimers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override
    public void updateLikeUi() {
        // The count and animation update locally first; the presenter then sends the like for this
        // article id.
        setLikeCountVisible(true);
        startAddAnimation();
        incrementLikeCount();

        if (getPresenter() != null) {
            getPresenter().likeArticle(String.valueOf(articleId2));
        }
    }

    @Override
    public void onShareClick() {
        requestWebShare();
    }

    /**
     * A fresh Paint at the given text size measures the string; a size of 0 yields width 0.
     */
    private int measureTextWidthAtSize(int tsize, String str) {
        Paint paint = new Paint();
        paint.setTextSize(tsize);
        return measureTextWidth(paint, str);
    }

    // 测量每行文字的高度
    private int calcLineHeight(int allTextWidth, int lineMaxWidth, int titleFont) {

        if (lineMaxWidth > 0 && lineMaxWidth <= allTextWidth) {
            return titleFont * (allTextWidth / lineMaxWidth + 1);

        }
        return titleFont;

    }

    /**
     * Sums each character's width rounded up, so the total is never less than the true width; null
     * or empty input gives 0.
     */
    public int measureTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    private List<CommentList.Comment> cacheData = new ArrayList<>();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, int itemHeight) {
        super.onScrolled(recyclerView, dx, dy, itemHeight);

        // Scrolling more than the header height shows the author, when one was sent; scrolling
        // back restores the article title, each only once per change.
        if (dy > headerHeight) {
            if (!TextUtils.isEmpty(author) && !authorTitleShown) {
                setTitleText(author);
                authorTitleShown = true;
            }
        } else {
            if (authorTitleShown) {
                setTitleText(title);
                authorTitleShown = false;
            }
        }
    }

    private Map<String, String> urlParams = new HashMap<String, String>();

    private String url = "";
}
