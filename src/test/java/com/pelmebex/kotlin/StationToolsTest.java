package com.pelmebex.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.kotlin.ui.activity.GifStationActivity;
import com.pelmebex.kotlin.ui.activity.WordsStationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Call;
import testsupport.ServerRule;

/**
 * Lottery-station tools (J42): the face square and the sales talk list what the server holds. No code of the app
 * starts these two screens; the manifest declares them, so they are opened by an explicit Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class StationToolsTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    private static List<View> byId(View root, int id, List<View> found) {
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) byId(((ViewGroup) root).getChildAt(i), id, found);
        }
        return found;
    }

    private static List<View> shown(View root, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return byId(root, id, new ArrayList<>());
    }

    @Test
    public void faceSquareShowsTheStoredFacesAndATapOpensTheSharePopup() throws Exception {
        server.state().images.put("faces/laugh.gif", new byte[] {'G', 'I', 'F'});
        server.state().images.put("faces/win.jpg", new byte[] {1, 2, 3});
        server.state().images.put("avatar/7-1.jpg", new byte[] {4});
        GifStationActivity activity = Robolectric.buildActivity(GifStationActivity.class).setup().get();
        View list = activity.findViewById(R.id.listView);

        assertTrue(ServerRule.await(() -> shown(list, R.id.imageView).size() == 2));
        ((View) shown(list, R.id.imageView).get(0).getParent()).performClick();
        assertTrue(activity.getPopupWindow().isShowing());
    }

    @Test
    public void salesTalkListsTheSeedSentencesAndTheAddedOne() throws Exception {
        server.state().table("sales_talk").insert(Call.obj("icon", "", "title", "我的彩站", "text", "周末守号，店内代选复式。", "pic", ""));
        WordsStationActivity activity = Robolectric.buildActivity(WordsStationActivity.class).setup().get();
        View list = activity.findViewById(R.id.listView);

        assertTrue(ServerRule.await(() -> shown(list, R.id.des).size() == 3));
        List<View> texts = shown(list, R.id.des);
        assertEquals("周末守号，店内代选复式。", ((TextView) texts.get(2)).getText().toString());
    }
}
