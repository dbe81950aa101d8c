/*
 * Gives NameComparator its size key, compared first, with a tie broken by name and the whole
 * result reversed when descending.
 */
package com.lanreza.vidmate.media.local.common.sorter.comparator;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * Orders media by their size, then by name.
 */
public class SizeComparator<V extends MediaInfo> extends NameComparator<V> {
    public SizeComparator(Context context, boolean ascending) {
        super(context, ascending);
    }

    @Override
    protected int compareKeys(V a, V b) {
        // Example: 500 against 900 bytes gives -1.
        return Long.compare(a.getSize(), b.getSize());
    }
}
