/*
 * Chooses and remembers how a media list is sorted. The constructor restores the saved SortType
 * from AppPrefs under the given key and derives a starting direction from it. setSortType saves a
 * new choice. createComparator and createGroupComparator build comparators from the current type
 * and direction, and subclasses fix the media type V.
 */
package com.lanreza.vidmate.media.local.common.sorter;

import android.content.Context;

import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.sorter.comparator.DateComparator;
import com.lanreza.vidmate.media.local.common.sorter.comparator.NameComparator;
import com.lanreza.vidmate.media.local.common.sorter.comparator.SizeComparator;
import com.lanreza.vidmate.media.local.common.sorter.comparator.StatusComparator;
import com.lanreza.vidmate.media.local.common.sorter.comparator.TypeComparator;
import com.lanreza.vidmate.media.local.common.sorter.group.GroupNameComparator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class MediaDataSorter<V extends MediaInfo> {

    protected Context context;

    protected SortType defaultSortType;

    protected SortType sortType = SortType.Name;

    protected boolean ascending = true;

    protected String key;

    /**
     * A null key or a null default makes the sorter start on Name and never persist. The direction
     * set afterwards follows whichever type was loaded.
     */
    public MediaDataSorter(Context context, String key, SortType defaultSortType) {

        this.context = context;

        this.key = key;

        this.defaultSortType = defaultSortType;

        loadSortType();

        updateAscending();

    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * Null is ignored. The new type is saved at once but ascending is left as it is, so after
     * construction the direction changes only through setAscending.
     */
    public void setSortType(SortType sortType) {

        if (sortType == null)
            return;

        this.sortType = sortType;

        saveSortType();

    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Number has no item comparator and falls to the default branch, so items are then sorted by
     * name.
     */
    public Comparator<V> createComparator() {

        switch (sortType) {
            case Name:
                return new NameComparator<V>(context, ascending);

            case Date:
                return new DateComparator<V>(context, ascending);

            case Status:
                return new StatusComparator<V>(context, ascending);

            case Size:
                return new SizeComparator<V>(context, ascending);

            case Type:
                return new TypeComparator<V>(context, ascending);

            default:
                return new NameComparator<V>(context, ascending);

        }

    }

    /**
     * Both branches return the same group-name comparator, so groups are ordered by name for every
     * sort type.
     */
    public Comparator<String> createGroupComparator(HashMap<String, List<V>> listHashMap) {

        switch (sortType) {
            case Number:
                return new GroupNameComparator<>(context, listHashMap, ascending);
            default:
                return new GroupNameComparator<>(context, listHashMap, ascending);
        }

    }

    private void loadSortType() {
        if (key == null || defaultSortType == null) {
            sortType = SortType.Name;
            return;
        }

        try {
            // The stored value is the enum ordinal. A negative value falls through to the default;
            // an ordinal past the last constant throws inside the try and also ends at the
            // default. Example: a stored 3 gives Size, which updateAscending turns into descending
            // order.
            int typeValue = AppPrefs.getInt(key);
            if (typeValue >= 0) {
                sortType = SortType.values()[typeValue];
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sortType = defaultSortType;

    }

    private void saveSortType() {
        if (key == null || sortType == null)
            return;

        try {
            // Storing ordinals ties saved settings to the order of the SortType constants.
            // Reordering or inserting constants changes what existing saved values mean.
            AppPrefs.putInt(key, sortType.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name and Type start ascending; Date, Status, Size and Number start descending. A null type
     * falls back to ascending.
     */
    private void updateAscending() {

        if (sortType == null) {
            ascending = true;
            return;
        }

        switch (sortType) {
            case Name:
                ascending = true;
                break;

            case Date:
                ascending = false;
                break;

            case Status:
                ascending = false;
                break;
            case Size:
                ascending = false;
                break;
            case Type:
                ascending = true;
                break;
            case Number:
                ascending = false;
                break;
            default:
                ascending = true;

        }

    }

    public enum SortType {

        Name,
        Date,
        Status,
        Size,
        Type,
        Number
    }
}
