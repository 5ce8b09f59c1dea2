/*
 * Lists lottery types as tappable rows, each showing its name; a tap opens
 * LiveLotteryTypePredictionFragment through MultiTabActivity with the type's id in the bundle,
 * then finishes the hosting activity.
 */
package com.pelmebex.common.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.fragment.LiveLotteryTypePredictionFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.LotteryType;
import mango.common.navigation.MultiTabActivity;

import java.util.ArrayList;

public class CommunityTypeAdapter extends ItemRecyclerAdapter<LotteryType> {

    /**
     * Kept because the click listener in bindItem needs an Activity both to start the fragment and
     * to finish itself.
     */
    private Activity activity;

    public CommunityTypeAdapter(Activity activity, ArrayList<LotteryType> items) {
        super(activity, items);
        this.activity = activity;
    }

    @Override
    public int getLayoutRes(int valType) {
        return R.layout.item_community_type;
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int index, final LotteryType type) {
        viewHolder.setText(R.id.tv_community_type_name, type.name);
        viewHolder.setOnClickListener(R.id.rl_community_type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                // The id is taken from the row's final LotteryType, so each listener carries the
                // type it was bound with.
                bundle1.putString("ik_flag_for_prediction", type.id);
                MultiTabActivity.startFragment(activity, LiveLotteryTypePredictionFragment.class, bundle1);
                activity.finish();
            }
        });
    }
}
