/*
 * Each like or dislike is a row of one SQLite table holding a uid, a video id and a type. Each
 * public method fixes the type and calls has, add or remove. All database access goes through db,
 * which opens the database lazily.
 */
package com.lanreza.vidmate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The likes and dislikes of videos by user id ("" for the device's own, signed out), in the app's
 * database. A user keeps at most max of each; adding more drops the oldest.
 */
public class LikeDao {
    private static final int LIKE = 1;
    private static final int DISLIKE = 2;
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Synchronized so that two threads can't each build a helper. A different application context
     * from before closes the old helper and opens a new one on that context. The check compares
     * references.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context.getApplicationContext();
            // The table is created the first time likes.db is opened. AUTOINCREMENT makes each new
            // _id higher than any before it, so _id orders rows from oldest to newest.
            helper = new SQLiteOpenHelper(helperContext, "likes.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE likes (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, vid TEXT, type INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static boolean has(Context context, String uid, String vid, int type) {
        try (Cursor c = db(context).rawQuery("SELECT 1 FROM likes WHERE uid = ? AND vid = ? AND type = ?",
                new String[]{uid, vid, String.valueOf(type)})) {
            // True when at least one row matches.
            return c.moveToFirst();
        }
    }

    private static void add(Context context, String uid, String vid, int type, int max) {
        // Removing first keeps one row per user, video and type. It also gives a re-added video a
        // new, highest _id, so it counts as the newest.
        remove(context, uid, vid, type);
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("vid", vid);
        values.put("type", type);
        SQLiteDatabase db = db(context);
        db.insert("likes", null, values);
        // Keeps this user's max rows of this type with the highest _id and deletes the rest. With
        // max 2 and ids 5, 7 and 9, row 5 goes. Rows of the other type are not counted. With max
        // 0, LIMIT 0 selects nothing, so every row goes, the new one too.
        db.execSQL("DELETE FROM likes WHERE uid = ? AND type = ? AND _id NOT IN (SELECT _id FROM likes WHERE uid = ? AND type = ? ORDER BY _id DESC LIMIT ?)",
                new Object[]{uid, type, uid, type, max});
    }

    private static void remove(Context context, String uid, String vid, int type) {
        db(context).delete("likes", "uid = ? AND vid = ? AND type = ?", new String[]{uid, vid, String.valueOf(type)});
    }

    public static boolean isLiked(Context context, String uid, String vid, int max) {
        return has(context, uid, vid, LIKE);
    }

    public static boolean isDisliked(Context context, String uid, String vid, int max) {
        return has(context, uid, vid, DISLIKE);
    }

    public static void addLike(Context context, String uid, String vid, int max) {
        add(context, uid, vid, LIKE, max);
    }

    public static void removeLike(Context context, String uid, String vid, int max) {
        remove(context, uid, vid, LIKE);
    }

    public static void addDislike(Context context, String uid, String vid, int max) {
        add(context, uid, vid, DISLIKE, max);
    }

    public static void removeDislike(Context context, String uid, String vid, int max) {
        remove(context, uid, vid, DISLIKE);
    }
}
