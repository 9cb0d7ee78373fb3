package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client under its obfuscated name: the same class as JPushInterface,
 * with the short names the app's push receiver reads.
 */
public class d extends JPushInterface {
    public static final String b = ACTION_REGISTRATION_ID;
    public static final String f = ACTION_MESSAGE_RECEIVED;
    public static final String g_3 = ACTION_NOTIFICATION_RECEIVED;
    public static final String h_2 = ACTION_NOTIFICATION_OPENED;
    public static final String F = ACTION_RICHPUSH_CALLBACK;
    public static final String a_4 = ACTION_CONNECTION_CHANGE;
    public static final String m = EXTRA_REGISTRATION_ID;
    public static final String x = EXTRA_EXTRA;

    /** getRegistrationID */
    public static String e(Context context) {
        return getRegistrationID(context);
    }
}
