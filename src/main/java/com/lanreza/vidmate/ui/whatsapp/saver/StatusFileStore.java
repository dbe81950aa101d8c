/*
 * Works with two folders under the external storage root. loadSavedStatuses lists the status
 * folder's pictures and videos, newest first, and save copies one of them into the save folder.
 * Nothing is cached: each call reads the disk again.
 */
package com.lanreza.vidmate.ui.whatsapp.saver;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The statuses that WhatsApp keeps on the device (its folder WhatsApp/Media/.Statuses), and the
 * folder VidMate/Status where the user saves copies of them.
 */
public class StatusFileStore {
    public static File getStatusDir() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    public static File getSaveDir() {
        return new File(Environment.getExternalStorageDirectory(), "VidMate/Status");
    }

    /** The pictures and videos of the status folder, the newest first. */
    public static List<StatusSaverItem> loadSavedStatuses() {
        List<StatusSaverItem> items = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be read, and that case yields
        // an empty list.
        File[] files = getStatusDir().listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b against a puts newer files first. For example, a modified at 100
                    // and b at 200 gives a positive result, so b sorts ahead of a.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File f : files) {
                // Folders and files with other extensions are skipped. The extension checks
                // lowercase the path first, so "CLIP.MP4" counts as a video.
                if (f.isFile() && (isVideo(f.getPath()) || isImage(f.getPath()))) {
                    items.add(new StatusSaverItem(f.getPath()));
                }
            }
        }
        return items;
    }

    public static boolean isVideo(String path) {
        // matches tests the whole path, so the extension has to end it: "a.mp4" passes and
        // "a.mp4.txt" does not. A null path gives false.
        return path != null && path.toLowerCase().matches(".*\\.(mp4|3gp|mkv|webm)");
    }

    static boolean isImage(String path) {
        // Unlike isVideo, this check has no null guard.
        return path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)");
    }

    /** Copies the status into the save folder; false when it failed. */
    public static boolean save(StatusSaverItem item) {
        File source = new File(item.getPath());
        // The copy keeps the source's file name, so a file of that name already in the save folder
        // is overwritten.
        File target = new File(getSaveDir(), source.getName());
        // The result of mkdirs is ignored. If the folder can't be made, opening the output throws
        // and save returns false.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            // Copies in 64 KiB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Removes the target file before reporting failure.
            target.delete();
            return false;
        }
    }
}
