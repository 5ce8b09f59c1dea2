/*
 * IDs of five raw resources. Resources.openRawResource(id) returns an InputStream over the file's
 * unprocessed bytes, and the caller must close it.
 */
package com.s2.spendingtracker;

public final class R$raw { 
    public static final int keep = 2131623936;

    public static final int prediction = 2131623937;

    public static final int raw = 2131623938;

    public static final int tip_for_publish_live = 2131623939;

    public static final int wangcai_money = 2131623940;

    public R$raw() {
    }
}
