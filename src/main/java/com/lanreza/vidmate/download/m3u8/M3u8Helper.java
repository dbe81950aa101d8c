package com.lanreza.vidmate.download.m3u8;

import android.content.Context;

/** Sets up the playlist downloads' side of the merge: it listens for the merge's answers. */
public class M3u8Helper {
    public static void init(Context context) {
        MergeClientBroadcastReceiver.register(context);
    }
}
