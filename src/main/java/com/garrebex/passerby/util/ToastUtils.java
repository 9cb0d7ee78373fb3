/*
 * Shows short toasts on the application context through two filters. A message equal to the last
 * one shown is dropped, and at most three toasts pass in each window. The first request starts a
 * 3-second ResetCountDownTimer, and when it finishes it clears the last message and restores the
 * count.
 */
package com.garrebex.passerby.util;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrebex.passerby.PasserbyApplication;

public class ToastUtils {
    private static final int MAX_SHOW_COUNT = 3;
    private static final long SHOW_INTERVAL_MS = 3000;
    private static String lastMessage;
    private static int remainingCount = MAX_SHOW_COUNT;
    private static boolean timerStarted;
    private static CountDownTimer resetTimer = new ResetCountDownTimer(SHOW_INTERVAL_MS, SHOW_INTERVAL_MS);

    public static void show(String text) {
        // The checks short-circuit, so empty or repeated messages return before tryAcquire and
        // never use up the count.
        if (TextUtils.isEmpty(text) || text.equals(lastMessage) || !tryAcquire()) {
            return;
        }
        lastMessage = text;
        Toast.makeText(PasserbyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    private static boolean tryAcquire() {
        if (!timerStarted) {
            timerStarted = true;
            resetTimer.start();
        }
        // This is a post-decrement: starting from 3, the first three calls return true. After that
        // the count goes negative and stays false until reset.
        return remainingCount-- > 0;
    }

    static void reset() {
        lastMessage = "";
        remainingCount = MAX_SHOW_COUNT;
        timerStarted = false;
    }
}
