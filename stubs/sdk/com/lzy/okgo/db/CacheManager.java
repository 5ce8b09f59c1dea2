// Stand-in for OkGo's response cache; the stand-in caches nothing, so clearing finds it empty.
package com.lzy.okgo.db;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public boolean clear() {
        return true;
    }
}
