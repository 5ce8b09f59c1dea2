/*
 * Plays one PK bet end to end against the stub server. A free open prediction becomes a listed
 * game, and its detail page places a 2-coin bet that PayGameActivity charges.
 * CompleteCameDetailActivity shows first the waiting state and then, once a draw is added, the
 * win. Each screen is built from the intent the previous one started, read through Robolectric
 * shadows. The pay result is handed back to the detail page by hand so that it moves on to the
 * result page.
 */
package com.pelmebex.experimentalprediction;

import static com.pelmebex.experimentalprediction.PredictionTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelmebex.core.R;
import com.pelmebex.experimentalprediction.screen.CompleteCameDetailActivity;
import com.pelmebex.experimentalprediction.screen.GameDetailActivity;
import com.pelmebex.experimentalprediction.screen.GameListActivity;
import com.pelmebex.experimentalprediction.screen.PayGameActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/**
 * A PK game as the program runs it: the game list (GameListActivity, the intent PushManager's "pk" route and
 * WebActionHandler build) → the game's detail → a bet paid with coins → its result, computed once the issue is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule(300);

    /** The row of the PK game showing the given master and play, or null while there is none. */
    static View row(Activity list, String nickname, String play) {
        // Searches only the RecyclerView's attached children, so a row not laid out is not found.
        // A row matches when both its username and pkname texts equal the given ones.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_game_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View item = rows.getChildAt(i);
            View name = item.findViewById(R.id.username);
            View pk = item.findViewById(R.id.pkname);
            if (name instanceof TextView && pk instanceof TextView && nickname.equals(((TextView) name).getText().toString())
                    && play.equals(((TextView) pk).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the text of the view with the given id, which has to be a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBetOnAListedGameIsPaidWithCoinsAndWonWhenTheDrawHitsTheMastersNumbers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User player = signIn(server, "13800000002");
        // Five coins to start, so the 2-coin bet leaves the 3 checked after paying.
        player.caibi = 5;
        // 数据控's open 红球25码 prediction of 2099001 is the game.
        server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 0));

        final Activity list = Robolectric.buildActivity(GameListActivity.class,
                GameListActivity.newIntent(app, "shuangseqiu")).setup().get();
        assertTrue(ServerRule.await(() -> row(list, "数据控", "红球25码") != null));
        // An open game's row button reads 立即PK.
        assertEquals("立即PK", ((TextView) row(list, "数据控", "红球25码").findViewById(R.id.btn)).getText().toString());
        row(list, "数据控", "红球25码").performClick();

        // Bet 2 coins that the master hits.
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final GridView choices = (GridView) detail.findViewById(R.id.prediction_grid);
        // The choices come from the server; the test waits for exactly two and then picks the
        // first, which the bet treats as the master hitting.
        assertTrue(ServerRule.await(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 2));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ((EditText) detail.findViewById(R.id.et_predict)).setText("2");
        detail.findViewById(R.id.submit).performClick();

        ShadowActivity.IntentForResult bet = shadowOf(detail).getNextStartedActivityForResult();
        final PayGameActivity pay = Robolectric.buildActivity(PayGameActivity.class, bet.intent).setup().get();
        assertTrue(ServerRule.await(() -> "2".equals(text(pay, R.id.order_price))));
        pay.findViewById(R.id.pay).performClick();
        // Paying opens a confirm dialog, and its OK button sends the coin payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(ServerRule.await(pay::isFinishing));
        assertEquals(3, player.caibi);

        // The pay page's result is fed back to the detail page as RESULT_OK with the pay page's
        // result intent; the detail then starts the result page read on the next line.
        shadowOf(detail).receiveResult(bet.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        Intent result = shadowOf(detail).getNextStartedActivity();
        final Activity waiting = Robolectric.buildActivity(CompleteCameDetailActivity.class, result).setup().get();
        // Before any draw for 2099001 the result reads 等待开奖.
        assertTrue(ServerRule.await(() -> "等待开奖".equals(text(waiting, R.id.pk_status))));

        // 2099001 is drawn with 02 among the reds: the master hit, so the bet wins twice its price.
        server.state().draws.get("shuangseqiu").add(0, JsonParser.parseString(
                "{\"key\":\"shuangseqiu\",\"issue\":\"2099001\",\"result\":\"02,08,15,20,25,30,05\"}").getAsJsonObject());
        // A second result page from the same intent reads the outcome again after the draw was put
        // at the head of the list. The master's 01,02,03 shares 02 with the draw, so the PK is won
        // and the 2-coin stake pays back 4.
        final Activity won = Robolectric.buildActivity(CompleteCameDetailActivity.class, result).setup().get();
        assertTrue(ServerRule.await(() -> "PK胜利".equals(text(won, R.id.pk_status))));
        assertEquals("4旺彩币", text(won, R.id.refund));
    }
}
