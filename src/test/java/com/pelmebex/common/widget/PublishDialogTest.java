/*
 * Drives the publish dialog on a bare Robolectric activity: it shows the dialog, dismisses the two
 * community tip layers in turn, lets the main looper play the items' entrance, taps one item with
 * a raw touch pair and runs the looper again so the listener call that follows the item's
 * animation can land. A second dialog on the same activity then finds the first tip hidden, so the
 * record that the tips were seen outlives a dialog instance.
 */
package com.pelmebex.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelmebex.core.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The publish dialog (nothing in the app opens it; made as its constructor asks): the community tips show on the
 * first opening only, and a tapped item reaches the listener once its animation ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishDialogTest {

    @Test
    public void theCommunityTipsShowOnceAndATappedItemReachesTheListener() {
        // setup() takes the activity through create, start and resume, so the dialog has a resumed
        // host to show on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener appends a name per call; the final check needs exactly ["forecast"], so a
        // second call or a call for another item fails it.
        List<String> picked = new ArrayList<>();
        PublishDialog dialog = new PublishDialog(activity).setOnItemSelectedListener(new PublishDialog.OnItemSelectedListener() {
            public void onLotteryPredictionSelected() { picked.add("prediction"); }
            public void onForecastSelected() { picked.add("forecast"); }
            public void onLiveLotterySelected() { picked.add("live"); }
            public void onAwardSelected() { picked.add("award"); }
        });
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.community).getVisibility());
        // The tips are chained: clicking the first layer must hide it and reveal the second.
        dialog.findViewById(R.id.community_click).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.community).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.community_2).getVisibility());
        dialog.findViewById(R.id.community_2_click).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.community_2).getVisibility());

        // One second of main-looper time lets the entrance run before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the items' entrance
        View forecast = dialog.findViewById(R.id.forecast);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1, 1) with the same time make a tap inside the item, sent through
        // dispatchTouchEvent so the view's own touch handling runs.
        forecast.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        forecast.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Two more seconds of looper time let the call that waits for the item's animation run;
        // without this idle the list would still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("forecast"), picked);

        // A fresh dialog on the same activity: the tips were seen, so the first layer starts
        // hidden.
        PublishDialog again = new PublishDialog(activity);
        again.show();
        assertEquals(View.GONE, again.findViewById(R.id.community).getVisibility());
    }
}
