/*
 * Holds the custom JPush message permission name as one string constant.
 */
package com.example.job_search_scd;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.example.job_search_scd.permission.JPUSH_MESSAGE";
    }
}
