/*
 * JUnit rule that gives each test its own running API server and points ApiClient at it.
 */
package cn.sellera.shanghaiebaandroid;

import org.junit.rules.ExternalResource;

import apiserver.ApiStubServer;
import cn.sellera.shanghaiebaandroid.network.ApiClient;

/** Starts the API server stand-in on 127.0.0.1 and points the app's base-URL setting at it. */
public class ApiServerRule extends ExternalResource {
    public ApiStubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system choose a free port.
        server = new ApiStubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared after the server stops, so later code falls back to the default URL.
        System.clearProperty(ApiClient.BASE_URL_SETTING);
    }

}
