/*
 * Shows a paged list of the user's past predictions for one lottery code, loaded through
 * MasterRankApi, with one row per entry giving the lottery name and issue. setLotteryCode resets
 * the paging state and starts a load; the base adapter then calls onLoadMore, and the response
 * comes back to this adapter's onSuccess or onError. The outer listener sees every response before
 * the adapter handles it. Each successful page moves the offset forward, and a short page turns
 * off further loading.
 */
package com.pelmebex.common.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.adapter.BaseLoadMoreAdapter;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.Label;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.lotteryinfo.LotteryBase;

import java.util.ArrayList;

public class MasterHistoryAdapter extends BaseLoadMoreAdapter implements ResponseListener {

    /**
     * Count of entries received so far, sent as the start of the next page; only setLotteryCode
     * resets it to 0.
     */
    private int offset = 0;
    /**
     * Entries asked for per request; a page with fewer entries than this is taken as the last one.
     */
    private int pageSize = 20;
    /**
     * Optional observer passed to the constructor; it may be null, so every call to it is guarded.
     */
    private ResponseListener listener;
    private String lotteryCode;

    public MasterHistoryAdapter(ResponseListener listener) {
        this.listener = listener;
    }

    public void setLotteryCode(String lotteryCode) {
        // The offset is reset and the old rows cleared before requestLoadMore, so the first
        // request for the new code starts at 0 and shows no rows from the previous code.
        this.lotteryCode = lotteryCode;
        offset = 0;
        clear();
        requestLoadMore();
    }
    
    @Override
    public void onLoadMore() {
        // Request code 0, with this adapter as the callback, so the reply arrives in onSuccess or
        // onError below.
        MasterRankApi.getInstance().loadMyPrediction(0, this, lotteryCode, offset, pageSize);
    }

    @Override
    public boolean onError(int requestCode, Object object, Object userData) {
        super.destroy();
        
        if(listener != null) {
            return listener.onError(requestCode, object, userData);
        }
        return false;
    }

    @Override
    public void onSuccess(int requestCode, Object object, Object userData) throws Exception {
        ArrayList<Label> list = (ArrayList<Label>) object;

        if(listener != null) {
            // The listener is told first, so it runs before the page is added to the items.
            listener.onSuccess(requestCode, object, userData);
        }

        setItems(list);
        getItems().size();

        // Example: a page of 20 leaves loading on and the offset goes 0 → 20; a following page of
        // 13 turns loading off and the offset goes to 33.
        if (list.size() < pageSize) {
            setHasMore(false);
        }
        offset += list.size();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_master_history, parent, false);
        }
        
        Label label = (Label) getItem(position);
        
        TextView issueTimeView = (TextView) convertView.findViewById(R.id.master_issue_time);
        // lotteryCode is compared with the code TrendUtil gives for each lottery type, and the
        // matching branch puts that lottery's name before label.text, the issue.
        if (lotteryCode.equals(TrendUtil.getLotteryCode(LotteryBase.LotteryType.SHUANGSEQIU))) {
            String formatstr = String.format("双色球第%s期预测", label.text);
            issueTimeView.setText(formatstr);
        } else if (lotteryCode.equals(TrendUtil.getLotteryCode(LotteryBase.LotteryType.FUCAI3D))) {
            String formatstr = String.format("福彩3d第%s期预测", label.text);
            issueTimeView.setText(formatstr);
        } else if (lotteryCode.equals(TrendUtil.getLotteryCode(LotteryBase.LotteryType.DALETOU))) {
            String formatstr = String.format("大乐透第%s期预测", label.text);
            issueTimeView.setText(formatstr);
        }else if (lotteryCode.equals(TrendUtil.getLotteryCode(LotteryBase.LotteryType.PAILIE3))) {
            String formatstr = String.format("排列三%s期预测", label.text);
            issueTimeView.setText(formatstr);
        }else if (lotteryCode.equals(TrendUtil.getLotteryCode(LotteryBase.LotteryType.QILECAI))) {
            String formatstr = String.format("七乐彩%s期预测", label.text);
            issueTimeView.setText(formatstr);
        }
        
        return convertView;
    }
}
