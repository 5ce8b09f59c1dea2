/*
 * The base class for the option rows. It holds the title, summary, icon, type code and display
 * value, and bindView copies them onto a row's views; subclasses supply onClick.
 */
package com.pelmebex.common.fragment.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

public abstract class MoreItem implements View.OnClickListener {
    String title;
    String summary;
    int iconRes;
    /**
     * The type code is set by subclasses. Within this class only 19 changes anything: it shows the
     * divider line.
     */
    int type;
    /**
     * Right-hand text, shown as empty when null. Subclasses change it and then ask the activity to
     * refresh.
     */
    String value;

    public MoreItem(String title, String summary, int iconRes, int type) {
        this.title = title;
        this.summary = summary;
        this.iconRes = iconRes;
        this.type = type;
    }

    void setType(int type) {
        this.type = type;
    }

    void bindView(View view, TextView textView1, TextView textView2, ImageView imageView, TextView textView3) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
        textView1.setText(title);
        // With a summary, the title drops vertical centering and its margins so the two lines
        // stack. Without one, the summary is hidden and the title is centered with 7dp above and
        // below. Both branches set the rule and margins explicitly, so a view bound earlier in the
        // other state is fully reset.
        if (!TextUtils.isEmpty(summary)) {
            CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{textView2});
            textView2.setText(summary);
            if (layoutParams != null) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                textView1.setLayoutParams(layoutParams);
            }
        } else {
            CommonUtils.setVisibilityAll(View.GONE, new View[]{textView2});
            if (layoutParams != null) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.topMargin = CommonUtils.dpToPx(DoubleBallApplication.getInstance().getApplicationContext(), 7.0F);
                layoutParams.bottomMargin = CommonUtils.dpToPx(DoubleBallApplication.getInstance().getApplicationContext(), 7.0F);
                textView1.setLayoutParams(layoutParams);
            }
        }
        // An icon of -1 leaves whatever image the view already shows.
        if (iconRes != -1) {
            imageView.setImageResource(iconRes);
        }
        textView3.setText(null != value ? value : "");
        if (type == 19) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }
    }
}
