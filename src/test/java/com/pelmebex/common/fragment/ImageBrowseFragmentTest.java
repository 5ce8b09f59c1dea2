/*
 * Drives the web-page picture command end to end. Two names on the stub server serve the same PNG
 * bytes. A pic_detail command with now_count 1 opens the browser on the second picture, so the
 * counter reads 2/2. The test waits until the first pager page has finished loading and holds a
 * picture larger than the placeholder. Saving must show the success toast, insert a .jpg into the
 * external images store and hide the save button.
 */
package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.util.WebActionHandler;
import com.pelmebex.core.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;

/** A web page's pic_detail command opens the full-screen browser at the tapped picture; save puts it in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void opensAtTheTappedPictureAndSavesIt() throws Exception {
        // The asset is read from the source tree by a relative path, so the test must run with the
        // module directory as its working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/ad/popup.png"));
        server.state().images.put("a.png", png);
        server.state().images.put("b.png", png);
        String base = server.server().url() + "/images/";
        // now_count counts from zero, as the 2/2 assertion below shows: index 1 of two sources is
        // the second picture.
        new WebActionHandler(RuntimeEnvironment.getApplication(), null).invoke("pic_detail",
                "{\"now_count\":1,\"srcs\":[\"" + base + "a.png\",\"" + base + "b.png\"]}");

        Activity activity = Screens.startNext();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tag)).getText().toString());
        // The page shows the served picture once it arrived (fitted to the page; the placeholder is 16x16).
        android.view.ViewGroup pager = (android.view.ViewGroup) activity.findViewById(R.id.imgs_viewpager);
        // Only the first attached pager child is checked; the test waits until that child exists
        // and its loading view has gone.
        assertTrue(ServerRule.await(() -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE));
        assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.photo_view)).getDrawable().getIntrinsicHeight() > 16);

        activity.findViewById(R.id.save).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // The served file is a PNG, yet the saved gallery entry must have a display name ending in
        // .jpg under the external images URI.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream().anyMatch(insert ->
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())
                        && insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg")));
        // Once the save has gone through, the save button is hidden rather than removed, so its id
        // still resolves.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.save).getVisibility());
    }

}
