/*
 * Receives ad callbacks from the ad library, but only clicks do anything. onAdClick matches the ad
 * slot code against a fixed chain of exact strings and records one analytics event named
 * "AD_AllAd_Click" with key "value" and a label for that slot. Show, error, close and reward
 * callbacks accept their arguments and do nothing. A click whose code matches none of the strings
 * records nothing.
 */
package app.ui.decoration.ad;

import android.view.View;

import com.pelmebex.core.base.AnalyticsManager;

import main.com.advertisement.uniad.core.IAdListener;
import main.com.advertisement.uniad.core.IFullScreenAdListener;
import main.com.advertisement.uniad.core.IRewardAdListener;
import main.com.advertisement.uniad.core.config.AdPosition;

public class AdTrackingListener implements IAdListener, IFullScreenAdListener, IRewardAdListener {
    /**
     * Reward results are not tracked here; all five arguments are ignored.
     */
    @Override
    public void onAdReward(String s, boolean b, int i, String s1, Object o) {

    }

    /**
     * Impressions are not recorded, so analytics from this listener counts clicks only.
     */
    @Override
    public void onAdShow(String mAdCode, AdPosition position, View view) {

    }

    /**
     * Load or display failures are dropped without logging or retry.
     */
    @Override
    public void onAdError(String s, String s1, String s2, AdPosition adPosition) {

    }

    /**
     * Closing an ad has no effect here.
     */
    @Override
    public void onAdClose(String s) {

    }

    /**
     * Only mAdCode is used; position and view are ignored. Because every code in the chain is
     * distinct and compared with exact, case-sensitive equals, at most one branch fires per click,
     * and the order of the branches changes only how many comparisons a code needs.
     */
    @Override
    public void onAdClick(String mAdCode, AdPosition position, View view) {
        // mAdCode is the receiver of equals, so a null code throws NullPointerException here
        // before any event is sent.
        if (mAdCode.equals("kaiping")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "开屏广告new");
        } else if (mAdCode.equals("home-popup-hover")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "首页浮窗new");
        } else if (mAdCode.equals("qidong-tanchuang")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "首页弹框new");
        } else if (mAdCode.equals("kaijiang-new")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "首页bannernew");
        } else if (mAdCode.equals("kaijiang-wenzi")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "首页-文字链new");
        } else if (mAdCode.equals("caizhong-xiangqing-gongge-new")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "彩种详情页-工具栏new");
        } else if (mAdCode.equals("feed-multi")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "信息流new");
        } else if (mAdCode.equals("user-center")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "我的-listnew");
        } else if (mAdCode.equals("qiandao")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "签到-底部bannernew");
        } else if (mAdCode.equals("task-reward-rotating-new")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "任务-激励视频new");
        } else if (mAdCode.equals("sign-reward-rotating-new")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "签到-激励视频new");
        } else if (mAdCode.equals("kaijiang-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "首页横幅广告位new");
        } else if (mAdCode.equals("caizhong-info-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "彩种详情页面横幅广告位中部1new");
        } else if (mAdCode.equals("caizhong-info-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "彩种详情页面横幅广告位中部2");
        } else if (mAdCode.equals("zoushi-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "走势图类型页面底部广告位new");
        } else if (mAdCode.equals("haomaku-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "号码库页面底部广告位new");
        } else if (mAdCode.equals("xuanhao-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "选号页面中部广告位new");
        } else if (mAdCode.equals("xuanhao-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "选号页面底部广告位new");
        } else if (mAdCode.equals("haomatuijian-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "号码推荐页面中部广告位new");
        } else if (mAdCode.equals("haomatuijian-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "号码推荐页面底部广告位new");
        } else if (mAdCode.equals("suoshui-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "s缩水页面底部广告位new");
        } else if (mAdCode.equals("haomadna-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "号码DNA底部广告位new");
        } else if (mAdCode.equals("haoma-chaxun")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "号码查询底部广告位new");
        } else if (mAdCode.equals("shipin-zhibo-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "视频直播底部广告位new");
        } else if (mAdCode.equals("video-text")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "视频直播按钮广告位new");
        } else if (mAdCode.equals("shequ-dating-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "社区横幅广告位new");
        } else if (mAdCode.equals("shequ-home-icon")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "社区分类icon广告位new");
        } else if (mAdCode.equals("tiezi-particulars-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "帖子详情页面中部广告位new");
        } else if (mAdCode.equals("myzone-home-icon")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "我的icon广告位new");
        } else if (mAdCode.equals("myzone-bottom-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "我的页面横幅广告位-中2new");
        } else if (mAdCode.equals("myzone-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "我的页面横幅广告位-中1new");
        } else if (mAdCode.equals("myzone-home-bottom-icon")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "我的页面底部广告位new");
        } else if (mAdCode.equals("lottery-home-icon")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "首页功能icon广告位new");
        } else if (mAdCode.equals("yuce-new")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "预测new");
        } else if (mAdCode.equals("caizhong-xiangqing")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "彩种详情页面横幅广告位-中部2new");
        } else if (mAdCode.equals("shequ-new")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "社区bannernew");
        } else if (mAdCode.equals("suoshui")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "缩水bannernew");
        } else if (mAdCode.equals("suoshui-top-text")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "缩水我的选号文字链new");
        } else if (mAdCode.equals("suoshui-among-text")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "缩水我的缩水条件文字链new");
        } else if (mAdCode.equals("suoshui-bottom-text")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "缩水指标文字链new");
        } else if (mAdCode.equals("she-qu-popup-hover")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "社区浮窗new");
        } else if (mAdCode.equals("me-popup-hover")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "我的浮窗new");
        } else if (mAdCode.equals("yu-ce-popup-hover")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "预测浮窗new");
        } else if (mAdCode.equals("news-popup-hover")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "资讯悬浮new");
        } else if (mAdCode.equals("haomaku-among-banner")) {
            AnalyticsManager.getInstance().trackEvent("AD_AllAd_Click", "value", "号码库中部bannernew");
        }
    }
}
