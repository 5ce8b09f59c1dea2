/*
 * Saves lottery orders through MyNumsDbManager and reads them back per lottery and issue. The
 * order helper carries the long-term flag in amount and the opened flag in bonusLevel, and nums()
 * reads playType, which the tests expect to hold the number string given to the constructor. The
 * cases cover duplicate numbers, numbers repeated across issues, long-term numbers, deletion that
 * takes an opened row with it, and updateIssues moving rows of one lottery from the placeholder
 * issue to a real one.
 */
package com.pelmebex.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmebex.core.domain.LotteryOrder;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The number library: numbers saved per lottery and issue in db_mynums.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyNumsDbManagerTest {

    /**
     * isLong goes into amount and isOpen into bonusLevel; these are the fields the manager is
     * expected to read the flags from.
     */
    private static LotteryOrder order(String issue, String nums, int isLong, int isOpen) {
        LotteryOrder o = new LotteryOrder("shuangseqiu", issue, 1, nums);
        o.amount = isLong;
        o.bonusLevel = isOpen;
        return o;
    }

    private static ArrayList<String> nums(ArrayList<LotteryOrder> orders) {
        ArrayList<String> list = new ArrayList<String>();
        for (LotteryOrder o : orders) {
            list.add(o.playType);
        }
        return list;
    }

    @Test
    public void storesEachNumberOncePerIssueNewestFirst() {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        db.addRecord(MyNumsDbManager.getTableName(), order("2024001", "01 02 03 04 05 06+07", 0, 0));
        db.addRecord(MyNumsDbManager.getTableName(), order("2024001", "08 09 10 11 12 13+14", 0, 0));
        // Same numbers, same issue, added again: the first read below lists them once.
        db.addRecord(MyNumsDbManager.getTableName(), order("2024001", "01 02 03 04 05 06+07", 0, 0));
        // The same numbers under another issue are a separate row: issue 2024002 reads back one.
        db.addRecord(MyNumsDbManager.getTableName(), order("2024002", "01 02 03 04 05 06+07", 0, 0));
        // a long-term number counts in every issue and is not listed under one
        db.addRecord(MyNumsDbManager.getTableName(), order("2024001", "20 21 22 23 24 25+01", 1, 0));
        db.addRecord(MyNumsDbManager.getTableName(), order("2024009", "20 21 22 23 24 25+01", 1, 0));

        // Newest first: the second insert comes before the first, the duplicate is gone and the
        // long-term number is absent.
        assertEquals(Arrays.asList("08 09 10 11 12 13+14", "01 02 03 04 05 06+07"),
                nums(db.getNumsByIssue("shuangseqiu", "2024001")));
        assertEquals(1, db.getNumsByIssue("shuangseqiu", "2024002").size());
        // A long-term number matches for issue 2030001, which was never saved.
        assertTrue(db.hasRecord(MyNumsDbManager.getTableName(), order("2030001", "20 21 22 23 24 25+01", 1, 0)));
        // Only one lottery key, however many rows share it.
        assertEquals(Arrays.asList("shuangseqiu"), db.getLotteryKeys());
    }

    @Test
    public void deletingLeavesNoLoneOpenedRow() {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        LotteryOrder opened = order("2024001", "01 02 03", 0, 1);
        LotteryOrder other = order("2024001", "04 05 06", 0, 0);
        db.addRecord(MyNumsDbManager.getTableName(), opened);
        db.addRecord(MyNumsDbManager.getTableName(), other);

        // Removing the only unopened row of issue 2024001 must leave no opened row alone there, so
        // the issue reads back empty.
        db.deleteRecord(other);

        assertEquals(0, db.getNumsByIssue("shuangseqiu", "2024001").size());
    }

    @Test
    public void theLatestIssueGoesOnlyToNumbersOfItsLottery() {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        // "下期" is the placeholder issue both lotteries start under.
        db.addRecord(MyNumsDbManager.getTableName(), order("下期", "01 02 03 04 05 06+07", 0, 0));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("daletou", "下期", 1, "01 02 03 04 05+01 02"));

        // Only shuangseqiu rows move to 2024150; the daletou row keeps the placeholder.
        db.updateIssues("shuangseqiu", "2024150");

        assertEquals(1, db.getNumsByIssue("shuangseqiu", "2024150").size());
        assertEquals(1, db.getNumsByIssue("daletou", "下期").size());
    }
}
