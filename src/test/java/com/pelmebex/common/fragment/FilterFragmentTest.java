package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelmebex.common.model.FilterConditionEntry;
import com.pelmebex.core.R;
import com.pelmebex.core.database.LotteryFilterDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;
import testsupport.ServerRule;

/** J15: the shrink filter over the picked numbers with a saved condition set. */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest extends Screens {

    private static FragmentActivity open(String nums, int numsType) throws Exception {
        Bundle args = new Bundle();
        args.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, "shuangseqiu");
        args.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, numsType);
        args.putString(NumberSelectionMainFragment.NUMS_ARG, nums);
        args.putString("issue", "2024151");
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), FilterFragment.class, args);
        return Screens.startNext();
    }

    @Test
    public void runsTheSavedConditionsAndOpensTheResult() throws Exception {
        FragmentActivity activity = open("01,02,03,04,05,06,07,08+09", 1);
        assertTrue(((TextView) activity.findViewById(R.id.tv_condition)).getText().toString().contains("共28注"));

        // 添加条件: the scheme saved by AddFilterConditionFragment (keep red odd:even 3:3) is the newest one.
        activity.findViewById(R.id.btn_add_filter).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FilterConditionEntry keepOdd = new FilterConditionEntry();
        keepOdd.setLotteryKey("shuangseqiu");
        keepOdd.setFilterKey("odd");
        keepOdd.setFilterName("奇偶比");
        keepOdd.setExclude(1);
        keepOdd.setSaveTitle("三奇三偶");
        keepOdd.setCreateTime(System.currentTimeMillis());
        keepOdd.setFilterConditions(keepOdd.parseConditions("[{\"key\":\"red_odd\",\"name\":\"红球奇偶比\",\"data\":[\"3:3\"]}]"));
        LotteryFilterDbManager db = new LotteryFilterDbManager(activity);
        db.insertFilter(keepOdd);
        db.close();
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent());

        FilterFragment.lastResult = null;
        activity.findViewById(R.id.join_filter_container).performClick();
        assertTrue(ServerRule.await(() -> FilterFragment.lastResult != null));
        // C(8,6) = 28 bets; 3 of the odd {1,3,5,7} and 3 of the even {2,4,6,8}: 4 * 4 = 16 kept.
        assertEquals("28", FilterFragment.lastResult.getBeforeShrink());
        assertEquals("16", FilterFragment.lastResult.getAfterShrink());
        assertEquals(16, FilterFragment.lastResult.getFilterCondition().size());

        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(result);
        FragmentActivity resultActivity = Screens.startNext(result);
        assertNotNull(Screens.fragment(resultActivity, FilterResultFragment.class));
    }

    @Test
    public void countsBetsByThePlayRule() throws Exception {
        FilterFragment ordinary = Screens.fragment(open("01,02,03,04,05,06,07+08,09", 1), FilterFragment.class);
        assertEquals(14, ordinary.countBets()); // C(7,6) * C(2,1)
        FilterFragment danTuo = Screens.fragment(open("01,02&03,04,05,06,07+08", 2), FilterFragment.class);
        assertEquals(5, danTuo.countBets()); // 2 bankers + C(5,4) dragged, one blue
    }
}
