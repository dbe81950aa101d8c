package com.lanreza.vidmate.utils;

import java.util.Arrays;
import java.util.List;

public class FileNameUtils {
    private static final List<String> MEDIA_EXTENSIONS = Arrays.asList("mp4", "m4v", "m4a", "mp3", "3gp", "mkv",
            "webm", "flv", "avi", "mov", "ts", "aac", "wav", "ogg", "gif");

    /** Whether the path names an audio or video file, by its extension. */
    public static boolean isMediaPath(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return false;
        }
        return MEDIA_EXTENSIONS.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
    }
}
