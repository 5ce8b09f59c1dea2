/*
 * Previews a QR image and returns its address to the caller. The picture comes from the local Uri
 * extra when present, else from the remote address, and the confirm button sends back whichever
 * one was shown.
 */
package com.pelmebex.kotlin.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;

/**
 * Shows the station's QR code before it is kept: extra "remoteAddress" (the stored one) or
 * "localUri" (a newly chosen picture). Confirming answers RESULT_OK with "qrcode".
 */
public class LotteryStationEnsureQR extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_ensure_qr);
        setTitleVisible();
        setTitleText("二维码");
        // Both are final because the click listener below reads them after onCreate returns.
        final String remote = getIntent().getStringExtra("remoteAddress");
        final Uri local = getIntent().getParcelableExtra("localUri");
        ImageView image = (ImageView) findViewById(R.id.iv_qrcode);
        // The local choice takes precedence over the stored remote one, both in the preview and in
        // the result.
        if (local != null) {
            Glide.with(this).load(local).into(image);
        } else {
            Glide.with(this).load(remote).into(image);
        }
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local Uri is returned in its string form. With neither extra set, the result
                // carries null under "qrcode".
                setResult(RESULT_OK, new Intent().putExtra("qrcode", local != null ? local.toString() : remote));
                finish();
            }
        });
    }
}
