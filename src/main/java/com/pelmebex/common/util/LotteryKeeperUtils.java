/*
 * Turns the lotteryShopConfig JSON held by SettingManager into BetInfo objects, and opens
 * shop-keeper recommendations fetched from MasterRankApi. Both config readers copy name, position,
 * showType and orderId into title, kind, index and subtitle. They return null when the config or
 * the wanted node is absent. openKeeperRecommend shows a loading dialog and requests the list. It
 * dismisses the dialog on either reply, then picks a dialog or a page by kind.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.os.Bundle;

import com.pelmebex.common.fragment.QualityShopKeeperRecommendFragment;
import com.pelmebex.common.fragment.QualityShopKeeperRecommendTicketIssueFragment;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.domain.BetInfo;
import com.pelmebex.core.domain.ShopInfoList;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.view.LoadingDialog;

import java.util.ArrayList;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryKeeperUtils {

    /**
     * Scans the array stored under productType and returns the first object whose position
     * matches. A missing position reads as 0, so a request for position 0 also matches entries
     * without one.
     */
    public static BetInfo getConfigByPosition(int position, String productType) {
        if (SettingManager.getInstance().lotteryShopConfig != null) {
            JSONArray array = SettingManager.getInstance().lotteryShopConfig.optJSONArray(productType);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        if (object.optInt("position") == position) {
                            BetInfo betInfo = new BetInfo();
                            betInfo.setTitle(object.optString("name"));
                            betInfo.setKind(object.optInt("position"));
                            betInfo.setIndex(object.optInt("showType"));
                            betInfo.setSubtitle(object.optString("orderId"));
                            return betInfo;
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * Kinds 1 and 2 show dialogs for the first shop, 3 opens the single-shop page and 4 the
     * multi-shop page; any other kind does nothing after the dialog closes.
     */
    public static void openKeeperRecommend(Context context, String lotteryId, int kind, final String inquiryFrom) {
        final LoadingDialog dialog = LoadingDialog.createWithMessage(context, "正在加载中");
        dialog.show();
        MasterRankApi.getInstance().loadKeeperRecommend(0, lotteryId, inquiryFrom,
                new ResponseListener() {
                    @Override
                    public boolean onError(int requestCode, Object data, Object extra) {
                        // The dialog is dismissed first on both paths, so it is closed whatever
                        // the result.
                        dialog.dismiss();
                        Logger.logInfo("LotteryKeeperUtils", "onError");
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestCode, Object data, Object extra) throws Exception {
                        dialog.dismiss();
                        JSONObject json = (JSONObject) data;
                        // getJSONArray throws when "data" is missing or not an array. The
                        // exception then leaves onSuccess after the dialog is already dismissed.
                        ArrayList<ShopInfoList.ShopInfo> shopInfos = ShopInfoList.parseList(json.getJSONArray("data"));
                        // Only kind 4's page takes an empty list; the others show the first shop.
                        if (shopInfos != null && (!shopInfos.isEmpty() || kind == 4)) {
                            // args is filled only for kinds 3 and 4; the dialog kinds ignore it.
                            Bundle args = new Bundle();
                            if (kind == 1) {
                                // 复制号码弹框的试验
                                AnalyticsManager.getInstance().trackEvent("DianZhuTuiJIanPop_AllPop_ShiYan_Click", "value", "复制号码弹框-试验");
                                // Kinds 1 to 3 read index 0, and the check above ensures at least
                                // one shop for them.
                                CommonDialogs.showCopyNumberKeeperDialog(context, shopInfos.get(0));
                            } else if (kind == 2) {
                                // 推荐店主弹框的试验
                                AnalyticsManager.getInstance().trackEvent("DianZhuTuiJIanPop_AllPop_ShiYan_Click", "value", "推荐店主弹框-试验");
                                CommonDialogs.showQrCodeDialog(context, shopInfos.get(0));
                            } else if (kind == 3) {
                                args.putSerializable("data", shopInfos.get(0));
                                AnalyticsManager.getInstance().trackEvent("GongBingYinLiuPage_AllPage_ShiYan_Pop_Click", "value", "优质店主推荐页面-单个店主-试验");
                                MultiTabActivity.startFragment(context,
                                        QualityShopKeeperRecommendFragment.class, args);
                            } else if (kind == 4) {
                                // Kind 4 passes the whole list, so the page must cope with zero
                                // shops.
                                args.putSerializable("data", shopInfos);
                                AnalyticsManager.getInstance().trackEvent("GongBingYinLiuPage_AllPage_ShiYan_Pop_Click", "value", "优质店主推荐页面-多个店主-试验");
                                MultiTabActivity.startFragment(context,
                                        QualityShopKeeperRecommendTicketIssueFragment.class, args);
                            }

                        }
                    }
                });
    }

    /**
     * Same field mapping as getConfigByPosition, but read from the single "numberSelection" object
     * instead of an array.
     */
    public static BetInfo getNumberSelectionConfig() {
        if (SettingManager.getInstance().lotteryShopConfig != null) {
            JSONObject object = SettingManager.getInstance().lotteryShopConfig.optJSONObject("numberSelection");
            if (object != null) {
                BetInfo betInfo = new BetInfo();
                betInfo.setTitle(object.optString("name"));
                betInfo.setKind(object.optInt("position"));
                betInfo.setIndex(object.optInt("showType"));
                betInfo.setSubtitle(object.optString("orderId"));
                return betInfo;
            }
        }
        return null;
    }
}
