package com.dalvinix.mall;

import com.android.volley.RequestQueue;
import com.dalvinix.mall.net.GsonRequestHelper;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Starts the stand-in server once, at the address that the setting mall.api.base names, and
 * waits for the app's answers on the main looper.
 */
public final class TestServer {
    private static MallServer server;

    public static synchronized MallServer start() throws Exception {
        if (server == null) {
            MallServer created = MallServer.create();
            try {
                created.start(URI.create(MallApp.API_URL_BASE).getPort());
            } catch (BindException e) {
                // another sandbox of this run already serves there
            }
            server = created;
        }
        return server;
    }

    /**
     * Cancels the app's requests that are still on their way, run after each test: a late answer
     * would otherwise reach the main looper while Robolectric sets up the next test, before its
     * application exists.
     */
    public static void cancelRequests() throws ReflectiveOperationException {
        Field queue = GsonRequestHelper.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(null);
        if (requests != null) {
            requests.cancelAll(request -> true);
        }
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most; a condition that
     * throws (its views are not there yet) does not hold.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        RuntimeException last = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time", last);
    }
}
