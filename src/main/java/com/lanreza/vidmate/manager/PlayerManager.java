package com.lanreza.vidmate.manager;

import com.lanreza.vidmate.VideoItem;

import java.util.List;

/**
 * The players' shared callbacks.
 */
public class PlayerManager {

    /**
     * Told when a list screen leaves its edit mode by itself, for example when its last item was
     * deleted.
     */
    public interface EditModeListener {
        void onEditFinished();
    }

    /** Told of the streams found for an item, and of the one to play. */
    public interface VideoLoadCallback {
        void onVideosLoaded(List<VideoItem> items);

        default void onVideoLoaded(VideoItem item) {
        }

        /** Whether the item found plays at once. */
        default boolean shouldAutoPlay() {
            return true;
        }
    }
}
