package com.lanreza.vidmate.recommend.fullmovie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.manager.AdManager;

import java.util.List;

/**
 * Reads the movie API's answers (a list page {"total", "listMovie"}, a movie, the filter
 * categories as a JSON array) and opens a movie's detail screen.
 */
public class FilterParser {
    private static final Gson gson = new Gson();

    public static List<FilterCategory> parseCategories(String json) {
        return gson.fromJson(json, new TypeToken<List<FilterCategory>>() {
        }.getType());
    }

    public static Movies parseMovies(String json) {
        return gson.fromJson(json, Movies.class);
    }

    public static Movie parseMovie(String json) {
        return gson.fromJson(json, Movie.class);
    }

    /**
     * The online detail screen (with its player) unless the switch config turns it off; the
     * screens are named by class, as the plug-in's screens are started.
     */
    public static void openMovie(Context context, String id, String referer, String prePage) {
        boolean online = AdManager.getInstance().getSwitchConfig().getIsOpenNewMovieDetail() == 1;
        Intent intent = new Intent().setClassName(context, online
                ? "com.lanreza.vidmate.recommend.fullmovie.MovieDetailOnlineActivity"
                : "com.lanreza.vidmate.recommend.fullmovie.FullMovieDetailActivity");
        intent.putExtra("id", id).putExtra("referer", referer).putExtra("pre_page", prePage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
