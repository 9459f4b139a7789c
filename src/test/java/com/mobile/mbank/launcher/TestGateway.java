package com.mobile.mbank.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import gateway.GatewayServer;

import java.net.BindException;
import java.util.concurrent.Callable;

/**
 * Test support: the gateway stand-in on the port the manifest names (18080), set as the JVM's HTTP
 * proxy, and a wait that runs the main looper until the app's background work has answered.
 */
public final class TestGateway {
    public static final int PORT = 18080;

    private TestGateway() {
    }

    public static void start() throws Exception {
        try {
            GatewayServer.start(PORT);
        } catch (BindException alreadyRunning) {
            // another test sandbox of this JVM started it
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
