package com.lanreza.vidmate.download.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where a playlist download keeps its pieces: for the file "x.mp4" the folder "x.mp4_m3u8" holds
 * the local playlist, its segments and the saved progress, until the segments are merged into
 * "x.mp4".
 */
public class M3u8Utils {
    private static final String DIR_SUFFIX = "_m3u8";

    public static String getDir(String filePath) {
        return filePath + DIR_SUFFIX;
    }

    /** The file that the segments of a folder are merged into. */
    public static String getMergeOutPath(String dir) {
        return dir.endsWith(DIR_SUFFIX) ? dir.substring(0, dir.length() - DIR_SUFFIX.length()) : dir + ".mp4";
    }

    public static class M3u8Info {
        private long size;
        private float progress;

        M3u8Info(long size, float progress) {
            this.size = size;
            this.progress = progress;
        }

        public static String getM3u8Path(String filePath) {
            return getDir(filePath) + "/index.m3u8";
        }

        /** The saved progress of the playlist download of that file; null when there is none. */
        public static M3u8Info load(String filePath) {
            try {
                File file = new File(getDir(filePath), "info.json");
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                return new M3u8Info(json.getLong("size"), (float) json.getDouble("progress"));
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        void save(String filePath) throws IOException {
            try {
                String json = new JSONObject().put("size", size).put("progress", progress).toString();
                Files.write(new File(getDir(filePath), "info.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        public long getSize() {
            return size;
        }

        public float getProgress() {
            return progress;
        }
    }
}
