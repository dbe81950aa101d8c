package com.lanreza.vidmate.media.local.common.sorter.group;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Orders the groups of a list (folders, artists, albums: the keys of the map) by their names,
 * ignoring case; a folder's name is the last part of its path.
 */
public class GroupNameComparator<V extends MediaInfo> implements Comparator<String> {
    private final boolean ascending;

    public GroupNameComparator(Context context, HashMap<String, List<V>> groups, boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(String a, String b) {
        int result = String.CASE_INSENSITIVE_ORDER.compare(new File(a).getName(), new File(b).getName());
        return ascending ? result : -result;
    }
}
