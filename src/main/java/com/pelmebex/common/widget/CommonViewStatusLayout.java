/*
 * Inflates a status layout into this FrameLayout and hands the layout to a StateViewController,
 * which every show method forwards to. By default it also consumes each touch that reaches it, so
 * views underneath get none.
 */
package com.pelmebex.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelmebex.core.R;
import com.pelmebex.core.view.StateViewController;

/**
 * 页面显示状态的布局
 */

public class CommonViewStatusLayout extends FrameLayout {
    private boolean needIntercept = true;
    private StateViewController viewStatusManager;

    public CommonViewStatusLayout(Context context) {
        this(context, null);
    }

    public CommonViewStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonViewStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.common_view_status_layout,this);
        initViewStatusManager();
    }

    private void initViewStatusManager() {
        viewStatusManager = new StateViewController(this);
    }

    public StateViewController getViewStatusManager() {
        return viewStatusManager;
    }

    /**
     * Despite its name, this shows the network error state.
     */
    public void resetStatus(){
        viewStatusManager.showNetworkError();
    }

    /**
     * Forwards tipMessage to the empty state.
     */
    public void showStatus(String tipMessage)
    {
        viewStatusManager.showEmpty(tipMessage);
    }

    /**
     * Shows the server error state and passes showRetryTv through unchanged.
     */
    public void showStatusWithFlag(String tipMessage, boolean showRetryTv)
    {
        viewStatusManager.showServerError(tipMessage, showRetryTv);
    }

    /**
     * Shows the loading state.
     */
    public void showStatusAnimated(String tipMessage, boolean showAnimated)
    {
        viewStatusManager.showLoading(tipMessage, showAnimated);
    }

    public void setOnClickToRetry(StateViewController.RetryListener retryListener) {
        viewStatusManager.setRetryListener(retryListener);
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When needIntercept is true, the || short-circuits, so super is never called and the
        // event counts as handled. When it is false, FrameLayout's usual handling applies.
        return needIntercept || super.onTouchEvent(event);
    }
}
