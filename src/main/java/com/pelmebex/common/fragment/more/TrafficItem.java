/*
 * A row for choosing image quality on mobile data. A two-button dialog stores the choice under
 * flow_flag, writes the matching label into the row's value and refreshes the list.
 */
package com.pelmebex.common.fragment.more;

import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CacheUtil;

public class TrafficItem extends MoreItem {

    private MoreFragmentActivityBase activity;

    public TrafficItem(
            String title,
            String summary,
            int iconRes, MoreFragmentActivityBase activity, String value) {
        super(title, summary, iconRes, 1);
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // The stored flag is passed to the dialog along with the click handler. Clicks from any
        // view other than the two buttons change nothing.
        CommonDialogs.showWellSpareDialog(activity, CacheUtil.getCacheBoolean(activity, "flow_flag"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.well) {
                    CacheUtil.putCacheBoolean(activity, "flow_flag", true);
                    TrafficItem.this.value = "最佳效果(下载原图)";
                    activity.refresh();
                } else if (id == R.id.spare) {
                    CacheUtil.putCacheBoolean(activity, "flow_flag", false);
                    TrafficItem.this.value = "较省流量(智能下图)";
                    activity.refresh();
                }
            }
        });
    }

}
