/*
 * Rebuilds its rows on each filter call from fresh copies of the music data manager's and the
 * video data store's items. It keeps the items whose display name contains the keyword, ignoring
 * case. musicPrior decides which kind comes first.
 */
package com.lanreza.vidmate.media.local.search;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The local media whose names hold a keyword (ignoring case): the songs and the videos, the songs
 * first when music comes first. An empty keyword finds nothing.
 */
public class SearchResultAdapter extends ChoiceBaseAdapter<MediaInfo> {
    /**
     * Fixed at construction: true puts matching songs before videos, false the reverse.
     */
    private final boolean musicPrior;

    public SearchResultAdapter(Context context, boolean musicPrior) {
        super(context);
        this.musicPrior = musicPrior;
    }

    public void filter(String keyword) {
        // Old results are cleared even when the keyword is null or empty, so such a keyword leaves
        // the list empty.
        clear();
        if (keyword != null && !keyword.isEmpty()) {
            // The copy widens the songs to MediaInfo, so one matcher serves both kinds.
            List<MediaInfo> music = matches(new ArrayList<MediaInfo>(MediaManagerProvider.getInstance().getMusicDataManager().getItems()), keyword);
            List<MediaInfo> videos = matches(new ArrayList<MediaInfo>(MediaManager.getInstance().getDataStore().getItems()), keyword);
            // For example, with musicPrior true and keyword "live", the matching songs come first
            // and the matching videos follow.
            addAll(musicPrior ? music : videos);
            addAll(musicPrior ? videos : music);
        }
        // Called in every case, so the list also redraws after being emptied.
        notifyDataSetChanged();
    }

    private static List<MediaInfo> matches(List<MediaInfo> media, String keyword) {
        List<MediaInfo> found = new ArrayList<>();
        // Both sides are lowercased with Locale.ROOT, so the match does not depend on the device
        // language: "Live" and "LIVE" both match "live".
        String key = keyword.toLowerCase(Locale.ROOT);
        for (MediaInfo item : media) {
            // Items without a display name are skipped.
            if (item.getDisplayName() != null && item.getDisplayName().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(item);
            }
        }
        return found;
    }

    public MediaInfo getResultItem(int position) {
        // Positions count over the combined list: the first kind, then the second.
        return getDataItem(position);
    }
}
