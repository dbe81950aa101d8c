/*
 * Keeps the private videos in the "private_video" folder under the app's files. A preferences
 * file, private_video_origin, maps each private file name to the absolute path it came from.
 * importVideo and exportVideo move the file with move, then write or drop that entry. They also
 * edit both this store and the device video store from video.MediaManager, so the listeners of
 * each hear of the change. Rename and row removal are redirected to this entry, because these
 * files have no MediaStore rows.
 */
package com.lanreza.vidmate.media.local.common.data.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The private space: a folder of the app's own files that the device's media lists don't show.
 * Importing moves a video there (its MediaStore row and its place in the video store go), keeping
 * the path it came from; exporting moves it back to that path (a video without one goes to the
 * public Movies folder) and gives it a MediaStore row again. A name already taken on the other
 * side fails the move.
 */
public class PrivacyVideoRepository extends MediaDataStore<PrivacyVideoInfo> {
    public PrivacyVideoRepository() {
        super(null);
    }

    public File getPrivateDir() {
        return new File(context().getFilesDir(), "private_video");
    }

    /**
     * Keys are bare file names, so entries stay distinct only while names in the private folder
     * do; the target.exists check on import keeps that.
     */
    private SharedPreferences origins() {
        return context().getSharedPreferences("private_video_origin", Context.MODE_PRIVATE);
    }

    /** The path the private file of that name came from, or null. */
    public String getOriginalPath(String fileName) {
        return origins().getString(fileName, null);
    }

    public List<PrivacyVideoInfo> getVideoList() {
        return getItems();
    }

    public boolean importVideo(VideoInfo video) {
        if (video == null) {
            return false;
        }
        File source = new File(video.getMediaPath());
        File dir = getPrivateDir();
        File target = new File(dir, source.getName());
        // Checks run in order: the source must be a plain file, the name must be free in the
        // private folder, and the folder must exist or be made; only then is the file moved. Any
        // failure answers false with nothing recorded. For example, importing DCIM/a.mp4 while
        // private_video/a.mp4 exists stops at target.exists.
        if (!source.isFile() || target.exists() || !(dir.isDirectory() || dir.mkdirs()) || !move(source, target)) {
            return false;
        }
        // The origin is written only after the move succeeded, and commit writes it synchronously,
        // before the stores change.
        origins().edit().putString(target.getName(), source.getAbsolutePath()).commit();
        MediaDataStore<VideoInfo> videos = com.lanreza.vidmate.media.local.common.data.video.MediaManager.getInstance().getDataStore();
        // The old MediaStore row is deleted by its former path, and the item leaves the device
        // video store, which notifies that store's listeners.
        videos.removeRow(source.getAbsolutePath());
        videos.remove(video);
        // The private item is built from the moved file. Mime type and duration are copied from
        // the imported item, since the file alone doesn't give them.
        PrivacyVideoInfo hidden = new PrivacyVideoInfo();
        hidden.setData(target.getAbsolutePath());
        hidden.setFileName(target.getName());
        hidden.setDisplayName(FileNameUtils.removeExtension(target.getName()));
        hidden.setSize(target.length());
        hidden.setDateModified(target.lastModified());
        hidden.setMimeType(video.getMimeType());
        hidden.setDuration(video.getDuration());
        add(hidden);
        return true;
    }

    public boolean unhide(PrivacyVideoInfo video) {
        return exportVideo(video);
    }

    public boolean exportVideo(PrivacyVideoInfo video) {
        if (video == null) {
            return false;
        }
        File source = new File(video.getMediaPath());
        String origin = getOriginalPath(source.getName());
        // A file with a recorded origin goes back to exactly that path. One without an entry, such
        // as a file the folder scan found, goes to the public Movies folder under its own name.
        File target = origin != null ? new File(origin) : new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), source.getName());
        File parent = target.getParentFile();
        // The same order of checks as on import applies. A taken target name answers false, and
        // the file stays private with its origin still recorded.
        if (!source.isFile() || target.exists() || !(parent.isDirectory() || parent.mkdirs()) || !move(source, target)) {
            return false;
        }
        origins().edit().remove(source.getName()).commit();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
        values.put(MediaStore.MediaColumns.TITLE, FileNameUtils.removeExtension(target.getName()));
        values.put(MediaStore.MediaColumns.SIZE, target.length());
        // MediaStore keeps this date in seconds while the items keep milliseconds, so the value is
        // divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, target.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video.getMimeType());
        // Inserting a row in the video table makes the device's video lists show the file again.
        context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        VideoInfo shown = new VideoInfo();
        shown.setData(target.getAbsolutePath());
        shown.setFileName(target.getName());
        shown.setDisplayName(FileNameUtils.removeExtension(target.getName()));
        shown.setSize(target.length());
        shown.setDateModified(target.lastModified());
        shown.setMimeType(video.getMimeType());
        shown.setDuration(video.getDuration());
        // The restored item joins the device video store before this store drops the private one,
        // and each store notifies its own listeners.
        com.lanreza.vidmate.media.local.common.data.video.MediaManager.getInstance().getDataStore().add(shown);
        remove(video);
        return true;
    }

    /** A renamed private video goes back under its new name. */
    @Override
    protected void onRenamed(String oldPath, File target) {
        // The entry under the old name is replaced by one under the new name that keeps the
        // original folder. For example, a.mp4 from DCIM/a.mp4 renamed to b.mp4 maps b.mp4 to
        // DCIM/b.mp4, so export goes there. There is no MediaStore update, since these files have
        // no row.
        String oldName = FileNameUtils.getFileName(oldPath);
        String origin = getOriginalPath(oldName);
        SharedPreferences.Editor editor = origins().edit().remove(oldName);
        if (origin != null) {
            editor.putString(target.getName(), new File(new File(origin).getParentFile(), target.getName()).getPath());
        }
        editor.commit();
    }

    @Override
    public void removeRow(String path) {
        // Base delete calls removeRow and then remove, so deleting a private video drops its
        // origin entry here.
        origins().edit().remove(FileNameUtils.getFileName(path)).commit();
    }

    private static boolean move(File source, File target) {
        // renameTo can't cross file systems, for example between shared storage and the app's own
        // files; when it fails, the bytes are copied instead.
        if (source.renameTo(target)) {
            return true;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            // Copies in 64 KiB chunks until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy deletes the partial target so its name is free again, and the source
            // is left in place.
            target.delete();
            return false;
        }
        // After a full copy, the answer is whether the source could be deleted.
        return source.delete();
    }
}
