package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics agent. It writes page, session and event calls to the log;
 * nothing leaves the app.
 */
public class MobclickAgent {
    private static final String TAG = "Analytics";
    /**
     * Every call only logs here. The Umeng agent sends these records to its servers.
     */
    private static void record(String entry) {
        Log.d(TAG, entry);
    }

    public static void onPageStart(String page) {
        record("page_start " + page);
    }

    public static void onPageEnd(String page) {
        record("page_end " + page);
    }

    /** A session resumes. */
    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    /** A session pauses. */
    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    /** An event with its attributes. */
    public static void onEvent(Context context, String event, Map<String, String> data) {
        record("event " + event + " " + data);
    }

    /** A tracking switch set at start-up. */
    public static void openActivityDurationTrack(boolean enabled) {
        record("switch " + enabled);
    }

    /** The start-up configuration call. */
    public static void updateOnlineConfig(Context context) {
        record("config " + context.getClass().getSimpleName());
    }
}
