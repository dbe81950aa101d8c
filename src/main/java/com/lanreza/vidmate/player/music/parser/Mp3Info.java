package com.lanreza.vidmate.player.music.parser;

import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * What a local song file tells of itself: the MD5 of its bytes and its title and artist tags.
 */
public class Mp3Info {
    public String musicMd5 = "";
    public String title = "";
    public String artist = "";

    /** Reads the file; a file that can't be read gives null. */
    public static Mp3Info read(String path) {
        Mp3Info info = new Mp3Info();
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            info.musicMd5 = hex.toString();
        } catch (Exception e) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.title = title == null ? "" : title;
            info.artist = artist == null ? "" : artist;
        } catch (RuntimeException e) {
            // no tags
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
