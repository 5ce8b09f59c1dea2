/*
 * Checks the number picker a prediction post opens for 双色球 复式. openPicker signs in, opens the
 * fragment with the prediction flag "2", and waits for the next issue, 2024151, to be served. pick
 * taps the first N balls of a NumsView in order, with red at index 0 and blue at index 1. Pressing
 * OK with enough balls must set RESULT_OK with the stake count and a JSON prediction. Pressing it
 * with too few must leave no result and keep the screen open.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.pelmebex.core.R;
import com.pelmebex.core.view.NumsView;

import mango.common.navigation.FragmentSpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;

/**
 * The numbers of a prediction post: the picker PublishPresenter opens for a new 双色球复式 prediction
 * hands the picked numbers, the next issue and the stake count back to the post.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLotteryTypePredictionFragmentTest extends Screens {

    private LiveLotteryTypePredictionFragment openPicker() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000351");
        FragmentActivity activity = (FragmentActivity) FragmentTestSupport.open(new FragmentSpec(LiveLotteryTypePredictionFragment.class)
                .putStringArg("ik_flag_for_prediction", "2").putBooleanArg("start_key", true));
        // The issue text appears only once the server's draw data has loaded, so picks made after
        // this point belong to issue 2024151.
        assertTrue(ServerRule.await(() -> shows(activity, "第2024151期")));
        return fragment(activity, LiveLotteryTypePredictionFragment.class);
    }

    private static void pick(NumsView view, int count) {
        // Sub-items are tapped from index 0, so picking 7 reds selects 01–07 and picking 2 blues
        // selects 01–02.
        for (int i = 0; i < count; i++) view.getSubItems().get(i).performClick();
    }

    @Test
    public void sevenRedsAndTwoBluesGoBackAsFourteenBetsOfTheNextIssue() throws Exception {
        LiveLotteryTypePredictionFragment picker = openPicker();
        pick(picker.numViews.get(0), 7);
        pick(picker.numViews.get(1), 2);

        picker.getActivity().findViewById(R.id.ok_btn).performClick();

        Intent result = shadowOf(picker.getActivity()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.getActivity()).getResultCode());
        // 14 stakes come from choosing 6 of the 7 reds times 1 of the 2 blues: 7 × 2 = 14.
        assertEquals(14L, result.getLongExtra("rbAmount", 0));
        JSONObject prediction = new JSONObject(result.getStringExtra("result"));
        assertEquals("2024151", prediction.getString("issue"));
        // data holds one bet as [reds, blues], each a comma-separated list of zero-padded numbers.
        assertEquals("[[\"01,02,03,04,05,06,07\",\"01,02\"]]", prediction.getJSONArray("data").toString());
    }

    @Test
    public void tooFewRedsHandNothingBack() throws Exception {
        LiveLotteryTypePredictionFragment picker = openPicker();
        // Five reds is below the six a bet needs, so OK must do nothing.
        pick(picker.numViews.get(0), 5);
        pick(picker.numViews.get(1), 1);

        picker.getActivity().findViewById(R.id.ok_btn).performClick();

        assertNull(shadowOf(picker.getActivity()).getResultIntent());
        assertFalse(picker.getActivity().isFinishing());
    }
}
