package com.lanreza.vidmate.recommend.music;

import android.content.Context;

import java.util.List;

/**
 * The cells of the grid of the music service's discoveries.
 */
public class MusicDiscoverAdapter extends MusicFilterAdapter {
    public MusicDiscoverAdapter(Context context, List<MusicItem> items) {
        super(context, items);
    }
}
