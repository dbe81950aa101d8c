/*
 * Keeps favorites in three FavHisHelper lists and identifies each item through idOf, which reads a
 * singer id, a movie id or an album id depending on its class. addTo first removes every item with
 * the same id from all three lists and then puts the new item first in its own list, so adding an
 * item again moves it to the front.
 */
package com.lanreza.vidmate.favhis;

import android.text.TextUtils;

import com.lanreza.vidmate.model.music.MusicSingerFavoriteModel;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.music.MusicAlbum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's favorite movies, music albums and singers, each list newest first, kept by FavHisHelper.
 */
public class FavoriteManager {
    public static final String MOVIES = "favorite_movies";
    public static final String MUSIC = "favorite_music";
    public static final String SINGERS = "favorite_singers";

    public static void add(Movie movie) {
        addTo(MOVIES, movie);
    }

    public static void add(MusicAlbum album) {
        addTo(MUSIC, album);
    }

    public static void add(MusicSingerFavoriteModel singer) {
        addTo(SINGERS, singer);
    }

    /**
     * Loads and rewrites all three lists, even those without a match.
     */
    public static synchronized void remove(String id) {
        for (String list : new String[]{MOVIES, MUSIC, SINGERS}) {
            ArrayList<Serializable> items = FavHisHelper.load(list);
            for (Iterator<Serializable> it = items.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(idOf(it.next()), id)) {
                    it.remove();
                }
            }
            FavHisHelper.save(list, items);
        }
    }

    /**
     * Not synchronized itself; each list is read through FavHisHelper.load, which is synchronized.
     */
    public static boolean isFavorite(String id) {
        for (String list : new String[]{MOVIES, MUSIC, SINGERS}) {
            for (Serializable item : FavHisHelper.<Serializable>load(list)) {
                if (TextUtils.equals(idOf(item), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static synchronized void addTo(String list, Serializable item) {
        // Called while holding the class lock; remove is synchronized on the same lock, which Java
        // lets the same thread take again.
        remove(idOf(item));
        ArrayList<Serializable> items = FavHisHelper.load(list);
        items.add(0, item);
        FavHisHelper.save(list, items);
    }

    static String idOf(Object item) {
        if (item instanceof MusicSingerFavoriteModel) {
            return ((MusicSingerFavoriteModel) item).getSingerId();
        }
        // Anything that is not a singer or a Movie is cast to MusicAlbum, so any other type throws
        // ClassCastException.
        return item instanceof Movie ? ((Movie) item).getId() : ((MusicAlbum) item).getAlbum_id();
    }
}
