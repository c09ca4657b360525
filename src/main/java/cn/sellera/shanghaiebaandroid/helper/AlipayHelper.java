/*
 * Starts an Alipay payment on a new background thread and delivers the wrapped result map to a
 * callback.
 */
package cn.sellera.shanghaiebaandroid.helper;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayHelper {

    public interface PayCallback {
        void onPayResult(PayResult result);
    }

    /**
     * payV2 blocks until the pay sheet closes, so it runs off the main thread; the answer comes
     * back on it.
     */
    public static void pay(Activity activity, String orderInfo, PayCallback callback) {
        new Thread(() -> {
            // The true argument tells the SDK to show its own loading indicator while it works.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            activity.runOnUiThread(() -> callback.onPayResult(new PayResult(result)));
        }).start();
    }
}
