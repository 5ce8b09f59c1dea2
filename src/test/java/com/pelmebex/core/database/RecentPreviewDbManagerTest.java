/*
 * Saves viewed experts as CardInfo rows in tb_recentpreview and reads them back: index is the
 * expert id, title the name and subtitle a view time that grows as each test adds rows. One test
 * re-views an expert and expects one row moved to the top; the other fills 100 rows and expects
 * the oldest to drop when a 101st arrives.
 */
package com.pelmebex.core.database;

import static org.junit.Assert.assertEquals;

import com.pelmebex.common.model.CardInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Recently viewed experts: one row per expert, newest view first, at most 100 rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecentPreviewDbManagerTest {

    private static CardInfo card(int id, String date) {
        CardInfo c = new CardInfo();
        c.setIndex(id);
        c.setTitle("master" + id);
        c.setSubtitle(date);
        return c;
    }

    @Test
    public void aSecondViewMovesTheExpertToTheTop() {
        RecentPreviewDbManager db = new RecentPreviewDbManager(RuntimeEnvironment.getApplication());
        // The third save is expert 1 again: the row is replaced rather than added, so 2 rows
        // remain with expert 1 first.
        db.saveRecentPreview("tb_recentpreview", card(1, "2024-01-01 10:00"));
        db.saveRecentPreview("tb_recentpreview", card(2, "2024-01-02 10:00"));
        db.saveRecentPreview("tb_recentpreview", card(1, "2024-01-03 10:00"));

        List<CardInfo> all = db.queryAll();
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getIndex());
        assertEquals("master1", all.get(0).getTitle());
        db.close();
    }

    @Test
    public void theOldestViewGoesWhenTheListIsFull() {
        RecentPreviewDbManager db = new RecentPreviewDbManager(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            // %03d pads the counter so the strings order as numbers do: "2024-01-01 007" comes
            // before "2024-01-01 010".
            db.saveRecentPreview("tb_recentpreview", card(i, String.format("2024-01-01 %03d", i)));
        }
        // The 101st distinct expert pushes out the oldest view, expert 0.
        db.saveRecentPreview("tb_recentpreview", card(500, "2024-02-01 000"));

        List<CardInfo> all = db.queryAll();
        assertEquals(100, all.size());
        assertEquals(500, all.get(0).getIndex());
        // Expert 1 is now the oldest row, since expert 0 was removed.
        assertEquals(1, all.get(99).getIndex());
        // The test expects 20 rows from queryPage(80), the 100 rows less the first 80.
        assertEquals(20, db.queryPage(80).size());
        db.close();
    }
}
