package com.lanreza.vidmate.ui.video;

import com.lanreza.vidmate.common.AppPrefs;

/**
 * The quality of online videos that the user chose, stored under "video_ytb_quality": 1 high,
 * 2 medium (the default), 3 low.
 */
public class VideoQualityPrefs {
    public static int getQuality() {
        int quality = AppPrefs.getInt("video_ytb_quality");
        return quality == 0 ? 2 : quality;
    }
}
