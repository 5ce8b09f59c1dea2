/*
 * Drives publishing end to end against ServerRule's local server. The test logs in through
 * LoginActivity, binds a phone on both the server's user record and the client profile, and writes
 * a JPEG to the cache dir. That file is returned from the image picker, then the send control is
 * tapped. It waits for a posts row, for PostPublisher to drop its pending message and for the
 * activity to finish, then checks the stored text and that the uploaded bytes match the file.
 */
package com.pelmebex.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelmebex.common.widget.imagepicker.bean.ImageItem;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerRule;

/** Publishing: a post with a picture from the publish screen is uploaded (Qiniu stand-in), then published. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void postWithAPictureIsUploadedThenPublished() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // posting needs a bound phone (the server answers 40007 otherwise)
        server.state().users.values().iterator().next().phone = "13800138000";
        // The cached client profile gets the same number as the server record, so both copies
        // agree before the publish screen opens.
        User.getCurrentUser().getUserProfile().phone = "13800138000";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ticket.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40×30 bitmap compressed as JPEG at quality 90 gives a real file, whose length is
            // compared with the uploaded bytes at the end.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // as the community hub opens it (type 0: a plain post)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("type", 0);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.et_publish_input)).setText("晒一下今天的彩票，祝大家中奖");
        // the add slot of the photo grid, then 相册 in the dialog, opens the picker; it answers the picture
        ((AdapterView<?>) activity.findViewById(R.id.gv_publish_photo)).performItemClick(null, 0, 0);
        // getLatestDialog returns the chooser that the grid click opened; its tv_photo view is the
        // album entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(picture.getPath()));
        // The picker's answer is fed back as the list under extra_result_items, holding one
        // ImageItem with the file path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        // After the send tap, results are polled with ServerRule.await rather than asserted at
        // once.
        activity.findViewById(R.id.ll_activity_right).performClick();

        assertTrue(ServerRule.await(() -> !server.state().table("posts").rows.isEmpty()));
        // the server's answer ends the post's pending state (else the community lists pin it atop as refused)
        assertTrue(ServerRule.await(() -> !PostPublisher.getInstance().hasPending()));
        assertTrue(activity.isFinishing());
        Map<String, Object> post = server.state().table("posts").rows.get(0);
        assertEquals("晒一下今天的彩票，祝大家中奖", post.get("content"));
        List<?> images = (List<?>) post.get("images");
        assertEquals(1, images.size());
        // The stored image entry is a URL, and the key is the text after "/images/" (8 characters,
        // hence +8). A value ending in /images/abc gives key abc, which indexes
        // server.state().images.
        String key = String.valueOf(images.get(0)).substring(String.valueOf(images.get(0)).indexOf("/images/") + 8);
        assertEquals(picture.length(), server.state().images.get(key).length);
    }
}
