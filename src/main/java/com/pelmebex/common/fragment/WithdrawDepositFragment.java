/*
 * Shows the user's cash summary and two tabs of income and withdrawal history, and starts the
 * withdrawal flow. Every MasterRankApi request uses this fragment as its callback, and onSuccess
 * dispatches on the request code: 1001 loads the summary, 1002 checks whether a withdrawal may
 * start, and 1003 looks up the cashout account. The withdraw button first checks the loaded
 * summary locally and only then asks the server. Depending on the reply, it opens the
 * account-state screen, the Alipay account screen or WithdrawDetailFragment. onResume reads the
 * "withdrawflag" cache flag, which WithdrawDetailFragment sets after a successful submission, to
 * refresh the summary and the withdrawal tab.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.pelmebex.common.fragment.more.WithDrawChildFragment;
import com.pelmebex.common.model.CashSummary;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.view.webview.WebviewFragment;
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity;
import com.pelmebex.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

public class WithdrawDepositFragment extends FragmentBase implements View.OnClickListener, ResponseListener{

    private TextView commissionText;
    private TextView availableCashText;
    private TextView cashIngText;
    private TextView cumulativeCashText;

    /**
     * Latest summary from request 1001. It stays null until the first reply, and baseUtil does
     * nothing while it is null.
     */
    private CashSummary cashInfo;
    private ViewPager viewPager;
    /**
     * Holds the two child pages; onResume reaches the withdrawal page through it.
     */
    private WithDrawPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdrawdepost_layout, container,false);
        // The title is set both in the fragment's own title bar and in the host activity's bar.
        // The activity's right-hand action opens the account lookup.
        setupTitleBarWithText(view, "我的现金");
        ((ActivityBase)getActivity()).setTitleVisible();
        ((ActivityBase)getActivity()).setTitleText("我的现金");
        ((ActivityBase)getActivity()).setRightVisible();
        ((ActivityBase)getActivity()).setRightTitle("提现账户");
        ((ActivityBase)getActivity()).setRightIconClickListener(new ActivityBase.RightIconClickListener() {
            @Override
            public void onClick() {
                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCashPage_Click", "value", "提现账户");
                // Request 1003; the reply is handled by handleAccountCheck.
                MasterRankApi.getInstance().loadCashoutAccount(1003,WithdrawDepositFragment.this);
            }
        });

        initViews(view);
        requestCashInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after a withdrawal was submitted: reload the summary and show the withdrawal list
        if(CacheUtil.getCacheBoolean(getActivity(), "withdrawflag")) {
            CacheUtil.putCacheBoolean(getActivity(), "withdrawflag", false);
            requestCashInfo();

            if(viewPager != null) {
                // Index 1 is the withdrawal tab, the second page added in setupViewPager; false
                // switches to it without animation.
                viewPager.setCurrentItem(1, false);
                // getFragments returns the adapter's own list, which instantiateItem keeps in step
                // with the pages the ViewPager actually shows.
                WithDrawChildFragment fragment = pagerAdapter.getFragments().get(1);
                if(fragment != null) {
                    fragment.reload();
                }
            }
        }
    }

    private void initViews(View view) {
        commissionText = (TextView) view.findViewById(R.id.my_commission);
        availableCashText = (TextView) view.findViewById(R.id.available_cash);
        cashIngText = (TextView) view.findViewById(R.id.cash_ing);
        cumulativeCashText = (TextView) view.findViewById(R.id.cumulative_cash);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both pages attached, whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        XTabLayout tabLayout = (XTabLayout) view.findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        bindClicks(view);
    }

    private void bindClicks(View view) {
        CommonUtils.setClickListenerForIds(view, this, R.id.opt_btn, R.id.desc_withdraw_detail, R.id.back_btn);
    }

    /**
     * Checks run in order: a pending withdrawal blocks the request, then an available amount under
     * 10 opens the task dialog, and only then is request 1002 sent. Example: cashIng "0.00" parses
     * to 0 and passes, and availableCash "9.50" then opens the dialog.
     */
    private void baseUtil() {
       if(cashInfo == null) {
           return;
       }

        AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCashPage_Click", "value", "提现按钮");
        try {
            String cashIng = cashInfo.cashIng;
            if(!TextUtils.isEmpty(cashIng) && Double.parseDouble(cashIng) != 0) {

                showMessage("你还有正在提现未审核通过，通过后可再次发起提现");
                return;
            }

            if(Float.parseFloat(cashInfo.availableCash) < 10) {
                CommonDialogs.showErrorTipTaskDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the dialog's toCenter button acts. It asks a logged-out user to log
                        // in, and opens the task center otherwise.
                        if(v.getId() == R.id.toCenter) {
                            if(!User.isCurrentUserLogin()) {
                                LoginActivity.startWithDialog(getActivity(), null);
                            }else {
                                startActivity(new Intent(getActivity(), TaskCenterActivity.class));
                            }
                        }
                    }
                }, ResourceUtil.getStringById(R.string.get_money_worring));
                return;
            }
        }catch (Exception e){
            return;
        }

        showProgressDialog2();
        // The progress dialog shown just above is hidden in onSuccess once request 1002 answers.
        MasterRankApi.getInstance().checkCashoutAccount(1002, this);
    }

    private void requestCashInfo() {
        showProgressDialog2();
        MasterRankApi.getInstance().loadCashoutRmb(1001, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.opt_btn) {
            baseUtil();
        }else if(v.getId() == R.id.desc_withdraw_detail) {
            showDescription();
        }else if(v.getId() == R.id.back_btn) {
            getActivity().finish();
        }
    }

    private void showDescription() {
        AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCashPage_Click", "value", "现金可提现");
        FragmentSpec fragmentSpec = new FragmentSpec(WebviewFragment.class.getName())
                .putStringArg("url", ApiUrlBuilder.getInstance().buildUrl("/v7/cashout/description"))
                .putBooleanArg("ksenfp_c0032_",false).setTag("佣金说明").setShowTitle(false);
        MultiTabActivity.startFragmentSpec(getActivity(), fragmentSpec);
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new WithDrawPagerAdapter(getChildFragmentManager());
        // The tab order is fixed: index 0 is income (101) and index 1 is withdrawals (102).
        // onResume and onPageSelected both rely on this order.
        pagerAdapter.addFragment(WithDrawChildFragment.newInstance(101), "收入明细");
        pagerAdapter.addFragment(WithDrawChildFragment.newInstance(102), "提现明细");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsManager.getInstance().trackEvent("JiFenTiXi_MyCashPage_Click", "value", position == 0 ? "收入明细" : "提现明细");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, Object object, Object userData) throws Exception {
        // The dialog is hidden for every request code, including 1003, which opened none.
        hideProgressDialog2();

        if(requestCode == 1001) {
            // Each reply replaces the previous summary with a freshly parsed object.
            cashInfo = new CashSummary();
            cashInfo.parse((JSONObject) object);
            updateCashInfo();
        }else if(requestCode == 1002) {
            handleWithdrawState((JSONObject) object);
        }else if(requestCode == 1003) {
            handleAccountCheck((JSONObject) object);
        }
    }

    private void handleAccountCheck(JSONObject object) {
        // A default of -1 marks a missing field. Values other than -1, 0 and 1 fall through and do
        // nothing.
        int isPassed = object.optInt("is_passed", -1);
        if(isPassed == -1) {
            Toast.makeText(getActivity(), "data error", Toast.LENGTH_SHORT).show();
            return;
        }

        //账户校验成功
        if(isPassed == 1) {
            JSONObject accountName = object.optJSONObject("account_name");
            if(accountName == null ) {
                Toast.makeText(getActivity(), "data error", Toast.LENGTH_SHORT).show();
                return;
            }

            // -101 is the default that marks a missing state; a present state is passed unchanged
            // to the account screen.
            int state = accountName.optInt("state", -101);
            if(state == -101) {
                Toast.makeText(getActivity(), "data error", Toast.LENGTH_SHORT).show();
                return;
            }

            MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(WithDrawAlipayAccountFragment.class)
                    .putIntArg("state", state));
        }else if(isPassed == 0) {
            //账户校验失败
            openAccountState(object);
        }

    }

    private void handleWithdrawState(JSONObject object) {
        if(object == null) {
            return;
        }

        // A missing state reads as 0 and opens the account-state screen. States -3 and -4 show the
        // server's msg, or a built-in text when it has none. State 2 opens the amount entry, and
        // any other state is ignored.
        switch (object.optInt("state")) {
            case -3://账户异常
                showMessage(object.optString("msg", "你的账户异常，请联系客服QQ 100000000"));
                break;
            case -4://没审核通过不能二次提款
                showMessage(object.optString("msg", "你还有正在提现未审核通过，通过后可再次发起提现"));
                break;
            case 0:
            case 1:
            case -1:
            case -2:
                openAccountState(object);
                break;
            case 2:
                openWithdrawDetail(object);
                break;
        }
    }

    private void openAccountState(JSONObject object) {
        // The account_state sub-object is passed to the next screen as a JSON string under "data".
        MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(WithDrawInformationFragment.class).putStringArg("data", object.optJSONObject("account_state").toString()));
    }

    private void openWithdrawDetail(JSONObject object) {
        String account = object.optString("account");
        String cashOutAccountId = object.optString("cash_out_account_id");
        // An empty account stops here, but an empty account id is still passed on.
        if(TextUtils.isEmpty(account)) {
            return;
        }

        // cashInfo is non-null here, because baseUtil returns before request 1002 while it is
        // null.
        MultiTabActivity.startFragmentSpec(getActivity(), new FragmentSpec(WithdrawDetailFragment.class)
                .putStringArg("availablecash", cashInfo.availableCash)
                .putStringArg("account", account)
                .putStringArg("cash_out_account_id", cashOutAccountId));
    }

    private void showMessage(String text) {
        CommonDialogs.showErrorTipDialog(getActivity(), null, text);
    }

    private void updateCashInfo() {
        if(cashInfo != null) {
            // The server's strings are shown as they arrive, without number formatting.
            commissionText.setText(cashInfo.commission);
            availableCashText.setText(cashInfo.availableCash);
            cashIngText.setText(cashInfo.cashIng);
            cumulativeCashText.setText(cashInfo.cumulativeCash);
        }
    }

    /**
     * Keeps the page fragments and their titles in two lists in the same order. Both lists are
     * filled through addFragment before setAdapter.
     */
    class WithDrawPagerAdapter extends FragmentPagerAdapter {

        private List<WithDrawChildFragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        WithDrawPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        List<WithDrawChildFragment> getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WithDrawChildFragment fragment = (WithDrawChildFragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter may return a fragment that the FragmentManager already holds,
            // for example after recreation, instead of the one from getItem. Storing the returned
            // instance keeps getFragments pointing at the fragment that is actually showing.
            fragments.set(position, fragment);
            return fragment;
        }

        void addFragment(WithDrawChildFragment fragment, String title) {
            // Adding to both lists together keeps each fragment at the same index as its title.
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
