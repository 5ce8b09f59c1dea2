/*
 * Reads and sets the device location switch. Below KitKat it uses the GPS provider flag, and from
 * KitKat on it uses the secure LOCATION_MODE setting. One shared instance is held by a nested
 * holder class.
 */
package com.pelmebex.common.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

public class LocationUtils {

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        return LocationUtils.InstanceHolder.INSTANCE;
    }

    public boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        // A missing setting falls back to 0, which equals LOCATION_MODE_OFF, so it reads as
        // disabled.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public void setLocationEnabled(Context context, boolean isChecked) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, isChecked);
            return;
        }
        if (!isChecked) {
            // Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission; without it the
            // platform throws SecurityException.
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
        } else {
            // Turning location on always picks battery-saving mode, not high accuracy.
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        }

    }

    private static final class InstanceHolder {
        /**
         * Created once by the class loader the first time getInstance reaches the holder.
         */
        private static final LocationUtils INSTANCE = new LocationUtils();
    }
}
