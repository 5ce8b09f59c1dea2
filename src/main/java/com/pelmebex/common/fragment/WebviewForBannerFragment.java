/*
 * Shows a web page in a WebView for a URL passed in the arguments, with a progress bar, an
 * optional back button and two JavaScript interfaces. Back actions, whether from the header
 * buttons or from isCustomTitleBar, first step back through web history and call bridgeFor with
 * the back URL; the page is left only when there is no history. BannerWebViewClient routes link
 * clicks: phone links open the dialer, .apk links start a download dialog, and other web links are
 * bridged and loaded in place. WebView timers pause and resume with the fragment.
 */
package com.pelmebex.common.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.common.util.WebBridge;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.webview.WebviewCustom;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;
import mango.common.promotion.campaign.DownloadTaskWithModalDialog;

public class WebviewForBannerFragment extends FragmentBase {

    protected WebviewCustom webView;
    protected String url = "";
    private WebActionHandler actionHandler;
    private WebBridge webBridge;

    private ProgressBar progressBar;
    private int hashid = Math.abs(hashCode());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shared back handling for both header layouts: web history first, then RESULT_OK and the
     * activity's back press.
     */
    private void setupHeaderBack(View view) {
        final View.OnClickListener backButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    bridgeFor(webView, WebActionHandler.backUrl(webView));
                    webView.goBack();
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
            }
        };

        // for default header
        CommonUtils.setClickListenerById(view, R.id.back_btn, backButtonClickListener);
        // for customized header
        CommonUtils.setClickListenerById(view, R.id.page_header_back_btn, backButtonClickListener);
    }

    /**
     * Builds the navigation spec. url, showBackBtn and blockDownload go into the arguments under
     * the keys that onCreateView reads, and needLogin is passed to setShowTitle.
     */
    public static FragmentSpec createSpec(String url, String tag, boolean cacheOnBackstack, boolean needLogin, boolean showBackBtn, boolean blockDownload) {
        return new FragmentSpec(WebviewForBannerFragment.class.getName())
                .setTag(tag)
                .setCacheable(cacheOnBackstack)
                .setShowTitle(needLogin)
                .putStringArg("url", url)
                .putBooleanArg("khwhb_c0033_", showBackBtn)
                .putBooleanArg("khds_c0033_", blockDownload);
    }

    /**
     * Opens with the title as tag, cached on the back stack, with the back button shown and
     * downloads not intercepted.
     */
    public static void open(String title, String url, Context context) {
        MultiTabActivity.startFragmentSpec(context, createSpec(url, title, true, true, true, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();

        // The back button defaults to shown when its key is absent; blockDownload defaults to
        // false.
        boolean showBackBtn = arguments.getBoolean("khwhb_c0033_", true);
        boolean blockDownload = arguments.getBoolean("khds_c0033_");

        boolean mode2 = WebviewConfig.useDefaultHeader;

        // The default-header layout is used only when the back button is hidden and
        // WebviewConfig.useDefaultHeader is set. For example, showBackBtn false with
        // useDefaultHeader true picks it; any other pair picks fragment_webview.
        View view = inflater.inflate(showBackBtn || !mode2 ? R.layout.fragment_webview : R.layout.fragment_webview_default_header, container, false);

        webView = (WebviewCustom) view.findViewById(R.id.webview);
        webView.setWebChromeClient(new BannerChromeClient());
        webView.setWebViewClient(new BannerWebViewClient());

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        View backButton = view.findViewById(R.id.back_btn);
        // back_btn may be absent from the inflated layout, hence the null check.
        if (backButton != null) {
            if (showBackBtn) {
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (webView.canGoBack()) {
                            bridgeFor(webView, WebActionHandler.backUrl(webView));
                            webView.goBack();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
            } else {
                backButton.setVisibility(View.GONE);
            }
        }

        // With blockDownload set, downloads started by the page are handed to
        // DownloadTaskWithModalDialog.
        if (blockDownload) {
            webView.setDownloadListener(new FileDownloadListener());
        }

        String targetBaseUrl = WebviewConfig.targetBaseUrl;
        if (TextUtils.isEmpty(targetBaseUrl)) {
            targetBaseUrl = WebviewConfig.defaultBaseUrl;
        }
        TextUtils.isEmpty(targetBaseUrl);
        url = arguments.getString("url");

        actionHandler = new WebActionHandler(getActivity(), webView);
        webBridge = new WebBridge(getActivity(), webView);
        // Both interfaces are registered before loadUrl, because WebView exposes added interfaces
        // only to pages loaded after the call.
        webView.addJavascriptInterface(actionHandler, "WangcaiJsBridgeV1");
        webView.addJavascriptInterface(webBridge, "aibianxian");

        webView.loadUrl(url);

        Logger.logDebug("ApiManager", "Webview going to load url " + url);
        setupHeaderBack(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one, so onResume must resume them. Cookies are synced to storage when the fragment
            // is paused.
            webView.pauseTimers();
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public boolean isCustomTitleBar() {
        // Returns true when it consumed the back action by going back in web history, and false
        // when the caller should handle it.
        if (webView != null && webView.canGoBack()) {
            bridgeFor(webView, WebActionHandler.backUrl(webView));
            webView.goBack();
            return true;
        }
        return false;
    }

    private class BannerChromeClient extends WebChromeClient {
        // 支持console.log调试
        @Override
        @TargetApi(8)
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.logVerbose("webview", "##JSCONSOLE: " + consoleMessage.message());
            return true;
        }

        // 支持Js的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            CommonDialog.displayContentOnlyDialog(getActivity(),
                    "说明",
                    message,
                    "OK",
                    true);
            // Confirming right away lets the page script continue while the dialog is still shown.
            // Returning true keeps the WebView from showing its own dialog.
            result.confirm();
            return true;
        }

        /**
         * Reports progress as secondary progress. The bar hides at 100 and reappears as soon as a
         * new load reports less.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setSecondaryProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class BannerWebViewClient extends WebViewClient {
        /**
         * For errors on the matching host, a local warning page is loaded first. In both branches
         * the handler cancels, so the failing page does not load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (error != null && !TextUtils.isEmpty(error.getUrl()) && error.getUrl().contains("banner-host.example")) {
                if (view != null) {
                    view.loadUrl("file:///android_asset/web_warning.html");
                }
                handler.cancel();
            } else {
                handler.cancel();
            }
        }

        /**
         * The url parameter here is the requested link, not the field. A link containing
         * yeepayfeedback sets RESULT_OK and finishes the activity, then still goes through
         * bridgeFor and loadUrl. Returning false for other schemes lets the WebView handle them
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.indexOf("yeepayfeedback") != -1) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (url.indexOf(".apk") != -1) {
                    new DownloadTaskWithModalDialog(getActivity()).download(url);
                    return true;
                }
                bridgeFor(view, url);
                view.loadUrl(url);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Passes the url field, set from the arguments, as the source address, together with the
     * target and both interfaces, to WebActionHandler.bridgeFor.
     */
    private void bridgeFor(WebView view, String target) {
        WebActionHandler.bridgeFor(view, url, target, actionHandler, webBridge);
    }

    /**
     * Sends every download the page starts to a modal download dialog; it is installed only when
     * blockDownload is set.
     */
    class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            new DownloadTaskWithModalDialog(getActivity()).download(url);
        }
    }


}
