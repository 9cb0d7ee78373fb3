package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics agent (MobclickAgent), under the obfuscated name the app
 * calls. It records page, session and event calls in memory and in the log; nothing leaves
 * the app.
 */
public class b {
    private static final String TAG = "Analytics";
    private static final int MAX_RECORDS = 500;
    private static final List<String> records = new ArrayList<>();

    private static synchronized void record(String entry) {
        if (records.size() == MAX_RECORDS) {
            records.remove(0);
        }
        records.add(entry);
        Log.d(TAG, entry);
    }

    /** The calls recorded so far, oldest first. */
    public static synchronized List<String> records() {
        return new ArrayList<>(records);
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
