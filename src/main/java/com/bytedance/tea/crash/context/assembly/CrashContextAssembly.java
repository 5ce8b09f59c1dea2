/*
 * Routes a crash record to a provider chosen by crash type, which fills in context for that
 * record. It uses one process-wide instance that init must create before getInstance is called.
 * Every provider shares the stack-info and device-info helpers built with the instance. Each
 * provider is created on first request and then kept in a map keyed by crash type.
 */
package com.bytedance.tea.crash.context.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.model.CrashRecord;

import java.util.HashMap;
import java.util.Map;

public class CrashContextAssembly {
    @SuppressLint("StaticFieldLeak")
    private static volatile CrashContextAssembly instance;

    /**
     * The stored context is handed to every provider created later.
     */
    private Context context;

    private Map<CrashType, ContextProvider> contextMap = new HashMap<>();

    private StackInfoProvider stackInfoProvider;

    private DeviceInfoProvider deviceInfoProvider;

    private CrashContextAssembly(@NonNull Context context) {
        this.context = context;
        stackInfoProvider = new StackInfoProvider(this.context);
        deviceInfoProvider = new DeviceInfoProvider(this.context);
    }

    /**
     * Throws IllegalArgumentException instead of returning null when init has not run yet.
     */
    public static CrashContextAssembly getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("CrashContextAssembly not init");
        }

        return instance;
    }

    /**
     * Only the first call takes effect, so later calls keep the first context. The null check is
     * not synchronized.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CrashContextAssembly(context);
        }
    }

    // Providers are created on first use and cached per crash type
    @Nullable
    private ContextProvider getProvider(CrashType crashType) {
        ContextProvider provider = contextMap.get(crashType);
        if (provider != null) {
            return provider;
        }
        // Only JAVA, ANR and CUSTOM_JAVA have providers. Any other type yields null, which is not
        // cached, so later calls for that type reach this switch again.
        switch (crashType) {
            case JAVA:
                provider = new JavaContextProvider(context, stackInfoProvider, deviceInfoProvider);
                break;
            case ANR:
                provider = new AnrContextProvider(context, stackInfoProvider, deviceInfoProvider);
                break;
            case CUSTOM_JAVA:
                provider = new CustomJavaContextProvider(context, stackInfoProvider, deviceInfoProvider);
                break;
            default:
                break;
        }
        if (provider != null) {
            contextMap.put(crashType, provider);
        }
        return provider;
    }

    /**
     * Returns the record unchanged when the type is null or has no provider. Otherwise it returns
     * whatever the provider's assemble produces.
     */
    public CrashRecord assemble(CrashType crashType, CrashRecord record) {
        if (crashType == null) {
            return record;
        }
        ContextProvider provider = getProvider(crashType);
        if (provider != null) {
            return provider.assemble(record);
        }
        return record;
    }
}
