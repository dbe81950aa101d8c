package com.lanreza.vidmate.common;

/**
 * Constants shared by the screens.
 */
public class AppConstants {

    /**
     * The qualities that a download asks for, by index: the two audio formats, then the video
     * heights from the lowest up, so that one index lower is the next lower height.
     */
    public enum VideoResolution {
        MP3(0, "mp3"), M4A(1, "m4a"), P144(2, "144p"), P240(3, "240p"), P360(4, "360p"),
        P480(5, "480p"), P720(6, "720p"), P1080(7, "1080p");

        private final int index;
        private final String label;

        VideoResolution(int index, String label) {
            this.index = index;
            this.label = label;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The label of the resolution with this index, "" for an index that has none.
         */
        public static String getName(int index) {
            for (VideoResolution r : values()) {
                if (r.index == index) {
                    return r.label;
                }
            }
            return "";
        }
    }

    /** Where a screen was opened from, as the reports name it. */
    public enum RefererEnum {
        nav_edit, music_cat, music_link, music_singer_cat, search, notify, movie_cat, movie_link, tvshow_cat, tvshow_fav, tvshow_link
    }

    /** The screen an address is opened from, as the browser reports it. */
    public enum SceneEnum {
        music_detail, movie_detail
    }

    /** Where the downloads page was opened from. */
    public enum DownloadReferer {
        ytb_history, ytb_watch_later
    }

    /** The screen that a YouTube request comes from. */
    public enum YtbRequestFrom {
        video_detail
    }

    /** The ad places, as the reports name them. */
    public enum AdSetEnum {
        status_saver
    }
}
