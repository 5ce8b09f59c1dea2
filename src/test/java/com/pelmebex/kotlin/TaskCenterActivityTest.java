/*
 * Signs in, records a share done today in the server's "attend" table, and opens the task center
 * through SchemeRouter. The checks are the group keys and their order in the adapter, that the
 * last group's row lies fully inside the list, and the phone-bind offer text. The activity is run
 * down to destroy at the end.
 */
package com.pelmebex.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.SchemeRouter;
import com.pelmebex.kotlin.model.entity.TaskInfo;
import com.pelmebex.kotlin.ui.activity.TaskCenterActivity;
import com.pelmebex.login.LoginActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Task center: the route opens it; it lists the user's open tasks as the server computes them. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listsTheTasksWithAShareDoneTodayAndOffersThePhoneBind() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // That sign-in leaves exactly one user on the server.
        State.User user = server.state().users.values().iterator().next();
        // shared an article today: that task is listed only once it has a state
        server.state().table("attend").insert(Call.obj("user_id", user.id, "date", LocalDate.now().toString(), "task_type", "share_article"));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // openTaskCenter only queues an intent on caller; the screen is built from that intent, so
        // the route's extras are exercised.
        SchemeRouter.openTaskCenter(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        ActivityController<TaskCenterActivity> screen = Robolectric.buildActivity(TaskCenterActivity.class, open).setup();
        TaskCenterActivity center = screen.get();
        ExpandableListView groups = center.findViewById(R.id.expand_listview);

        assertTrue(ServerRule.await(() -> groups.getExpandableListAdapter().getGroupCount() > 0));
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        List<String> keys = new ArrayList<>();
        // Each group is a TaskInfo; the keys are collected in adapter order.
        for (int i = 0; i < adapter.getGroupCount(); i++) keys.add(((TaskInfo) adapter.getGroup(i)).getKey());
        // share_article comes last and is present only because of the attend row added above.
        assertEquals("[red_package, random_gold, red_code, share_article]", keys.toString());
        // every group's row is whole on screen, none cut off at the list's end
        int last = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(adapter.getGroupCount() - 1));
        // getChildAt counts from the first visible row, hence the subtraction. A bottom no lower
        // than the list's height means the row is not clipped.
        assertTrue(ServerRule.await(() -> groups.getLastVisiblePosition() >= last
                && groups.getChildAt(last - groups.getFirstVisiblePosition()).getBottom() <= groups.getHeight()));
        assertEquals("绑定手机可得20金币", ((TextView) center.findViewById(R.id.tv_random_interval)).getText().toString());
        screen.pause().stop().destroy(); // ends its subscription to the app-wide bus
    }
}
