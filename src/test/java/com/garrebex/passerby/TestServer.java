package com.garrebex.passerby;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.StorageManager;
import com.garrebex.passerby.util.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
     * first application they saw, ToastUtils its rate limit.
     */
    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        System.setProperty("passerby.server", server.baseUrl());
        try {
            for (Field f : new Field[] {PrefsUtils.class.getDeclaredField("prefs"),
                    StorageManager.class.getDeclaredField("instance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
            Method reset = ToastUtils.class.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Runs the main looper with short sleeps until done is true; false after timeoutMs. The
     * looper's clock moves on with the sleeps, so delayed messages come due as they would.
     */
    public static boolean await(BooleanSupplier done, long timeoutMs) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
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
