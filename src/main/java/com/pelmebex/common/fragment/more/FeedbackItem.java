/*
 * A list row that opens the feedback page when tapped. The static helper lets other rows fall back
 * to the same page.
 */
package com.pelmebex.common.fragment.more;

import android.content.Context;
import android.view.View;

import com.pelmebex.core.util.CommonUtils;

public class FeedbackItem extends MoreItem {

    private Context context;

    public FeedbackItem(Context context, String feedback, int iconRes) {
        // This constructor always passes true, so building the row through it opens the feedback
        // page right away.
        this(context, feedback, iconRes, true);
    }

    public static void openFeedbackPage(Context context) {
        CommonUtils.openFeedback(context);
    }

    @Override
    public void onClick(View view) {
        openFeedbackPage(context);
    }

    // when b is set, the feedback page is opened right away
    public FeedbackItem(Context ctx, String title, int iconRes, boolean b) {
        super(title, "", iconRes, 9);
        if (b)
            openFeedbackPage(ctx);
        this.iconRes = iconRes;
        this.context = ctx;
    }

}
