package com.lanreza.vidmate.media.local.common.sorter;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * The sort order of a list of media, kept in preferences under its key (none: name, not kept).
 */
public class SortSettings<V extends MediaInfo> extends MediaDataSorter<V> {
    public SortSettings(Context context, String key, SortType defaultSortType) {
        super(context, key, defaultSortType);
    }

    public boolean isAscending() {
        return ascending;
    }
}
