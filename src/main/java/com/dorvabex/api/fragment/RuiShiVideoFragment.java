/*
 * Shows the full-screen reward video. onCreateView inflates the layout, wires the close and mute
 * buttons, then builds a bid request from RewardVideoActivity.adPosId and passes it, with every ad
 * view, to ClickTracker.showRewardVideo to fill. The fragment reads the static adPosId and
 * rewardListener held by RewardVideoActivity, so callers must set them before the activity adds
 * this fragment. Playback pauses and resumes with the fragment lifecycle through Jzvd's global
 * player calls.
 */
package com.dorvabex.api.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.dorvabex.api.R;
import com.dorvabex.api.listener.CloseAdListener;
import com.dorvabex.api.click.ClickTracker;
import com.dorvabex.api.ui.activity.RewardVideoActivity;
import com.dorvabex.api.ui.widgets.MyJzvdStd;

/**
 * 视频激励页
 */
public class RuiShiVideoFragment extends Fragment {
    /**
     * Toggle state for the mute button. It starts unmuted and flips only on clicks that get past
     * the player check, so the icon and the volume stay in step with it.
     */
    private boolean muted = false; //静音

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must be non-null here.
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // 加载布局
        View layout_reward = layoutInflater.inflate(R.layout.fragment_reward_video, container, false);
        ImageView ivMute = layout_reward.findViewById(R.id.ivMute);
        MyJzvdStd jzVideo = layout_reward.findViewById(R.id.jz_video);
        ImageView ivClose = layout_reward.findViewById(R.id.ivClose);
        // All videos are released first, so the global player stops before the activity finishes.
        // The listener is told afterwards, and only if one was set.
        ivClose.setOnClickListener(v -> {
            Jzvd.releaseAllVideos();
            getActivity().finish();
            CloseAdListener closeAdListener = RewardVideoActivity.rewardListener;
            if (closeAdListener != null) {
                closeAdListener.onAdClose();
            }
        });
        ivMute.setOnClickListener(v -> {
            // Clicks are ignored while no player or media interface exists, so muted cannot flip
            // before playback starts.
            if (Jzvd.CURRENT_JZVD == null || Jzvd.CURRENT_JZVD.mediaInterface == null) {
                return;
            }
            if (!muted) {
                muted = true;
                ivMute.setImageResource(R.drawable.gdt_ic_native_volume_off);
                // The volume is set on the shared current player, while jzVideo.mute only notifies
                // its VideoCallBack. Both calls are needed to silence the audio and to report the
                // change.
                Jzvd.CURRENT_JZVD.mediaInterface.setVolume(0.0f, 0.0f);
                jzVideo.mute();
            } else {
                muted = false;
                ivMute.setImageResource(R.drawable.gdt_ic_native_volume_on);
                Jzvd.CURRENT_JZVD.mediaInterface.setVolume(1, 1);
                jzVideo.unmute();
            }
        });

        // The request is built first and then handed to showRewardVideo along with the video,
        // cover, text, button, web, countdown and close views looked up from this layout.
        String request = ClickTracker.buildBidRequest(getContext(), RewardVideoActivity.adPosId, 14);
        ClickTracker.showRewardVideo(getContext(), request, jzVideo, layout_reward.findViewById(R.id.fmCover),
                layout_reward.findViewById(R.id.bottomContainer), layout_reward.findViewById(R.id.ivLogo),
                layout_reward.findViewById(R.id.tvTitle), layout_reward.findViewById(R.id.tvDesc),
                layout_reward.findViewById(R.id.btnGo), layout_reward.findViewById(R.id.fmWebView),
                layout_reward.findViewById(R.id.tvCountDown), layout_reward.findViewById(R.id.ivClose));

        return layout_reward;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current global player along with the fragment. onResume below resumes it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }
}
