package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testsupport.ServerRule;

/**
 * The shared setup of the screen tests (the stand-in server; the static state as a fresh start has it), and how they
 * open the screen the app just asked for and find its fragment.
 */
public abstract class Screens {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The static state the screens read, as the program has it after its start whatever ran before: no one signed
     * in, and the lottery configs loaded the way the app loads them (the cache, else the bundled asset), then the
     * server's, as the start updates them.
     */
    @Before
    public void freshStart() throws Exception {
        com.pelmebex.core.domain.User.sCurrentUserLogin = null;
        com.pelmebex.core.util.LotteryConfigManager.lotteryConfigs = null;
        com.pelmebex.core.util.LotteryConfigManager.loadConfig(RuntimeEnvironment.getApplication());
        ServerRule.await(() -> com.pelmebex.core.util.LotteryConfigManager.lotteryConfigs != null);
        final boolean[] updated = {false};
        com.pelmebex.core.net.MasterRankApi.getInstance().loadLotteryConfig(0, new com.pelmebex.core.net.ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object requestExtra, Object errorResponse) {
                return updated[0] = true;
            }

            @Override
            public void onSuccess(int requestCode, Object requestExtra, Object parsedObject) {
                updated[0] = true;
            }
        }, true);
        ServerRule.await(() -> updated[0]);
    }

    /** Follows a route the way the app's web pages and pushes do, and opens the screen it asks for. */
    static FragmentActivity route(String route, String json) throws Exception {
        com.pelmebex.core.util.SchemeRouter.handleRoute(RuntimeEnvironment.getApplication(), route, json);
        return startNext();
    }

    /** Creates and resumes the activity of the app's last startActivity. */
    static FragmentActivity startNext() throws Exception {
        return startNext(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Creates and resumes the activity an intent the app started asks for. */
    @SuppressWarnings("unchecked")
    static FragmentActivity startNext(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether any TextView on screen shows a text containing the given one. */
    static boolean shows(FragmentActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The first TextView in the view tree whose text contains the given one, or null. */
    static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /**
     * On a screen's bridged web page: a link to another site opens in the web view without the app's bridges; back on
     * the page, the bridges serve it again.
     */
    public static void assertBridgesFollowTheSite(Activity screen) {
        WebView webView = (WebView) screen.findViewById(com.pelmebex.core.R.id.webview);
        ShadowWebView page = shadowOf(webView);
        page.pushEntryToHistory(page.getLastLoadedUrl());
        assertNotNull(page.getJavascriptInterface("WangcaiJsBridgeV1"));

        page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/article/1");
        page.pushEntryToHistory(page.getLastLoadedUrl());
        assertEquals("https://news.example/article/1", page.getLastLoadedUrl());
        assertNull(page.getJavascriptInterface("WangcaiJsBridgeV1"));
        assertNull(page.getJavascriptInterface("aibianxian"));

        screen.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertNotNull(page.getJavascriptInterface("WangcaiJsBridgeV1"));
        assertNotNull(page.getJavascriptInterface("aibianxian"));
    }
}
