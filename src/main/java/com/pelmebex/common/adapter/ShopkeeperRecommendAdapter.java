/*
 * Shows image URLs as square thumbnails, each a quarter of the screen width, loaded with Glide.
 * Tapping a thumbnail opens ImageBrowseFragment through MultiTabActivity with the whole URL list
 * and the tapped index. Every item uses one view type and one layout.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmebex.common.adapter.base.BaseRecyclerAdapter;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.fragment.ImageBrowseFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;

/**
 * 图片列表adapter
 */

public class ShopkeeperRecommendAdapter extends BaseRecyclerAdapter<String> {
    private Activity activity;
    private ArrayList<String> imageUrls;

    public ShopkeeperRecommendAdapter(Activity activity, ArrayList<String> items) {
        super(activity, items);
        imageUrls = items;
        this.activity = activity;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position, final String item) {
        ImageView ivPic = (ImageView) viewHolder.itemView.findViewById(R.id.ivPic);
        // For example, a 1080 px screen gives 270×270 px thumbnails; integer division drops any
        // remainder.
        int width = CommonUtils.getScreenWidth(activity) / 4;
        ViewGroup.LayoutParams params = ivPic.getLayoutParams();
        params.width = width;
        params.height = width;
        ivPic.setLayoutParams(params);
        // Glide is tied to the activity, and the URL string is loaded directly into the resized
        // view.
        com.bumptech.glide.Glide.with(activity).load(item).into(ivPic);

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser receives the full list and starts at the image that was tapped.
                MultiTabActivity.startFragmentSpec(activity, new FragmentSpec(ImageBrowseFragment.class).putIntArg("item_type", 201)
                        .putIntArg("item_position", position).putSerializableArg("item_list", imageUrls));
            }
        });

    }

    @Override
    public int resolveViewType(int position, String item) {
        // Returning a single type means getLayoutRes always gets the same input and yields the
        // same layout.
        return 0;
    }

    @Override
    public int getLayoutRes(int position) {
        return R.layout.item_quality_shopkeeper_recommend;
    }
}
