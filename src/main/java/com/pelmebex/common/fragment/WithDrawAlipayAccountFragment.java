/*
 * Lets the user enter, or view the review result of, the payout account name and number used for
 * withdrawals, with the screen's layout chosen by an integer "state" argument. onCreateView runs
 * bindViews, which reads the state, finds the views, picks which panels show and wires the submit
 * and resubmit clicks, and then runs baseUtil, which fills labels, adds the input watchers and,
 * for any non-zero state, requests the stored account as request type 2. Submitting sends request
 * type 1 once the account passes a phone or email check. Both requests answer through onSuccess or
 * onError, which close the progress dialog and then either finish the activity with result 1 or
 * fill the read-only rows.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.model.PrizeRecord;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.TextDeleteView;

import org.json.JSONObject;

/**
 * Passes itself as the ResponseListener to MasterRankApi, so both callbacks must tell the submit
 * (type 1) and load (type 2) requests apart by requestType.
 */
public class WithDrawAlipayAccountFragment extends FragmentBase implements ResponseListener {
    private View rootView;
    private Button submitButton;

    private LinearLayout editLayout;
    private TextDeleteView accountInput;
    private TextDeleteView nameInput;
    private View alipayNameView,alipayAccountView,checkStatusView;
    private TextView alipayNameKey,alipayAccountKey,checkStatusKey,hintText,resubmitText,checkStatusValue,alipayNameValue,alipayAccountValue;
    private LinearLayout reasonLayout;

    private TextView errorDetailText;
    /**
     * Read from the arguments in bindViews: 0 shows the input form, -1 and -2 show the stored rows
     * with a reason panel, and only -1 also offers resubmission; any other value shows the stored
     * rows alone.
     */
    private int state;
    /**
     * Used for state 0 and by the resubmit link, so a rejected account can be typed again; the
     * submit button stays disabled until the watchers see both fields filled.
     */
    private void showEditMode(){
        editLayout.setVisibility(View.VISIBLE);
        reasonLayout.setVisibility(View.GONE);
        resubmitText.setVisibility(View.GONE);
        alipayAccountView.setVisibility(View.GONE);
        alipayNameView.setVisibility(View.GONE);
        checkStatusView.setVisibility(View.GONE);
    }
    /**
     * Must run after bindViews, because it uses the views and the state that bindViews sets.
     */
    private void baseUtil() {
        alipayNameKey.setText(getResources().getString(R.string.alipay_name));
        alipayAccountKey.setText(getResources().getString(R.string.alipay_account));
        checkStatusKey.setText(getResources().getString(R.string.check_status));
        hintText.setText(Html.fromHtml("<font color='#404040'><b>* 1、目前只可提现到支付宝。</b></font><br>" +
                "2、可输入你支付宝帐号绑定的手机号或邮箱。"+"<br>" +
                "3、支付宝必须是实名验证本人的支付宝帐号。"+"<br>" +
                "4、按照支付宝转账要求，请确保填写的支付宝帐</br>号已绑定银行卡，否则无法转账。"+"<br> " +
                "5、如有疑问，请联系客服<font color='#404040'><b>QQ  123456789</b></font>"+""));
        accountInput.getEditText().setTextColor(getActivity().getResources().getColor(R.color.black2));
        nameInput.getEditText().setTextColor(getActivity().getResources().getColor(R.color.black2));
        nameInput.getEditText().setPadding(12,12,12,12);
        accountInput.getEditText().setPadding(12,12,12,12);
        // Both watchers apply the same check, because either field may be the last one edited. For
        // example, account "a" with an empty name leaves the button disabled, and typing "b" into
        // the name then enables it.
        accountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(accountInput.getText().toString().length()>0&&nameInput.getText().toString().length()>0){
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The delete control hides on focus loss and comes back on focus only when the field holds
        // text, so an empty field never shows it.
        accountInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    accountInput.getDeleteView().setVisibility(View.INVISIBLE);
                else{
                    if (!TextUtils.isEmpty(accountInput.getText().toString())){
                        accountInput.getDeleteView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        nameInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    nameInput.getDeleteView().setVisibility(View.INVISIBLE);
                else{
                    if (!TextUtils.isEmpty(nameInput.getText().toString())){
                        nameInput.getDeleteView().setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        nameInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(nameInput.getText().toString().length()>0&&accountInput.getText().toString().length()>0){
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A non-zero state means an account was already submitted, so its name, account and status
        // are fetched; the dialog opened here is closed in onSuccess when the type 2 response
        // arrives.
        if (state!=0){
            showProgressDialog2();
            MasterRankApi.getInstance().loadAlipayAccount(2,this);
        }

    }
    private void bindViews(){
        // The caller must supply arguments, and a missing "state" key reads as 0, which gives the
        // input form.
        state=getArguments().getInt("state");
        alipayNameView=rootView.findViewById(R.id.view_alipay_name);
        alipayAccountView=rootView.findViewById(R.id.view_alipay_account_number);
        checkStatusView=rootView.findViewById(R.id.view_check_status);
        // The three rows reuse one item layout with the same ids, so each key and value is looked
        // up inside its own row rather than from rootView.
        alipayNameKey=(TextView)alipayNameView.findViewById(R.id.tv_name_key);
        alipayNameValue=(TextView)alipayNameView.findViewById(R.id.tv_name_value);
        alipayAccountKey=(TextView)alipayAccountView.findViewById(R.id.tv_name_key);
        alipayAccountValue=(TextView)alipayAccountView.findViewById(R.id.tv_name_value);
        checkStatusKey=(TextView)checkStatusView.findViewById(R.id.tv_name_key);
        checkStatusValue=(TextView)checkStatusView.findViewById(R.id.tv_name_value);
        resubmitText=(TextView)rootView.findViewById(R.id.resubmit);
        reasonLayout=(LinearLayout)rootView.findViewById(R.id.ll_reason);
        errorDetailText=(TextView)rootView.findViewById(R.id.tv_error_detail);

        nameInput=(TextDeleteView)rootView.findViewById(R.id.et_alipay_name);
        nameInput.getmLinearLayout().setBackgroundColor(getResources().getColor(R.color.white));
        accountInput=(TextDeleteView)rootView.findViewById(R.id.et_alipay_account);
        accountInput.getmLinearLayout().setBackgroundColor(getResources().getColor(R.color.white));
        submitButton=(Button)rootView.findViewById(R.id.btn_submit);
        // Only the text watchers added in baseUtil ever enable it.
        submitButton.setEnabled(false);
        hintText=(TextView)rootView.findViewById(R.id.tv_hint);
        editLayout=(LinearLayout)rootView.findViewById(R.id.ll_edit);
        // Sets the starting layout from the passed state; onSuccess may change the reason and
        // resubmit visibility later from the level the server returns.
        if (state==-1){
            editLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.VISIBLE);
            alipayAccountView.setVisibility(View.VISIBLE);
            alipayNameView.setVisibility(View.VISIBLE);
            checkStatusView.setVisibility(View.VISIBLE);
            resubmitText.setVisibility(View.VISIBLE);
        }else if (state==0){
            showEditMode();
        }else if (state==-2){
            editLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.VISIBLE);
            alipayAccountView.setVisibility(View.VISIBLE);
            alipayNameView.setVisibility(View.VISIBLE);
            checkStatusView.setVisibility(View.VISIBLE);
            resubmitText.setVisibility(View.GONE);
        }else {
            editLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.GONE);
            alipayAccountView.setVisibility(View.VISIBLE);
            alipayNameView.setVisibility(View.VISIBLE);
            checkStatusView.setVisibility(View.VISIBLE);
            resubmitText.setVisibility(View.GONE);
        }
        resubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account=accountInput.getText();
                if (account.matches("[0-9]+")){
                    if (!CommonUtils.isValidPhone(account)){
                        CommonUtils.showToast("请输入正确的手机号",getContext());
                    }else {
                        showProgressDialog2();
                        // Sent as request type 1, so the reply is handled by the requestType 1
                        // branches of onSuccess or onError.
                        MasterRankApi.getInstance().setAlipay(1,account,nameInput.getText().toString(),WithDrawAlipayAccountFragment.this);
                    }
                }else {
                    if (!CommonUtils.isEmailValid(account)){
                        CommonUtils.showToast("请输入正确的邮箱",getContext());
                    }else {
                        showProgressDialog2();
                        MasterRankApi.getInstance().setAlipay(1,account,nameInput.getText().toString(),WithDrawAlipayAccountFragment.this);
                    }
                }

            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews has to run before baseUtil, since baseUtil relies on the views and the state
        // set there.
        rootView=inflater.inflate(R.layout.fragment_withdraw_alipay_account,container,false);
        setupTitleBarWithText(rootView, getActivity().getString(R.string.withdraw_alipay_account));
        bindViews();
        baseUtil();
        return rootView;
    }

    @Override
    public boolean onError(int requesetType, Object error, Object token)  {
        // Handles only submit failures whose payload is a JSONObject, showing the server's "msg"
        // or a default text, and returns true to mark it handled; every other error is passed to
        // FragmentBase.
        if (requesetType==1&&error instanceof JSONObject) {
            hideProgressDialog2();
            JSONObject response=(JSONObject)error;
            int status=response.optInt("status");
            String errorTips=response.optString("msg");
            errorTips= TextUtils.isEmpty(errorTips)?"提交信息失败，请重新提交!":errorTips;
            CommonDialogs.showMessageDialog(getActivity(), errorTips, null);

            return true;
        }else {
            return super.onError(requesetType,error,token);
        }
    }

    @Override
    public void onSuccess(int requestType, Object object, Object token) throws Exception {
        // Status 0 means the submission was accepted. Result 1 is what WithDrawInformationFragment
        // reads for request code 3 to mark the account as under review. getInt and getString throw
        // if a key is missing, and the exception leaves through the throws clause.
        if (requestType==1){
            hideProgressDialog2();
            JSONObject  object1=(JSONObject)object;
            int status=object1.getInt("status");
            String msg = object1.getString("msg");
            if (status==0){
                CommonUtils.showToast("提交成功",getActivity());
                getActivity().setResult(1);
                getActivity().finish();
            }else {
                CommonDialogs.showMessageDialog(getActivity(),msg,null);
            }
        }else  if (requestType==2){
            hideProgressDialog2();
            // The load reply is parsed into a PrizeRecord whose fields carry the account data.
            // Count 0 means the data is present: drawNumber holds the name, prizeName the account,
            // winTime the status text, prizeLevel the review state and description the rejection
            // reason.
            PrizeRecord response= ResponseParser.parseAccountName((JSONObject) object);
            if (response.getCount()==0){
                alipayNameValue.setText(response.getDetail().getDrawNumber());
                alipayAccountValue.setText(response.getDetail().getPrizeName());
                checkStatusValue.setText(response.getDetail().getWinTime());
                // Same meaning as the state values in bindViews: -1 shows the reason and resubmit,
                // -2 shows the reason only, and any other value hides both.
                if (response.getDetail().getPrizeLevel()==-1){
                    reasonLayout.setVisibility(View.VISIBLE);
                    errorDetailText.setText(response.getDetail().getDescription());
                    resubmitText.setVisibility(View.VISIBLE);
                }else if (response.getDetail().getPrizeLevel()==-2){
                    reasonLayout.setVisibility(View.VISIBLE);
                    errorDetailText.setText(response.getDetail().getDescription());
                    resubmitText.setVisibility(View.GONE);
                }else {
                    reasonLayout.setVisibility(View.GONE);
                    resubmitText.setVisibility(View.GONE);
                }
            }

        }
    }

}
