/*
 * Drives the withdrawal screens end to end under Robolectric against a test server. Each test
 * seeds server state, signs in a user, opens the cash summary or amount fragment, and clicks
 * through to the next page. The next page is found by nextScreen and built by Screens.startNext.
 * Assertions then check the shown text, toasts, dialogs, or the server's tables and user fields.
 * ServerRule.await polls for the conditions that depend on the server's asynchronous replies.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.login.EditTextDeleteView;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.TextDeleteView;


import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Withdraw an amount of the cash balance to the checked Alipay account, confirmed with the password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDetailFragmentTest {

    /**
     * Runs once before any test, so the server is already up when each test's ServerRule field is
     * applied.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void withdrawsAnAmountBetweenTenAndTheAvailableCash() throws Exception {
        // Returns the server's own user record; the test edits its fields directly and reads them
        // back after the withdrawal.
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000104");
        user.password = "abc123";
        // 5000 fen is 50.00 yuan, which matches the rmb_amount argument and the text awaited
        // below.
        user.cashFen = 5000;
        // With an account row that has a payout account set, the summary's button goes to the
        // amount page instead of the account information page (see the third test).
        server.state().table("cashout_accounts").insert(Call.obj("user_id", user.id,
                "realname", "张三", "id_no", "11010519491231002X", "alipay_account", "zs@example.com", "image", "u"));
        // The 我的 tab's cash tile opens the cash summary; 提现 checks the account and opens the amount page.
        Activity summary = FragmentTestSupport.open(new FragmentSpec(WithdrawDepositFragment.class).putStringArg("rmb_amount", "50.00"));
        // Waits until the server's reply has filled the summary before clicking its button.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(summary.getWindow().getDecorView(), "50.00")));
        summary.findViewById(R.id.opt_btn).performClick();
        Activity activity = Screens.startNext(nextScreen(summary));
        EditText amount = (EditText) activity.findViewById(R.id.et_name);

        // Saved so that the check after entering 9 can prove no password dialog was opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // 9 is below the minimum of ten, so a toast is expected and no dialog.
        amount.setText("9");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("金额不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // 20 lies inside the allowed range of 10 to the available 50.
        amount.setText("20");
        activity.findViewById(R.id.btn_ok).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_name)).setText("abc123");
        password.findViewById(R.id.btn_ok).performClick();

        // The withdrawal is written by the server asynchronously, so the test polls for the row.
        assertTrue(ServerRule.await(() -> server.state().table("withdrawals").rows.size() == 1));
        assertEquals("20.00", server.state().table("withdrawals").rows.get(0).get("amount"));
        // 5000 − 2000 = 3000 fen: the 20.00 is taken from the user's cash.
        assertEquals(3000, user.cashFen);
    }

    /**
     * A user signed in by QQ has no phone; the account page that 提现 opens shows the phone row unbound,
     * its tap binds a phone by SMS, and back on the page the row shows that phone.
     */
    @Test
    public void aQqUserBindsAPhoneFromTheAccountPage() throws Exception {
        // This is a global, so it is saved here and restored in the finally block; that keeps
        // other tests from seeing the changed flavour.
        String packageName = SysInfo.packageName;
        SysInfo.packageName = "com.pelmebex.wangcai"; // the flavour without the one-key login at the login page's start
        try {
            Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.qq).performClick();
        } finally {
            SysInfo.packageName = packageName;
        }
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // Gives the first server user 50.00 of cash so that the summary shows it.
        server.state().users.values().iterator().next().cashFen = 5000;
        Activity summary = FragmentTestSupport.open(new FragmentSpec(WithdrawDepositFragment.class).putStringArg("rmb_amount", "50.00"));
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(summary.getWindow().getDecorView(), "50.00")));
        // No account row was seeded, so the button opens the account page.
        summary.findViewById(R.id.opt_btn).performClick();
        Activity page = Screens.startNext(nextScreen(summary));
        TextView phone = (TextView) page.findViewById(R.id.view_mobile_number).findViewById(R.id.tv_status);
        assertEquals("未绑定", phone.getText().toString());

        page.findViewById(R.id.view_mobile_number).performClick();
        // Kept so that receiveResult below can answer this exact request.
        Intent bind = nextScreen(page);
        Activity recover = Screens.startNext(bind);
        ((TextDeleteView) recover.findViewById(R.id.phone)).getEditText().setText("13900139030");
        recover.findViewById(R.id.submit_phone).performClick();
        // Confirms the dialog that appears after the phone is submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity step = Screens.startNext(nextScreen(recover));
        // The send-code button hides once the code has gone out; only then does
        // server.lastSmsCode() hold it.
        assertTrue(ServerRule.await(() -> step.findViewById(R.id.send_code).getVisibility() == View.GONE));
        ((EditTextDeleteView) step.findViewById(R.id.vcode)).getEditText().setText(server.lastSmsCode());
        step.findViewById(R.id.submit).performClick();
        Activity done = Screens.startNext(nextScreen(step));
        // Skips setting a password, which finishes the binding flow.
        done.findViewById(R.id.no_set_password).performClick();
        // the page gets its request's answer when it shows again
        shadowOf(page).receiveResult(bind, Activity.RESULT_CANCELED, null);
        assertEquals("13900139030", phone.getText().toString());
    }

    /**
     * 提现账户 opens the account information page while the user has no Alipay account, with the rows the
     * server holds, and the Alipay account page once the account is set.
     */
    @Test
    public void theAccountButtonOpensTheAccountPageUntilTheAccountIsSet() throws Exception {
        // No account row is seeded here; the rows read below come from what the server holds for
        // this user.
        FragmentTestSupport.signIn(server.state(), "13800000118");
        Activity summary = FragmentTestSupport.open(new FragmentSpec(WithdrawDepositFragment.class).putStringArg("rmb_amount", "0.00"));
        // The 提现账户 button.
        summary.findViewById(R.id.ll_activity_right).performClick();
        FragmentActivity page = Screens.startNext(nextScreen(summary));
        assertTrue(Screens.fragment(page, WithDrawInformationFragment.class) != null);
        // The phone row shows the number the user signed in with.
        assertEquals("13800000118", ((TextView) page.findViewById(R.id.view_mobile_number).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("未上传", ((TextView) page.findViewById(R.id.view_person_picture).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("未绑定", ((TextView) page.findViewById(R.id.view_alipay_account).findViewById(R.id.tv_status)).getText().toString());

        // Holds the server object's monitor while editing the table the server answers from.
        synchronized (server.server()) {
            server.state().table("cashout_accounts").rows.get(0).put("alipay_account", "zs@example.com");
        }
        // A fresh summary, so the account is fetched again after the edit.
        Activity again = FragmentTestSupport.open(new FragmentSpec(WithdrawDepositFragment.class).putStringArg("rmb_amount", "0.00"));
        again.findViewById(R.id.ll_activity_right).performClick();
        assertTrue(Screens.fragment(Screens.startNext(nextScreen(again)), WithDrawAlipayAccountFragment.class) != null);
    }

    /** The next screen a page opens (after the permission request every page makes on open). */
    private static Intent nextScreen(Activity from) throws Exception {
        // A one-element array lets the polling lambda hand its result out.
        Intent[] next = new Intent[1];
        assertTrue(ServerRule.await(() -> {
            // Takes started intents one by one and discards any that do not target
            // MultiTabActivity, such as the permission request. It stops as soon as one match is
            // found, so later intents stay queued.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (MultiTabActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            // A false result makes await poll again.
            return next[0] != null;
        }));
        return next[0];
    }

    /** The cash summary's two tabs list the user's income (收入明细) and withdrawal (提现明细) records. */
    @Test
    public void theSummaryListsTheIncomeAndWithdrawalRecords() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000117");
        // Seconds since the epoch, the unit the create_time column is given in.
        long now = System.currentTimeMillis() / 1000;
        server.state().table("cash_income").insert(Call.obj("user_id", user.id, "amount", "5.00", "create_time", now, "name", "预测收益"));
        server.state().table("withdrawals").insert(Call.obj("user_id", user.id, "amount", "20.00", "create_time", now,
                "name", "提现到支付宝", "status", 0));
        Activity summary = FragmentTestSupport.open(new FragmentSpec(WithdrawDepositFragment.class).putStringArg("rmb_amount", "5.00"));
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(summary.getWindow().getDecorView(), "预测收益")
                && FragmentTestSupport.shows(summary.getWindow().getDecorView(), "+ 5.00")));
        ((ViewPager) summary.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(summary.getWindow().getDecorView(), "提现到支付宝")
                && FragmentTestSupport.shows(summary.getWindow().getDecorView(), "提现中")));
    }

    @Test
    public void underAHundredTheFeeOfTwoIsShownAsDeducted() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000116");
        Activity activity = FragmentTestSupport.open(new FragmentSpec(WithdrawDetailFragment.class)
                .putStringArg("availablecash", "150.00").putStringArg("account", "zs@example.com").putStringArg("cash_out_account_id", "1"));
        EditText amount = (EditText) activity.findViewById(R.id.et_name);
        TextView fee = (TextView) activity.findViewById(R.id.account_withdraw_detail);

        amount.setText("50");
        // Under 100 a fee of 2 is deducted: 50 − 2 = 48.0.
        assertEquals("48.0元", fee.getText().toString());
        amount.setText("120");
        // 120 is at least 100, so nothing is deducted.
        assertEquals("120.0元", fee.getText().toString());
        // More than the cash is not taken.
        amount.setText("151");
        // 151 exceeds the 150.00 available, so the field is cleared.
        assertEquals("", amount.getText().toString());
    }
}
