package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics agent (MobclickAgent), under the obfuscated name the app
 * calls. It writes page, session and event calls to the log; nothing leaves the app.
 */
public class b {
    private static final String TAG = "Analytics";
    private static void record(String entry) {
        Log.d(TAG, entry);
    }

    /** onPageStart */
    public static void a(String page) {
        record("page_start " + page);
    }

    /** onPageEnd */
    public static void b(String page) {
        record("page_end " + page);
    }

    /** onResume: a session resumes. */
    public static void b(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    /** onPause: a session pauses. */
    public static void a(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    /** onEvent with its attributes. */
    public static void a(Context context, String event, Map<String, String> data) {
        record("event " + event + " " + data);
    }

    /** A tracking switch set at start-up. */
    public static void d(boolean enabled) {
        record("switch " + enabled);
    }

    /** The start-up configuration call. */
    public static void d(Context context) {
        record("config " + context.getClass().getSimpleName());
    }
}
