package com.lanreza.vidmate.recommend.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.tvshow.Series;

/**
 * Shows the storyline of a movie or the description of a TV show under its title.
 */
public class DetailDescDialog {
    private final Context context;
    private String title;
    private String text;

    public DetailDescDialog(Context context) {
        this.context = context;
    }

    public void setMovie(Movie movie) {
        title = movie.getTitle();
        text = movie.getStoryline();
    }

    public void setSeries(Series series) {
        title = series.getName();
        text = series.desc;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
    }
}
