/*
 * Builds the custom JPush message permission name from the application id, giving
 * "com.garrebex.passerby.permission.JPUSH_MESSAGE".
 */
package com.garrebex.passerby;

public final class Permissions {

    public static final class JpushPermission {
        public static final String JPUSH_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }

}
