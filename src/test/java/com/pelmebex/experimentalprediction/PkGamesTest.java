/*
 * Drives the PK bet screens against the stub server held by ServerRule. Each test seeds server
 * tables, then opens a screen the way a route or another screen would. It waits with
 * ServerRule.await until the reply has changed the views, then asserts on the view tree or on the
 * next intent the screen started. The static helpers walk the view tree recursively to find a
 * shown text or count shown ids. They also take the next started intent, passing over any
 * PermissionActivity started ahead of the real target.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.shows;
import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelmebex.common.fragment.CoinRecharge2Fragment;
import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.experimentalprediction.screen.CompleteCameDetailActivity;
import com.pelmebex.experimentalprediction.screen.CompleteGameListActivity;
import com.pelmebex.experimentalprediction.screen.GameDetailActivity;
import com.pelmebex.experimentalprediction.screen.PayGameActivity;
import com.pelmebex.push.PushManager;

import java.util.Map;

import mango.common.navigation.HostActivitySpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * PK games beyond a won bet (GameListActivityTest): the finished games PushManager's "pk_detail" route lists
 * (CompleteGameListActivity) with each result computed from the draw, and a bet refused without a side or with too
 * few coins (GameDetailActivity as WebActionHandler opens it, PayGameActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PkGamesTest {

    /**
     * JUnit runs this once, before any test instance or rule exists, so the shared server is
     * started a single time for the whole class.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * JUnit builds a new test instance per test, so each test gets its own ServerRule; tests seed
     * and read it through state().
     */
    @Rule
    public ServerRule server = new ServerRule(300);

    /** The shown view with the given text, or null. */
    static View find(View view, String text) {
        // Walks the tree in pre-order: the view itself, then its children by index. The first
        // match is therefore the topmost shown TextView with exactly this text. Views under a
        // hidden ancestor never match, because isShown also checks ancestors.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first hit in any subtree ends the search, so later siblings are not visited.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next activity the given one started for a result, past AndPermission's PermissionActivity. */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // Robolectric queues activities started for a result, and each call pops one entry. A
        // PermissionActivity entry is dropped and the next one taken, so a permission request
        // issued first does not hide the real target. The method returns null once the queue is
        // empty.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        while (next != null && next.intent.getComponent().getClassName().endsWith("PermissionActivity")) {
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    static int count(View view, int id) {
        // Counts the view itself if it has the id and is shown, then adds all its descendants, so
        // nested matches each count once.
        int n = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    static Intent next(Activity activity) {
        // Applies the same PermissionActivity skip to plain startActivity calls; null means
        // nothing else was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().endsWith("PermissionActivity")) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    static String text(Activity activity, int id) {
        // Assumes the id exists and is a TextView; a missing view throws instead of giving null.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedGamesAreListedWonOrLostByWhetherTheDrawHitTheMastersNumbers() throws Exception {
        // signIn also stores the login in the app, so the list is requested as this player. The
        // other user exists only on the server, to own a bet that is not his.
        State.User player = signIn(server, "13800000012");
        State.User other = server.state().login("13800000013");
        // Adds a free category 1 prediction of 01,02,03 for issue 2099001; its generated id links
        // every order below.
        Map<String, Object> pub = server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key",
                "shuangseqiu", "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 0));
        String pubId = String.valueOf(pub.get("id"));
        // The player paid a bet that the master hits (bet 1) and one that he misses (bet 0); another user's bet is not his.
        Map<String, Object> hitBet = server.state().table("pk_orders").insert(Call.obj("pk_pub_id", pubId, "user_id", player.id,
                "bet_id", "1", "bet_price", 3, "paid", true));
        // The player's bet 0 at 2 coins. Bet 0 is on a miss, and the draw below misses, so this
        // bet should be the won game.
        server.state().table("pk_orders").insert(Call.obj("pk_pub_id", pubId, "user_id", player.id, "bet_id", "0", "bet_price", 2, "paid", true));
        // A paid bet by another user on the same publication; it must not add a row to this
        // player's list.
        server.state().table("pk_orders").insert(Call.obj("pk_pub_id", pubId, "user_id", other.id, "bet_id", "1", "bet_price", 2, "paid", true));
        // A bet left unpaid is no game.
        server.state().table("pk_orders").insert(Call.obj("pk_pub_id", pubId, "user_id", player.id, "bet_id", "1", "bet_price", 5, "paid", false));
        // 2099001 is drawn without 01, 02 or 03: the master missed.
        server.state().draws.get("shuangseqiu").add(0, JsonParser.parseString(
                "{\"key\":\"shuangseqiu\",\"issue\":\"2099001\",\"result\":\"04,08,15,20,25,30,05\"}").getAsJsonObject());

        // A bare Activity only serves as the context handleUri starts from; its shadow records the
        // intent that was started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the stored switch the prediction routes check, so the pk_detail route is allowed to
        // open.
        PrefsHelper.getInstance().putBoolean(SysInfo.IS_PREVIOUS_SHOW_PREDICTION, true);
        PushManager.handleUri(from, new Intent().setData(Uri.parse("wangcai://" + SysInfo.packageName
                + "/pk_detail?lottery_key=shuangseqiu")), false);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CompleteGameListActivity.class.getName(), opened.getComponent().getClassName());
        // The shadow only records the intent, so it is replayed into a real
        // CompleteGameListActivity built by Robolectric.
        final Activity list = Robolectric.buildActivity(CompleteGameListActivity.class, opened).setup().get();
        final View root = list.getWindow().getDecorView();
        // Both result labels must appear. The drawn 04,08,15,20,25,30,05 holds none of 01,02,03,
        // so bet 1 (hit) loses and bet 0 (miss) wins.
        assertTrue(ServerRule.await(() -> find(root, "PK失败") != null && find(root, "PK胜利") != null));
        // No pending-draw label is shown, because the issue has been drawn.
        assertNull(find(root, "待开奖"));
        // Exactly two status views are shown, one per paid bet of the player. The other user's bet
        // and the unpaid bet add none.
        assertEquals(2, count(root, R.id.status));

        ((View) find(root, "PK失败").getParent()).performClick();
        // Clicking the lost label's parent row starts the detail screen. Its order id extra must
        // be the bet-1 order, which ties the lost result to the bet on a hit.
        Intent detail = next(list);
        assertEquals(String.valueOf(hitBet.get("id")), detail.getStringExtra("com.dlt.gamelist.intent_param_oriderid"));
        final Activity lost = Robolectric.buildActivity(CompleteCameDetailActivity.class, detail).setup().get();
        // The detail loads its order from the server after setup, so the test waits before reading
        // any text.
        assertTrue(ServerRule.await(() -> "PK失败".equals(text(lost, R.id.pk_status))));
        assertEquals("04,08,15,20,25,30,05", text(lost, R.id.result));
        // The lost bet refunds 0 coins, while the limit field shows the 3 coins staked on it.
        assertEquals("0旺彩币", text(lost, R.id.refund));
        assertEquals("3旺彩币", text(lost, R.id.limit));
    }

    @Test
    public void aBetNeedsAChosenSideAndEnoughCoinsElseRechargeIsOfferedAndNothingIsCharged() throws Exception {
        // caibi is set on the server's user after sign-in, so the pay page sees a balance of 1
        // coin. The stake entered below is 2.
        State.User player = signIn(server, "13800000014");
        player.caibi = 1;
        Map<String, Object> pub = server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key",
                "shuangseqiu", "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 0));

        // Opens the detail with the publication id through its DetailIntentFactory.
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, GameDetailActivity.DetailIntentFactory
                .newIntent(RuntimeEnvironment.getApplication(), String.valueOf(pub.get("id")))).setup().get();
        final GridView choices = (GridView) detail.findViewById(R.id.prediction_grid);
        // Waits until the grid's adapter holds its two choices, the two sides of the bet.
        assertTrue(ServerRule.await(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 2));
        ((EditText) detail.findViewById(R.id.et_predict)).setText("2");
        // A stake with no chosen side only shows a toast; the null from nextForResult proves no
        // pay screen was started.
        detail.findViewById(R.id.submit).performClick();
        assertEquals("请选择你要PK的方案", ShadowToast.getTextOfLatestToast());
        assertNull(nextForResult(detail));

        // Picks position 1, the second side; the second submit then starts the pay screen for a
        // result.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        detail.findViewById(R.id.submit).performClick();
        ShadowActivity.IntentForResult bet = nextForResult(detail);
        // The recorded intent is built into a real PayGameActivity, so the flow can continue on
        // the pay screen.
        final PayGameActivity pay = Robolectric.buildActivity(PayGameActivity.class, bet.intent).setup().get();
        // Waits until the pay page shows its loaded count text.
        assertTrue(ServerRule.await(() -> "1个".equals(text(pay, R.id.number))));
        // Paying 2 coins with a balance of 1 opens a confirm dialog instead of charging; the
        // dialog's text names the 2-coin need.
        pay.findViewById(R.id.pay).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本次pk需要2旺彩币，您的旺彩币不足，是否进行购买"));
        // Confirming the dialog goes on to recharge, not to payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        ShadowActivity.IntentForResult recharge = nextForResult(pay);
        // The recharge screen is started for request code 2001, in a host whose first fragment
        // spec is CoinRecharge2Fragment.
        assertEquals(2001, recharge.requestCode);
        assertEquals(CoinRecharge2Fragment.class.getName(), ((HostActivitySpec) recharge.intent.getParcelableExtra("khaf13x")).fragments.get(0).className);
        // Nothing was charged: the pay page stays open, the balance is still 1, and the first
        // pk_orders row is still unpaid.
        assertFalse(pay.isFinishing());
        assertEquals(1, player.caibi);
        assertEquals(Boolean.FALSE, server.state().table("pk_orders").rows.get(0).get("paid"));
    }

    /** A page's pk_detail (WebActionHandler) asks a signed-out user to sign in, with the game list to follow, and opens no game. */
    @Test
    public void aPagesGameDetailAsksASignedOutUserToSignInFirst() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // No one signs in in this test, and the handler gets a null second argument. The JSON
        // carries the lottery and publication id for the pk_detail action.
        new com.pelmebex.common.util.WebActionHandler(page, null).invoke("pk_detail", "{\"lottery_key\":\"shuangseqiu\",\"pk_pub_id\":\"1\"}");
        // Nothing starts while the sign-in dialog waits for confirmation.
        assertNull(next(page));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent login = next(page);
        assertEquals(com.pelmebex.login.LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the game list intent under need_start_intent, so the game list
        // follows sign-in instead of the game detail.
        assertEquals(com.pelmebex.experimentalprediction.screen.GameListActivity.class.getName(),
                ((Intent) login.getParcelableExtra("need_start_intent")).getComponent().getClassName());
    }
}
