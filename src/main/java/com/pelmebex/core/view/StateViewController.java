/*
 * Switches a state panel inside a given root view between a loading display and a failure display,
 * which has an icon, a first line of text and a tappable hint. The constructor looks up all panel
 * views by id and wires the hint to the retry listener. Every state method first checks that the
 * lookups succeeded and does nothing if any view is missing. showRequestError is the entry point
 * for request failures: it shows the network error when the device is offline and the server error
 * otherwise.
 */
package com.pelmebex.core.view;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;

public class StateViewController {
    /**
     * Holds every panel view and is made VISIBLE on each state change.
     */
    private View rootView;
    private LinearLayout loadingContainer;
    private TextView loadingText;
    private TextView firstLine;
    private TextView secondLine;
    private TextView hintText;
    private ImageView icon;

    public interface RetryListener {
        void onRetry();
    }
    /**
     * Only one listener is held; showRequestError installs its argument only while this field is
     * still null.
     */
    private RetryListener retryListener;

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public StateViewController(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        icon = (ImageView) rootView.findViewById(R.id.iv_failed);
        loadingText = (TextView) rootView.findViewById(R.id.loading_txt);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.loading_dialog_container);
        firstLine = (TextView) rootView.findViewById(R.id.tv_failed_first_text);
        secondLine = (TextView) rootView.findViewById(R.id.tv_failed_second_text);
        hintText = (TextView) rootView.findViewById(R.id.click_hint);
        // Runs after the lookups because it needs hintText; a missing hint view leaves retry
        // unwired.
        bindRetryClick();
    }

    private void bindRetryClick() {
        if (hintText == null) {
            return;
        }
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry switches to the loading state with the default text before the listener
                // call. Nothing happens if no listener is set.
                if (retryListener != null) {
                    showLoading("", true);
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Shows the failure panel with the no-data icon and a fixed server-error text, and keeps the
     * second line hidden. clkHint decides whether the tappable hint is shown.
     */
    public void showServerError(String msg, boolean clkHint) {
        // Every show method returns early if any panel view was not found.
        if (isViewMissing()) {
            return;
        }
        setStateVisibility(false, false, true, true, false, clkHint);
        icon.setImageResource(R.drawable.failed_no_data_icon);
        firstLine.setText(ResourceUtil.getStringById(R.string.at_server_error_first_text));
        hintText.setText(ResourceUtil.getStringById(R.string.at_click_wifi_load));
        ErrorPageEnum errorNo = ErrorPageEnum.SERVER_ERROR;
    }

    /**
     * Always shows the hint, so a retry is possible from this state whenever a listener is set.
     */
    public void showNetworkError() {
        if (isViewMissing()) {
            return;
        }
        setStateVisibility(false, false, true, true, false, true);
        icon.setImageResource(R.drawable.failed_wifi_icon);
        firstLine.setText(ResourceUtil.getStringById(R.string.base_no_network));
        hintText.setText(ResourceUtil.getStringById(R.string.at_click_wifi_load));
        ErrorPageEnum errorNo = ErrorPageEnum.WIFI_ERROR;
    }

    /**
     * Returns true when any of the six lookups returned null, for example when the layout lacks
     * click_hint.
     */
    private boolean isViewMissing() {
        return icon == null
                || loadingText == null
                || loadingContainer == null
                || firstLine == null
                || secondLine == null
                || hintText == null;
    }

    /**
     * A null or empty message falls back to at_no_failed_data. The hint is GONE, so this state
     * offers no retry tap.
     */
    public void showEmpty(String emptyMsg) {
        if (isViewMissing()) {
            return;
        }
        setStateVisibility(false, false, true, true, false, false);
        icon.setImageResource(R.drawable.failed_no_data_icon);
        firstLine.setText(TextUtils.isEmpty(emptyMsg) ?
                ResourceUtil.getStringById(R.string.at_no_failed_data) : emptyMsg);
        hintText.setText(ResourceUtil.getStringById(R.string.at_click_wifi_load));
        ErrorPageEnum errorNo = ErrorPageEnum.EMPTY_ERROR;
    }

    /**
     * Hides the whole failure panel. The text is set only when visible is true; an empty or null
     * msg shows R.string.loading.
     */
    public void showLoading(String msg, boolean visible) {
        if (isViewMissing()) {
            return;
        }
        setStateVisibility(true, visible, false, false, false, false);
        if (visible) {
            loadingText.setText(TextUtils.isEmpty(msg) ? ResourceUtil
                    .getStringById(R.string.loading) : msg);
        }
        ErrorPageEnum errorNo = ErrorPageEnum.LOADING;
    }

    /**
     * The six flags map in order to the loading container, loading text, icon, first line, second
     * line and hint. Each view becomes VISIBLE or GONE, never INVISIBLE, so hidden views take no
     * space.
     */
    public void setStateVisibility(final boolean loading, final boolean loadingTxt, final boolean failed,
                                   final boolean failedFirst, final boolean failedSecond,
                                   final boolean failedHint) {
        if (isViewMissing()) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingText.setVisibility(loadingTxt ? View.VISIBLE : View.GONE);
        icon.setVisibility(failed ? View.VISIBLE : View.GONE);
        firstLine.setVisibility(failedFirst ? View.VISIBLE : View.GONE);
        secondLine.setVisibility(failedSecond? View.VISIBLE : View.GONE);
        hintText.setVisibility(failedHint ? View.VISIBLE : View.GONE);
    }

    /**
     * 默认展示服务器异常
     */
    public void showRequestError(Object errorObj, @Nullable RetryListener retryListener) {
        // A listener that is already set wins, and the argument is then not stored.
        if (retryListener != null && this.retryListener == null) {
            setRetryListener(retryListener);
        }
        // Connectivity is checked first; when offline, errorObj is not examined at all.
        if (!CommonUtils.isNetworkAvailable(DoubleBallApplication.getInstance())) {
            showNetworkError();
        } else {
            String msg = "";
            // A non-Throwable errorObj leaves msg empty. In Volley, ServerError is a VolleyError
            // subclass, so it must be tested before VolleyError to get its own prefix.
            if (errorObj instanceof Throwable) {
                Throwable t = (Throwable) errorObj;
                t.printStackTrace();
                msg = t.getMessage();
                // getMessage may return null; it is set to empty so the concatenation below does
                // not contain "null".
                if (msg == null) msg = "";
                if (errorObj instanceof ServerError) {
                    msg = "对不起，暂时无法完成您的请求。请确定您已经升级到最新版本，或稍后再试。\n\n" + msg;
                } else if (errorObj instanceof VolleyError) {
                    msg = "请检查您的网络是否连通，并且您已经升级到最新版本。\n\n" + msg;
                } else {
                    // 出现未知的异常，就也展示下
                    msg = "对不起，暂时无法完成您的请求。请确定您已经升级到最新版本，或稍后再试。\n\n" + msg;
                }
            }
            // The hint's visibility follows only the argument listener, not one set earlier
            // through setRetryListener.
            showServerError(errorObj == null ? "" : msg, retryListener != null);
        }
    }
}
