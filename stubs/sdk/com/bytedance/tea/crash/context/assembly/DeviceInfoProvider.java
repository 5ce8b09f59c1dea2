// Stand-in for the device facts of the ByteDance tea crash module.
package com.bytedance.tea.crash.context.assembly;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

class DeviceInfoProvider {
    final Map<String, Object> info = new HashMap<>();

    DeviceInfoProvider(Context context) {
        info.put("package", context.getPackageName());
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
    }
}
