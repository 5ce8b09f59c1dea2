/*
 * Reloads the parent's page whenever the fragment resumes after a pause, so returning to it shows
 * fresh content. createSpec differs from the parent's only in naming this class, which is what
 * makes the spec build this subclass.
 */
package com.pelmebex.core.view.webview;

import android.webkit.WebView;

import mango.common.navigation.FragmentSpec;

public class WebviewFragmentWithRefreshOnResume extends WebviewFragment {

    private boolean reloadOnResume = false;

    public static FragmentSpec createSpec(String url, String tag, boolean cacheable, boolean showTitle,
            boolean showHeader, boolean downloadApp) {
        return new FragmentSpec(WebviewFragmentWithRefreshOnResume.class.getName()).setTag(tag) .setCacheable(cacheable).setShowTitle(showTitle)
                .putStringArg("url", url).putBooleanArg("khwhb_c0033_", showHeader).putBooleanArg("khds_c0033_", downloadApp);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is set after every pause, so the first resume after creation finds it false and the
        // initial load is not repeated.
        reloadOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            if (reloadOnResume) {
                webView.reload();
                reloadOnResume = false;
            }
        }
    }

}
