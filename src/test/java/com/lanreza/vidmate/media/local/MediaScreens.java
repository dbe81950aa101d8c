package com.lanreza.vidmate.media.local;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.testing.Screens;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Steps and taps of the local media screens: following them until their scans and loads are done,
 * a row's menu button, a row of the pop-up menu, the rows' names.
 */
public class MediaScreens {
    /**
     * Follows the screens for millis, then on until no media scan, background task or due message
     * is left (at most 5 s more); returns the activities started.
     */
    public static List<Activity> settle(Screens screens, long millis) {
        List<Activity> started = new ArrayList<>(screens.follow(millis));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 2 && i < 50; i++) {
            boolean busy = MediaManager.getInstance().getScanStatus().isScanning()
                    || MediaManagerProvider.getInstance().getScanState().isScanning()
                    || com.lanreza.vidmate.media.local.common.data.manager.MediaManager.getInstance().getScanManager().isScanning()
                    || pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            started.addAll(screens.follow(100));
        }
        return started;
    }

    /** Taps the menu button of the row at the position, then the menu's row of that title. */
    public static void menu(ListView list, int position, String title) {
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.iv_more).performClick();
        menu(title);
    }

    /** Taps the row of the shown pop-up menu (or list of a window) with that title. */
    public static void menu(String title) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = find(roots.get(r));
            if (list != null) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (title.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                        list.performItemClick(list.getChildAt(i), i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu row " + title + " in " + roots);
    }

    private static ListView find(View view) {
        if (view instanceof ListView && ((ListView) view).getChildCount() > 0 && ((ListView) view).getChildAt(0) instanceof TextView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The names (tv_name) of the list's rows, in order. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
