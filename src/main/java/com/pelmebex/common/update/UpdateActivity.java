/*
 * Shows an update prompt whose handler and data are handed over through the two static pending
 * fields, which must be set before the activity starts. onCreate moves them into instance fields
 * and clears the statics, so each hand-off is used once, and it finishes at once if either is
 * missing. The update button passes an UpdateRequest with the app's package name to the handler.
 * The ignore button stores the offered version code in preferences and closes, and it is hidden
 * for forced updates.
 */
package com.pelmebex.common.update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;

import mango.common.promotion.campaign.CampaignChannel;
import mango.common.promotion.campaign.UpdateHandler;
import mango.common.promotion.campaign.UpdateRequest;

public class UpdateActivity extends ActivityBase {

    protected static UpdateHandler pendingUpdateHandler;
    protected static UpdateInfo pendingUpdateInfo;

    private UpdateHandler updateHandler;
    private UpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        updateHandler = pendingUpdateHandler;
        updateInfo = pendingUpdateInfo;
        pendingUpdateHandler = null;
        pendingUpdateInfo = null;

        if (updateHandler == null || updateInfo == null) {
            finish();
            return;
        }

        ((TextView)findViewById(R.id.title)).setText(updateInfo.title);
        ((TextView)findViewById(R.id.description)).setText(updateInfo.description);

        // With the ignore button gone, a forced update offers no way to record its version code as
        // skipped.
        if (updateInfo.forced) {
            findViewById(R.id.ignore).setVisibility(View.GONE);
        }

        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateRequest request = new UpdateRequest();
                request.packageName = SysInfo.packageName;

                updateHandler.handle(request, UpdateActivity.this);
                // For a CampaignChannel, handle is followed by execute; other handlers only
                // receive handle.
                if (updateHandler instanceof CampaignChannel) {
                    updateHandler.execute();
                }
            }
        });

        findViewById(R.id.ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the preference synchronously before the activity finishes.
                PrefsHelper.getInstance().getEditor().putInt("__up_date_xfce889_user_app_ignore_", updateInfo.versionCode).commit();
                finish();
            }
        });
    }
}
