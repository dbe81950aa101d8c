/*
 * Shows a store's media either as one sorted list or as groups, each medium going to the group its
 * groupOf names. Every refresh goes through reload, which copies the store's items, sorts them
 * with the sort settings' comparator, then either builds and orders the groups or refills the flat
 * adapter. The lists items, groups and groupMap are shared by reference with the adapters and
 * subclasses. Store changes are followed from onCreateView until onDestroyView, and each one
 * arrives as a reload posted to the main thread.
 */
package com.lanreza.vidmate.media.local.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter.SortType;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A page of a local media screen: the media of a store, or their groups (folders, artists,
 * albums), in the order of its sort settings (kept under its key). Groups sort by name, or by
 * their number of media. It follows the store's changes.
 */
public abstract class MediaListFragment<V extends MediaInfo> extends Fragment
        implements MediaChangeListener, AdapterView.OnItemClickListener {
    /**
     * Rebuilt by each reload in sort order; openItem positions index it, and the flat adapter
     * holds its own copy.
     */
    protected final List<V> items = new ArrayList<>();
    /**
     * groups holds each group name once, in display order, and groupMap gives each its media.
     * GroupAdapter keeps references to both, so reload must refill them in place rather than
     * assign new lists.
     */
    protected final List<String> groups = new ArrayList<>();
    protected final HashMap<String, List<V>> groupMap = new HashMap<>();
    protected SortSettings<V> sorter;
    protected ListView listView;
    private BaseAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    protected abstract MediaDataStore<V> store();

    protected abstract String sortKey();

    /** Whether the page lists groups of media, each medium's groupOf. */
    protected boolean isGrouped() {
        return false;
    }

    protected String groupOf(V item) {
        return null;
    }

    protected abstract void onCountChanged();

    /** A tap on the medium at the position (of items). */
    protected void openItem(int position) {
    }

    /** A tap on a group. */
    protected void openGroup(String group, List<V> media) {
    }

    /** The adapter of the groups; by default their titles are the groups' names. */
    protected BaseAdapter createGroupAdapter() {
        // Passes the live lists, so later reloads show with just notifyDataSetChanged; false shows
        // group keys as they are.
        return new GroupAdapter<>(getActivity(), groups, groupMap, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the order kept under sortKey, or Name when none is kept.
        sorter = new SortSettings<>(getActivity(), sortKey(), SortType.Name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        // The adapter must exist before reload fills it; the flat case uses an empty anonymous
        // subclass because ChoiceBaseAdapter is abstract.
        adapter = isGrouped() ? createGroupAdapter() : new ChoiceBaseAdapter<V>(inflater.getContext()) {
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Paired with removeListener in onDestroyView.
        store().addListener(this);
        reload();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        store().removeListener(this);
    }

    @Override
    public void onMediaChanged() {
        // The store may call from any thread, so the reload runs on the main thread, where the
        // lists and adapter are touched.
        handler.post(reload);
    }

    @SuppressWarnings("unchecked")
    protected void reload() {
        // Grouping after the sort keeps each group's media in the list's order.
        items.clear();
        items.addAll(store().getItems());
        Collections.sort(items, sorter.createComparator());
        groups.clear();
        groupMap.clear();
        if (isGrouped()) {
            for (V item : items) {
                String group = groupOf(item);
                // On a group's first sight it gets a new list and its name is appended, so groups
                // starts in the order each group's first medium appears. A null group is just one
                // more key, as HashMap allows.
                if (!groupMap.containsKey(group)) {
                    groupMap.put(group, new ArrayList<V>());
                    groups.add(group);
                }
                groupMap.get(group).add(item);
            }
            Comparator<String> order = sorter.createGroupComparator(groupMap);
            // Number order replaces the sorter's group comparator with media counts. Example:
            // groups of 3 and 5 give 3 - 5 = -2, so the smaller comes first ascending and last
            // descending.
            if (sorter.getSortType() == SortType.Number) {
                final boolean ascending = sorter.isAscending();
                order = new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        int result = groupMap.get(a).size() - groupMap.get(b).size();
                        return ascending ? result : -result;
                    }
                };
            }
            // Collections.sort is stable, so groups of equal rank keep their first-seen order.
            Collections.sort(groups, order);
        } else if (adapter instanceof ChoiceBaseAdapter) {
            ((ChoiceBaseAdapter<V>) adapter).clear();
            ((ChoiceBaseAdapter<V>) adapter).addAll(items);
        }
        // sort() can reload before onCreateView, when there is no adapter yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onCountChanged();
    }

    public int getItemCount() {
        return isGrouped() ? groups.size() : items.size();
    }

    public SortType getSortType() {
        return sorter.getSortType();
    }

    public SortType getMenuState() {
        return getSortType();
    }

    public void sort(SortType sortType, boolean ascending) {
        // Both are set before reload, so the new comparator and group order apply at once.
        sorter.setSortType(sortType);
        sorter.setAscending(ascending);
        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isGrouped()) {
            // The copy keeps the receiver's list apart from the one in groupMap.
            openGroup(groups.get(position), new ArrayList<>(groupMap.get(groups.get(position))));
        } else {
            // The position matches items, since the flat adapter was filled from items in the same
            // order.
            openItem(position);
        }
    }

    /** Rows of groups: the title and the number of media. */
    public static class GroupAdapter<V> extends BaseAdapter {
        private final Context context;
        private final List<String> groups;
        private final HashMap<String, List<V>> groupMap;
        private final boolean folders;

        /** Folders show the last part of their paths. */
        public GroupAdapter(Context context, List<String> groups, HashMap<String, List<V>> groupMap, boolean folders) {
            this.context = context;
            this.groups = groups;
            this.groupMap = groupMap;
            this.folders = folders;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String group = groups.get(position);
            // The title is the key, or a folder path's last part; the group's size is both the
            // plural quantity and the format argument, so 5 picks the plural form and fills in 5.
            return ChoiceBaseAdapter.bindRow(context, convertView, parent, folders ? new File(group).getName() : group,
                    context.getResources().getQuantityString(R.plurals.media_local_group_count, groupMap.get(group).size(), groupMap.get(group).size()), false);
        }
    }
}
