/*
 * Gives NameComparator its date key: compare checks the key first, breaks a tie by name, and
 * reverses the whole result when descending.
 */
package com.lanreza.vidmate.media.local.common.sorter.comparator;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * Orders media by their last change, then by name.
 */
public class DateComparator<V extends MediaInfo> extends NameComparator<V> {
    public DateComparator(Context context, boolean ascending) {
        super(context, ascending);
    }

    @Override
    protected int compareKeys(V a, V b) {
        // Example: 1000 against 2000 gives -1, so the older file comes first ascending.
        return Long.compare(a.getDateModified(), b.getDateModified());
    }
}
