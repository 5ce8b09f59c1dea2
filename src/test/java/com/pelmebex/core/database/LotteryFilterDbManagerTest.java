/*
 * Stores filter condition entries for lottery "ssq" through LotteryFilterDbManager, reads them
 * back grouped into sets, deletes one set's entries and reads again. Entries sharing a create time
 * form one set whose key is their save title, and the test expects sets ordered by create time,
 * newest first, with each set's entries in insertion order.
 */
package com.pelmebex.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmebex.common.model.CommonFilterConditionEntry;
import com.pelmebex.common.model.FilterConditionEntry;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shrink filter's saved condition sets: one set per create time, newest first, deletable by row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LotteryFilterDbManagerTest {

    /**
     * Conditions come from a one-element JSON array parsed by the entry's own parseConditions;
     * entry("sum", 100, "first", "90", "120") gives one condition keyed "sum" with data ["90",
     * "120"].
     */
    private static FilterConditionEntry entry(String key, long createTime, String title, String... data) throws Exception {
        FilterConditionEntry e = new FilterConditionEntry();
        e.setLotteryKey("ssq");
        e.setFilterKey(key);
        e.setFilterName(key + "-name");
        e.setCreateTime(createTime);
        e.setSaveTitle(title);
        e.setFilterConditions(e.parseConditions(
                "[{\"key\":\"" + key + "\",\"name\":\"n\",\"data\":" + new org.json.JSONArray(Arrays.asList(data)) + "}]"));
        return e;
    }

    @Test
    public void savesSetsNewestFirstAndDeletesRows() throws Exception {
        LotteryFilterDbManager db = new LotteryFilterDbManager(RuntimeEnvironment.getApplication());
        // An empty table yields null, not an empty list.
        assertNull(db.getFilterConditions("ssq"));

        db.insertFilter(entry("sum", 100L, "first", "90", "120"));
        // "odd" and "span" share create time 200 and so make one set, "second"; "sum" alone at 100
        // makes "first".
        db.insertFilter(entry("odd", 200L, "second", "3"));
        db.insertFilter(entry("span", 200L, "second", "20", "30"));

        ArrayList<CommonFilterConditionEntry> sets = db.getFilterConditions("ssq");
        assertEquals(2, sets.size());
        assertEquals("second", sets.get(0).getKey());
        assertEquals(2, sets.get(0).getEntries().size());
        // Index 1 is "span" because it was inserted after "odd"; its data must survive the round
        // trip as ["20", "30"].
        FilterConditionEntry span = sets.get(0).getEntries().get(1);
        assertEquals("span", span.getFilterKey());
        assertEquals(Arrays.asList("20", "30"), span.getFilterConditions().get(0).getData());

        // Deleting both entries of the 200 set leaves only the 100 set.
        db.deleteFilters(sets.get(0).getEntries());
        sets = db.getFilterConditions("ssq");
        assertEquals(1, sets.size());
        assertEquals("first", sets.get(0).getKey());
        db.close();
    }
}
