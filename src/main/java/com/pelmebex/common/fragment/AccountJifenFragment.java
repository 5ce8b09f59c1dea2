/*
 * Shows the user's point balance, a paged history of point changes, and a dialog for exchanging
 * points into coins at 100 points per coin. onResume requests the account with code 1. onSuccess
 * then stores the balance in amount and realJifen, reports any pending exchange, and reloads the
 * history from page one through HistoryAdapter. In the dialog, the plus and minus buttons and the
 * text watcher keep the entered coin count and the point cost shown in desText in step. The
 * exchange button checks the count against the balance before doExchange sends desText's point
 * value.
 */
package com.pelmebex.common.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.adapter.BaseLoadMoreAdapter;
import com.pelmebex.common.model.AccountHistoryModel;
import com.pelmebex.common.util.CollectionUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.login.UserManager;
import com.pelmebex.scoremall.CreditActivity;

import java.util.ArrayList;
import java.util.Locale;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class AccountJifenFragment extends FragmentBase implements View.OnClickListener ,ResponseListener{
    private ListView listView;
    private HistoryAdapter adapter;
    private View emptyView;
    private Button addBtn;
    private Button subBtn;
    private TextView desText;
    private EditText editView;
    private Dialog exchangeDialog;
    private TextView optText;
    /**
     * Points sent by the last doExchange call; a nonzero value tells the next code-1 success to
     * report the exchange, after which it goes back to 0.
     */
    private int exchangedJifen;
    /**
     * Balance in points as a string, first from the fragment argument and then from each account
     * load; realJifen, the hint and the exchange limit are all derived from it.
     */
    private String amount;
    /**
     * Whole coins the balance can buy, amount / 100 with integer division, so "1234" gives 12; it
     * is 0 when amount is empty.
     */
    private int realJifen;
    private TextView lotteryText;
    /**
     * Created on the first tap of the lottery-exchange text and reused afterwards.
     */
    private CommonDialogs mDilogs;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_jifen, container, false);
        ((ActivityBase)getActivity()).setTitleVisible();
        ((ActivityBase)getActivity()).setTitleText("我的金币");
        ((ActivityBase)getActivity()).setRightVisible();
        ((ActivityBase)getActivity()).setRightTitle("金币说明");
        ((ActivityBase)getActivity()).setRightIconClickListener(new ActivityBase.RightIconClickListener() {
            @Override
            public void onClick() {
                // The right title button opens a web page at the configured H5 domain plus a fixed
                // path, shown in a fragment with slide gestures turned off.
                FragmentSpec fragmentSpec = new FragmentSpec(WebviewFragment.class.getName()).
                        putStringArg("url", SettingManager.getInstance().h5Domain +
                                "/#/GoldExplain").putBooleanArg("ksenfp_c0032_", true).
                        setTitle("日彩币说明").setSlideEnabled(false);
                MultiTabActivity.startFragmentSpec(getActivity(), fragmentSpec);
            }
        });
        lotteryText = (TextView) view.findViewById(R.id.tv_exchange_lottery);
        CommonUtils.setClickListenerForIds(view, this, R.id.exchange_btn);
        CommonUtils.setClickListenerForIds(view, this, R.id.tv_exchange_lottery);
        // The lottery-exchange entry is shown only when the remote config object exists and its
        // "enable" flag is true; its label then comes from the config's "title".
        if (SettingManager.getInstance().exchangeLotteryConfig == null ||
                !SettingManager.getInstance().exchangeLotteryConfig.optBoolean("enable") ){
            lotteryText.setVisibility(View.GONE);
        }else {
            lotteryText.setVisibility(View.VISIBLE);
            lotteryText.setText(SettingManager.getInstance().exchangeLotteryConfig.optString("title"));
        }
        optText = (TextView)view.findViewById(R.id.opt_text);
        // The initial balance comes from the "jifen_amount" argument, so the screen shows a value
        // until the account request made in onResume replaces it.
        amount = getArguments().getString("jifen_amount");
        realJifen = TextUtils.isEmpty(amount)?0:Integer.parseInt(amount)/100;
        if (amount != null){
            ((TextView)view.findViewById(R.id.opt_text)).setText(amount);
        }
        listView = (ListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.list_empty_des);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);

        // The exchange dialog is built once per view with a full-size content view, and its
        // controls are kept in fields so the click handler and the text watcher can reach them.
        exchangeDialog = new Dialog(getActivity());
        View exchangeView = inflater.inflate(R.layout.exchange_gold_dialog, null, false);
        ViewGroup.LayoutParams  layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        exchangeDialog.addContentView(exchangeView, layoutParams);
        editView = (EditText) exchangeView.findViewById(R.id.editView);
        addBtn = (Button) exchangeView.findViewById(R.id.add);
        subBtn = (Button) exchangeView.findViewById(R.id.sub);
        desText = (TextView) exchangeView.findViewById(R.id.des);

        // Close only dismisses the dialog; the typed count stays in the field for the next time
        // the dialog is shown.
        exchangeView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(exchangeDialog.isShowing()){
                    exchangeDialog.dismiss();
                }
            }
        });

        CommonUtils.setClickListenerForIds(exchangeView, this,R.id.add, R.id.sub, R.id.exchange);

        // The text watcher is installed after editView, the buttons and desText have been looked
        // up, since it drives all of them.
        baseUtil();

        return view;
    }

    /**
     * Shows as the input hint how many coins the balance allows, so amount "1234" gives 12; a
     * non-numeric amount leaves the hint unchanged because the exception is caught and logged.
     */
    private void updateHint() {
        try {
            int amountInt = TextUtils.isEmpty(amount)? 0: Integer.parseInt(amount);
            editView.setHint(String.format(Locale.CHINA, "可兑换%d彩币", amountInt / 100));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setSubEnabled(boolean enabled){
        subBtn.setEnabled(enabled);
    }

    private void setAddEnabled(boolean enabled){
        addBtn.setEnabled(enabled);
    }

    /**
     * Attaches a watcher that reacts to every change of the coin count, whether typed or set by
     * the plus and minus buttons.
     */
    private void baseUtil() {
        editView.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String contentStr = editable.toString().trim();
            if(!TextUtils.isEmpty(contentStr)){
                editView.setSelection(contentStr.length());
                if (realJifen > 0) {
                    setSubEnabled(true);
                }

                int JifenToColor = Integer.parseInt(contentStr);

                if (JifenToColor > realJifen){
                    setAddEnabled(false);
                }else {
                    setAddEnabled(true);
                }
            }
            updateDes(editable.toString());
        }
    });

    }

    /**
     * Dismisses the dialog if it is still showing, so it is not left on screen once the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(exchangeDialog!=null && exchangeDialog.isShowing()){
            exchangeDialog.dismiss();
        }
    }

    @Override
    public boolean onError(int code, Object data, Object extra) {
        return super.onError(code, data, extra);
    }

    /**
     * Refreshes the balance and history each time the fragment resumes, but only when the network
     * is available and a user is logged in; otherwise the argument value stays displayed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(CommonUtils.isNetworkAvailable(getActivity())
                && User.isCurrentUserLogin()){
            UserManager.getInstance().asyncLoadUserAccount(1, this);
        }
    }

    @Override
    public void onSuccess(int code, Object data, Object extra) throws Exception {
       // Code 1 carries the account JSON, and its "data.jifen" field, defaulting to "0", becomes
       // the new balance.
       switch (code){
           case 1:
               JSONObject jsonObject = ((JSONObject) data).optJSONObject("data");
               String accountJifen = jsonObject.optString("jifen", "0");
               optText.setText(accountJifen);
               amount = accountJifen;
               realJifen = TextUtils.isEmpty(amount)?0:Integer.parseInt(amount)/100;
               // A nonzero exchangedJifen means an exchange was submitted. The toast converts it
               // back to coins, so 500 points shows 5, and the field is then reset so the message
               // appears once.
               if (exchangedJifen == 0 ){
                   exchangedJifen = 0;
               }else {
                   CommonUtils.showToast("您已成功兑换"+exchangedJifen/100+"日彩币!", getContext());
                   exchangedJifen = 0;
               }
               // History is reloaded from page one so entries created by an exchange appear.
               adapter.reloadFirstPage();
               break;
           // Code 0 carries a URL string in "data", which is opened in CreditActivity.
           case 0:
               String urlStr = ((JSONObject) data).optString("data", "");
               openCreditPage(urlStr);
               break;
       }
    }

    /**
     * Pages through the point history using request code 0 and the "jifen" type. page holds the
     * next page to fetch, and mFirst marks a reload whose result must replace the current items.
     */
    class HistoryAdapter extends BaseLoadMoreAdapter implements ResponseListener {
        private int page = 1;
        private boolean mFirst;

        @Override
        public View getItemView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.account_history_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.contentView = (TextView) view.findViewById(R.id.content);
                viewHolder.timeView = (TextView) view.findViewById(R.id.time);
                viewHolder.amountView = (TextView) view.findViewById(R.id.amount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            AccountHistoryModel account = (AccountHistoryModel) getItem(position);
            viewHolder.contentView.setText(account.getOrderNo() + ":" + account.getType());
            // The record time is in seconds and is scaled to milliseconds for formatting.
            viewHolder.timeView.setText(DateUtils.formatDateMinute(account.getTime() * 1000L)); // SUPPRESS CHECKSTYLE
            // The row's change is balance minus amount, cast to int; balance 500 and amount 300
            // show "+200" in red, while zero or negative values get no plus sign and a green
            // color.
            int jifenCount = (int) (account.getBalance() - account.getAmount());
            if (jifenCount > 0) {
                viewHolder.amountView.setTextColor(Color.parseColor("#CC1B14"));
            } else {
                viewHolder.amountView.setTextColor(Color.parseColor("#6FBA94"));
            }
            viewHolder.amountView.setText((jifenCount > 0 ? "+" : "") + jifenCount);
            return view;
        }

        @Override
        public boolean onError(int code, Object data, Object extra) {
            return AccountJifenFragment.this.onError(code, data, extra);
        }

        @Override
        public void onSuccess(int code, Object data, Object extra) throws Exception {
            // A null or empty page ends paging; otherwise page advances so the next onLoadMore
            // asks for the following page.
            ArrayList<AccountHistoryModel> accounts = (ArrayList<AccountHistoryModel>) data;
            if (accounts == null || accounts.size() == 0) {
                setHasMore(false);
            } else {
                page++;
            }
            // On a first-page reload the existing items are cleared before the new page is set, so
            // the list starts over.
            if (mFirst) {
                ArrayList<AccountHistoryModel> history = getItems();
                if (!CollectionUtil.isNullOrEmpty(history)) {
                    history.clear();
                }
            }
            mFirst = false;
            setItems(accounts);
            refreshEmptyState();
        }

        /**
         * Shows the empty-state text and hides the list when the adapter has no rows, and does the
         * reverse otherwise; it does nothing before the views exist.
         */
        private void refreshEmptyState() {
            if(listView ==null || emptyView == null){
                return;
            }
            int visibility = View.GONE;
            if (adapter.getCount() <= 0) {
                visibility = View.VISIBLE;
            }
            emptyView.setVisibility(visibility);
            ((TextView) emptyView).setText("暂无金币明细");
            listView.setVisibility(View.VISIBLE);
            if (adapter.getCount() <= 0) {
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadMore() {
            // Requests the current page, and clears mFirst so this result does not clear the
            // existing items.
            mFirst = false;
            UserManager.getInstance().asyncLoadAccountHistory(0,
                    this, "jifen", page);
        }

        /**
         * Resets paging to page one, allows loading more again, and flags the result to replace
         * the existing items.
         */
        public void reloadFirstPage() {
            mFirst = true;
            page = 1;
            setHasMore(true);
            UserManager.getInstance().asyncLoadAccountHistory(0,
                    this, "jifen", 1);
        }

        class ViewHolder {
            TextView contentView;
            TextView timeView;
            TextView amountView;
        }
    }

    /**
     * Handles clicks from both the main screen and the exchange dialog, which share this listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.exchange_btn){
            //金币兑换
            AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCoinBiPage_Click", "value", "兑换彩币");
            // Opening is skipped if the dialog is already visible, and the hint is recalculated on
            // each opening from the latest amount.
            if(exchangeDialog==null || exchangeDialog.isShowing()){
                return;
            }
            exchangeDialog.show();
            updateHint();
        }else if(id == R.id.add){
            adjustAmount(true);
        }else if(id == R.id.sub){
            adjustAmount(false);
        }else if(id == R.id.exchange){
            // Hides the keyboard, then requires a non-empty count no larger than amount / 100, so
            // amount "1234" allows up to 12. Otherwise a toast explains the problem and the dialog
            // stays open.
            CommonUtils.toggleSoftInput(editView, false);
            String contentStr = editView.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(contentStr)){
                int jifenMax = TextUtils.isEmpty(amount)?0:Integer.parseInt(amount)/100;
                if(jifenMax >= Integer.parseInt(contentStr)){
                    //可以兑换
                    if(exchangeDialog!=null && exchangeDialog.isShowing()){
                        exchangeDialog.dismiss();
                    }
                    doExchange();
                }else {
                    Toast.makeText(getContext(), "积分不足", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getContext(), "请输入想要兑换的金币数", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_exchange_lottery){
             if (mDilogs == null){
                 mDilogs = new CommonDialogs();
             }
             mDilogs.showExchangeLotteryDialog(getContext());
        }
    }

    /**
     * Raises the count by one within the balance. Empty text or "0" becomes "1" when any coin is
     * affordable; otherwise a toast is shown. A larger count n becomes n + 1 only if n + 1 is at
     * most realJifen and n is not 9999, so with realJifen 12, "12" is refused and plus is
     * disabled.
     */
    private void handleAdd(String contentStr){
        int i = 1;
        if (TextUtils.isEmpty(contentStr)) {
            if (realJifen == 0) {
                Toast.makeText(getContext(), "积分不足", Toast.LENGTH_SHORT).show();
            } else {
                editView.setText(String.valueOf(i));
            }
            return;
        }
        if ("0".equals(contentStr)) {
            //兑换金币 0 -> 1
            if (realJifen == 0){
                Toast.makeText(getContext(), "积分不足", Toast.LENGTH_SHORT).show();
            }else {
                setSubEnabled(true);
                editView.setText(String.valueOf(Integer.parseInt(contentStr) + i));
            }
            return;
        }
        i += Integer.parseInt(contentStr);
        if(i > realJifen){
            Toast.makeText(getContext(), "积分不足", Toast.LENGTH_SHORT).show();
            setAddEnabled(false);
            return;
        }
        if (Integer.parseInt(contentStr) == 9999) {
            setAddEnabled(false);
            return;
        }
        editView.setText(String.valueOf(Integer.parseInt(contentStr) + 1));
    }

    /**
     * Routes the plus and minus buttons, passing the trimmed current text; mode true means plus.
     */
    private void adjustAmount(boolean mode) {
        Editable content = editView.getEditableText();
        String contentStr = content.toString().trim();
        if (mode) {
            // 增加
            handleAdd(contentStr);
        } else {
            // 减小
            decrementAmount(contentStr);
        }
    }

    /**
     * Lowers the count by one and re-enables plus. Empty text becomes "0", and at "0" minus is
     * disabled instead of the count going negative.
     */
    private void decrementAmount(String contentStr) {
        if(TextUtils.isEmpty(contentStr)){
            editView.setText(String.valueOf(0));
            setSubEnabled(false);
            return;
        }
        if("0".equals(contentStr)){
            setSubEnabled(false);
        }else{
            setAddEnabled(true);
            editView.setText(String.valueOf(Integer.parseInt(contentStr)-1));
        }
    }

    /**
     * Shows the points a count costs, the count times 100, so "5" shows 500; empty text shows 0.
     */
    private void updateDes(String contentStr) {
        if(TextUtils.isEmpty(contentStr)){
            desText.setText(String.valueOf(0));
        }else{
            int tmp = Integer.parseInt(contentStr)*100;
            desText.setText(String.valueOf(tmp));

        }
    }

    /**
     * Reads the point total from desText rather than the coin count and records it in
     * exchangedJifen for the later toast. It then sends the total to exchangeGold with code 1, the
     * same code as the account load.
     */
    private void doExchange(){
        String contentStr = "0";
        if (!TextUtils.isEmpty(desText.getText().toString())){
            contentStr = desText.getText().toString();
        }
        exchangedJifen = Integer.parseInt(contentStr);

        if (!TextUtils.isEmpty(desText.getText().toString())){
            contentStr = desText.getText().toString();
        }
        UserManager.getInstance().exchangeGold(1, this,
                Integer.parseInt(contentStr));
    }

    /**
     * Opens CreditActivity on the given URL with fixed navigation bar and title colors.
     */
    private void openCreditPage(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreditActivity.class);
        intent.putExtra("navColor", "#d91d36");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
