package com.lanreza.vidmate.ui.download;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanreza.vidmate.model.DownLoadAnimationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the download animation of the screen named by the tag from the view where a download
 * was started.
 */
public class DownloadAnimationHelper {
    public static void show(View from, Drawable drawable, String tag) {
        if (from == null) {
            return;
        }
        int[] location = new int[2];
        from.getLocationInWindow(location);
        EventBus.getDefault().post(new DownLoadAnimationEvent(location[0], location[1],
                from.getWidth(), from.getHeight(), drawable, tag));
    }
}
