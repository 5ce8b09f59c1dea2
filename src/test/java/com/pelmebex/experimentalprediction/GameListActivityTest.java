package com.pelmebex.experimentalprediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.experimentalprediction.screen.GameListActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** J24: the PK game list of a lottery (GameListActivity, opened by the intent WebActionHandler/PushManager build). */
@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /** The button text of the PK row showing the given master and play, or null while there is none. */
    static String button(View root, String nickname, String play) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_game_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            View name = item.findViewById(R.id.username);
            View pk = item.findViewById(R.id.pkname);
            if (name instanceof TextView && pk instanceof TextView && nickname.equals(((TextView) name).getText().toString())
                    && play.equals(((TextView) pk).getText().toString())) {
                return ((TextView) item.findViewById(R.id.btn)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void listsTheOpenPredictionsAsGamesAndMarksTheOnesAlreadyPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State.User player = server.state().login("13800000002");
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(player.id))
                .putString("sid", player.sid).putString("token", player.token).commit();
        User.tryLoginUser(app);
        // Two open (undrawn) predictions of 数据控; the player already played the second one.
        server.state().table("predictions").insert(Call.obj("master_id", "2005", "lottery_key", "shuangseqiu",
                "category", 1, "issue", "2099001", "prediction", "01,02,03", "price", 0));
        Map<String, Object> played = server.state().table("predictions").insert(Call.obj("master_id", "2005",
                "lottery_key", "shuangseqiu", "category", 9, "issue", "2099001", "prediction", "05", "price", 0));
        server.state().table("pk_orders").insert(Call.obj("pk_pub_id", String.valueOf(played.get("id")), "user_id", player.id,
                "bet_id", "1", "bet_price", 2, "paid", true));

        final View root = Robolectric.buildActivity(GameListActivity.class,
                GameListActivity.newIntent(app, "shuangseqiu")).setup().get().getWindow().getDecorView();

        assertTrue(ServerRule.await(() -> button(root, "数据控", "蓝球定三") != null && button(root, "数据控", "红球25码") != null));
        assertEquals("已PK", button(root, "数据控", "蓝球定三"));
        assertEquals("立即PK", button(root, "数据控", "红球25码"));
    }
}
