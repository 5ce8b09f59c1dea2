package com.pelmebex.common.fragment;

/**
 * Settings of the banner web page (WebviewForBannerFragment): whether a page without the back
 * button uses the default header layout, and the base URL its pages load against (the default one
 * when no target is set).
 */
class WebviewConfig {
    static boolean useDefaultHeader = false;
    static String targetBaseUrl;
    static String defaultBaseUrl;
}
