/*
 * Presents a withdrawal-account page with two choices: one shows a fixed tip dialog, the other
 * shows a loading indicator and asks AccountRequest for the user's account, with this fragment as
 * the listener for the reply. onSuccess reads the reply's "ifedit" code and "data" list to open
 * either the balance withdrawal page or the bind page, or else shows a generic error. onError
 * picks out messages carrying two specific codes and shows a dialog that, once dismissed, opens
 * the user info page. A result code of 1 from a launched page finishes the hosting activity.
 */
package com.pelmebex.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.datahandler.RequestException;
import com.pelmebex.core.datahandler.RequestListener;
import com.pelmebex.core.util.UiUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.login.LoginManager;
import com.pelmebex.login.account.Account;
import com.pelmebex.login.account.AccountRequest;

import java.util.ArrayList;

import mango.common.util.FragmentLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现账户
 */
public class WithdrawCashFragment extends FragmentBase implements View.OnClickListener, RequestListener {
    /**
     * Both are set again on every account query, so each tap builds a fresh request from the
     * current LoginManager instance.
     */
    private LoginManager loginManager;
    private AccountRequest accountRequest;

    /**
     * Non-null while the error dialog is open; showErrorDialog checks it so that repeated errors
     * open only one dialog at a time.
     */
    private Dialog errorDialog; // 错误提示框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_withdraw, container, false);

        // 绑定事件
        UiUtils.bindClickListener(root, this, new int[]{R.id.account_zhifubao, R.id.account_weixin});

        // 标题
        initTitle(root, "提款账户");

        // 注意
        SpannableString comments = new SpannableString(getResources().getString(R.string.withdraw_comments));
        // The red color and the 1.05x size both cover characters 51 to 80 of the resource text
        // (end exclusive), so the string must be at least 81 characters long or setSpan throws.
        comments.setSpan(new ForegroundColorSpan(Color.RED), 51, 81, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        comments.setSpan(new RelativeSizeSpan(1.05f), 51, 81, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        UiUtils.setText(root.findViewById(R.id.txt_withdraw_comments), comments);

        return root;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        int viewId = v.getId();
        if (viewId == R.id.account_zhifubao) {
            // 提现到支付宝账户
            queryAlipayAccount();

        } else if (viewId == R.id.account_weixin) {
            // 提现到微信账户
            UiUtils.showTipDialog(context, "", getResources().getString(R.string.weixin_comments), "知道了");
        }
    }

    /**
     * 查询支付宝帐号
     */
    private void queryAlipayAccount() {
        this.showLoading();

        loginManager = LoginManager.getInstance();
        accountRequest = new AccountRequest(loginManager);
        // The reply comes back to onSuccess or onError below, and both of them dismiss the loading
        // indicator shown above.
        accountRequest.queryAccount(1001, loginManager.getUser().userId, "1", this);
    }

    @Override
    public void onSuccess(int tag, Object response, Object args) throws JSONException {
        this.dismissLoading();

        // 解析返回的json
        JSONObject jsonObj = (JSONObject) response;
        // A missing "ifedit" becomes 0, which falls through to the unknown-error dialog.
        int ifEdit = jsonObj.optInt("ifedit", 0);
        String errMsg = jsonObj.optString("error_msg", "");

        ArrayList<Account> accounts = new ArrayList<Account>();
        // 构造account列表
        JSONArray jsArr = jsonObj.optJSONArray("data");
        // The null check sits in the loop condition, so a reply without "data" yields an empty
        // list instead of an exception.
        for (int i = 0; jsArr != null && i < jsArr.length(); i++) {
            Account account = Account.fromJson(jsArr.getJSONObject(i));
            accounts.add(account);
        }

        // -1 with at least one account opens withdrawal for the first account, while -1 with none
        // does nothing further; 1 opens the bind page with the first account and the server
        // message, or with null and a fixed notice when the list is empty.
        if (ifEdit == -1) {
            // 返回 -1 时进入提现页面
            if (accounts.size() > 0) {
                BalanceWithdrawFragment.start(getActivity(), accounts.get(0).accountNo, accounts.get(0).accountName);
            }
        } else if (ifEdit == 1) {
            // 返回 1 时进入支付宝绑定页面
            AlipayBindFragment.start(getActivity(), 
                    (accounts.size() > 0) ? accounts.get(0) : null,
                    (accounts.size() > 0) ? errMsg : "信息绑定后不可修改,请认真确认自己的填写信息");
        } 
        else {
            CommonDialog.showDialog(getActivity(), "温馨提醒", "出现未知错误,请稍后重试", "确定", true);
        }
    }

    @Override
    public boolean onError(int tag, Object response, Object args) {
        this.dismissLoading();

        boolean handled = false;

        // 判断是否返回错误码
        if (response instanceof RequestException) {
            RequestException e = (RequestException) response;
            String errStr = e.getMessage();
            // The codes are matched as substrings of the exception message; any other message, and
            // any response that is not a RequestException, is left to the base class and its
            // return value is passed on.
            if (errStr.contains("80001") || errStr.contains("80002")) {
                showErrorDialog(this.getActivity(), errStr);
                
                handled = true;
            } else {
                handled = super.onError(tag, response, args);
            }
        } else {
            handled = super.onError(tag, response, args);
        }

        return handled;
    }

    protected void showErrorDialog(Context context, String errMsg) {
        // Nothing happens without a context or while a previous error dialog is still showing.
        if (context != null && errorDialog == null) {
            errorDialog = CommonDialog.showDialog(context, "出错了", errMsg, "确定", true);
            if (errorDialog != null) {
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleared first so a later error can open a new dialog; the user info page
                        // then opens with the current user stored under "user".
                        errorDialog = null;
                        
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user", LoginManager.getInstance().getUser());
                        FragmentLauncher.start(getActivity(), UserInfoFragment.class, bundle);
                    }
                });
                // Touching outside the dialog does not dismiss it.
                errorDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    public String getPageName() {
        return "withdraw_cash";
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Only result code 1 closes the activity; other codes just go through the base handling
        // above.
        if (resultCode == 1) {
            getActivity().finish();
        }
    }

}
