/*
 * Application class that records itself and the application context in static fields when the
 * process starts. It then registers the JS bridge with BaseWebView and starts the push SDK. The
 * static getters let code that has no Context reach these values.
 */
package cn.sellera.shanghaiebaandroid.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sellera.shanghaiebaandroid.di.AppModule;
import cn.sellera.shanghaiebaandroid.di.AppModule_ProvideApplicationFactory;
import cn.sellera.shanghaiebaandroid.module.web.JsBridge;

import lib.web.core.base.widget.BaseWebView;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static Application appContext;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as a Context.
     */
    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 初始化推送
     */
    public static void initPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // appContext must be set before initPush runs, because initPush passes it to the push SDK.
        appContext = AppModule_ProvideApplicationFactory.create(new AppModule(this)).get();
        // Registers JsBridge with BaseWebView before any activity is started, so the web views
        // built later can use it.
        BaseWebView.registerBridge(JsBridge.class);
        initPush();
    }
}
