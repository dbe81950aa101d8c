package com.lanreza.vidmate.manager;

import android.app.Activity;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.media.player.PlayerLauncher;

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

    /**
     * Told by MediaManager of the videos of a page that it added to the downloads, and handed the
     * video to play, which the player screen plays unless the screen plays it itself. The video
     * added to the downloads plays at once only when shouldAutoPlay says so.
     */
    public static class VideoListCallback implements VideoLoadCallback {
        Activity activity;

        @Override
        public void onVideosLoaded(List<VideoItem> items) {
        }

        @Override
        public void onVideoLoaded(VideoItem item) {
            PlayerLauncher.getInstance().play(activity, item);
        }

        @Override
        public boolean shouldAutoPlay() {
            return false;
        }

        public boolean isM3u8() {
            return false;
        }
    }
}
