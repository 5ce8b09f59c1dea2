/*
 * These Robolectric tests run with the DoubleBallApplication that Robolectric builds from the
 * manifest. Its startup loads the lottery configs and the play rules asynchronously, so the first
 * test waits for both before it reads the parsed items and query menus. The second test has
 * BetRuleHolder fill a NumsView for a ticket and a draw under three rules, then reads each ball
 * view's selected flag as hit or miss.
 */
package com.pelmebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelmebex.common.bet.BetRuleHolder;
import com.pelmebex.common.bet.ComboBetRule;
import com.pelmebex.common.bet.GroupBetRule;
import com.pelmebex.common.bet.SpanBetRule;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.mynums.NumsView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** The application start as the manifest runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoubleBallApplicationTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void startLoadsTheLotteryConfigsAndPlayRules() throws Exception {
        // The application that Robolectric created is the same object that getInstance returns.
        DoubleBallApplication app = (DoubleBallApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DoubleBallApplication.getInstance());
        // the lottery configs (asset, then the server) and the play rules (own thread)
        assertTrue(ServerRule.await(() -> !LotteryConfigManager.lotteryConfigs.isEmpty()));
        assertTrue(ServerRule.await(() -> LotteryGameConfig.gameConfigJson != null));
        // The loop keeps the last item named shuangseqiu. If there is none, ssq stays null and
        // assertNotNull fails.
        SelectionNums ssq = null;
        for (SelectionNums item : LotteryGameConfig.getInstance().getItems()) {
            if ("shuangseqiu".equals(item.getName())) {
                ssq = item;
            }
        }
        assertNotNull(ssq);
        // The first column of the first play type has the value "6-16".
        assertEquals("6-16", ssq.getTypes().get(0).getColumns().get(0).getValue());
        // the query menu: 号码DNA with the first play's columns first, the draw weekdays (from 每周二、四、日开奖) last
        GameCategory menu = null;
        for (GameCategory category : LotteryGameConfig.getInstance().getGames()) {
            if ("shuangseqiu".equals(category.getTitle())) {
                menu = category;
            }
        }
        assertEquals("号码DNA", menu.getItems().get(0).getCode());
        assertEquals(2, menu.getItems().get(0).getSubItems().size());
        // The last menu item's name "2,4,7" lists the draw weekdays as numbers.
        assertEquals("2,4,7", menu.getItems().get(menu.getItems().size() - 1).getName());
    }

    @Test
    public void numberLibraryMarksTheNumbersTheDrawHit() {
        DoubleBallApplication app = (DoubleBallApplication) RuntimeEnvironment.getApplication();
        MyNumsAdapter adapter = new MyNumsAdapter(app, new ArrayList<>(), "shuangseqiu", null);
        NumsView view = new NumsView(app);
        BetRuleHolder holder = new BetRuleHolder();
        holder.setRule(new GroupBetRule());
        // Ticket and draw are split on "+" into red and blue zones, giving 6 reds and 1 blue, so 7
        // ball views. Reds 01 and 05 and blue 07 appear in the draw, so indexes 0, 4 and 6 are
        // hits.
        holder.fillBetViews(view, "01,02,03,04,05,06+07".split("\\+"), "01,05,09,12,20,33+07".split("\\+"), adapter, 0);
        boolean[] hits = {true, false, false, false, true, false, true};
        assertEquals(hits.length, view.getChildCount());
        for (int i = 0; i < hits.length; i++) {
            assertEquals("ball " + i, hits[i], view.getChildAt(i).isSelected());
        }

        // 3D direct: a digit hits only in its own place
        adapter = new MyNumsAdapter(app, new ArrayList<>(), "fucai3d", null);
        view = new NumsView(app);
        holder.setRule(new ComboBetRule());
        // The children are 1, 3 for the first place, 3 for the second and 2 for the third. Against
        // the draw 1,3,2, the 3 in the first place misses and the other three hit.
        holder.fillBetViews(view, new String[]{"(1,3,)(3,)(2,)"}, new String[]{"1,3,2"}, adapter, 1);
        assertTrue(view.getChildAt(0).isSelected());
        assertFalse(view.getChildAt(1).isSelected());
        assertTrue(view.getChildAt(2).isSelected());
        assertTrue(view.getChildAt(3).isSelected());

        // 七乐彩 dan-tuo: the special number hits a dragged number too (胆 01, 拖 12 20)
        adapter = new MyNumsAdapter(app, new ArrayList<>(), "qilecai", null);
        view = new NumsView(app);
        holder.setRule(new SpanBetRule());
        holder.fillBetViews(view, "01+12,20".split("\\+"), "01,05,09,11,14,15,17+12".split("\\+"), adapter, 2);
        assertTrue(view.getChildAt(1).isSelected());
        assertTrue(view.getChildAt(3).isSelected());
        assertFalse(view.getChildAt(4).isSelected());
    }
}
