package com.lanreza.vidmate.network;

import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmate.host.net.ApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's API client. request(key, cacheHours, callback) names the call, and execute() sends it
 * as a GET with params as its query, on a thread of its own. The key is one of the API's names,
 * "url_music_search_lyrics" for the path api/music_search_lyrics of the API's address, a path
 * ("/app/info") on that address, or a whole address. As for all the app's clients, the setting
 * "vidmate.server" takes the place of the scheme, host and port (ApiClient.resolve).
 * The callback gets the body, or null when the call failed, on the main thread, or on the
 * sending thread after setBackground(true). When it returns true the body was good: it is then
 * kept for cacheHours hours (none for 0, or after setShouldCache(false)), and the same call
 * within that time is answered from it without asking.
 */
public class ApiRequest {
    static final String API_ADDRESS = "https://api-service.example/";

    public interface RequestCallback {
        boolean onResult(String result);
    }

    /** The query's values by name, in the order they were put. */
    public static class Params extends LinkedHashMap<String, String> {
    }

    private static final ExecutorService senders = Executors.newCachedThreadPool();
    private static final Map<String, String> cache = new HashMap<>();
    private static final Map<String, Long> cacheExpiry = new HashMap<>();

    public final Params params = new Params();
    private String key;
    private int cacheHours;
    private RequestCallback callback;
    private boolean shouldCache = true;
    private boolean background;

    public void request(String key, int cacheHours, RequestCallback callback) {
        this.key = key;
        this.cacheHours = cacheHours;
        this.callback = callback;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void execute() {
        final String url = address();
        final boolean caching = shouldCache && cacheHours > 0;
        senders.execute(new Runnable() {
            @Override
            public void run() {
                String cached = caching ? cached(url) : null;
                final String body;
                if (cached != null) {
                    body = cached;
                } else {
                    final String[] answer = new String[1];
                    ApiClient client = new ApiClient();
                    client.prepare(url, new ApiClient.ResponseCallback() {
                        @Override
                        public boolean onResponse(String data) {
                            answer[0] = data;
                            return false;
                        }
                    });
                    client.execute();
                    body = answer[0];
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        boolean good = callback != null && callback.onResult(body);
                        if (good && caching && body != null) {
                            keep(url, body, cacheHours);
                        }
                    }
                };
                if (background) {
                    deliver.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(deliver);
                }
            }
        });
    }

    /** The whole address of the call with its query. */
    String address() {
        String url;
        if (key.startsWith("http://") || key.startsWith("https://")) {
            url = key;
        } else if (key.startsWith("/")) {
            url = API_ADDRESS + key.substring(1);
        } else {
            url = API_ADDRESS + "api/" + (key.startsWith("url_") ? key.substring(4) : key);
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(query.length() == 0 && url.indexOf('?') < 0 ? '?' : '&')
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return ApiClient.resolve(url + query);
    }

    private static synchronized String cached(String url) {
        Long expiry = cacheExpiry.get(url);
        return expiry != null && expiry > System.currentTimeMillis() ? cache.get(url) : null;
    }

    private static synchronized void keep(String url, String body, int hours) {
        cache.put(url, body);
        cacheExpiry.put(url, System.currentTimeMillis() + hours * 3600_000L);
    }
}
