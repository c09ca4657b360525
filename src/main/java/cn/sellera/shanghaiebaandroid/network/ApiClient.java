/*
 * Declares the server's REST endpoints as Retrofit interfaces and hands out implementations built
 * on one shared Retrofit instance. Responses are parsed with Gson and returned as RxJava
 * Observables, so no request is sent until a caller subscribes. The base URL is read from a system
 * property on every call, with a built-in default when the property is unset. The shared instance
 * is rebuilt whenever that property changes, which lets tests point the client at a local server.
 */
package cn.sellera.shanghaiebaandroid.network;

import cn.sellera.shanghaiebaandroid.api.ApiResponse;
import cn.sellera.shanghaiebaandroid.entity.BaseResponse;
import cn.sellera.shanghaiebaandroid.entity.DataEnvelope;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse;
import cn.sellera.shanghaiebaandroid.entity.ValueModel;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public class ApiClient {

    /**
     * The setting that names the API server; runs point it at the server they start.
     */
    public static final String BASE_URL_SETTING = "api.base.url";
    private static final String DEFAULT_BASE_URL = "https://api.example/";

    /**
     * Cached instance, rebuilt whenever the configured base URL differs from the one it was built
     * with.
     */
    private static Retrofit retrofit;

    public interface PlatformApi {
        @GET("platform/config/{code}")
        Observable<ApiResponse> fetchConfig(@Path("code") String code, @QueryMap Map<String, String> params);

        @GET("platform/splash")
        Observable<ValueModel> getSplash();
    }

    public interface MsgApi {
        @GET("msg/news")
        Observable<NewsResponse> getNewsList(@Query("type") String type);
    }

    public interface StepApi {
        @FormUrlEncoded
        @POST("step/upload")
        Observable<DataEnvelope> uploadStepCount(@Field("stepCount") int stepCount);
    }

    public interface PushApi {
        @FormUrlEncoded
        @POST("push/bind")
        Observable<BaseResponse> bindPushId(@Field("sessionId") String sessionId, @Field("pushId") String pushId);

        @FormUrlEncoded
        @POST("push/report")
        Observable<BaseResponse> reportPushId(@Field("sessionId") String sessionId, @Field("pushId") String pushId);
    }

    /**
     * Synchronized so that two threads cannot both build and swap in an instance at the same time.
     */
    private static synchronized Retrofit retrofit() {
        String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        // Retrofit.Builder.baseUrl throws if the URL does not end in a slash, so the setting must
        // end with one. Its text then normally matches baseUrl().toString(), and no rebuild
        // happens while the setting stays the same.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static PlatformApi getPlatformApi() {
        // Callers should fetch the API again after the setting changes, because a proxy keeps the
        // Retrofit it was created from.
        return retrofit().create(PlatformApi.class);
    }

    public static MsgApi getMsgApi() {
        return retrofit().create(MsgApi.class);
    }

    public static StepApi getStepApi() {
        return retrofit().create(StepApi.class);
    }

    public static PushApi getPushApi() {
        return retrofit().create(PushApi.class);
    }
}
