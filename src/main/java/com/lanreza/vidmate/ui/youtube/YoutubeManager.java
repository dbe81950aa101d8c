/*
 * A singleton that requests YouTube data on TaskExecutor threads and reports each result through
 * the caller's callback on that same thread. Every request goes through ask, which sends the
 * stored token plus the given key and value pairs, runs the client, and parses the body into a
 * JSON object or null. At construction it registers a login callback, so the refresh listeners are
 * told after each successful sign-in.
 */
package com.lanreza.vidmate.ui.youtube;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.hotfix.base.ytb.callback.IHotFixYtbBusinessCallback;
import com.lanreza.hotfix.base.ytb.callback.IHotFixYtbVideoDetailCallback;
import com.lanreza.hotfix.base.ytb.model.YtbVideo;
import com.lanreza.vidmate.common.AccountManager;
import com.lanreza.vidmate.host.net.ApiClient;
import com.lanreza.vidmate.ui.youtube.listener.YoutubeRefreshListener;
import com.lanreza.vidmate.ui.youtube.me.YoutubeSigninActivity;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The detail screen's side of YouTube, asked with the account's token on a thread of its own:
 * a video's details (watch, by "v": {"info": its values by name, "recommend": its related videos,
 * "playlist_endpoint"}), a playlist's state (the endpoint's {"info": ...}), and the actions
 * (a rating, an addition to a playlist: done when the endpoint answers {"success": true}). The
 * refresh listeners are told after each sign-in to YouTube.
 */
public class YoutubeManager {
    static final String ADDRESS = "https://m.youtube.com/";
    /**
     * Created eagerly, so the login hook is in place as soon as this class is loaded.
     */
    private static final YoutubeManager instance = new YoutubeManager();
    private final List<YoutubeRefreshListener> listeners = new ArrayList<>();

    private YoutubeManager() {
        // Only onSuccess does anything, so the refresh listeners hear nothing about sign-in starts
        // or failures.
        YoutubeEventBus.getInstance().addLoginCallback(new YoutubeAccountCallbacks.LoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // Iterating over a copy lets a listener remove itself inside onRefresh without a
                // ConcurrentModificationException.
                for (YoutubeRefreshListener l : new ArrayList<>(listeners)) {
                    l.onRefresh();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public static YoutubeManager getInstance() {
        return instance;
    }

    public void addRefreshListener(YoutubeRefreshListener listener) {
        listeners.add(listener);
    }

    public void removeRefreshListener(YoutubeRefreshListener listener) {
        listeners.remove(listener);
    }

    /** True when signed in to YouTube; else the sign-in screen opens and it is false. */
    public boolean checkLogin(Activity activity, String from) {
        // Checks only the account, not whether a token is stored.
        if (AccountManager.getInstance().isLoggedIn()) {
            return true;
        }
        YoutubeSigninActivity.start(activity, from);
        return false;
    }

    public void fetchVideoDetail(final String videoId, final IHotFixYtbVideoDetailCallback callback) {
        // The callback runs on the executor's thread, so callers must switch threads before
        // touching views.
        TaskExecutor.execute(() -> {
            JsonObject answer = ask("watch", "v", videoId);
            // A missing answer, a body that is not a JSON object, or an answer without "info" all
            // end in onError(-1, ...).
            if (answer == null || !answer.has("info")) {
                callback.onError(-1, "no details");
                return;
            }
            // recommend stays null when the answer has no "recommend" field, and the same goes for
            // the playlist endpoint.
            List<YtbVideo> recommend = answer.has("recommend") ? new Gson().fromJson(answer.get("recommend"),
                    new TypeToken<List<YtbVideo>>() {
                    }.getType()) : null;
            callback.onResult(info(answer), recommend,
                    answer.has("playlist_endpoint") ? answer.get("playlist_endpoint").getAsString() : null);
        });
    }

    /** The state of the playlist of the endpoint; null values when it can't be had. */
    public void fetchPlaylist(final String endpoint, final String csn, final String token,
                              final IHotFixYtbVideoDetailCallback callback) {
        TaskExecutor.execute(() -> {
            JsonObject answer = ask(endpoint, "csn", csn, "xsrf_token", token);
            // On failure the callback still fires, with null info and the endpoint echoed back.
            callback.onResult(answer == null || !answer.has("info") ? null : info(answer), null, endpoint);
        });
    }

    public void rateVideo(String videoId, boolean like, String endpoint, String csn, String token,
                          IHotFixYtbBusinessCallback callback) {
        act(endpoint, csn, token, callback);
    }

    public void addToPlaylist(String endpoint, String csn, String token, IHotFixYtbBusinessCallback callback,
                              String from, String videoId) {
        act(endpoint, csn, token, callback);
    }

    private void act(final String endpoint, final String csn, final String token, final IHotFixYtbBusinessCallback callback) {
        TaskExecutor.execute(() -> {
            JsonObject answer = ask(endpoint, "csn", csn, "xsrf_token", token);
            // The result is true only when the answer has a "success" field that reads as true. A
            // missing answer or a missing field gives false.
            callback.onResult(answer != null && answer.has("success") && answer.get("success").getAsBoolean());
        });
    }

    /**
     * Parses "info" as a map from name to string value.
     */
    private static Map<String, String> info(JsonObject answer) {
        return new Gson().fromJson(answer.get("info"), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    private static JsonObject ask(String path, String... keyValues) {
        // A one-element array lets the response lambda store the body, because a local captured by
        // a lambda must be effectively final.
        final String[] body = new String[1];
        ApiClient client = new ApiClient();
        // When no token is stored, an empty string is sent.
        client.params.put("token", PrefsUtils.getString(PrefsUtils.KEY_TOKEN, ""));
        // Pairs are taken two at a time, and a trailing key without a value is dropped. For
        // example, ("csn", "x", "lone") adds only csn=x.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            client.params.put(keyValues[i], keyValues[i + 1]);
        }
        // A null path requests ADDRESS itself.
        client.prepare(ADDRESS + (path == null ? "" : path), data -> {
            body[0] = data;
            return false;
        });
        // body[0] is read straight after execute returns, and stays null if the response callback
        // never ran.
        client.execute();
        try {
            // A null body, or text that is not a JSON object, both come back as null, so callers
            // deal with a single failure case.
            return body[0] == null ? null : JsonParser.parseString(body[0]).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
