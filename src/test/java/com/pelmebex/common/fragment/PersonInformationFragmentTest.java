/*
 * Tests the real-name entry page and the ID photo page against the server's state, both opened
 * with state 0 after a user signs in. A malformed ID number is refused by a dialog, and nothing
 * with a realname reaches the cashout_accounts table. Three taken photos are compressed one at a
 * time, uploaded and submitted. The images then sit both on the user's account row and in the
 * server's image store.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.pelmebex.core.R;
import com.pelmebex.core.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.State;
import testsupport.ServerRule;

/**
 * Real name: the name and the 18-character ID number (check digit) are checked before anything is sent; the ID
 * photos are uploaded and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInformationFragmentTest {

    /**
     * Starts the server once before the class's tests run.
     */
    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    /**
     * Gives each test the server's tables and image store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefused() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000106");
        // WithDrawInformationFragment opens it in entry mode (state 0).
        Activity activity = FragmentTestSupport.open(new FragmentSpec(PersonInformationFragment.class).putIntArg("state", 0));
        // Both rows reuse one layout, so each EditText is found by the same id inside its own
        // row's container.
        EditText name = (EditText) activity.findViewById(R.id.view_real_name_edit).findViewById(R.id.tv_name_value);
        EditText id = (EditText) activity.findViewById(R.id.view_id_number_edit).findViewById(R.id.tv_name_value);

        name.setText("张三");
        // Eighteen characters but a check digit the page rejects, so the dialog calls the number
        // wrong.
        id.setText("110105194912310021");
        activity.findViewById(R.id.submit).performClick();
        assertTrue(FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "身份证号输入有误"));

        // Seventeen characters fail the length check instead, with its own message.
        id.setText("11010519491231002");
        activity.findViewById(R.id.submit).performClick();
        assertTrue(FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入18位身份证号"));

        // No account row carries a realname, so neither attempt was sent.
        List<Map<String, Object>> accounts = server.state().table("cashout_accounts").rows;
        assertEquals(0, accounts.stream().filter(a -> a.get("realname") != null).count());
    }

    /**
     * The ID photos (WithDrawInformationFragment opens the page in entry mode): three photos taken, uploaded to the
     * Qiniu stand-in and submitted; the page hands result 1 back, which moves the real-name step on.
     */
    @Test
    public void anIdPhotoUploadStoresThePhotosAndTheStepGoesOn() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000107");
        // The camera flow needs these permissions and mounted external storage, neither of which
        // Robolectric grants by default.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = FragmentTestSupport.open(new FragmentSpec(PersonPictureFragment.class).putIntArg("state", 0));

        // The front, reverse and in-hand photo slots, filled in this order.
        int[] slots = {R.id.view_person_front, R.id.view_person_reverse, R.id.view_inhand_picture};
        // each photo is compressed on a thread of its own into a file named by the millisecond: one at a time, as a user takes them
        File compressed = new File(activity.getCacheDir(), "Compressor");
        for (int i = 0; i < slots.length; i++) {
            activity.findViewById(slots[i]).findViewById(R.id.add_picture).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_picture).performClick();
            // the camera writes its photo where the page asked it to
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            // EXTRA_OUTPUT holds the Uri the page chose; StorageUtils maps it to a file path so a
            // real JPEG can be written there.
            File photo = new File(StorageUtils.getFilePathFromUri(activity, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Widths 40, 41 and 42 give each photo different content.
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // RESULT_OK tells the page the photo was taken, which starts its compression.
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            // taken is an effectively final copy of i + 1 for the lambda; the wait ends once the
            // Compressor folder holds that many files.
            int taken = i + 1;
            assertTrue(ServerRule.await(() -> compressed.list() != null && compressed.list().length == taken));
        }
        // The upload button is enabled only with the photos in place.
        assertTrue(activity.findViewById(R.id.btn_upload).isEnabled());
        activity.findViewById(R.id.btn_upload).performClick();
        // The dialog's submit sends the uploaded photos.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        // Result code 1 is what the page hands back on success, and it moves the real-name step
        // on.
        assertTrue(ServerRule.await(() -> shadowOf(activity).getResultCode() == 1));
        // Ids are compared as strings, whatever type the table stores them as.
        Map<String, Object> account = server.state().table("cashout_accounts").rows.stream()
                .filter(a -> String.valueOf(user.id).equals(String.valueOf(a.get("user_id")))).findFirst().get();
        for (String key : new String[]{"image", "image_front", "image_back"}) {
            String url = String.valueOf(account.get(key));
            // The part of each URL after "/images/" (8 characters) is the key the server stored
            // the upload under.
            assertTrue(server.state().images.containsKey(url.substring(url.indexOf("/images/") + 8)));
        }
        // Exactly three images, one per slot.
        assertEquals(3, server.state().images.size());
    }
}
