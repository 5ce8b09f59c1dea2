/*
 * A Robolectric test stores one favs row, master 2002, for a signed-in user and opens the
 * favourites page through the login check. The page must show 乐透老周 and not 红蓝先生.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelmebex.login.UserManager;

import mango.common.navigation.FragmentSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Favourite experts: the list the rank tab's 我的收藏 opens holds the masters the user favoured. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest extends Screens {

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void listsTheMastersTheUserFavoured() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000021");
        server.state().table("favs").insert(Call.obj("user_id", String.valueOf(user.id), "master_id", "2002"));

        // Since the user is signed in, ensureLogin opens the favourites page straight away, and
        // startNext returns it.
        UserManager.getInstance().ensureLogin(RuntimeEnvironment.getApplication(), new FragmentSpec(FavouriteFragment.class, null));
        FragmentActivity page = startNext();

        assertTrue(ServerRule.await(() -> shows(page, "乐透老周")));
        // Only the one favoured master may appear, so a master with no favs row for this user must
        // stay off the list.
        assertFalse(shows(page, "红蓝先生"));
    }
}
