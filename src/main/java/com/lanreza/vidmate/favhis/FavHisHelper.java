package com.lanreza.vidmate.favhis;

import android.net.Uri;
import android.text.TextUtils;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmate.common.VidmateApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Where the pictures of visited pages are kept: a page's screen capture in the folder given, named
 * by its address, and the favicon of its site in the app's files.
 * The app's bookmarks, history and favorites are kept here too: each list of records, newest
 * first, serialized in a file of the app's files named by the list.
 */
public class FavHisHelper {
    public static final String BOOKMARKS = "bookmarks";
    public static final String HISTORY = "history";
    public static final String PLAY_HISTORY = "play_history";

    public static String getCapturePath(String url, String saveDir) {
        return new File(saveDir, Integer.toHexString(url.hashCode()) + ".png").getPath();
    }

    public static String getFaviconPath(String url) {
        String host = Uri.parse(url).getHost();
        File dir = new File(VidmateApplication.getAppContext().getFilesDir(), "favicon");
        return new File(dir, (host == null ? "" : host) + ".png").getPath();
    }

    /**
     * The records of the list; none when it was never saved or can't be read.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Serializable> ArrayList<T> load(String list) {
        File file = listFile(list);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (ArrayList<T>) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                Logger.error(e, "unreadable list " + list, new Object[0]);
            }
        }
        return new ArrayList<>();
    }

    public static synchronized void save(String list, ArrayList<? extends Serializable> records) {
        File file = listFile(list);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(records);
        } catch (IOException e) {
            Logger.error(e, "list not saved " + list, new Object[0]);
        }
    }

    /**
     * Puts the page first in the list (bookmarks or history), in place of an earlier record of its
     * address.
     */
    public static synchronized void addPage(String list, History page) {
        ArrayList<History> pages = load(list);
        for (Iterator<History> it = pages.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getUrl(), page.getUrl())) {
                it.remove();
            }
        }
        pages.add(0, page);
        save(list, pages);
    }

    private static File listFile(String list) {
        return new File(new File(VidmateApplication.getAppContext().getFilesDir(), "favhis"), list);
    }
}
