package com.garrebex.passerby;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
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

    /** A fresh stand-in (its state from the seed data); stop it in @After. */
    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start();
        System.setProperty("passerby.server", server.baseUrl());
        return server;
    }

    /** Runs the main looper with short sleeps until done is true; false after timeoutMs. */
    public static boolean await(BooleanSupplier done, long timeoutMs) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
