// Stand-in for the kareluo image editor screen: it edits nothing and at once returns the picture it was given
// (the "IMAGE_URI" extra, or a file Uri for "IMAGE_PATH") as the "uri" extra.
package me.kareluo.imaging;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class IMGEditActivity extends Activity {
    /** Which dialog the app's embedded editor opens next: 0 text, 1 picture. */
    public static int textDialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("IMAGE_URI");
        String path = getIntent().getStringExtra("IMAGE_PATH");
        if (uri == null && path != null) uri = Uri.fromFile(new File(path));
        setResult(uri != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("uri", uri));
        finish();
    }
}
