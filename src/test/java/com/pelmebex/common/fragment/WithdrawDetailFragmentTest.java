package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelmebex.core.R;

import java.util.Map;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** J27: withdraw an amount of the cash balance to the checked Alipay account, confirmed with the password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDetailFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void withdrawsAnAmountBetweenTenAndTheAvailableCash() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000104");
        user.password = "abc123";
        user.cashFen = 5000;
        Map<String, Object> account = server.state().table("cashout_accounts").insert(Call.obj("user_id", user.id,
                "realname", "张三", "id_no", "11010519491231002X", "alipay_account", "zs@example.com", "image", "u"));
        // WithdrawDepositFragment opens the page so once the account check passed.
        Activity activity = FragmentTestSupport.open(new FragmentSpec(WithdrawDetailFragment.class)
                .putStringArg("availablecash", "50.00").putStringArg("account", "zs@example.com")
                .putStringArg("cash_out_account_id", String.valueOf(account.get("id"))));
        EditText amount = (EditText) activity.findViewById(R.id.et_name);

        amount.setText("9");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("金额不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        amount.setText("20");
        activity.findViewById(R.id.btn_ok).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        WithdrawDetailFragment page = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof WithdrawDetailFragment) page = (WithdrawDetailFragment) f;
        }
        page.onConfirm("abc123");

        assertTrue(ServerRule.await(() -> server.state().table("withdrawals").rows.size() == 1));
        assertEquals("20.00", server.state().table("withdrawals").rows.get(0).get("amount"));
        assertEquals(3000, user.cashFen);
    }
}
