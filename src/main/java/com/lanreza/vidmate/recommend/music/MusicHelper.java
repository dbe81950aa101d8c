package com.lanreza.vidmate.recommend.music;

import android.content.Context;
import android.content.Intent;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Opens the music screens, and reads the music service's answers: {"status":"1","data":...},
 * where any other status is an error.
 */
public class MusicHelper {
    private static final Gson gson = new Gson();
    /** The singer's classes name their fields as the answers do, in camel case. */
    private static final Gson underscored = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** The answer's data; an exception when the answer tells of an error. */
    static String data(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        if (!"1".equals(json.optString("status"))) {
            throw new Exception("status " + json.optString("status"));
        }
        return json.get("data").toString();
    }

    public static SingerFilterPage parseMusicListPage(String result) throws Exception {
        return gson.fromJson(data(result), SingerFilterPage.class);
    }

    public static List<MusicItem> parseMusicItems(String result) throws Exception {
        Type type = new TypeToken<List<MusicItem>>() {
        }.getType();
        return gson.fromJson(data(result), type);
    }

    public static MusicAlbum parseAlbum(String result) throws Exception {
        return gson.fromJson(data(result), MusicAlbum.class);
    }

    public static MusicSingerDetail parseSingerDetail(String result) throws Exception {
        return underscored.fromJson(data(result), MusicSingerDetail.class);
    }

    static <T> T parseSingerPage(String result, Class<T> page) throws Exception {
        return underscored.fromJson(data(result), page);
    }

    /** The albums of a discovery, under the title given. */
    public static void openDiscovery(Context context, String filter, String title, String discoveryId) {
        context.startActivity(new Intent(context, MusicFilterActivity.class).putExtra("filter", filter)
                .putExtra("title", title).putExtra("discovery_id", discoveryId));
    }

    public static void openAlbum(Context context, String albumId, String referer) {
        context.startActivity(new Intent(context, MusicDetailActivity.class).putExtra("id", albumId)
                .putExtra("referer", referer));
    }

    public static void openSingerDetail(Context context, String singerId, String referer) {
        context.startActivity(new Intent(context, MusicSingerDetailActivity.class).putExtra("id", singerId)
                .putExtra("referer", referer));
    }
}
