package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the movie lists that the API answers ({"status":"1","data":[movies]}) and opens a movie's
 * screen.
 */
public class FilterParser {
    public static List<Movie> parseMovies(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        if (!"1".equals(json.optString("status"))) {
            return null;
        }
        return new Gson().fromJson(json.optJSONArray("data").toString(), new TypeToken<List<Movie>>() {
        }.getType());
    }

    public static void openMovie(Context context, String movieId, String referer, String from) {
        context.startActivity(new Intent().setClassName(context, "com.lanreza.vidmate.recommend.fullmovie.FullMovieDetailActivity")
                .putExtra("id", movieId).putExtra("referer", referer).putExtra("from", from));
    }
}
