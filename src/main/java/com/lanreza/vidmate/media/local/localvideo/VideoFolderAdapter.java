package com.lanreza.vidmate.media.local.localvideo;

import android.content.Context;

import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.MediaListFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of the video folders: each folder's name and number of videos.
 */
public class VideoFolderAdapter extends MediaListFragment.GroupAdapter<VideoInfo> {
    public VideoFolderAdapter(Context context, List<String> folders, HashMap<String, List<VideoInfo>> videos) {
        super(context, folders, videos, true);
    }

    /** The videos of a folder, handed to its screen. */
    public static class ArgumentWrapper implements Serializable {
        private static final long serialVersionUID = 1L;

        private final List<VideoInfo> videoList;

        public ArgumentWrapper(List<VideoInfo> videoList) {
            this.videoList = videoList;
        }

        public List<VideoInfo> getVideoList() {
            return videoList;
        }
    }
}
