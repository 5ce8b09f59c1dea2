/*
 * Responds to a tap by showing the shared user-location dialog. The dialog's button opens the
 * system location source settings through the context passed to the constructor.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.pelmebex.common.util.CommonDialogs;

public class LimitedLocationClickListener implements View.OnClickListener {

    private Context context;

    public LimitedLocationClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        showLocationSettingsPrompt();
    }

    private void showLocationSettingsPrompt() {
        CommonDialogs.showUserLocationDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen is started from the stored context, not from the tapped
                // view.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }

        });
    }
}
