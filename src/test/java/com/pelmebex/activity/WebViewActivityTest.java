package com.pelmebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

import stubserver.State;
import testsupport.ServerRule;

/**
 * Web containers: 我的套餐 opens in WebViewActivity with the session; its page logs out through the JS bridge;
 * the embedded browser (action.load.url) of ad clicks and the open_url route is this page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void pageGetsTheSessionAndItsBridgeLogsOut() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        State.User account = server.state().users.values().iterator().next();

        // as the pay screen's 我的套餐 opens it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.openMyTaocan(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("html/mytaocan?sid=" + account.sid + "&app_flag="));

        // the page's script calls WangcaiJsBridgeV1.invoke("userlogout", ...), the user confirms
        WebActionHandler bridge = (WebActionHandler) shadowOf(webView).getJavascriptInterface("WangcaiJsBridgeV1");
        bridge.invoke("userlogout", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertTrue(ServerRule.await(page::isFinishing));
        assertEquals("已成功退出当前账户", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isCurrentUserLogin());
        assertTrue(server.state().sessions.isEmpty());
    }

    @Test
    public void anAdClickAndTheOpenUrlRouteOpenTheirPage() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // the results home's house banner ("kaijiang-new"), clicked
        AdvertisementFrameLayout container = new AdvertisementFrameLayout(screen);
        AdManager.getInstance().simpleSetup("kaijiang-new", container, screen);
        shadowOf(Looper.getMainLooper()).idle();
        container.getChildAt(0).performClick();
        assertEquals("https://promo.example/banner", openedPage());

        // a web page's route
        SchemeRouter.handleRoute(screen, "open_url", "{\"url\":\"https%3A%2F%2Fh5.example%2Fhelp\",\"open_type\":\"embed\"}");
        assertTrue(openedPage().startsWith("https://h5.example/help?version_name="));
    }

    @Test
    public void theSaveImageRouteClosesItsLoadingDialogWhenTheDownloadFails() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // a web page's route to save an image (plain, or a QR code to scan) whose address cannot be
        // reached: nothing listens there
        for (boolean scan : new boolean[]{false, true}) {
            SchemeRouter.handleRoute(screen, "save_image", "{\"image_path\":\"http://127.0.0.1:1/qr.png\",\"scan\":" + scan + "}");
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());

            assertTrue("scan " + scan, ServerRule.await(() -> !loading.isShowing()));
        }
    }

    /** Opens the activity that the app's last intent resolves to; the address its page loads. */
    private static String openedPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * A link of the page to another site loads in the web view itself, without the app's bridge; a link back to the
     * app's page has the bridge again.
     */
    @Test
    public void aLinkToAnotherSiteLoadsWithoutTheAppsBridge() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.openMyTaocan(caller);
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get()
                .findViewById(R.id.webview);
        String taocan = shadowOf(webView).getLastLoadedUrl();
        org.junit.Assert.assertNotNull(shadowOf(webView).getJavascriptInterface("WangcaiJsBridgeV1"));

        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/article/1"));
        org.junit.Assert.assertNull(shadowOf(webView).getJavascriptInterface("WangcaiJsBridgeV1"));

        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, taocan));
        org.junit.Assert.assertNotNull(shadowOf(webView).getJavascriptInterface("WangcaiJsBridgeV1"));
    }
}
