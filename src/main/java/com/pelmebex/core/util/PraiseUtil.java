/*
 * Keeps an on/off praise flag per object in a private SharedPreferences file, with keys kept per
 * logged-in user. The static preferences field is shared by all callers. It must be set by the
 * constructor or initPreferences before isPraised or setPraised run.
 */
package com.pelmebex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelmebex.core.domain.User;

public class PraiseUtil {

    public static SharedPreferences preferences;

    public PraiseUtil(Context context) {

        initPreferences(context);

    }

    public static void initPreferences(Context context) {

        preferences = context.getSharedPreferences("preference_for_praise",
                Context.MODE_PRIVATE);
    }

    public static boolean isPraised(String objectId) {

        // Null or empty ids are never stored and always read as false.
        if (TextUtils.isEmpty(objectId)) {
            return false;
        }

        // When logged in, the key is "praise_" + user id + "_" + objectId. For example, user 42
        // and object abc give praise_42_abc; logged out it is praise_abc, so each account has its
        // own flags.
        String id = "";
        if (User.isCurrentUserLogin()) {
            User currentUser = User.getCurrentUser();
            id = currentUser.id + "_";
        }

        return preferences.getBoolean("praise_" + id + objectId, false);
    }

    public static void setPraised(String objectId, boolean isPraised) {

        if (TextUtils.isEmpty(objectId)) {
            return ;
        }

        String id = "";
        if (User.isCurrentUserLogin()) {
            User currentUser = User.getCurrentUser();
            id = currentUser.id + "_";
        }

        // commit writes synchronously on the calling thread.
        preferences.edit().putBoolean("praise_" + id + objectId, isPraised).commit();
    }

}
