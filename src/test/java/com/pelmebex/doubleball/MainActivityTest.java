/*
 * Drives MainActivity through Robolectric and checks which of its three tabs and fragment
 * containers a deep link selects. It also checks the unread-message dot on the third tab and the
 * dialog opened by a code found in the clipboard. The server is started once per class, and the
 * @Rule field exposes the state that tests seed before opening the activity. Most tests open the
 * activity from an ACTION_VIEW intent through open.
 */
package com.pelmebex.doubleball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** The home shell: three tabs; a deep link wangcai://<pkg>/main_page?tab=N picks the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    private static MainActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() runs the activity through create, start and resume, so the tab taken from the
        // intent is already applied when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinkTabFourOpensMyZone() {
        // tab=4 ends on child 2 even though only three tabs exist, so the query value is not used
        // as a plain child index.
        MainActivity activity = open("wangcai://com.pelmebex.doubleball/main_page?tab=4");
        ViewGroup tabs = (ViewGroup) activity.getTabLayout();
        ViewGroup containers = (ViewGroup) activity.findViewById(R.id.fragments_layout);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, containers.getChildAt(2).getVisibility());
        assertEquals(View.GONE, containers.getChildAt(0).getVisibility());
    }

    @Test
    public void linkForAnotherHostKeepsHomeTab() {
        // The same path and query under another host leave the first tab selected, so the host
        // must match the app package for the link to take effect.
        MainActivity activity = open("wangcai://other.app/main_page?tab=4");
        ViewGroup tabs = (ViewGroup) activity.getTabLayout();
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void unreadMessagesLightTheMyZoneTabDot() throws Exception {
        // signed in through the one-key login this package starts by itself
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits until the login activity started above has signed a user in; only then does the
        // server state hold the user whose id the message row needs.
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // Takes the first user in the server state, which is the one just signed in.
        State.User user = server.state().users.values().iterator().next();
        Map<String, Object> row = new HashMap<>();
        row.put("user_id", user.id);
        row.put("type", "comment");
        row.put("is_read", false);
        // An unread comment message for that user, stored before MainActivity opens, is what
        // should light the dot.
        server.state().table("messages").insert(row);

        MainActivity activity = open("wangcai://com.pelmebex.doubleball/main_page?tab=1");
        // The dot is looked up inside child 2, the third tab, whichever tab the link selected.
        View myZoneDot = ((ViewGroup) activity.getTabLayout()).getChildAt(2).findViewById(R.id.news_tip);
        // The dot shows only after the unread count comes back from the server, so the check waits
        // instead of asserting at once.
        assertTrue(ServerRule.await(() -> myZoneDot.getVisibility() == View.VISIBLE));
    }

    @Test
    public void copiedWangcaiCodeShowsItsCampaignAndIsUsedOnce() throws Exception {
        // The row the server returns for the key that the activity finds in the clipboard; its
        // title is what the dialog must show.
        server.state().table("koulings").insert(Call.obj("key", "WCa1b2c3d4e5f", "title", "双色球加奖活动",
                "desc", "输入口令领取 5 旺彩币", "buttonText", "去看看", "targetUrl", "wangcai://com.pelmebex.doubleball/main_page?tab=3"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The key sits in the middle of other text, so the activity has to pick it out of the
        // sentence.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "复制这段话 WCa1b2c3d4e5f 打开旺彩"));

        // Opened without an intent: the dialog has to come from reading the clipboard at start,
        // not from a link.
        Robolectric.buildActivity(MainActivity.class).setup();
        // among the shown dialogs: the start popup ad (qidong-tanchuang) may open after it
        assertTrue(ServerRule.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> {
            TextView title = dialog.findViewById(R.id.tv_title);
            return title != null && "双色球加奖活动".equals(title.getText().toString());
        })));
        // After use the clipboard is overwritten with empty text, so the same code cannot open the
        // dialog again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
