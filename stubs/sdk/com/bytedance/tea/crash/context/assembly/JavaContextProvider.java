// Stand-in for the Java crash context provider of the ByteDance tea crash module.
package com.bytedance.tea.crash.context.assembly;

import android.content.Context;

class JavaContextProvider extends ContextProvider {
    JavaContextProvider(Context context, StackInfoProvider stackInfoProvider, DeviceInfoProvider deviceInfoProvider) {
        super(context, stackInfoProvider, deviceInfoProvider);
    }
}
