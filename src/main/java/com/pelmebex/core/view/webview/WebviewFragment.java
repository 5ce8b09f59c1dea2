/*
 * Hosts a WebView page set up entirely from the fragment arguments that the static spec builders
 * write, so the keys in those builders and in onCreateView must stay in step. onCreateView picks a
 * layout and configures the view's settings, its clients, two JavaScript interface objects and the
 * header buttons. It then loads the url and subscribes to RouteEvent messages. Those events turn
 * back interception on or off, reload or close the page, or push JSON results into the page
 * through javascript: calls. Outgoing navigations and back steps pass through bridgeFor before
 * loading, and the lifecycle callbacks pause, resume and tear down both the WebView and the
 * subscription.
 */
package com.pelmebex.core.view.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.advertisement.self.AdItem;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.common.util.WebBridge;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.SchemeRouter.RouteEvent;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.doubleball.MainActivity;
import com.pelmebex.login.UserManager;

import app.share.ShareContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class WebviewFragment extends FragmentBase {
	/**
	 * While this is true, isCustomTitleBar walks the web history on a back press. The
	 * 'intercept_webview_back' event sets it to false, and 'unintercept_webview_back' sets it back
	 * to true.
	 */
	private boolean interceptBack = true;
	protected WebviewCustom webView;
	/**
	 * Set once in onCreateView from the "url" argument and never updated on navigation, so
	 * bridgeFor and ShareRunnable always see the first page loaded, not the current one.
	 */
	protected String url = "";
	private ProgressBar progressBar;
	private boolean showTitle = false;
	private boolean supportZoom = true;
	private View rootView;
	private View backButton;
	/**
	 * Read from 'khwhb_c0033_' with a default of true; it also decides whether the intercept
	 * events change the back button's visibility.
	 */
	private boolean showHeader;
	/**
	 * Holds the RouteEvent subscription; it is replaced in baseUtil and disposed in onDestroy so
	 * that events stop reaching a destroyed fragment.
	 */
	private Disposable disposable;
	/**
	 * Comes from the 'type' argument; it is package-private because ShareRunnable reads it to
	 * choose between shareContent and the generic share dialog.
	 */
	String type;
	/**
	 * Ad item from 'web_key_aditem'. When present, AppDownloadListener uses its title, content and
	 * promptType instead of handing the download URL to another app.
	 */
	private AdItem shareItem;
	/**
	 * Comes from the 'number' argument and is used only in the text that shareContent builds for
	 * type 'dna'.
	 */
	private String number;
	/**
	 * Script from 'key_js_insert', passed to CustomWebViewClient; a null value selects that
	 * client's default style-injection script.
	 */
	private String jsInsert;
	private WebActionHandler actionHandler;
	private WebBridge webBridge;

	/**
	 * Any earlier subscription is disposed first, so a re-created view does not leave two live
	 * subscribers each answering the same event.
	 */
	private void baseUtil() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		// Events are observed on the main thread because the handlers touch views and the WebView.
		disposable = EventBus
				.getInstance()
				.observeType(RouteEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RouteEvent>() {
					@Override
					public void accept(RouteEvent t) throws Exception {
						try {
							// A login toast is shown for every login_success event, whatever
							// screen sent it. All other events are handled only when their context
							// is the very same object as this fragment's context, so events aimed
							// at another activity are ignored.
							if ("login_success".equals(t.eventName)) {
								Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
							} else if (t.context == getContext()) {
								// Despite its name, this event turns back interception off:
								// isCustomTitleBar then returns true at once, and when a header is
								// shown the back button is hidden.
								if ("intercept_webview_back".equals(t.eventName)) {
									interceptBack = false;
									if (showHeader)
										backButton.setVisibility(View.GONE);
								} else if ("unintercept_webview_back".equals(t.eventName)) {
									interceptBack = true;
									if (showHeader)
										backButton.setVisibility(View.VISIBLE);
								} else if ("refresh_webview".equals(t.eventName)) {
									webView.reload();
								} else if ("close_webview".equals(t.eventName)) {
									// The event is ignored inside MainActivity so that screen is
									// not finished; anywhere else the hosting activity is closed.
									if (getContext() instanceof MainActivity) {
										return;
									}
									((Activity) getContext()).finish();
								} else if ("check_package_install".equals(t.eventName)) {
									// t.data must be a Boolean here; any other type throws in the
									// cast, and the catch at the end only logs it.
									JSONObject jb = new JSONObject();
									jb.put("cmd", t.eventName);
									jb.put("installed", (boolean) t.data);
									// Results go back to the page by loading a javascript: URL
									// that calls the page's named callback with the JSON text as
									// its single string argument.
									webView.loadUrl("javascript:on_check_package_result('"+jb.toString()+"')");
								} else if ("get_imei_or_oaid".equals(t.eventName)) {
									JSONObject jb = new JSONObject();
									jb.put("cmd", t.eventName);
									jb.put("imeiOrOaid", (String) t.data);
									webView.loadUrl("javascript:on_imei_or_oaid_result('"+jb.toString()+"')");
								} else if ("get_user_info".equals(t.eventName) || "get_app_info".equals(t.eventName)|| t.eventName.startsWith("reward_video")) {
									// All three kinds of event reply through on_client_invoke and
									// carry 'cmd' so the page can tell the replies apart. Example:
									// get_user_info with no logged-in user matches none of the
									// inner branches and sends only {"cmd":"get_user_info"}.
									JSONObject jb = new JSONObject();
									jb.put("cmd", t.eventName);
									User user = UserManager.getInstance().getUser();
									if (user != null && "get_user_info".equals(t.eventName)) {
										jb.put("user_id", user.id);
										jb.put("sid", user.sessionId);
									} else if ("get_app_info".equals(t.eventName)) {
										String device_id;
										try {
											// The device id is URL-encoded because it travels
											// inside a javascript: URL; if UTF-8 were unsupported,
											// the raw value would be sent instead.
											device_id = java.net.URLEncoder.encode(SysInfo.deviceId, "utf-8");
										} catch (UnsupportedEncodingException e) {
											device_id = SysInfo.deviceId;
										}
										jb.put("device_id", device_id);
										jb.put("version_name", SysInfo.clientVersionName);
										jb.put("version_code", SysInfo.clientVersionCode);
										jb.put("android_version", SysInfo.androidVersionNumber);
										jb.put("channel", SysInfo.channel);
									} else if (t.eventName.startsWith("reward_video")) {
										// For reward_video events, t.data must be non-null; its
										// string form is sent back as the ad position name.
										jb.put("ad-position-name", t.data.toString());
									}
									webView.loadUrl("javascript:on_client_invoke('" + jb.toString() + "')");

								}
							}
						} catch (Exception ex) {
							// Exceptions are logged and swallowed because an exception escaping
							// accept would end the RxJava subscription, and every later event
							// would then be lost.
							ex.printStackTrace();
						}
					}
				});

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
	                         final ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is used without a null check, so the fragment must be created with
		// arguments, as the spec builders below do.
		Bundle extras = getArguments();
		// Each key here must match the one written by the spec builders. A missing boolean reads
		// as the default shown, or as false when no default is given.
		showHeader = extras.getBoolean("khwhb_c0033_", true);
		boolean downloadApp = extras.getBoolean("khds_c0033_");
		final boolean fromAd = extras.getBoolean("key_from_ad", false);
		type = extras.getString("type");
		boolean showNav = fragmentSpec.showTitle;
		boolean close = extras.getBoolean("key_close", false);
		number = extras.getString("number");
		shareItem = extras.getParcelable("web_key_aditem");
		jsInsert = extras.getString("key_js_insert");
		// This overwrites the field's initial true. With no 'KSZ_c0032_' argument, which none of
		// the builders below set, zoom support ends up false.
		supportZoom = extras.getBoolean("KSZ_c0032_");
		int layout = R.layout.fragment_webview;
		// Ad pages always use fragment_webview. Otherwise the default-header layout is used only
		// when the arguments hide the header but the spec asks for a title. Example: showHeader
		// false, showTitle true and fromAd false give fragment_webview_default_header.
		if (!showHeader && showNav) {
			layout = R.layout.fragment_webview_default_header;
		}

		View root = inflater.inflate(fromAd ? R.layout.fragment_webview : layout, container, false);
		webView = (WebviewCustom) root.findViewById(R.id.webview);
		webView.setWebChromeClient(new CustomWebChromeClient());
		CustomWebViewClient webViewClient = new CustomWebViewClient();
		// The script is set on the client before the client is attached, so it is already in place
		// for the first load.
		webViewClient.injectedScript = jsInsert;
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setDatabaseEnabled(true);
		// Geolocation permission data is kept in a private app directory named 'database'.
		String dir = getActivity().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
        // setDisplayZoomControls exists only from API 11, which is why it sits behind a version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(supportZoom);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		if (downloadApp) {
			// Without the 'khds_c0033_' flag no download listener is set, so download links get no
			// handling from this fragment.
			webView.setDownloadListener(new AppDownloadListener(getActivity()));
		}

		// The page name falls back from the spec tag to its title and then to the literal
		// 'unknow'. The host activity must be an ActivityBase, or the cast below throws.
		String pageName = fragmentSpec.tag;
        if (TextUtils.isEmpty(pageName)) pageName = fragmentSpec.title;
        if (TextUtils.isEmpty(pageName)) pageName = "unknow";
        ((ActivityBase) getActivity()).setPageName(pageName);
        
        url = extras.getString("url");
		// Both bridge objects are created and exposed before loadUrl, because JavaScript
		// interfaces appear only in pages loaded after they are added.
		actionHandler = new WebActionHandler(getActivity(), webView);
		webBridge = new WebBridge(getActivity(), webView);
		webView.addJavascriptInterface(actionHandler, "WangcaiJsBridgeV1");
        webView.addJavascriptInterface(webBridge, "aibianxian");
        showTitle = extras.getBoolean("ksenfp_c0032_", false);
        
        webView.loadUrl(url);
        rootView = root;
		// The share button is shown only on ad pages, but its listener is attached either way;
		// ShareRunnable itself does nothing unless fromAd is set.
		View view = root.findViewById(R.id.share_btn);
		if (view != null) {
			view.setVisibility(fromAd ? View.VISIBLE : View.GONE);
			view.setOnClickListener(new ShareClickListener(this, fromAd));
		}
		backButton = root.findViewById(R.id.back_btn);
		if (backButton != null) {
			// When the header is hidden, the back button is hidden too, unless the page comes from
			// an ad.
			if (!showHeader && !fromAd) {
				backButton.setVisibility(View.GONE);
			} else {
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ad pages and pages opened with 'key_close' close the whole activity.
						// Other pages step back through web history, calling bridgeFor with the
						// previous entry's URL before goBack. Only when there is no history is the
						// press passed to the activity.
						if (fromAd||close) {
							Activity activity = getActivity();
							if (activity != null) {
								activity.finish();
							}
						} else {
							if (webView.canGoBack()) {
								bridgeFor(webView, WebActionHandler.backUrl(webView));
								webView.goBack();
							} else {
								getActivity().onBackPressed();
							}
						}
					}
				});
			}
		}

		Logger.logDebug("ApiManager", "Webview going to load url " + url);
		// The event subscription is set up last, once webView and backButton, which its handlers
		// use, have been assigned.
		baseUtil();
		return root;
	}

	@Override
	public void onDestroy() {
		// Timers are resumed before destroy because pauseTimers, called in onPause, affects the
		// whole process and would otherwise leave every other WebView in the app paused.
		super.onDestroy();
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		if (webView != null) {
			webView.resumeTimers();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Below API 11 the view is not destroyed here.
				webView.destroy();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			// pauseTimers stops JavaScript timers for every WebView in the process, not just this
			// one; onResume and onDestroy undo it.
			webView.pauseTimers();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onPause();
			}
		}
		// Cookies are flushed to storage on every pause, so they persist if the process is then
		// killed.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onResume() {
		super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onResume();
            }
        }
	}

	// Returns true when the back press is consumed, navigating back inside the web view if possible.
	@Override
	public boolean isCustomTitleBar() {
		// With interception turned off, the press is reported as consumed straight away, so
		// neither the web history nor the activity reacts to it.
		if(!interceptBack) {
			return true;
		}
		
		// When the bundled 404 page is showing, history is not used and false is returned, which
		// leaves the back press to the caller.
		if (webView != null && webView.canGoBack()
				&& !webView.getUrl().contains("web404.html")) {
			bridgeFor(webView, WebActionHandler.backUrl(webView));
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Routes page-level browser requests (location prompts, alerts, progress, titles and console
	 * output) to this fragment's views and dialogs.
	 */
	private class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
		                                               final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			// Each prompt asks the user in a dialog that cannot be cancelled. The final false
			// passed to invoke means the answer is not retained, so the origin is asked again on
			// later requests.
			new AlertDialog.Builder(getActivity())
					.setMessage(origin + " 请求获取您的位置信息，是否允许？")
					.setCancelable(false)
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
		                         final JsResult result) {
			// The alert is shown in the app's own dialog and confirmed at once. Returning true
			// stops the WebView from showing its default dialog, and the page's script carries on
			// without waiting for the user.
			CommonDialog.displayContentOnlyDialog(getActivity(), "说明", message,
					"OK", true);
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: progress 40 makes the bar visible if it was hidden and sets it to 40;
			// progress 100 hides it until a later load reports a lower value.
			progressBar.setSecondaryProgress(newProgress);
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
			// Titles pass through only when 'ksenfp_c0032_' was set, which createAdSimpleSpec
			// does; setHeaderTitle ignores empty titles.
			if (showTitle) {
				setHeaderTitle(title);
			}
		}

		@Override
		@TargetApi(8)
		public boolean onConsoleMessage(ConsoleMessage cm) {
             // Returning true marks every console message as handled, so page console output is
             // not written to the log.
             return true;
		}
	}

	/**
	 * Decides which navigations stay in the WebView, which go to other apps through intents, and
	 * what is shown when loading fails.
	 */
	private class CustomWebViewClient extends WebViewClient {

		/**
		 * Script run after each resource load; it is set once in onCreateView from
		 * 'key_js_insert'.
		 */
		public String injectedScript;

		@Override
		public void onLoadResource(WebView webView, String url) {
			super.onLoadResource(webView, url);
			// Injection runs on every resource load, not once per page, so the script must
			// tolerate repeats. The default script adds one more style element each time, hiding
			// .am-navbar and .am-button.
			String scriptToInject = injectedScript;
			if (injectedScript == null) {
				// By default hide the page's own nav bar and buttons
				scriptToInject = "para=document.createElement(\"style\" );para.appendChild(document.createTextNode(\".am-navbar,.am-button{display:none}\" ));document.getElementsByTagName(\"head\" )[0].appendChild(para);";
			}
			webView.loadUrl("javascript:" + scriptToInject);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
		                            String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// This older callback has no main-frame flag, so a failure counts as a page failure
			// only when the failing URL equals the view's current URL; failed sub-resources leave
			// the page as it is. A null current URL throws inside the try and is only logged.
			if (view != null) {
				try {
					if (view.getUrl().equals(failingUrl)) {
						view.loadUrl("file:///android_asset/web404.html");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Checks run in this order. http and https URLs stay in this WebView, except those
				// containing the marker substring below, which end the activity with RESULT_OK.
				// tel URLs go to the dialer. The custom scheme and the two app schemes below go
				// out as VIEW intents. Anything else returns false, so the WebView loads it
				// itself.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					if (url.indexOf("yeepayfeedback") != -1) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					} else {
						bridgeFor(view, url);
						// bridgeFor is told the target before the view loads it, and returning
						// true stops the WebView from starting a second load of the same URL.
						view.loadUrl(url);
					}
					return true;
				}

				if (url.startsWith("tel:")) {
					getActivity().startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
					return true;
				}

				if (url.startsWith("wangcai://")) {
					getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					return true;
				}


				if (url.startsWith("weixin://wap/pay?") ||
						url.startsWith("alipays:")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					WebviewFragment.this.startActivity(intent);
					return true;
				}
			} catch (Exception ex) {
				// If an intent finds no app to handle it, the exception is logged and false is
				// returned, so the WebView then tries the URL itself.
				ex.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			try {
				// Follows the same rules as the String overload; below API 21 this method returns
				// false without looking at the URL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String url = request.getUrl().toString();
					if (url.startsWith("http://") || url.startsWith("https://")) {
						if (url.indexOf("yeepayfeedback") != -1) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						} else {
							bridgeFor(view, url);
							view.loadUrl(url);
						}
						return true;
					}

					if (url.startsWith("tel:")) {
						getActivity().startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
						return true;
					}

					if (url.startsWith("wangcai://")) {
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
						return true;
					}

					if (url.startsWith("weixin://wap/pay?") ||
							url.startsWith("alipays:")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						WebviewFragment.this.startActivity(intent);
						return true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
		                               SslError error) {
			// The load is cancelled for every SSL error. Only for URLs on the single host matched
			// here does the view first switch to the bundled warning page.
			if (error != null && !TextUtils.isEmpty(error.getUrl()) && error.getUrl().contains("lottery-portal.example")) {
				if (view != null) {
					view.loadUrl("file:///android_asset/web_warning.html");
				}
				handler.cancel();
			} else {
				handler.cancel();
			}
		}

		@Override
		public void onReceivedError(final WebView view,
		                            final WebResourceRequest request,
		                            final WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only main-frame failures replace the page with the bundled 404 page; failed images,
			// scripts and other sub-requests are ignored.
			if (request == null || view == null) {
				return;
			}

			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (request.isForMainFrame()) {
						view.loadUrl("file:///android_asset/web404.html");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void bridgeFor(WebView view, String target) {
		// The source passed on is the url field, meaning the first page loaded rather than the
		// view's current page. The two bridge objects from onCreateView go with it, so this must
		// not run before they are created.
		WebActionHandler.bridgeFor(view, url, target, actionHandler, webBridge);
	}

	private void setHeaderTitle(String title) {
		// Assumes the inflated layout contains page_header_title; an empty or null title leaves
		// the header unchanged.
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) rootView.findViewById(R.id.page_header_title);
			titleView.setText(title);
		}
	}

	/**
	 * Writes arguments under the same keys onCreateView reads. fromAd, type and the zoom, close
	 * and title-copy flags are left unset, so they read as false or null.
	 */
	public static FragmentSpec createSpec(String url, String tag, boolean cacheable, boolean showTitle,
	                                      boolean showHeader, boolean downloadApp) {
		return new FragmentSpec(WebviewFragment.class.getName()).setTag(tag)
				.setCacheable(cacheable).setShowTitle(showTitle)
				.putStringArg("url", url).putBooleanArg("khwhb_c0033_", showHeader).putBooleanArg("khds_c0033_", downloadApp);
	}

	/**
	 * Adds the ad flag and stores haoma under 'type', which ShareRunnable and shareContent use to
	 * choose the share text.
	 */
	public static FragmentSpec createAdSpec(String url, String tag, boolean cacheable, boolean showTitle,
	                                        boolean showHeader, boolean downloadApp, boolean fromAd, String haoma) {
		return new FragmentSpec(WebviewFragment.class.getName()).setTag(tag)
				.setCacheable(cacheable).setShowTitle(showTitle)
				.putStringArg("url", url).putBooleanArg("khwhb_c0033_", showHeader).putBooleanArg("khds_c0033_", downloadApp)
				.putBooleanArg("key_from_ad", fromAd).putStringArg("type", haoma);
	}

	/**
	 * Fixed settings for simple ad pages: cached, titled, header shown, downloads handled by
	 * AppDownloadListener, and page titles copied into the header.
	 */
	public static FragmentSpec createAdSimpleSpec(String url, String tag) {
		return new FragmentSpec(WebviewFragment.class.getName()).setTag(tag)
				.setCacheable(true).setShowTitle(true)
				.putStringArg("url", url).putBooleanArg("khwhb_c0033_", true).putBooleanArg("khds_c0033_", true)
				.putBooleanArg("ksenfp_c0032_", true);
	}

	/**
	 * The title is used as the spec tag, so it also becomes the page name in onCreateView. The
	 * page is cached, titled and shows a header, with no download handling.
	 */
	public static void open(String title, String url, Context context) {
		FragmentSpec spec = createSpec(url, title, true, true, true, false);
		MultiTabActivity.startFragmentSpec(context, spec);
	}

	/**
	 * Installed only when 'khds_c0033_' is true; what it does depends on whether an ad item came
	 * with the arguments.
	 */
	class AppDownloadListener implements DownloadListener {
		private Context context;

		AppDownloadListener(Context context) {
			this.context = context;
		}

		@Override
		public void onDownloadStart(final String url, String userAgent,
		                            String contentDisposition, String mimetype, long contentLength) {
			// With an ad item, promptType picks the flow. 'dialog' asks first and finishes the
			// activity after either button, downloading only on btn_ok. 'toast' announces the
			// download and then starts it. Any other value downloads without a prompt. equals is
			// called on promptType, so it must not be null.
			if (shareItem != null) {
				// An empty title or content falls back to built-in confirmation text.
				String title = TextUtils.isEmpty(shareItem.title) ? "确认下载" : shareItem.title;
				String msg = TextUtils.isEmpty(shareItem.content) ? "确认下载并安装此应用？" : shareItem.content;
				if (shareItem.promptType.equals("dialog")) {
					CommonDialogs.showDownloadConfirmDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.btn_ok) {
								CommonUtils.startApkDownload(getActivity(), shareItem, url);
							}
							getActivity().finish();
						}
					}, title, msg);
				} else if (shareItem.promptType.equals("toast")) {
					CommonUtils.showToast("已经开始下载此应用", getActivity());
					CommonUtils.startApkDownload(getActivity(), shareItem, url);
				} else {
					CommonUtils.startApkDownload(getActivity(), shareItem, url);
				}
			} else {
				try {
					// Without an ad item, the download URL is handed to whichever app handles VIEW
					// intents; a missing handler is only logged.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * type must be non-null; ShareRunnable calls this only after checking that it is non-empty.
	 * 'dna', 'heat_num' and 'jiangjinjisuanqi' each pick a fixed text, with 'dna' prefixed by
	 * number. Any other type shares an empty text.
	 */
	final void shareContent() {
		String content = "";
		if (type.equals("dna")) {
			content = number + "注号码老神奇了，快来看看他的前世今生吧";
		} else if (type.equals("heat_num")) {
			content = "选号的热度这里都有，想中大奖可以试试哦";
		} else if (type.equals("jiangjinjisuanqi")) {
			content = "你昨天买的彩票中了多少钱？快来算一算吧";
		}
		String url;
		// A non-empty share URL from SettingManager takes priority; otherwise a built-in URL is
		// used.
		if (!TextUtils.isEmpty(SettingManager.getInstance().shareUrl)) {
			url = SettingManager.getInstance().shareUrl;
		} else {
			url = "https://m.lottery-share.example/share/more.html";
		}
		try {
			CommonDialogs
					.showSimpleShareDialog(getContext(),
							new ShareContent("", content,
									"专业彩票资讯、预测、技巧文章大全", url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
