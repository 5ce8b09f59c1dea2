/*
 * Robolectric tests drive the 彩币 and 金币 account pages against a stub server whose state holds
 * users, balances and table rows. Each test signs a user in, seeds that state and opens a page. It
 * then polls with ServerRule.await until the server's answer shows in views, dialogs or toasts, or
 * in the server's own balances. ServerRule.start runs once for the class, and the rule field gives
 * each test its state.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.login.LoginActivity;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * The 彩币 account page (opened from the 我的 tab's 彩币 tile) lists the balance's history and leads to the recharge,
 * priced by its amount; an expired session sends to login. The 金币 page exchanges 金币 for 彩币.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCaibiFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theHistoryShowsWhatTheCoinsWereSpentOn() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000113");
        // The balance is set on the server's user; caibi_amount below passes the same 3 to the
        // page.
        user.caibi = 3;
        // One spending row, 5 − 2 = 3, ending at the user's balance; create_time is in seconds,
        // the milliseconds divided by 1000.
        server.state().table("account_history").insert(Call.obj("user_id", user.id, "account", "caibi", "body", "购买专家预测",
                "before_balance", 5, "after_balance", 3, "amount", -2, "create_time", System.currentTimeMillis() / 1000, "type", "out"));

        Activity activity = FragmentTestSupport.open(new FragmentSpec(AccountCaibiFragment.class).putStringArg("caibi_amount", "3"));

        // Both the row's body and its signed amount must show, and the list fills only after its
        // request returns, hence the poll.
        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "购买专家预测")
                && FragmentTestSupport.shows(activity.getWindow().getDecorView(), "-2")));
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginPage() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000114");
        // The session the app holds ends on the server (signed in elsewhere): the server answers 60000.
        server.state().startSession(user);

        // The page's first request already goes out under the stale session, so the error dialog
        // comes with no further input.
        Activity activity = FragmentTestSupport.open(new FragmentSpec(AccountCaibiFragment.class).putStringArg("caibi_amount", "0"));

        assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() != null
                && FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出错了")));
        // Each OK is found on whichever dialog is newest, so the second click lands on the prompt
        // that follows the error dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The login prompt, then the login page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The login page is only started, not run, so the check reads the component of the next
        // started intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargingThirtyCoinsAsksThirtyYuan() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000115");
        Activity account = FragmentTestSupport.open(new FragmentSpec(AccountCaibiFragment.class).putStringArg("caibi_amount", "0"));
        account.findViewById(R.id.opt_btn).performClick();
        // startNext returns the recharge activity that the opt_btn click started.
        Activity recharge = Screens.startNext();
        EditText amount = recharge.findViewById(R.id.input_view);
        amount.setText("30");
        // the button after the typed amount (each product row has one of its own)
        android.view.ViewGroup form = (android.view.ViewGroup) amount.getParent();
        // The input's index plus one is its sibling button, so the click buys the typed amount and
        // not a product row's fixed one.
        form.getChildAt(form.indexOfChild(amount) + 1).performClick();
        Activity pay = Screens.startNext();

        // 30 typed coins come to ￥30.0元, one yuan a coin here; the price is awaited because it
        // fills in after the pay page opens.
        assertTrue(ServerRule.await(() -> "￥30.0元".equals(((TextView) pay.findViewById(R.id.order_price)).getText().toString())));
        assertEquals("购买旺彩币", ((TextView) pay.findViewById(R.id.order_name)).getText().toString());
    }

    @Test
    public void exchangingGoldForFiveCoinsMovesBothBalances() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000116");
        user.jinbi = 1000;
        // the page's own balance load (from the server, not the amount it was handed) lands before the exchange
        Activity activity = FragmentTestSupport.open(new FragmentSpec(AccountJifenFragment.class).putStringArg("jifen_amount", "0"));
        assertTrue(ServerRule.await(() -> "1000".equals(((TextView) activity.findViewById(R.id.opt_text)).getText().toString())));

        activity.findViewById(R.id.exchange_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editView)).setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange).performClick();

        // 5 coins cost 500 of the 1000 gold here, 100 gold each: the shown gold falls to 500 and
        // the server's user holds both new balances.
        assertTrue(ServerRule.await(() -> "500".equals(((TextView) activity.findViewById(R.id.opt_text)).getText().toString())));
        assertEquals(5, user.caibi);
        assertEquals(500, user.jinbi);
    }

    @Test
    public void exchangingOfflineBeforeAnyBalanceSaysTheGoldIsTooLittle() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000117");
        // opened as the route does (SchemeRouter.openJifenAccount: no amount), with no network to load the balance
        shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without the amount argument or a network, the page never holds a balance when the
        // exchange is tried.
        Activity activity = FragmentTestSupport.open(new FragmentSpec(AccountJifenFragment.class));

        activity.findViewById(R.id.exchange_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editView)).setText("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange).performClick();

        // Even an exchange of 1 is refused with this toast, since no balance was loaded to cover
        // it.
        assertEquals("积分不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
