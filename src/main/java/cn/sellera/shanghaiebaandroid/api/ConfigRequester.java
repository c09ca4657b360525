/*
 * Fetches config code "01" from the platform API off the main thread and stores the returned
 * string in shared preferences under that same key. requestData starts the call, the observer
 * receives the result on the main thread, and onNext passes the inner data to handleResponse.
 */
package cn.sellera.shanghaiebaandroid.api;

import android.app.Activity;

import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.network.ApiClient;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfigRequester {
    private Activity activity;

    public ConfigRequester(Activity activity) {
        this.activity = activity;
    }

    public void requestData() {
        // The request runs on an IO thread and results arrive on the main thread; the returned
        // subscription is not kept.
        ApiClient.getPlatformApi().fetchConfig("01", RequestParams.build(activity)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Failures are only logged; no preference is changed, so any earlier stored value
                // stays.
                Logger.error("onError:" + e.getMessage());
            }

            @Override
            public void onNext(ApiResponse response) {
                if (response == null) {
                    return;
                }
                handleResponse(response.data);
            }
        });
    }

    public void handleResponse(ResponseData data) {

        // The config value is kept in the app's preferences under its config code.
        if (null != data && data.getData() != null) {
            PreferenceUtils.put(activity, "01", data.getData());
        }
    }
}
