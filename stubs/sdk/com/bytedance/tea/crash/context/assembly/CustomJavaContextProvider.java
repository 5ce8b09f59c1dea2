// Stand-in for the CustomJava crash context provider of the ByteDance tea crash module.
package com.bytedance.tea.crash.context.assembly;

import android.content.Context;

class CustomJavaContextProvider extends ContextProvider {
    CustomJavaContextProvider(Context context, StackInfoProvider stackInfoProvider, DeviceInfoProvider deviceInfoProvider) {
        super(context, stackInfoProvider, deviceInfoProvider);
    }
}
