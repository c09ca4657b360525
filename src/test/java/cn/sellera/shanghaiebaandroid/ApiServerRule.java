package cn.sellera.shanghaiebaandroid;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import apiserver.ApiStubServer;
import cn.sellera.shanghaiebaandroid.network.ApiClient;

import static org.robolectric.Shadows.shadowOf;

/** Starts the API server stand-in on 127.0.0.1 and points the app's base-URL setting at it. */
public class ApiServerRule extends ExternalResource {
    public ApiStubServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiStubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_SETTING);
    }

    /** Runs the main looper until the condition holds: Rx answers arrive from the io threads. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
