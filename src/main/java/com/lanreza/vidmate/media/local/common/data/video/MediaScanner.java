/*
 * Runs a scan of one kind on a new thread. The subclass's load collects the items, each is
 * announced in a progress broadcast, and unless the scan is cancelled the store receives the list.
 * The flags scanning, cancelled and initialScan are volatile because the caller's thread and the
 * scan thread share them. Listener calls pass through to the store, so listeners hear of scans and
 * of store edits alike. query serves subclasses that read a MediaStore table.
 */
package com.lanreza.vidmate.media.local.common.data.video;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans one kind of media on a background thread into its store. A scan broadcasts
 * com.lanreza.vidmate.action.RESPONSE_START_SCAN_&lt;kind&gt;, then RESPONSE_SCANNING_&lt;kind&gt; for
 * each file found (extras ScanningMediaFilePath and ScanningMediaFilePercent), then
 * RESPONSE_FINISH_SCAN_&lt;kind&gt;. The initial scan is the one before a scan has ended; a
 * cancelled scan leaves the store as it was.
 */
public abstract class MediaScanner<V extends MediaInfo> {
    private static final String ACTION = "com.lanreza.vidmate.action.RESPONSE_";

    protected final MediaDataStore<V> store;
    private final String kind;
    private volatile boolean scanning;
    private volatile boolean initialScan = true;
    private volatile boolean cancelled;

    protected MediaScanner(MediaDataStore<V> store, String kind) {
        this.store = store;
        this.kind = kind;
    }

    /** The media found now, in no order. */
    protected abstract List<V> load(Context context);

    public void addListener(MediaChangeListener listener) {
        store.addListener(listener);
    }

    public void removeListener(MediaChangeListener listener) {
        store.removeListener(listener);
    }

    public void registerListener(MediaChangeListener listener) {
        addListener(listener);
    }

    public void unregisterListener(MediaChangeListener listener) {
        removeListener(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isInitialScan() {
        return initialScan;
    }

    public boolean isFirstScan() {
        return initialScan;
    }

    public void setInitialScan(boolean initialScan) {
        this.initialScan = initialScan;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION + "START_SCAN_" + kind);
        filter.addAction(ACTION + "SCANNING_" + kind);
        filter.addAction(ACTION + "FINISH_SCAN_" + kind);
        return filter;
    }

    public IntentFilter getScanIntentFilter() {
        return getIntentFilter();
    }

    public void rescan() {
        startScan();
    }

    public void requestScan() {
        startScan();
    }

    /** Starts a scan unless one runs. */
    public synchronized void startScan() {
        // The method is synchronized and sets scanning before the thread starts, so quick repeat
        // calls start a single scan; the scan thread clears the flag when done.
        if (scanning) {
            return;
        }
        scanning = true;
        // Clearing the flag here means a cancel made before this call doesn't affect the new scan.
        cancelled = false;
        final Context context = VidmateApplication.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(context);
            }
        }, "media-scan-" + kind).start();
    }

    public void cancelScan() {
        cancelled = true;
    }

    public void stopScan() {
        cancelScan();
    }

    private void scan(Context context) {
        broadcast(context, new Intent(ACTION + "START_SCAN_" + kind));
        List<V> found = load(context);
        // A cancel stops the progress loop but doesn't interrupt load. The percent uses integer
        // division after multiplying: with 3 files it gives 33, 66 and 100.
        for (int i = 0; i < found.size() && !cancelled; i++) {
            broadcast(context, new Intent(ACTION + "SCANNING_" + kind)
                    .putExtra("ScanningMediaFilePath", found.get(i).getMediaPath())
                    .putExtra("ScanningMediaFilePercent", (i + 1) * 100 / found.size()));
        }
        // On cancel, the store keeps its previous list and initialScan keeps its value.
        if (!cancelled) {
            store.setItems(found);
            initialScan = false;
        }
        // scanning is cleared before FINISH is broadcast, so a receiver asking isScanning sees
        // false and can start a new scan.
        scanning = false;
        broadcast(context, new Intent(ACTION + "FINISH_SCAN_" + kind));
        // Listeners are notified even after a cancelled scan; a completed scan has already
        // notified them through setItems.
        store.notifyChanged();
    }

    private static void broadcast(Context context, Intent intent) {
        // setPackage limits each broadcast to this app's own receivers.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /**
     * The rows of a MediaStore table whose files exist, each filled by the columns that all media
     * share; fill reads the others.
     */
    protected List<V> query(Context context, Uri uri, String[] extraColumns, RowReader<V> reader) {
        List<String> columns = new ArrayList<>();
        // The shared columns take fixed indices 0 to 5, and the extra columns start at 6.
        java.util.Collections.addAll(columns, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DURATION);
        java.util.Collections.addAll(columns, extraColumns);
        List<V> list = new ArrayList<>();
        // try-with-resources closes the cursor, and a null cursor gives an empty list.
        try (Cursor cursor = context.getContentResolver().query(uri, columns.toArray(new String[0]), null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path, or whose file is gone, are skipped.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                // The reader runs first, and the shared fields set afterwards replace any it set.
                V item = reader.read(cursor);
                item.setId(cursor.getLong(0));
                item.setData(path);
                item.setFileName(FileNameUtils.getFileName(path));
                item.setDisplayName(FileNameUtils.removeExtension(item.getFileName()));
                item.setSize(cursor.getLong(2));
                // Seconds become milliseconds; for example, 5 becomes 5000.
                item.setDateModified(cursor.getLong(3) * 1000);
                item.setMimeType(cursor.getString(4));
                item.setDuration(cursor.getLong(5));
                list.add(item);
            }
        }
        return list;
    }

    /** Makes an item of the cursor's row; the extra columns follow the shared six. */
    protected interface RowReader<V> {
        V read(Cursor cursor);
    }
}
