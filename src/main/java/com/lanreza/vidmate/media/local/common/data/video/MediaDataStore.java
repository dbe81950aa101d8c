/*
 * Holds the in-memory list of one kind of media and applies file operations so that disk, the
 * MediaStore table of contentUri, the list and the "new" marks agree. The list is guarded by the
 * object's lock and handed out as copies, and listeners are called outside the lock after each
 * change. Marks are a set of paths in the media_marked_new preferences. setItems reapplies them to
 * each scan's items, and rename carries a mark to the new path. Subclasses replace onRenamed and
 * removeRow for media without MediaStore rows.
 */
package com.lanreza.vidmate.media.local.common.data.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media that the last scan found, and the operations on their files (rename, delete, mark as
 * new), which keep the MediaStore rows of contentUri in step. Its listeners hear of every change.
 * Rename answers 1 renamed, 2 failed, 3 the name exists, 4 empty name.
 */
public class MediaDataStore<V extends MediaInfo> {
    private static final String MARKED_NEW_PREFS = "media_marked_new";

    private final List<V> items = new ArrayList<>();
    /**
     * A copy-on-write list lets listeners add or remove themselves while notifyChanged walks it,
     * without a lock.
     */
    private final List<MediaChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Uri contentUri;

    public MediaDataStore(Uri contentUri) {
        this.contentUri = contentUri;
    }

    protected Context context() {
        return VidmateApplication.getAppContext();
    }

    public void addListener(MediaChangeListener listener) {
        // Null and repeated registrations are ignored, so a listener hears each change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MediaChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the calling thread; after a scan that is the scan's background thread.
     */
    public void notifyChanged() {
        for (MediaChangeListener listener : listeners) {
            listener.onMediaChanged();
        }
    }

    public synchronized List<V> getItems() {
        // Answers a copy, so callers can iterate while a scan replaces the list.
        return new ArrayList<>(items);
    }

    public synchronized int getCount() {
        return items.size();
    }

    public int getVideoCount() {
        return getCount();
    }

    /** Takes the list of a scan, with the new marks of its items. */
    public void setItems(List<V> list) {
        // Marks are read before the lock is taken and set on the scan's own items, matched by
        // path.
        Set<String> marked = markedPaths();
        for (V item : list) {
            item.setMarkedNew(marked.contains(item.getMediaPath()));
        }
        synchronized (this) {
            items.clear();
            items.addAll(list);
        }
        notifyChanged();
    }

    public void add(V item) {
        synchronized (this) {
            items.add(item);
        }
        notifyChanged();
    }

    /** Drops the item with the path of the given one. */
    public void remove(MediaInfo item) {
        synchronized (this) {
            for (int i = items.size() - 1; i >= 0; i--) {
                // Items are matched by path, not identity, so a copy from another list removes its
                // stored twin. Every match goes, and walking backward keeps the indices valid.
                if (TextUtils.equals(items.get(i).getMediaPath(), item.getMediaPath())) {
                    items.remove(i);
                }
            }
        }
        notifyChanged();
    }

    public int renameVideo(V item, String name) {
        return rename(item, name);
    }

    public int rename(V item, String name) {
        if (item == null || name == null || name.trim().isEmpty()) {
            // A null item or name, or a name of only spaces, answers 4 before the disk is touched.
            return 4;
        }
        String path = item.getMediaPath();
        // The new file stays in the old folder, with the given name followed by the old path's
        // extension.
        File target = new File(FileNameUtils.getParentPath(path), name + FileNameUtils.getExtension(path));
        if (target.exists()) {
            return 3;
        }
        // A failed rename answers 2, and nothing else changes.
        if (!new File(path).renameTo(target)) {
            return 2;
        }
        // The MediaStore row, or a subclass's record, is updated only once the file has moved.
        onRenamed(path, target);
        Set<String> marked = markedPaths();
        // A mark follows the file only if the old path was marked; apply saves it asynchronously.
        if (marked.remove(path)) {
            marked.add(target.getAbsolutePath());
            marks().edit().putStringSet("paths", marked).apply();
        }
        synchronized (this) {
            // Every stored item with the old path takes the new path and file name, and the
            // display name exactly as typed.
            for (V stored : items) {
                if (TextUtils.equals(stored.getMediaPath(), path)) {
                    stored.setData(target.getAbsolutePath());
                    stored.setFileName(target.getName());
                    stored.setDisplayName(name);
                }
            }
        }
        notifyChanged();
        return 1;
    }

    /** Points the MediaStore row of the old path at the renamed file. */
    protected void onRenamed(String oldPath, File target) {
        // A store without a table has no row to update.
        if (contentUri == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
        values.put(MediaStore.MediaColumns.TITLE, FileNameUtils.removeExtension(target.getName()));
        context().getContentResolver().update(contentUri, values,
                MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
    }

    public boolean deleteVideo(V item) {
        return delete(item);
    }

    public boolean delete(V item) {
        if (item == null) {
            return false;
        }
        File file = new File(item.getMediaPath());
        // A missing file still counts as deleted, so its row and item are cleared; false comes
        // only from an existing file that won't delete.
        if (file.exists() && !file.delete()) {
            return false;
        }
        removeRow(item.getMediaPath());
        remove(item);
        return true;
    }

    /** Removes the MediaStore row of the path. */
    public void removeRow(String path) {
        if (contentUri != null) {
            context().getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        }
    }

    private SharedPreferences marks() {
        return context().getSharedPreferences(MARKED_NEW_PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> markedPaths() {
        // The preferences' own set is copied, because it must not be changed in place.
        return new HashSet<>(marks().getStringSet("paths", new HashSet<String>()));
    }

    /** True when each item is marked as new (so for none). */
    public boolean isAllMarkedNew(List<V> list) {
        // The first unmarked item answers false. For example, with marks {a}, the list [a, b]
        // answers false at b.
        Set<String> marked = markedPaths();
        for (V item : list) {
            if (!marked.contains(item.getMediaPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds or drops the given items' paths and saves them with commit. It then resets every stored
     * item's mark from the set, so stored copies agree even when the given items are other
     * objects. It answers whether the save was written.
     */
    public boolean setMarkedNew(List<V> list, boolean markedNew) {
        Set<String> marked = markedPaths();
        for (V item : list) {
            if (markedNew) {
                marked.add(item.getMediaPath());
            } else {
                marked.remove(item.getMediaPath());
            }
            item.setMarkedNew(markedNew);
        }
        boolean saved = marks().edit().putStringSet("paths", marked).commit();
        synchronized (this) {
            for (V stored : items) {
                stored.setMarkedNew(marked.contains(stored.getMediaPath()));
            }
        }
        notifyChanged();
        return saved;
    }
}
