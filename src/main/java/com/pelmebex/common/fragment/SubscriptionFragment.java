/*
 * Push-subscription settings screen with one toggle row per entry in subscriptions. onCreateView
 * reads each row's current state from PrefsHelper and adds the row to the wrapper layout. onClick
 * flips the tapped toggle and saves the new state, choosing the setting from the tag stored on the
 * toggle.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.PrefsHelper;

public class SubscriptionFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Each row holds a tag, a title and a description. The lottery tags map to subscription keys,
     * with "ssq" saved as "shuangseqiu", while "comment" and "content" map to separate push
     * switches. A new row needs matching branches in both onClick and onCreateView, or it shows as
     * off and its taps save nothing.
     */
    String[][] subscriptions = {
            {"ssq", "双色球开奖", "每周二，四，日推送"},
            {"daletou", "大乐透开奖", "每周一，三，六推送"},
            {"fucai3d", "福彩3D开奖", "每日推送"},
            {"fucai3dshijihao", "福彩3D试机号开奖", "每日推送"},
            {"comment", "社区消息", "有人回复你发布的内容时推送"},
            {"content", "综合资讯", "新闻，预测，最新活动等资讯"}, };

    /**
     * Inflated against the container for layout params but not attached; the caller adds the view.
     */
    private View createItemView(String[] subscription, boolean selected, LayoutInflater inflater, ViewGroup container) {
        View item = inflater.inflate(R.layout.item_message_subscription, container, false);
        ((TextView) item.findViewById(R.id.title)).setText(subscription[1]);
        ((TextView) item.findViewById(R.id.description)).setText(subscription[2]);
        TextView toggle = (TextView) item.findViewById(R.id.toggle);
        toggle.setTag(subscription[0]);
        toggle.setSelected(selected);
        toggle.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        // The toggle is flipped before its state is read, so the value saved is the new one.
        v.setSelected(!v.isSelected());
        String tag = (String) v.getTag();
        PrefsHelper prefs = PrefsHelper.getInstance();
        boolean subscribed = v.isSelected();
        if ("ssq".equals(tag)) {
            prefs.updateSubscription("shuangseqiu", subscribed);
        } else if ("daletou".equals(tag)) {
            prefs.updateSubscription("daletou", subscribed);
        } else if ("fucai3d".equals(tag)) {
            prefs.updateSubscription("fucai3d", subscribed);
        } else if ("fucai3dshijihao".equals(tag)) {
            prefs.updateSubscription("fucai3dshijihao", subscribed);
        } else if ("comment".equals(tag)) {
            prefs.setLivePushEnabled(subscribed);
        } else if ("content".equals(tag)) {
            prefs.setContentPushEnabled(subscribed);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_empty, container, false);
        LinearLayout content = (LinearLayout) root.findViewById(R.id.wrapper);
        content.setOrientation(LinearLayout.VERTICAL);
        setupTitleBarWithText(root, "开奖消息推送");
        PrefsHelper prefs = PrefsHelper.getInstance();
        // The tag-to-setting lookup here mirrors onClick, so each toggle starts in the saved
        // state.
        for (String[] subscription : subscriptions) {
            final String tag = subscription[0];
            boolean subscribed = false;
            if ("ssq".equals(tag)) {
                subscribed = prefs.isSubscribed("shuangseqiu");
            } else if ("daletou".equals(tag)) {
                subscribed = prefs.isSubscribed("daletou");
            } else if ("fucai3d".equals(tag)) {
                subscribed = prefs.isSubscribed("fucai3d");
            } else if ("fucai3dshijihao".equals(tag)) {
                subscribed = prefs.isSubscribed("fucai3dshijihao");
            } else if ("comment".equals(tag)) {
                subscribed = prefs.isLivePushEnabled();
            } else if ("content".equals(tag)) {
                subscribed = prefs.isContentPushEnabled();
            }
            content.addView(createItemView(subscription, subscribed, inflater, content));
        }
        return root;
    }
}
