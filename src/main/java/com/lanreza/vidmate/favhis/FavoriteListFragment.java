package com.lanreza.vidmate.favhis;

import android.content.Intent;
import android.text.TextUtils;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.music.MusicAlbum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The favorite movies or music albums, as the "type" argument (the tab's title) says; a click opens
 * the item's detail screen with its id.
 */
public class FavoriteListFragment extends FavHisListFragment<Serializable> {

    private boolean isMovies() {
        return getString(R.string.favorite_tab_movie).equals(getArguments().getString("type"));
    }

    /**
     * Edit mode is set only when the type is this list's.
     */
    public void setEditModeForType(String type, boolean editing) {
        if (TextUtils.equals(type, getArguments().getString("type"))) {
            setEditMode(editing);
        }
    }

    @Override
    protected ArrayList<Serializable> load() {
        return FavHisHelper.load(isMovies() ? FavoriteManager.MOVIES : FavoriteManager.MUSIC);
    }

    @Override
    protected void save(ArrayList<Serializable> records) {
        FavHisHelper.save(isMovies() ? FavoriteManager.MOVIES : FavoriteManager.MUSIC, records);
    }

    @Override
    protected String getTitle(Serializable record) {
        return record instanceof Movie ? ((Movie) record).getTitle() : ((MusicAlbum) record).getAlbum_name();
    }

    @Override
    protected String getSubtitle(Serializable record) {
        return record instanceof Movie ? ((Movie) record).getYear() : ((MusicAlbum) record).getYear();
    }

    @Override
    protected boolean isSelected(Serializable record) {
        return record instanceof Movie ? ((Movie) record).getSelect() : ((MusicAlbum) record).getSelect();
    }

    @Override
    protected void setSelected(Serializable record, boolean selected) {
        if (record instanceof Movie) {
            ((Movie) record).setSelect(selected);
        } else {
            ((MusicAlbum) record).setSelect(selected);
        }
    }

    /**
     * The detail screens are named by class, as the plug-in's screens are started.
     */
    @Override
    protected void open(Serializable record) {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), record instanceof Movie ? "com.lanreza.vidmate.recommend.fullmovie.FullMovieDetailActivity"
                : "com.lanreza.vidmate.recommend.music.MusicDetailActivity");
        intent.putExtra("id", FavoriteManager.idOf(record));
        intent.putExtra("referer", "favorite");
        startActivity(intent);
    }
}
