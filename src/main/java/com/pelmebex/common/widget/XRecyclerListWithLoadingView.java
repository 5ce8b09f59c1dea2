/*
 * Holds a recycler list with tips and a scroll view in one frame, and shows one or the other
 * depending on whether data arrived. The constructors inflate the layout once and look up the
 * three children by id. updateState is the main entry. With data, it shows the list and a short
 * tip about the network or server state. Without data, it shows the scroll view and lets the
 * status layout show a message or a request error with retry.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.enumeration.ErrorPageEnum;
import com.pelmebex.core.R;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;

import java.util.List;

public class XRecyclerListWithLoadingView extends FrameLayout{

    private XRecyclerViewWithTips recyclerViewWithTips;
    private CommonViewStatusLayout statusLayout;
    private NestedScrollView scrollView;

    public XRecyclerListWithLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerListWithLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerListWithLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        FrameLayout.inflate(context,R.layout.loading_status_view, this);

        recyclerViewWithTips = findViewById(R.id.loading_status_view_xlist);
        statusLayout = findViewById(R.id.loading_status_view_common_layout);
        scrollView = findViewById(R.id.scroll_view);
    }

    public void showRecyclerView() {
        recyclerViewWithTips.setVisibility(VISIBLE);
        scrollView.setVisibility(GONE);
    }

    public void showScrollView() {
        recyclerViewWithTips.setVisibility(GONE);
        scrollView.setVisibility(VISIBLE);
    }

    /**
     * If the list is already visible, the scroll view keeps its current visibility; otherwise
     * showRecyclerView hides it.
     */
    public void showError(ErrorPageEnum errorPage, String errorMsg) {
        if (recyclerViewWithTips.getVisibility() != View.VISIBLE) {
            showRecyclerView();
        }
        recyclerViewWithTips.showTip(errorPage, errorMsg);
    }

    public XRecyclerViewWithTips getRecyclerViewWithTips() {
        return recyclerViewWithTips;
    }

    public CommonViewStatusLayout getStatusLayout(){
        return this.statusLayout;
    }

    /**
     * mainDataList must be non-null because its size decides every branch; the method does nothing
     * if either child was not found.
     */
    public void updateState(@NonNull List mainDataList, boolean isSuccess, String showMsg, Object responseWrapper, StateViewController.RetryListener retryListener){
        if(this.recyclerViewWithTips!=null && this.statusLayout!=null){
            this.recyclerViewWithTips.setVisibility(mainDataList.size()>0?View.VISIBLE:View.GONE);
            this.scrollView.setVisibility(mainDataList.size()>0?View.GONE:View.VISIBLE);
            if(mainDataList.size()<=0){
                // Empty but successful: the status layout shows showMsg, or an empty string when
                // showMsg is null or empty.
                if(isSuccess){
                    this.statusLayout.showStatus(TextUtils.isEmpty(showMsg)?"":showMsg);
                }else{
                    // Empty after a failed request: the status manager renders the error from
                    // responseWrapper and wires up retryListener.
                    this.statusLayout.getViewStatusManager().showRequestError(responseWrapper,retryListener);
                }
            }else{
                // With data, lost connectivity takes priority: a wifi-error tip shows whatever
                // isSuccess is, using showMsg as its text when present.
                if(!CommonUtils.isNetworkAvailable(DoubleBallApplication.getInstance())){
                    this.recyclerViewWithTips.showTip(ErrorPageEnum.WIFI_ERROR, TextUtils.isEmpty(showMsg)?"":showMsg);
                }else{
                    // The empty message makes the tip fall back to the default text for NONE or
                    // SERVER_ERROR.
                    this.recyclerViewWithTips.showTip(isSuccess? ErrorPageEnum.NONE:ErrorPageEnum.SERVER_ERROR,"");
                }
            }
        }

    }

}
