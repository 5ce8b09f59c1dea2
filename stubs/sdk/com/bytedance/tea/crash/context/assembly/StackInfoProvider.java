// Stand-in for the stack facts of the ByteDance tea crash module (the stand-in adds none).
package com.bytedance.tea.crash.context.assembly;

import android.content.Context;

class StackInfoProvider {
    StackInfoProvider(Context context) {
    }
}
