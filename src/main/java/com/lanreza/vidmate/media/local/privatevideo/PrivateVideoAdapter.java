/*
 * Lists the private space's videos from the privacy video repository through MenuListAdapter, with
 * the given sort settings and action menu. It adds typed access to rows and to the full item list.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.content.Context;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.data.manager.MediaManager;
import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter;
import com.lanreza.vidmate.widgets.ActionMenu;

import java.util.List;

/**
 * The videos of the private space, in the order of the sort settings, with their menu.
 */
public class PrivateVideoAdapter extends MenuListAdapter<PrivacyVideoInfo> {
    public PrivateVideoAdapter(Context context, ListView listView, ItemSelectListener itemSelectListener,
                               SortSettings<PrivacyVideoInfo> sorter, ActionMenu actionMenu, LoadStateListener listener) {
        // Unlike the plain music and video list adapters, a real sorter fills the sorter slot
        // here.
        super(context, listView, itemSelectListener, actionMenu, sorter, listener);
    }

    @Override
    protected List<PrivacyVideoInfo> loadItems() {
        // Reads from the repository each time loadItems runs, with no copy made here.
        return MediaManager.getInstance().getPrivacyVideoRepository().getItems();
    }

    public PrivacyVideoInfo getVideo(int position) {
        // Typed access to the row at the given position, through the base's getDataItem.
        return getDataItem(position);
    }

    /** The videos shown, offered to the export. */
    public List<PrivacyVideoInfo> getSelectedVideos() {
        // Returns every item the base holds, not a selection tracked in this class.
        return getItems();
    }
}
