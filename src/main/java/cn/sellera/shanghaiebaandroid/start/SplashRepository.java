/*
 * Fetches splash data from the platform API and caches its value string in private preferences. A
 * lazily created singleton, built with BaseApplication's context, owns the preferences.
 * fetchSplashData runs the request on the IO scheduler and writes the result on the main thread.
 */
package cn.sellera.shanghaiebaandroid.start;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.app.BaseApplication;
import cn.sellera.shanghaiebaandroid.network.ApiClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashRepository {

    private Context context;
    private SharedPreferences preferences;

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, since the holder class loads only then.
         */
        private static SplashRepository INSTANCE = new SplashRepository(BaseApplication.getContext());
    }

    public static SplashRepository getInstance() { return SingletonHolder.INSTANCE; }

    SplashRepository(Context context) {
        this.context = context;
        // The preference file is named "splash", and onNext stores the value under the same name
        // as its key.
        preferences = context.getSharedPreferences("splash", Context.MODE_PRIVATE);
    }

    public void fetchSplashData() {
        ApiClient.getPlatformApi()
                .getSplash()
                .<String>map(splashResponse -> {
                    Logger.info("map");
                    return splashResponse.getValue();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed, and any previously stored value stays as it
                        // was.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        // apply writes asynchronously, and each successful fetch overwrites the
                        // previous value.
                        preferences.edit().putString("splash", s).apply();
                    }
                });
    }
}
