// Stand-in for the crash kinds of the ByteDance tea crash module.
package com.bytedance.tea.crash;

public enum CrashType {
    JAVA, ANR, CUSTOM_JAVA
}
