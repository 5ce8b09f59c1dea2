// Stand-in for the Anr crash context provider of the ByteDance tea crash module.
package com.bytedance.tea.crash.context.assembly;

import android.content.Context;

class AnrContextProvider extends ContextProvider {
    AnrContextProvider(Context context, StackInfoProvider stackInfoProvider, DeviceInfoProvider deviceInfoProvider) {
        super(context, stackInfoProvider, deviceInfoProvider);
    }
}
