/*
 * A list row that opens a web page built from a fixed server path, using the context captured at
 * construction rather than the tapped view's.
 */
package com.pelmebex.common.fragment.more;

import android.content.Context;
import android.view.View;

import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.util.CommonUtils;

public class MessagePageItem extends MoreItem {

    private Context context;

    /**
     * Package-private, so only classes in this package create it.
     */
    MessagePageItem(Context context, String title, int iconRes) {
        this(context, title, iconRes, true);
    }

    private MessagePageItem(Context context, String title, int iconRes, boolean b) {
        super(title, "", iconRes, 9);
        this.iconRes = iconRes;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.openWebPage(context, ApiUrlBuilder.getInstance().buildUrl(new String[]{"/v8/share/messagepage"}));
    }

}
