package com.lanreza.vidmate.browser;

import android.text.TextUtils;

import com.lanreza.vidmate.VideoItem;

/**
 * Tells whether two streams are the same video: the same address.
 */
public class VideoMatcher {
    public static boolean isSameVideo(VideoItem a, VideoItem b) {
        return TextUtils.equals(a.get("@url"), b.get("@url"));
    }
}
