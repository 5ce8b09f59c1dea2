/*
 * Holds the app's custom permission name as a string constant.
 */
package com.pelmebex.doubleball;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pelmebex.doubleball.permission.JPUSH_MESSAGE";
    }
}
