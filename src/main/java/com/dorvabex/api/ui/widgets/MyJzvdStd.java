/*
 * Adapts the Jzvd standard player for ad playback. It uses its own layout and replaces the
 * UI-toggle, fullscreen and seek-release handlers with log lines. Start, prepare, progress, reset,
 * completion and mute events go to an optional VideoCallBack. The last progress time is kept in
 * currentPosition. Control visibility is set per playback state only when screen is 0 or 1.
 * Touches reach the player's touch logic only when they land on the surface container.
 */
package com.dorvabex.api.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.dorvabex.api.R;

public class MyJzvdStd extends JzvdStd {

    /**
     * Last time received by onProgress, in the unit the player reports. It stays 0 until the first
     * progress update.
     */
    public long currentPosition = 0; // 记录视频播放进度


    /**
     * Optional. Every forwarding method checks it for null, so events that arrive before
     * setVideoCallBack are dropped.
     */
    private VideoCallBack videoCallBack;

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyJzvdStd(Context context) {
        super(context);
    }


    public void setVideoCallBack(VideoCallBack videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    /**
     * Events forwarded to the owner. onStop comes from reset. onMute and onUnmute come only from
     * explicit mute() and unmute() calls, not from volume changes.
     */
    public interface VideoCallBack {
        void onStartVideo();

        void onPrepared();

        void onProgress(long progress, long duration);

        void onStop();

        void onAutoComplete();

        void onMute();

        void onUnmute();
    }


    @Override
    public int getLayoutId() {
        return R.layout.video_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClickUiToggle() {
        Log.i("JZVD", "click blank");
    }

    @Override
    public void gotoFullscreen() {
        // Fullscreen requests only log, so the player stays in its current screen mode.
        // gotoNormalScreen below does the same.
        Log.i("JZVD", "goto Fullscreen");
    }

    @Override
    public void gotoNormalScreen() {
        Log.i("JZVD", "quit Fullscreen");
    }

    @Override
    public void startVideo() {
        // super runs first, so the callback fires after the parent has begun starting playback.
        super.startVideo();
        Log.i("JZVD", "startVideo");
        if (null != videoCallBack) {
            videoCallBack.onStartVideo();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // super is not called, so releasing the seek bar skips the parent's handling.
        Log.i("JZVD", "Seek position ");
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Log.i("JZVD", "Auto complete");
        if (null != videoCallBack) {
            videoCallBack.onAutoComplete();
        }
    }

    @Override
    public void reset() {
        // onStop is reported after the parent reset has finished.
        super.reset();
        if (null != videoCallBack) {
            videoCallBack.onStop();
        }
    }


    @Override
    public void onPrepared() {
        super.onPrepared();
        if (null != videoCallBack) {
            videoCallBack.onPrepared();
        }
    }






    @Override
    public void onProgress(int screen, long time, long max) {
        // currentPosition is updated on every tick before the callback runs. For example, time
        // 5000 and max 30000 leave currentPosition at 5000 and call onProgress(5000, 30000).
        super.onProgress(screen, time, max);
        currentPosition = time;
        if (null != videoCallBack) {
            videoCallBack.onProgress(time, max);
        }
    }

    /**
     * Only notifies the callback. The fragment sets the actual volume separately.
     */
    public void mute() {
        if (null != videoCallBack) {
            videoCallBack.onMute();
        }
    }

    public void unmute() {
        if (null != videoCallBack) {
            videoCallBack.onUnmute();
        }
    }

    @Override
    public void changeUiToNormal() {
        // Each changeUiTo* method sets all seven controls at once through setAllControlsVisiblity.
        // The sixth control is visible in every state. Any screen value other than 0 or 1 leaves
        // the controls untouched.
        if (this.screen == 0 || this.screen == 1) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPreparing() {
        // Preparing is the only state that differs by screen: screen 0 hides the first control,
        // screen 1 shows it, and both show the seventh.
        if (this.screen == 0) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
            updateStartImage();
        } else if (this.screen == 1) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        if (this.screen == 0 || this.screen == 1) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        if (this.screen == 0 || this.screen == 1) {
            // Unlike most of its siblings, this one and changeUiToPauseClear do not call updateStartImage afterwards.
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        if (this.screen == 0 || this.screen == 1) {
            // Uses the same visibility pattern as changeUiToComplete.
            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void changeUiToPauseClear() {
        if (this.screen == 0 || this.screen == 1) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void changeUiToComplete() {
        if (this.screen == 0 || this.screen == 1) {
            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void changeUiToError() {
        if (this.screen == 0 || this.screen == 1) {
            // Error is the only state in which the fourth control is visible.
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        int id = v.getId();
        // Only touches on the surface container are forwarded. Down, move and up map to touchActionDown,
        // touchActionMove and touchActionUp in that order.
        if (id == R.id.surface_container) {
            // Cancel and other actions match no case, so an interrupted gesture never reaches
            // touchActionUp.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchActionDown(eventX, eventY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchActionMove(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:
                    touchActionUp();
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
