package com.pelmebex.common.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelmebex.core.domain.User;

import mango.common.navigation.FragmentSpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** J38: the information channels, opened as a lottery card's 资讯 link opens them, list that lottery's articles. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signedOut() {
        User.logOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLotterysChannelListsItsArticlesOnly() throws Exception {
        Activity activity = FragmentTestSupport.open(new FragmentSpec(WangCaiInformationFragment.class)
                .putStringArg("lotteryKey", "daletou").putBooleanArg("showBack", true));

        assertTrue(ServerRule.await(() -> FragmentTestSupport.shows(activity.getWindow().getDecorView(), "大乐透后区冷号盘点")));
        assertFalse(FragmentTestSupport.shows(activity.getWindow().getDecorView(), "双色球第2024145期开奖"));
    }
}
