package app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.NumsView;
import com.pelmebex.kotlin.ui.activity.GetLotteryActivity;
import com.pelmebex.kotlin.ui.activity.GetLotteryDetailActivity;
import com.pelmebex.kotlin.ui.activity.GetLotterySelectionActivity;
import com.pelmebex.kotlin.ui.fragment.lottery.BuyLotteryListFragment;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** The free-lottery giveaway and the co-purchase hall, opened as the app opens them, show what the stand-in computes. */
@RunWith(RobolectricTestRunner.class)
public class FreeLotteryScreensTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void signOut() {
    }

    private State.User signIn() {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = server.state().login("13800000431");
        app.getSharedPreferences("config", 0).edit().putString("id", String.valueOf(user.id))
                .putString("sid", user.sid).putString("token", user.token).putString("phone", user.phone).commit();
        User.tryLoginUser(app);
        return user;
    }

    private static Activity giveaway(int points) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetLotteryActivity.class).putExtra("ji_fen", points);
        return Robolectric.buildActivity(GetLotteryActivity.class, intent).setup().get();
    }

    @Test
    public void giveawayTakesOnePickPerUserForItsCoins() throws Exception {
        State.User user = signIn();
        user.jinbi = 60;
        // 10 金币 is short of the 50 the activity costs: the task-center dialog instead of the pick
        Activity poor = giveaway(10);
        TextView issue = poor.findViewById(R.id.lotteryIssueTextView);
        // the activity runs for the issue after the last seeded 双色球 draw (2024150)
        assertTrue(ServerRule.await(() -> "2024151期".equals(issue.getText().toString())));
        assertEquals("每人每期可领3次", ((TextView) poor.findViewById(R.id.message)).getText().toString());
        poor.findViewById(R.id.next).performClick();
        assertNull(started(poor, GetLotterySelectionActivity.class));
        assertEquals("您的金币不足50，可先赚金币再来领取彩票", dialogText());

        Activity activity = giveaway(60);
        assertTrue(ServerRule.await(() -> "2024151期".equals(((TextView) activity.findViewById(R.id.lotteryIssueTextView)).getText().toString())));
        activity.findViewById(R.id.next).performClick();
        Intent next = started(activity, GetLotterySelectionActivity.class);
        assertEquals(1, next.getIntExtra("activity_id", 0));

        // one red and the blue picked: the task is kept with the other reds left to friends, for 50 金币
        Activity pick = Robolectric.buildActivity(GetLotterySelectionActivity.class, next).setup().get();
        TextView red = ((NumsView) ((ViewGroup) pick.findViewById(R.id.redBallBlock)).getChildAt(0)).getNumberItem(4);
        TextView blue = ((NumsView) ((ViewGroup) pick.findViewById(R.id.blueBallBlock)).getChildAt(0)).getNumberItem(6);
        red.performClick();
        blue.performClick();
        pick.findViewById(R.id.nextView).performClick();
        List<Map<String, Object>> tasks = server.state().table("send_lottery_tasks").rows;
        assertTrue(ServerRule.await(() -> tasks.size() == 1));
        assertEquals(red.getText() + ",?,?,?,?,?," + blue.getText(), tasks.get(0).get("code_list"));
        assertEquals(10, user.jinbi);
        assertTrue(ServerRule.await(() -> started(pick, GetLotteryDetailActivity.class) != null));

        // while that code waits for friends, the screen sends the user to it instead of a new pick
        Activity again = giveaway(60);
        assertTrue(ServerRule.await(() -> "2024151期".equals(((TextView) again.findViewById(R.id.lotteryIssueTextView)).getText().toString())));
        again.findViewById(R.id.next).performClick();
        assertNull(started(again, GetLotterySelectionActivity.class));
        assertEquals("您还有一注号码未成单，快去邀请好友为你选号", dialogText());
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // tall enough for the order rows below the headers
    public void coPurchaseHallListsTheOrdersWithTheSharesLeft() throws Exception {
        State.User user = signIn();
        server.state().table("co_pur_buys").insert(Call.obj("co_pur_id", 102, "user_id", user.id, "buy_count", 5));
        PrefsHelper.getInstance().putString("wechat", "");

        Intent intent = MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(), new FragmentSpec(BuyLotteryListFragment.class, null));
        Activity activity = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        // 20 shares, 5 bought: 15 left; the drawn order shows its prize
        assertTrue(ServerRule.await(() -> shows(root, "双色球2024151期 胆拖合买") && shows(root, "还剩15股")));
        assertTrue(shows(root, "中1200.0元"));
        // the customer-service WeChat comes through the Retrofit client and is kept for the contact dialogs
        assertTrue(ServerRule.await(() -> "caipiao_kefu01".equals(PrefsHelper.getInstance().getString("wechat"))));
    }

    /** The screen's started intent for that class (the base activity also asks for permissions first), else null. */
    private static Intent started(Activity activity, Class<?> screen) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
