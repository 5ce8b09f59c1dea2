/*
 * Lets the user enter the amount for one withdrawal. WithdrawDepositFragment opens it with the
 * availablecash, account and cash_out_account_id arguments. Every edit passes through
 * onAmountChanged, which cuts the amount to two decimals, caps it at the available cash, enables
 * OK from 10 upward and shows the amount after the fee. OK checks the amount and opens the
 * PasswordDialog, whose onConfirm sends request 20001. On success the dialog shows its content
 * panel and the "withdrawflag" cache flag is set; one second later the fragment opens
 * WithdrawParticularFragment with the new id and finishes its activity.
 */
package com.pelmebex.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.datahandler.config.PasswordDialog;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DecimalInputFilter;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.view.webview.WebviewFragment;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class WithdrawDetailFragment extends FragmentBase implements View.OnClickListener, ResponseListener, PasswordDialog.OnPasswordConfirmListener{

    private EditText amountInput;
    private TextView feeTipView;
    private TextView minTipView;
    private Button okButton;
    /**
     * Created in readArguments; it reports the entered password through onConfirm.
     */
    private PasswordDialog presenter;

    private String availableCash;
    private String account;
    private String accountId;
    private String amount;

    private TextView descView;
    /**
     * Carries the delayed move to the particulars screen; onDestroy clears it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_detail_layout, container,false);
        setupTitleBarWithText(view, "佣金提现");
        // Must run before initViews, which parses availableCash and shows it in the hint.
        readArguments();
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.account_number_withdraw_detail), account);
        amountInput = (EditText) view.findViewById(R.id.et_name);
        // availableCash must be a numeric string here, because parseDouble throws otherwise.
        DecimalInputFilter inputFilter = new DecimalInputFilter(Double.parseDouble(availableCash),2);
        amountInput.setHint("可提现" + availableCash);
        amountInput.setFilters(new InputFilter[] {inputFilter});
        feeTipView = (TextView) view.findViewById(R.id.account_withdraw_detail);
        minTipView = (TextView) view.findViewById(R.id.toast_withdraw_detail);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        descView = (TextView) view.findViewById(R.id.with_draw_desc);

        showFeeHint();
        bindListeners(view);
    }

    private void bindListeners(View view) {
        CommonUtils.setClickListenerForIds(view, this, R.id.introduction, R.id.btn_ok, R.id.back_btn);
        descView.setOnClickListener(this);
        amountInput.setFocusable(true);
        amountInput.setFocusableInTouchMode(true);
        amountInput.requestFocus();
        amountInput.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the soft keyboard opens on the amount field as soon as the
        // screen shows.
        inputManager.showSoftInput(amountInput, 0);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                onAmountChanged(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showFeeHint() {
        // The default hint states the fee rule in gray; it is restored whenever the amount is
        // empty or under 10.
        showHint("不满100元收取2元手续费", Color.rgb(180, 180, 180));
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.introduction) {

            FragmentSpec fragmentSpec = new FragmentSpec(WebviewFragment.class.getName())
                    .putStringArg("url", ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/description"))
                    .putBooleanArg("ksenfp_c0032_",false).setTag("佣金说明").setShowTitle(false);
            MultiTabActivity.startFragmentSpec(getActivity(), fragmentSpec);

        } else if (v.getId() == R.id.btn_ok) {
            baseUtil();
        } else if (v.getId() == R.id.back_btn) {
            getActivity().finish();
        }else if(v.getId() == R.id.with_draw_desc) {
            // This view fills in the whole available amount and then hides itself, because the
            // field now holds the maximum.
            descView.setVisibility(View.INVISIBLE);
            amountInput.setText(availableCash);
        }
    }

    private void baseUtil() {
        // Accepted range is 10 to availableCash inclusive. Example: with "50" available, "60" and
        // "9" get the toast, while "10" and "50" open the password dialog.
        amount = amountInput.getText().toString();
        if(TextUtils.isEmpty(amount)) {
            Toast.makeText(getActivity(), "金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        double amountPrice = Double.parseDouble(amount);
        if(amountPrice >= 10 && amountPrice <= Double.parseDouble(availableCash)) {
            presenter.show();
        } else {
            Toast.makeText(getActivity(), "金额不合法", Toast.LENGTH_SHORT).show();
        }
    }

    private void readArguments() {
        availableCash = getArguments().getString("availablecash");
        account = getArguments().getString("account");
        accountId = getArguments().getString("cash_out_account_id");
        presenter = new PasswordDialog(getActivity(), this);
    }

    @Override
    public void onConfirm(String pass) {
        // The field is read again so the amount sent is the one shown when the password is
        // confirmed.
        amount = amountInput.getText().toString();
        MasterRankApi.getInstance().withdraw(20001, pass, amount,accountId, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending navigation so it cannot run after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(int requestCode, Object object, Object userData) {
        // Errors whose message contains "(2)" are reported through the password dialog
        if (object instanceof VolleyError) {
            String msg = ((VolleyError) object).getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains("(2)")) {
                presenter.showErrorTip();
                return true;
            }
        }
        return super.onError(requestCode, object, userData);
    }

    @Override
    public void onSuccess(int requestCode, Object object, Object userData) throws Exception {
        hideProgressDialog2();

        if(requestCode == 20001) {
            // A success needs a data object with a non-empty cash_out_id; otherwise it only shows
            // "data error".
            JSONObject data = ((JSONObject)object).optJSONObject("data");
            if(data == null) {
                Toast.makeText(getActivity(), "data error", Toast.LENGTH_SHORT).show();
                return;
            }
            final String cashOutId = data.optString("cash_out_id");
            if(TextUtils.isEmpty(cashOutId)) {
                Toast.makeText(getActivity(), "data error", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // For the 1000 ms delay the dialog shows its content panel. After it, the dialog
            // closes, the particulars screen opens and this activity finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.dismiss();
                    MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(WithdrawParticularFragment.class).putStringArg("id", cashOutId));
                    getActivity().finish();
                }
            }, 1000);
            presenter.showContentPanel();
            // WithdrawDepositFragment.onResume reads and clears this flag.
            CacheUtil.putCacheBoolean(getActivity(), "withdrawflag", true);
        }
    }

    private void showHint(String hintString, int color) {
        feeTipView.setText(hintString);
        feeTipView.setTextColor(color);
    }

    private void onAmountChanged(String string) {
        if (TextUtils.isEmpty(string)) {
            minTipView.setVisibility(View.INVISIBLE);
            okButton.setEnabled(false);
            showFeeHint();
            descView.setVisibility(View.VISIBLE);
            return;
        }

        if (string.contains(".")) {
            // Example: "12.345" is cut at lastIndexOf(".") + 3 to "12.34". setText fires this
            // listener again with the shorter text, and the rest of this call also uses "12.34".
            String scrabbleNumStr = string.substring(string.lastIndexOf(".") + 1,
                    string.length());
            //小数后两位
            if (scrabbleNumStr.length() > 2) {
                string = string.substring(0,string.lastIndexOf(".") + 3);
                amountInput.setText(string);
            }
        }

        // The empty case has already returned, so the text is a number here.
        double realCash = Double.parseDouble(string);
        if (realCash < 10) {
            minTipView.setVisibility(View.VISIBLE);
            okButton.setEnabled(false);
            showFeeHint();
        } else {
            minTipView.setVisibility(View.INVISIBLE);
            okButton.setEnabled(true);
            if(realCash < 100) {
                // A fee of 2 applies under 100. Example: 50 shows "48.0元", and 150 shows "150.0元"
                // with no fee.
                showHint((realCash - 2) + "元", Color.BLACK);
            }else {
                showHint(realCash + "元", Color.BLACK);
            }
        }

        // Below the available cash, the fill-all link stays visible. At exactly that amount it
        // hides. Above it, the text is replaced by availableCash, which runs this method again.
        // Example: with 50 available, typing 60 leaves "50".
        if(realCash < Double.parseDouble(availableCash)) {
            descView.setVisibility(View.VISIBLE);
        }else if(realCash == Double.parseDouble(availableCash)){
            descView.setVisibility(View.INVISIBLE);
        }else{
            amountInput.setText(availableCash);
            descView.setVisibility(View.INVISIBLE);
        }
    }
}
