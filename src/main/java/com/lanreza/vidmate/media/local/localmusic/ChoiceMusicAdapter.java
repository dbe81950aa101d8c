/*
 * A ChoiceListViewAdapter typed to MusicInfo; it adds nothing of its own, handing the context and
 * list view straight to the base class.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;

/**
 * The rows of the songs to choose from.
 */
public class ChoiceMusicAdapter extends ChoiceListViewAdapter<MusicInfo> {
    public ChoiceMusicAdapter(Context context, ListView listView) {
        super(context, listView);
    }
}
