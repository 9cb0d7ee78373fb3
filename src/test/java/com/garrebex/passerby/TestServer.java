/*
 * Gives each test a fresh backend plus a reset of the app's static state, and ways to wait for
 * asynchronous replies. start resets fields by reflection and hooks dropRequestsInFlight to run
 * before the server stops. settle runs what is already due once the http pool is idle, while await
 * polls a condition with the looper clock advancing. The http pool is reached through
 * ConfigFetcher's static instance, so before that instance exists there is nothing to wait for.
 */
package com.garrebex.passerby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.TextView;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.RequestManager;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.StorageManager;
import com.garrebex.passerby.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import backend.StandInServer;

/**
 * Shared by the tests of every area: starts the backend stand-in on a free port of 127.0.0.1
 * and points the app at it (system property passerby.server), and runs the main looper until
 * a network reply has arrived.
 */
public final class TestServer {

    private TestServer() {
    }

    /**
     * A fresh stand-in (its state from the seed data); stop it in @After. Also clears what the
     * app keeps for its process, as a new process would: PrefsUtils and StorageManager keep the
     * first application they saw, ToastUtils its rate limit, RequestManager whether the login
     * screen of a status 6 reply is showing; and, as it stops, the http client its requests in
     * flight.
     */
    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        System.setProperty("passerby.server", server.baseUrl());
        try {
            // Both fields are static, so set takes a null receiver; a renamed field surfaces as
            // IllegalStateException from start.
            for (Field f : new Field[] {PrefsUtils.class.getDeclaredField("prefs"),
                    StorageManager.class.getDeclaredField("instance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
            // Public and static, so it is written directly rather than by reflection.
            RequestManager.isAuthShowing = false;
            Method reset = ToastUtils.class.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Registered on each new server, so the hook ends only this test's requests.
        server.beforeStop(TestServer::dropRequestsInFlight);
        return server;
    }

    /**
     * A new process has no request in flight. Run as the test's server stops: otherwise the
     * requests the test leaves would answer into the next test, even before its set-up
     * ("网络在旁观..." toasts, a login screen on status 6, callbacks into a reset application).
     * Waits until the http client's requests have ended, then removes the replies they left
     * queued on the main looper.
     */
    private static void dropRequestsInFlight() {
        // Waiting first means no worker thread posts a reply after the queue has been scanned.
        waitForRequests();
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Set<Handler> stale = new HashSet<>();
        // The walk reads the private mMessages head and its next links under the queue's lock, so
        // enqueueing threads cannot change the list mid-walk.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null;
                    m = ReflectionHelpers.getField(m, "next")) {
                // Only handlers of com.loopj classes are collected; the app's other queued
                // messages stay.
                if (m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.loopj.")) {
                    stale.add(m.getTarget());
                }
            }
        }
        for (Handler h : stale) {
            // A null token removes every message and callback of that handler, including any added
            // after the scan.
            h.removeCallbacksAndMessages(null);
        }
    }

    /** The text of the TextView with that id in the activity's window. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the http client's requests have ended, then runs the replies they queued. */
    public static void settle() {
        waitForRequests();
        // idle runs only messages already due; unlike await it moves no clock, so delayed messages
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForRequests() {
        Object fetcher = ReflectionHelpers.getStaticField(ConfigFetcher.class, "instance");
        if (fetcher == null) {
            return;
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) ReflectionHelpers.getField(
                fetcher, "client")).getThreadPool();
        // Gives up after ten seconds even while workers are busy, and returns as if the pool were
        // idle.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (pool.getActiveCount() > 0 && System.nanoTime() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the main looper with short sleeps until done is true; false after timeoutMs. The
     * looper's clock moves on with the sleeps, so delayed messages come due as they would.
     */
    public static boolean await(BooleanSupplier done, long timeoutMs) {
        // Example: await(done, 500) runs about 25 rounds, each idling 20 ms of looper time and
        // then sleeping 20 ms of real time, before returning false.
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            // Checked after done, so a condition that turns true in the last round still returns
            // true.
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                // The real sleep lets the http worker threads progress while the looper is between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** await with 10 s. */
    public static boolean await(BooleanSupplier done) {
        return await(done, 10000);
    }
}
