/*
 * Keeps praise flags and two in-memory count maps behind one instance created when the class
 * loads. Praise flags are read and written through PraiseUtil, and checked flags use the name
 * prefixed with "c", which keeps them apart from the plain flag. intCache holds the highest
 * positive count seen per key and falls back to 1 or 0 from the praise flag; intStore keeps a
 * separate running maximum.
 */
package com.pelmebex.common.model;

import com.pelmebex.core.util.PraiseUtil;

import java.util.HashMap;

public class PraiseCache {
    private static PraiseCache instance = new PraiseCache();

    private HashMap<String, Integer> intCache;
    private HashMap<String, Integer> intStore;

    private PraiseCache() {
        intCache = new HashMap<String, Integer>();
        new HashMap<>();
        intStore = new HashMap<String, Integer>();
    }

    public static PraiseCache getInstance() {
        return instance;
    }

    public void setPraiseState(String name, boolean isPraised) {
        PraiseUtil.setPraised(name, isPraised);
    }

    public boolean isCheckedPraise(String name) {
        return PraiseUtil.isPraised("c" + name);
    }

    public boolean isPraised(String name) {
        return PraiseUtil.isPraised(name);
    }

    public void setCheckedPraise(String name, boolean praise) {
        PraiseUtil.setPraised("c" + name, praise);
    }

    public void putCacheValue(String key, int value) {
        intCache.put(key, value);
    }

    /**
     * A first value for a key is stored as is, even if negative; after that, the larger of the
     * stored and new values wins, so stored 4 and value 9 gives 9.
     */
    public int storeMaxValue(String key, int value) {
        if (intStore.get(key) == null) {
            putStoredValue(key, value);
            return value;
        }
        int max = Math.max(intStore.get(key), value);
        putStoredValue(key, max);
        return max;
    }

    /**
     * A value of zero or below replaces the cached count with 1 if the key is praised, else 0; a
     * positive value merges as a maximum. For example, cache 5 and value 3 returns 5, then value 0
     * with no praise returns 0 and overwrites the 5.
     */
    public int resolveMaxCount(String key, int value) {
        if (value <= 0) {
            if (isPraised(key)) {
                putCacheValue(key, 1);
                return 1;
            } else {
                putCacheValue(key, 0);
                return 0;
            }
        } else {
            if (intCache.get(key) == null) {
                putCacheValue(key, value);
                return value;
            } else {
                int cc = intCache.get(key);
                int max = Math.max(cc, value);
                putCacheValue(key, max);
                return max;
            }
        }
    }

    public void putStoredValue(String key, int value) {
        intStore.put(key, value);
    }

    /**
     * On a miss, seeds the cache from the praise flag, so later reads return that 1 or 0 until
     * resolveMaxCount or putCacheValue replaces it.
     */
    public int getCacheValue(String key) {
        if (intCache.get(key) == null) {
            if (isPraised(key)) {
                putCacheValue(key, 1);
                return 1;
            } else {
                putCacheValue(key, 0);
                return 0;
            }
        } else {
            return intCache.get(key);
        }
    }

    /**
     * Unlike getCacheValue, a miss returns 0 and stores nothing.
     */
    public int getStoredValue(String key) {
        if (intStore.get(key) == null) {
            return 0;
        } else {
            return intStore.get(key);
        }
    }
}
