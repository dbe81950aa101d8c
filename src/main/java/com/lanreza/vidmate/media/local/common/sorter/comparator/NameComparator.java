package com.lanreza.vidmate.media.local.common.sorter.comparator;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;

import java.util.Comparator;

/**
 * Orders media by their names, ignoring case. The other orders extend it with their own key and
 * fall back to the name where the keys are equal; descending reverses the whole order.
 */
public class NameComparator<V extends MediaInfo> implements Comparator<V> {
    protected final boolean ascending;

    public NameComparator(Context context, boolean ascending) {
        this.ascending = ascending;
    }

    /** The comparison of this order's key. */
    protected int compareKeys(V a, V b) {
        return 0;
    }

    @Override
    public int compare(V a, V b) {
        int result = compareKeys(a, b);
        if (result == 0) {
            result = String.CASE_INSENSITIVE_ORDER.compare(name(a), name(b));
        }
        return ascending ? result : -result;
    }

    private static String name(MediaInfo info) {
        return info.getDisplayName() == null ? "" : info.getDisplayName();
    }
}
