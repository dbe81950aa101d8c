package com.lanreza.vidmate.media.local.common.sorter.comparator;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

/**
 * Orders media by their status, those not marked as new first, then by name.
 */
public class StatusComparator<V extends MediaInfo> extends NameComparator<V> {
    public StatusComparator(Context context, boolean ascending) {
        super(context, ascending);
    }

    @Override
    protected int compareKeys(V a, V b) {
        return Boolean.compare(a.isMarkedNew(), b.isMarkedNew());
    }
}
