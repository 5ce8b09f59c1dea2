/*
 * Hands out post message ids by counting downward in private SharedPreferences. Each new value is
 * stored before it is returned as a string.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmebex.common.DoubleBallApplication;

public class CommunityIdGenerator {

    private static final String SHARED_NAME = "community_essage_key";
    private static final String SHARED_KEY = "community_essage_id";

    /**
     * 生成新的社区发帖消息标识
     */
    public static String nextId() {

        SharedPreferences preference = DoubleBallApplication.getInstance().getApplicationContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        // With nothing stored, the default -1 gives -2 as the first id; the next call reads -2 and
        // returns -3.
        int currentId = preference.getInt(SHARED_KEY, -1) - 1;

        editor.putInt(SHARED_KEY, currentId);
        editor.apply();
        editor.commit();

        return String.valueOf(currentId);
    }
}
