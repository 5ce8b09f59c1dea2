/*
 * Plain holder for a click handler's class name, minimum platform version and extra properties;
 * toString prints only the first two.
 */
package main.com.advertisement.uniad.wangcai;

import com.common.NetworkUtil;

import java.util.HashMap;

public class ClickHandlerConfig {
    public String className;
    public int minDynamicPlatformVersion;
    public HashMap<String, Object> properties;

    @Override
    public String toString() {
        return NetworkUtil.buildObjectKeyValueString("ClickHandlerConfig", "className", className, "minDynamicPlatformVersion", minDynamicPlatformVersion);
    }
}
