package com.lanreza.vidmate.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's MediaStore for runs and tests: its video and audio tables (content://media/
 * external/video|audio/media) in an SQLite database, with the columns the app reads.
 */
public class MediaStoreProvider extends ContentProvider {
    private static SQLiteDatabase last;
    private SQLiteDatabase db;

    /** Registers the provider for MediaStore's authority. */
    public static void install() {
        if (last != null) {
            last.close();
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Gives each file of the folder a row: .mp3, .m4a and .aac as music, the others as videos. */
    public static void addFolder(File folder) {
        for (File file : folder.listFiles()) {
            boolean music = file.getName().toLowerCase().matches(".*\\.(mp3|m4a|aac)");
            addRow(music ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, null, null);
        }
    }

    /** Writes a file of size bytes (its folders made) and gives it a row in the table of uri. */
    public static File add(Uri uri, File file, int size, String artist, String album) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return addRow(uri, file, artist, album);
    }

    /** Gives an existing file a row in the table of uri. */
    public static File addRow(Uri uri, File file, String artist, String album) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put("artist", artist);
        values.put("album", album);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = last = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " _size INTEGER, date_modified INTEGER, mime_type TEXT, duration INTEGER, artist TEXT, album TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
