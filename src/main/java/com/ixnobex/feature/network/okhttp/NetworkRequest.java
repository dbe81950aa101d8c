package com.ixnobex.feature.network.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanreza.vidmate.host.net.ApiClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request of the community's API through OkHttp: a GET with its params as the query, or a POST
 * with them as a form. The answer is read with Gson as the type given; the callback gets it, or
 * the failure (a NemoRequestException for an HTTP error, else the exception), on the main thread.
 * As for all the app's clients, the setting "vidmate.server" takes the place of the scheme, host
 * and port (ApiClient.resolve).
 */
public class NetworkRequest<T> {
    public interface Callback<T> {
        void onSuccess(T response, Object extra, boolean isCache);

        void onFailure(Exception exception, Object extra);
    }

    private static final OkHttpClient client = new OkHttpClient();

    public final Map<String, String> params = new LinkedHashMap<>();
    private final String url;
    private final boolean post;
    private final Type type;
    private final Callback<T> callback;

    public NetworkRequest(String url, boolean post, Type type, Callback<T> callback) {
        this.url = url;
        this.post = post;
        this.type = type;
        this.callback = callback;
    }

    public NetworkRequest<T> param(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public void execute() {
        HttpUrl.Builder address = HttpUrl.get(ApiClient.resolve(url)).newBuilder();
        Request.Builder request = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            request.post(form.build());
        } else {
            for (Map.Entry<String, String> e : params.entrySet()) {
                address.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.url(address.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Exception failure = null;
                T answer = null;
                try {
                    if (!response.isSuccessful()) {
                        failure = new NemoRequestException(response, response.code(), response.message());
                    } else {
                        answer = new Gson().fromJson(response.body().string(), type);
                    }
                } catch (IOException | RuntimeException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final Exception error = failure;
                final T result = answer;
                main.post(() -> {
                    if (error != null) {
                        callback.onFailure(error, null);
                    } else {
                        callback.onSuccess(result, null, false);
                    }
                });
            }
        });
    }
}
