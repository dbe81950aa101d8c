package com.lanreza.vidmate.download.bt.core;

import android.app.Activity;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.fullmovie.MovieResource;

/**
 * Takes a movie's torrent ("bt") resource; without a torrent engine (BtConfig) it tells the user
 * that such resources can't be downloaded here.
 */
public class BtDownloader {
    private static final BtDownloader instance = new BtDownloader();

    public static BtDownloader getInstance() {
        return instance;
    }

    public void handleResource(Activity activity, Movie movie, MovieResource resource, String referer) {
        if (!BtConfig.getInstance().isSupported()) {
            Toast.makeText(activity, R.string.bt_not_supported, Toast.LENGTH_SHORT).show();
        }
    }
}
