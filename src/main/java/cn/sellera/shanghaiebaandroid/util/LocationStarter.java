/*
 * Creates a LocationHelper for each request and starts it, so every call gets its own provider and
 * listener.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.content.Context;

import cn.sellera.base.web.jscalljava.JsCallback;

public class LocationStarter {
    public static void start(Context context, JsCallback jsCallback) {
        LocationHelper locationHelper = new LocationHelper(context);
        locationHelper.startLocation(jsCallback);
    }
}
