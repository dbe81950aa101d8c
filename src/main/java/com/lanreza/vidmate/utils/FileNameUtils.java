package com.lanreza.vidmate.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Parts of a file path: "/a/b/c.mp4" has the file name "c.mp4", the parent path "/a/b" and the
 * extension ".mp4" (with its dot, "" when there is none); "c.mp4" without its extension is "c".
 */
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

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    public static String getDirectory(String path) {
        return getParentPath(path);
    }

    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static String removeExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
