/*
 * Extends VideoView so that start, pause and closePlayer first update the attached controller's
 * label and then notify the callback, in that order. The MediaPlayer passed to callbacks is the
 * one captured by the prepared listener. It is therefore null for calls made before preparation
 * and after closePlayer. Full screen is only a flag here: setFullscreen records it and tells the
 * callback, which has to do any layout change itself.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The draw-video player: a VideoView that reports start, pause, ready, reset and full-screen
 * changes to its callback and drives a UniversalMediaController.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoCallback {
        void onVideoPause(MediaPlayer mediaPlayer);

        void onVideoReset(MediaPlayer mediaPlayer);

        void onVideoStart(MediaPlayer mediaPlayer);

        void onVideoReady(MediaPlayer mediaPlayer);

        void onFullscreenChanged(boolean isFullscreen);
    }

    private VideoCallback callback;
    private UniversalMediaController controller;
    /**
     * Set when the video is prepared and cleared by closePlayer.
     */
    private MediaPlayer player;
    private boolean fullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stored so the later start, pause and reset callbacks can pass the same player.
                player = mp;
                if (callback != null) {
                    callback.onVideoReady(mp);
                }
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        // Links both ways so the controller's button can call start and pause on this view.
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) {
            controller.onPlayerStarted();
        }
        if (callback != null) {
            callback.onVideoStart(player);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) {
            controller.onPlayerPaused();
        }
        if (callback != null) {
            callback.onVideoPause(player);
        }
    }

    /** Stops playback and releases the player. */
    public void closePlayer() {
        stopPlayback();
        if (controller != null) {
            controller.onPlayerPaused();
        }
        if (callback != null) {
            callback.onVideoReset(player);
        }
        // Cleared only after the reset callback, so that callback still receives the player it
        // had.
        player = null;
    }

    public void setFullscreen(boolean fullscreen) {
        // Only real changes are reported; setting the current value again does not call the
        // callback.
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (callback != null) {
                callback.onFullscreenChanged(fullscreen);
            }
        }
    }
}
