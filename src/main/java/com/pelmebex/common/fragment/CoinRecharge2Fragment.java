/*
 * Builds a coin top-up screen from a product list fetched from the server, plus a free-amount
 * input. onCreateView finds the views, starts the product request and installs a layout listener.
 * onSuccess then adds one purchasable row per product into rechargeLayout. Typed amounts are
 * mirrored as a price by onTextChanged and checked by onClick. Both paths end in startPay, which
 * opens PayFragment with either a product id or an amount. The layout listener scrolls the form
 * above the soft keyboard and is unregistered in onDestroyView.
 */
package com.pelmebex.common.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinRecharge2Fragment extends FragmentBase implements View.OnClickListener, ResponseListener, TextWatcher {

    /**
     * Parent for the product rows; onSuccess appends to it, so it must be found before the request
     * is sent.
     */
    private LinearLayout rechargeLayout;
    private EditText inputView;
    private TextView optButton;
    private TextView countView;
    private TextView scoreCountView;
    private TextView descView;
    /**
     * Kept only so onDestroyView can unregister the listener that keepInputVisible creates.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void baseUtil() {
        // The dialog is hidden in onSuccess for requestId 0, on both the parsing path and the
        // exception path.
        showProgressDialog2();

        int userId = 0;
        MasterRankApi.getInstance().loadCaibiProducts(userId,this);

    }

    @Override
    public void onClick(View v) {
        // Only the custom-amount button is handled here; each product row's button gets its own
        // listener in onSuccess.
        if (v.getId() == R.id.opt_btn) {
            CommonUtils.toggleSoftInput(inputView, false);
            String value = inputView.getText().toString();
            if (TextUtils.isEmpty(value)) {
                CommonUtils.showToast("旺彩币数量不能为空", getActivity());
            } else {
                // Accepted range is 1 to 1000 inclusive; onTextChanged already caps typed text at
                // 1000.
                int score = Integer.valueOf(value);
                if (score <= 0) {
                    CommonUtils.showToast("至少购买1个旺彩币", getActivity());
                } else if (score > 1000) {
                    CommonUtils.showToast("建议旺彩币数量不超过50个", getActivity());
                } else {
                    if (CommonUtils.isNetworkAvailable(getActivity())) {
                        // Passes an empty productId so startPay sends "amount" rather than
                        // "product_id". The description uses the same number as coins and yuan,
                        // which is one yuan per coin.
                        startPay("caibi", "购买旺彩币", "购买" + value+"个旺彩币， 花费"+value + "元",
                                score, "");
                    } else {
                        CommonUtils.showToast("没有可用网络, 请联网后重试",
                                getActivity());
                    }
                }
            }
            // Runs after every click, valid or not; clearing re-enters onTextChanged, which resets
            // the price label to ￥0.
            inputView.setText("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removal needs the root view still present; nulling the field stops a second removal.
        if (layoutListener != null && getView() != null) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which gives keepInputVisible a
        // smaller visible frame to measure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View view = inflater.inflate(R.layout.fragment_coin_recharge2, container,
                false);

        setupTitleBarWithText(view, "旺彩币充值");
        rechargeLayout = (LinearLayout) view.findViewById(R.id.recharge_layout);
        inputView = (EditText) view.findViewById(R.id.input_view);
        optButton = (TextView) view.findViewById(R.id.opt_btn);
        countView = (TextView) view.findViewById(R.id.tv_count);
        scoreCountView = (TextView) view.findViewById(R.id.tv_score_count);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        optButton.setOnClickListener(this);
        inputView.addTextChangedListener(this);
        // Must follow the findViewById calls, because the response handler writes into
        // rechargeLayout.
        baseUtil();
        View mainView = view.findViewById(R.id.scrollview);
        keepInputVisible(view, mainView);
        return view;
    }

    @Override
    public void onSuccess(int requestId, Object response, Object handleResp)
            throws Exception {
        // Only request id 0 is handled; other ids are ignored.
        if (requestId == 0) {
            try {
                // Hidden before parsing so the dialog closes even when the response has no "items"
                // array.
                hideProgressDialog2();
                JSONArray data = ((JSONObject) response).optJSONArray("items");
                if(data!=null){
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        int id = jsonObject.optInt("id",0);
                        double amount = jsonObject.optDouble("amount",0);
                        double price = jsonObject.optDouble("price",0);
                        double sale = jsonObject.optDouble("sale",0);
                        // Missing fields default to 0, so a product without an amount is skipped,
                        // as is any negative sale price.
                        if(amount > 0 && sale >=0){

                            View itemView = inflater.inflate(
                                    R.layout.recharge_item2, rechargeLayout, false);
                            TextView coinsView = (TextView) itemView.findViewById(R.id.coins);
                            TextView privilegeView = (TextView) itemView.findViewById(R.id.privilege);
                            TextView rmbView = (TextView) itemView.findViewById(R.id.rmb);
                            // The amount is truncated, so 10.9 is shown as 10.
                            coinsView.setText(String.valueOf((int)amount) + "旺彩币");
                            // US symbols keep '.' as the decimal mark, which Double.parseDouble
                            // below requires whatever the device locale is.
                            DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
                            if (price > 0) {
                                // Discount in tenths: sale 9 and price 12 give 9/12*10 = 7.5,
                                // formatted "7.5". Sale 8 and price 10 give "8", which parseDouble
                                // turns into "8.0折". The price > 0 check avoids dividing by zero.
                                String p = decimalFormat.format(sale/price*10);
                                privilegeView.setText(Double.parseDouble(p) + "折");
                            }
                            // BigDecimal gives a short plain price: 6.0 becomes "6", and 10.0
                            // becomes "10" rather than "1E+1".
                            final String saleText = BigDecimal.valueOf(sale).stripTrailingZeros().toPlainString();
                            rmbView.setText("￥"+saleText);
                            // This local view is the row's own button and shadows the field of the
                            // same name.
                            TextView optButton = (TextView) itemView.findViewById(R.id.opt_btn);
                            optButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Passes amount 0 with the product id, so startPay sends
                                    // "product_id" and the server price applies.
                                    startPay("caibi", "购买旺彩币", "购买" + (int)amount + "个旺彩币， 花费" + saleText + "元",
                                            0, id+"");
                                }
                            });
                            rechargeLayout.addView(itemView);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonUtils.showToast("未成功获取数据, 请稍后重试", getActivity());
                hideProgressDialog2();
            }
        }


    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the EditText directly rather than the CharSequence argument.
        if (TextUtils.isEmpty(inputView.getText())) {
            countView.setVisibility(View.VISIBLE);
            scoreCountView.setText("￥0");
            descView.setTextColor(Color.BLACK);
        } else {
            // Setting "1000" re-enters this method, which then sees exactly 1000 and does not
            // clamp again. The selection call moves the cursor to the end.
            if (Integer.parseInt(inputView.getText().toString()) > 1000) {
                inputView.setText("1000");
                Selection.setSelection(inputView.getText(), inputView
                        .getText().length());
            }
            countView.setVisibility(View.GONE);
            // Price equals the typed count, one yuan per coin.
            scoreCountView.setText("￥" + inputView.getText());
            descView.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * productId must be non-null. A non-empty id wins, and amount is only sent when the id is "".
     */
    private void startPay(String business, String title, String des, int amount, String productId) {
        Bundle bundle = new Bundle();
        HashMap<String, String> data = new HashMap<String, String>();
        if(!productId.isEmpty()){
            data.put("product_id", productId);
        }else{
            data.put("amount", Integer.toString(amount));
        }
        data.put("business", business);


        bundle.putString("title", title);
        bundle.putString("des",des);
        bundle.putSerializable("data", data);
        MultiTabActivity.startFragment(getActivity(), PayFragment.class, bundle);
    }

    // 解决键盘遮挡输入框的问题
    private void keepInputVisible(View rootView, final View mainView) {
        // Assigned to the field inside the call so onDestroyView can remove this exact listener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass instead of allocating a new Rect.
            private Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                getActivity().getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = getActivity().getWindow().getDecorView()
                        .getRootView().getHeight();
                // Height hidden at the bottom: with root height 1920 and a visible bottom of 1200,
                // the scroll view moves up by 720. When the visible frame reaches the root's
                // bottom, the result is 0 and the scroll resets.
                int invisibleOnbearHeight = rootViewHeight - rect.bottom;
                mainView.scrollTo(0, invisibleOnbearHeight);
            }
        });
    }


}
