package com.pelmebex.common.bet;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.util.CommonDialogs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bet counts of the number library and lottery notes: the rule the callers pick for a
 * play, with the play's columns looked up the way CommonDialogs.findPrizeLevel does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BetRulesTest {

    @BeforeClass
    public static void rules() throws Exception {
        // the app's own rules asset (DoubleBallApplication is not started here)
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("lottery_rules.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            LotteryGameConfig.gameConfigJson = out.toString("UTF-8");
        }
    }

    private static int count(BetRule rule, String key, int play, String ticket) {
        BetRuleHolder holder = new BetRuleHolder();
        holder.setRule(rule);
        SelectionNums.SelectionType type = CommonDialogs.findPrizeLevel(key, play);
        return holder.calcBetCount(ticket.split("\\+"), type, key);
    }

    @Test
    public void redBlueLotteriesCountEveryCombinationOfTheirZones() {
        assertEquals(1, count(new GroupBetRule(), "shuangseqiu", 0, "01,02,03,04,05,06+07"));
        // 7 reds and 2 blues: C(7,6) * C(2,1)
        assertEquals(14, count(new GroupBetRule(), "shuangseqiu", 1, "01,02,03,04,05,06,07+01,02"));
        // 6 front and 3 back: C(6,5) * C(3,2)
        assertEquals(18, count(new GroupBetRule(), "daletou", 1, "01,02,03,04,05,06+01,02,03"));
        assertEquals(8, count(new GroupBetRule(), "qilecai", 1, "01,02,03,04,05,06,07,08"));
    }

    @Test
    public void danTuoKeepsTheBankersInEveryBet() {
        // 2 bankers + 5 dragged reds, 1 blue: the other 4 reds come from the 5 dragged
        assertEquals(5, count(new PositionBetRule(), "shuangseqiu", 2, "01,02+03,04,05,06,07+08"));
        // 1 banker + 6 dragged front, 2 back: C(6,4) * C(2,2)
        assertEquals(15, count(new PositionBetRule(), "daletou", 2, "01+02,03,04,05,06,07+01,02"));
        // 七乐彩 (one zone), 2 bankers + 6 dragged: C(6,5)
        assertEquals(6, count(new SpanBetRule(), "qilecai", 2, "01,02+03,04,05,06,07,08"));
        // too few dragged numbers to fill a bet
        assertEquals(0, count(new PositionBetRule(), "shuangseqiu", 2, "01,02+03,04,05+08"));
    }

    @Test
    public void digitLotteriesCountPlacesAndGroups() {
        // direct compound: 2 * 1 * 3 digits per place
        assertEquals(6, count(new ComboBetRule(), "fucai3d", 1, "(1,2,)(3,)(4,5,6)"));
        assertEquals(1, count(new GroupBetRule(), "fucai3d", 0, "1,2,3"));
        // group three of 3 digits: each ordered pair (AAB)
        assertEquals(6, count(new ContainsBetRule(), "fucai3d", 3, "1,2,3"));
        // group six of 5 digits: C(5,3)
        assertEquals(10, count(new GroupBetRule(), "pailie3", 4, "1,2,3,4,5"));
    }

    @Test
    public void kenoPicksAnyNOfTheChosenNumbers() {
        assertEquals(10, count(new SingleBetRule(3), "jinuo", 3, "01,02,03,04,05"));
        assertEquals(1, count(new SingleBetRule(10), "jinuo", 10, "01,02,03,04,05,06,07,08,09,10"));
        // pick-3 dan-tuo, 1 banker + 4 dragged: C(4,2)
        assertEquals(6, count(new FixedBetRule(3), "jinuo", 23, "01+02,03,04,05"));
        // as many bankers as the pick leaves nothing to drag
        assertEquals(0, count(new FixedBetRule(2), "jinuo", 22, "01,02+03,04"));
    }
}
