// Stand-in for the crash record of the ByteDance tea crash module: a bag of named values.
package com.bytedance.tea.crash.model;

import java.util.HashMap;
import java.util.Map;

public class CrashRecord {
    public final Map<String, Object> values = new HashMap<>();
}
