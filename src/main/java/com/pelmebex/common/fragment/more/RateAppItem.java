/*
 * Opens an app store page for this app, preferring an installed store that matches the build
 * channel, then any installed store, then a generic market link, then the feedback page.
 */
package com.pelmebex.common.fragment.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pelmebex.core.net.AppConfig;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.SysInfo;

import java.util.HashMap;

import mango.common.promotion.campaign.CampaignChannel;

public class RateAppItem extends MoreItem {
    protected RateAppItem() {
        super(null, null, 0, 0);
    }

    @Override
    public void onClick(View view) {
        openMarket(view.getContext());
    }

    public static final void openMarket(Context context) {

        String packageName = null;

        HashMap<String, CampaignChannel> channels = AppConfig.getInstance().campaignChannels;
        // An installed store whose key equals the current channel wins and ends the loop.
        // Otherwise the first installed store met is kept, in HashMap iteration order, which is
        // not fixed. E.g. with a and b installed and channel b, b wins when it is reached.
        for (String channel : channels.keySet()) {
            boolean installed = CommonUtils.isPackageInstalled(channels.get(channel).packageName, context);
            if (channel.equals(SysInfo.channel) && installed) {
                packageName = channels.get(channel).packageName;
                break;
            }
            if (installed && packageName == null) {
                packageName = channels.get(channel).packageName;
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            CommonUtils.openMarketDetail(context.getPackageName(), packageName, context);
        } else {
            // 随便找个能评分的市场吧。
            try {
                // If no activity can handle the generic market link, startActivity throws and the
                // feedback page opens instead.
                context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SysInfo.packageName)));
            } catch (Exception e) {
                FeedbackItem.openFeedbackPage(context);
            }
        }
    }
}
