/*
 * Builds a title line at the top and a centred text button over the video. The button toggles the
 * attached UniversalVideoView between playing and paused, and that view calls back onPlayerStarted
 * and onPlayerPaused, so the label follows the player rather than the tap. setVideoView is
 * package-private and is called from UniversalVideoView.setMediaController, which links the two
 * both ways.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The controls over a UniversalVideoView: the video's title and a play/pause button.
 */
public class UniversalMediaController extends FrameLayout {

    private final TextView titleView;
    private final TextView playButton;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setText("播放");
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a video view is attached do nothing.
                if (videoView == null) {
                    return;
                }
                // No label is set here; the video view's start and pause overrides call back into
                // this controller to change it.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void reset() {
        // Puts back the same label the constructor sets, the same one onPlayerPaused uses.
        playButton.setText("播放");
    }

    public void onPlayerPaused() {
        playButton.setText("播放");
    }

    public void onPlayerStarted() {
        playButton.setText("暂停");
    }
}
