// Stand-in for a context provider of the ByteDance tea crash module: adds the device facts to a crash record.
package com.bytedance.tea.crash.context.assembly;

import android.content.Context;

import com.bytedance.tea.crash.model.CrashRecord;

class ContextProvider {
    private final DeviceInfoProvider deviceInfoProvider;

    ContextProvider(Context context, StackInfoProvider stackInfoProvider, DeviceInfoProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }

    CrashRecord assemble(CrashRecord record) {
        record.values.putAll(deviceInfoProvider.info);
        return record;
    }
}
