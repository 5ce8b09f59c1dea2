/*
 * Robolectric tests cover the 双色球 shrink filter. The page is opened with the picked numbers, play
 * type and issue. Conditions are added on a second activity through a type grid and a value
 * dialog, and that activity's result is handed back by hand. Running the filter leaves the
 * server's answer in the static FilterFragment.lastResult, which tests clear and then await before
 * the result page opens. Other tests read the condition rows back, count bets by the play rule and
 * save from the result page with no issue.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;
import testsupport.ServerRule;

/** The shrink filter over the picked numbers with a saved condition set. */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest extends Screens {

    /**
     * Numbers are given as reds+blues with commas between them, type 1 for an ordinary pick and 2
     * for a banker-and-drag one with the bankers before the &. The issue is fixed, and the page's
     * activity is returned.
     */
    private static FragmentActivity open(String nums, int numsType) throws Exception {
        Bundle args = new Bundle();
        args.putString(NumberSelectionMainFragment.LOTTERY_KEY_ARG, "shuangseqiu");
        args.putInt(NumberSelectionMainFragment.NUMS_TYPE_ARG, numsType);
        args.putString(NumberSelectionMainFragment.NUMS_ARG, nums);
        args.putString("issue", "2024151");
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), FilterFragment.class, args);
        return Screens.startNext();
    }

    /** 添加条件 keeps red odd:even 3:3 of 01–07,09: 3 of the five odd and all three even, 10 of C(8,6) = 28 bets. */
    @Test
    public void runsTheAddedConditionsAndOpensTheResult() throws Exception {
        FragmentActivity activity = open("01,02,03,04,05,06,07,09+10", 1);
        // 8 reds taken 6 at a time, with the one blue, give C(8,6) × 1 = 28 bets before any
        // condition.
        assertTrue(((TextView) activity.findViewById(R.id.tv_condition)).getText().toString().contains("共28注"));

        activity.findViewById(R.id.btn_add_filter).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity adding = Screens.startNext(add);
        GridView types = (GridView) adding.findViewById(R.id.gride_indicator_filter);
        // populateItems makes the grid create its item views from the adapter, which find and
        // performItemClick need.
        shadowOf(types).populateItems();
        View type = Screens.find(types, "奇偶比");
        types.performItemClick(type, types.indexOfChild(type), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView subtypes = (ListView) dialog.findViewById(R.id.lv_dialog_filter);
        shadowOf(subtypes).populateItems();
        // The first row of the dialog's list holds the 奇偶比 values grid.
        GridView values = (GridView) subtypes.getChildAt(0).findViewById(R.id.gride_dialog_filter);
        shadowOf(values).populateItems();
        View value = Screens.find(values, "3:3");
        values.performItemClick(value, values.indexOfChild(value), 0);
        dialog.findViewById(R.id.btn_notarize).performClick();
        ((EditText) adding.findViewById(R.id.et_condition_name)).setText("三奇三偶");
        // Confirming with a name finishes the adding activity; receiveResult hands its result code
        // and intent back to the filter page, because Robolectric does not pass them on by itself.
        adding.findViewById(R.id.btn_filter_filter).performClick();
        shadowOf(activity).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());

        // Cleared so that the wait below sees only the answer to this run.
        FilterFragment.lastResult = null;
        activity.findViewById(R.id.join_filter_container).performClick();
        assertTrue(ServerRule.await(() -> FilterFragment.lastResult != null));
        assertEquals("28", FilterFragment.lastResult.getBeforeShrink());
        // Of the 8 reds, 5 are odd (01,03,05,07,09) and 3 are even, so C(5,3) × C(3,3) = 10 × 1 =
        // 10 bets keep 3:3.
        assertEquals("10", FilterFragment.lastResult.getAfterShrink());

        // Running the filter also starts the result page, whose FilterResultFragment must be
        // present.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(result);
        FragmentActivity resultActivity = Screens.startNext(result);
        assertNotNull(Screens.fragment(resultActivity, FilterResultFragment.class));
    }

    /** 添加条件: a condition set to 排除 stays 排除 when it is opened again and confirmed, after another was added as 保留. */
    @Test
    public void aConditionOpenedAgainKeepsItsExclusion() throws Exception {
        FragmentActivity activity = open("01,02,03,04,05,06,07,09+10", 1);
        activity.findViewById(R.id.btn_add_filter).performClick();
        FragmentActivity adding = Screens.startNext(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GridView types = (GridView) adding.findViewById(R.id.gride_indicator_filter);
        shadowOf(types).populateItems();
        View type = Screens.find(types, "奇偶比");
        types.performItemClick(type, types.indexOfChild(type), 0);
        Dialog dialog = pickValue("3:3");
        // 排除 is set on the 3:3 condition before it is confirmed, so it is stored as an exclusion.
        dialog.findViewById(R.id.btn_exclude).performClick();
        dialog.findViewById(R.id.btn_notarize).performClick();
        type = Screens.find(types, "和值");
        types.performItemClick(type, types.indexOfChild(type), 0);
        // A second condition, 和值 21-70, is confirmed with the choice left at 保留.
        pickValue("21-70").findViewById(R.id.btn_notarize).performClick();

        ListView conditions = (ListView) adding.findViewById(R.id.listview_condition_filter);
        shadowOf(conditions).populateItems();
        // Clicking the first condition row reopens its dialog; its rows are populated and then
        // confirmed unchanged.
        conditions.performItemClick(conditions.getChildAt(0), 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        ListView subtypes = (ListView) dialog.findViewById(R.id.lv_dialog_filter);
        shadowOf(subtypes).populateItems();
        shadowOf((GridView) subtypes.getChildAt(0).findViewById(R.id.gride_dialog_filter)).populateItems();
        dialog.findViewById(R.id.btn_notarize).performClick();
        shadowOf(conditions).populateItems();
        assertEquals("奇偶比", ((TextView) conditions.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // After the reopen, the first row must still be 奇偶比 and still read (排除).
        assertEquals("(排除)", ((TextView) conditions.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
    }

    /** 添加条件: the dialog as shown lets 1:5 and 5:1 of 奇偶比's two rows of values be picked, and the condition keeps both. */
    @Test
    public void aConditionKeepsTheValuesPickedOnEachRow() throws Exception {
        open("01,02,03,04,05,06,07,09+10", 1).findViewById(R.id.btn_add_filter).performClick();
        FragmentActivity adding = Screens.startNext(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GridView types = (GridView) adding.findViewById(R.id.gride_indicator_filter);
        shadowOf(types).populateItems();
        View type = Screens.find(types, "奇偶比");
        types.performItemClick(type, types.indexOfChild(type), 0);
        // Running the main looper lets the dialog lay out its rows, so both values can be found.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String text : new String[] {"1:5", "5:1"}) {
            View value = Screens.find(dialog.findViewById(R.id.lv_dialog_filter), text);
            assertNotNull(text, value);
            // Each value is clicked in its own row's grid, taken as its parent, since 1:5 and 5:1
            // sit on different rows.
            GridView values = (GridView) value.getParent();
            values.performItemClick(value, values.indexOfChild(value), 0);
        }
        dialog.findViewById(R.id.btn_notarize).performClick();

        ListView conditions = (ListView) adding.findViewById(R.id.listview_condition_filter);
        shadowOf(conditions).populateItems();
        ListView contents = (ListView) conditions.getChildAt(0).findViewById(R.id.listview_text_group);
        shadowOf(contents).populateItems();
        // Both picked values show in one description, joined by a newline.
        assertEquals("1:5\n5:1", ((TextView) contents.getChildAt(0).findViewById(R.id.tv_typedesc)).getText().toString());
    }

    /** Checks a value in the open condition dialog. */
    private static Dialog pickValue(String text) {
        // Takes the latest dialog as the value dialog just opened, and populates its first row's
        // grid before looking up the value.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView subtypes = (ListView) dialog.findViewById(R.id.lv_dialog_filter);
        shadowOf(subtypes).populateItems();
        GridView values = (GridView) subtypes.getChildAt(0).findViewById(R.id.gride_dialog_filter);
        shadowOf(values).populateItems();
        View value = Screens.find(values, text);
        values.performItemClick(value, values.indexOfChild(value), 0);
        return dialog;
    }

    @Test
    public void countsBetsByThePlayRule() throws Exception {
        FilterFragment ordinary = Screens.fragment(open("01,02,03,04,05,06,07+08,09", 1), FilterFragment.class);
        assertEquals(14, ordinary.countBets()); // C(7,6) * C(2,1)
        // In 01,02&03,04,05,06,07+08, the two reds before & are bankers and the five after are
        // dragged, so 4 of 5 are drawn: C(5,4) × 1 blue = 5.
        FilterFragment danTuo = Screens.fragment(open("01,02&03,04,05,06,07+08", 2), FilterFragment.class);
        assertEquals(5, danTuo.countBets()); // 2 bankers + C(5,4) dragged, one blue
    }

    /**
     * Number selection passes no issue unless one was set; the result's 一键保存 then asks for it, and the input
     * confirmed blank saves no bet and keeps asking.
     */
    @Test
    public void oneTapSaveWithTheIssueLeftBlankSavesNothing() throws Exception {
        FilterFragment.lastResult = null;
        // The shrink request goes straight through the API with an empty issue and no conditions,
        // so the stored result has no issue.
        com.pelmebex.core.net.MasterRankApi.getInstance().loadShrinkFilter(0, "shuangseqiu", new com.pelmebex.core.net.ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object error, Object extra) {
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object result, Object extra) {
                FilterFragment.lastResult = (com.pelmebex.common.model.FilterResultEntity) result;
            }
        }, "{\"nums\":\"01,02,03,04,05,06,07+08\",\"nums_type\":1,\"issue\":\"\",\"conditions\":[]}");
        assertTrue(ServerRule.await(() -> FilterFragment.lastResult != null));
        Bundle args = new Bundle();
        args.putString("lottery_key", "shuangseqiu");
        // The result page is opened with only the lottery key, once lastResult holds the answer.
        MultiTabActivity.startFragment(RuntimeEnvironment.getApplication(), FilterResultFragment.class, args);
        FragmentActivity result = Screens.startNext();

        result.findViewById(R.id.btn_keyboard_save).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // OK is pressed with the issue input left empty.
        prompt.findViewById(R.id.btn_ok).performClick();
        // The prompt stays open, and no bet is written to the saved numbers for shuangseqiu.
        assertTrue(prompt.isShowing());
        assertEquals(0, new com.pelmebex.core.database.MyNumsDbManager(RuntimeEnvironment.getApplication()).getAllNums("shuangseqiu").size());
    }
}
