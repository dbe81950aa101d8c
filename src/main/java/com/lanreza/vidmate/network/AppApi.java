package com.lanreza.vidmate.network;

import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.manager.UrlManager;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The app's API service, through retrofit: JSON bodies in and out; answers come on the main
 * thread. Its address follows the setting "vidmate.server" (see UrlManager).
 */
public interface AppApi {
    @POST("api/user/update")
    Call<ResponseBody> updateUser(@Header("uid") String userId, @Body RequestBody body);

    @POST("api/feedback")
    Call<ResponseBody> feedback(@Body RequestBody body);

    static AppApi create() {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(UrlManager.resolve("https://api-service.example/"))
                .callbackExecutor(main::post)
                .build()
                .create(AppApi.class);
    }

    static RequestBody json(String json) {
        return RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), json);
    }
}
