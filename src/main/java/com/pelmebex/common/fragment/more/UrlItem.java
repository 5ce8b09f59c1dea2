/*
 * A row that opens the configured share URL in the system browser. When no URL is set, a tap does
 * nothing.
 */
package com.pelmebex.common.fragment.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.AndroidUtil;
import com.pelmebex.core.net.SettingManager;

public class UrlItem extends MoreItem {

    private UrlItem(Context context, String title, int iconRes, boolean b) {
        // The public constructor forwards here with a fixed flag, so every row gets type 4.
        super(title, "", iconRes, 4);
        this.iconRes = iconRes;
    }

    public UrlItem(Context context, String title, int iconRes) {
        this(context, title, iconRes, true);
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(SettingManager.getInstance().shareUrl)) {
            AndroidUtil.openUrlWithSystemBrowser(SettingManager.getInstance().shareUrl, view.getContext());
        }
    }
}
