package com.lanreza.vidmate.media.local.common.sorter.comparator;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.utils.FileNameUtils;

/**
 * Orders media by their file type (the extension, ignoring case), then by name.
 */
public class TypeComparator<V extends MediaInfo> extends NameComparator<V> {
    public TypeComparator(Context context, boolean ascending) {
        super(context, ascending);
    }

    @Override
    protected int compareKeys(V a, V b) {
        return String.CASE_INSENSITIVE_ORDER.compare(FileNameUtils.getExtension(a.getMediaPath()), FileNameUtils.getExtension(b.getMediaPath()));
    }
}
