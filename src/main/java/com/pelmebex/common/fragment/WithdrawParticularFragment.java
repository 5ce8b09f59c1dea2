/*
 * Shows the details of one withdrawal. The id comes from the "id" argument: when it is empty, the
 * fragment shows a toast and finishes. Otherwise it binds its views and requests the record with
 * code 10001. onSuccess parses a CashRecord, fills the views, and picks the status text and label
 * by the sign of cashState.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.model.CashRecord;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.DateUtils;

import org.json.JSONObject;

public class WithdrawParticularFragment extends FragmentBase implements ResponseListener {

    private TextView indentNumberView;
    private TextView accountNumberView;
    private TextView indentAccountView;
    private TextView indentTimeView;
    private TextView indentStateView;
    private TextView indentDescView;
    private TextView indentTitleView;
    private TextView indentFeeView;
    private TextView indentRealView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_particular_layout, container, false);
        setupTitleBarWithText(view, "提现详情");
        // WithdrawDetailFragment passes this id after a successful submission.
        String cashOutId = getArguments().getString("id");
        // finish() does not end this method, so return here to skip the view setup and the
        // request.
        if(TextUtils.isEmpty(cashOutId)) {
            Toast.makeText(getActivity(), "cach out id error", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return view;
        }

        // The views are bound before the request, because onSuccess writes into them.
        initViews(view);
        MasterRankApi.getInstance().loadWithdrawDetail(10001, this, cashOutId);
        return view;
    }

    @Override
    public boolean onError(int requestCode, Object object, Object userData) {
        return super.onError(requestCode, object, userData);
    }

    @Override
    public void onSuccess(int requestCode, Object object, Object userData) throws Exception {
        CashRecord record = CashRecord.parse((JSONObject) object);
        indentNumberView.setText(record.orderNumber);
        accountNumberView.setText(record.accountName);
        // The amount, fee and net amount are strings, and each gets the yuan suffix added.
        indentAccountView.setText(record.amount.concat("元"));
        indentTimeView.setText(DateUtils.formatDateMinute(record.createTime));
        indentFeeView.setText(record.fee.concat("元"));
        indentRealView.setText(record.realAmount.concat("元"));

        int cashState = record.cashState;
        // A positive state means paid, a negative one means failed, and zero means still in
        // progress. The title label of the description row changes with each state.
        if(cashState > 0) {
            indentTitleView.setText("到账时间");
            indentStateView.setText("已打款");
        }else if(cashState < 0) {
            indentTitleView.setText("失败原因");
            indentStateView.setText("提现失败");
            // Red is set only for a failure; the other states keep the layout's color.
            indentDescView.setTextColor(Color.rgb(224,0,0));
        }else{
            indentTitleView.setText("预计到账时间");
            indentStateView.setText("提现中");
        }

        // msg fills the description row in every state, under whichever label was chosen above.
        indentDescView.setText(record.msg);
    }

    private void initViews(View view) {
        indentNumberView = (TextView) view.findViewById(R.id.indent_number);
        accountNumberView = (TextView) view.findViewById(R.id.account_number);
        indentAccountView = (TextView) view.findViewById(R.id.indent_account);
        indentTimeView = (TextView) view.findViewById(R.id.indent_time);
        indentStateView = (TextView) view.findViewById(R.id.indent_state);
        indentDescView = (TextView) view.findViewById(R.id.indent_desc);
        indentTitleView = (TextView) view.findViewById(R.id.indent_title);
        indentFeeView = (TextView) view.findViewById(R.id.indent_fee);
        indentRealView = (TextView) view.findViewById(R.id.indent_real);
    }
}
