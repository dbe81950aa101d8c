/*
 * Holds the picker's state, the storage being browsed and the folder shown, and builds each
 * screen's data on the calling thread before handing it to the view through onView. openFolder
 * sets currentPath, which goBack, selectCurrentFolder and createFolder need; goBack from a root
 * clears it. A chosen path is written to AppPrefs and also, under a key per storage, to
 * PrefsUtils, where selectStorage reads it back.
 */
package com.lanreza.vidmate.ui.settings.path;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.manager.DeviceStorageManager;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the download folder picker: the storage list, browsing a storage's folders (hidden ones
 * only when "show_hidden_files" is on), making a folder and choosing one, which is stored as the
 * download path "gPathDonload" (ending in "/") and remembered as that storage's last choice. The
 * screen is told on the main thread.
 */
public class PathPresenter implements PathProvider {
    private final Handler main = new Handler(Looper.getMainLooper());
    private PathSelectorView view;
    private final String from;
    private final String innerPath = DeviceStorageManager.getInnerStoragePath();
    private final String externalPath = DeviceStorageManager.getExternalStoragePath();
    private String currentPath;
    /**
     * Picks what root() returns; openFolder sets it, and the path links, goBack and createFolder
     * pass it on when they reopen a folder.
     */
    private boolean external;

    public PathPresenter(PathSelectorView view, String from) {
        this.view = view;
        this.from = from;
    }

    private void onView(final Runnable call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, not when it is made, so an update queued before
                // destroy does nothing.
                if (view != null) {
                    call.run();
                }
            }
        });
    }

    @Override
    public void loadData() {
        onView(() -> view.showStorageList());
    }

    @Override
    public String getInnerStoragePath() {
        return innerPath;
    }

    @Override
    public String getExternalStoragePath() {
        return externalPath;
    }

    @Override
    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public boolean isExternalStorage() {
        return external;
    }

    private String root() {
        return external ? externalPath : innerPath;
    }

    @Override
    public void openFolder(String path, boolean external) {
        this.external = external;
        // Trailing slashes are cut so the path compares equal to root() and its parents; an empty
        // path opens the storage's root.
        File folder = new File(TextUtils.isEmpty(path) ? root() : path.replaceAll("/+$", ""));
        // Climbs to the nearest existing folder but never above the root: "/sdcard/Movies/gone"
        // becomes "/sdcard/Movies" when gone does not exist.
        while (!folder.isDirectory() && folder.getAbsolutePath().startsWith(root() + "/")) {
            folder = folder.getParentFile();
        }
        // A path outside this storage falls back to its root.
        if (!folder.getAbsolutePath().startsWith(root())) {
            folder = new File(root());
        }
        currentPath = folder.getAbsolutePath();

        final List<FolderAdapter.FolderItem> items = new ArrayList<>();
        if (!currentPath.equals(root())) {
            FolderAdapter.FolderItem up = new FolderAdapter.FolderItem();
            up.setParent(true);
            up.setFile(folder.getParentFile());
            items.add(up);
        }
        boolean showHidden = AppPrefs.getBoolean("show_hidden_files", false);
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() && (showHidden || !child.getName().startsWith("."))) {
                    FolderAdapter.FolderItem item = new FolderAdapter.FolderItem();
                    item.setFile(child);
                    items.add(item);
                }
            }
        }
        final SpannableString text = pathText();
        onView(() -> {
            view.showFolderPath(text);
            view.showFolders(items);
        });
    }

    /** The path from the storage's root, each part a link that opens its folder. */
    private SpannableString pathText() {
        // With root "/sdcard" and currentPath "/sdcard/Movies/New", parts are Storage, Movies, New
        // and the text is "Storage / Movies / New"; the links cover 0–7 (the root), 10–16
        // (/sdcard/Movies) and 19–22 (/sdcard/Movies/New).
        String rest = currentPath.substring(root().length());
        String[] parts = ("Storage" + rest).split("/");
        SpannableString text = new SpannableString(TextUtils.join(" / ", parts));
        String folder = root();
        int start = 0;
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                folder = folder + "/" + parts[i];
            }
            final String target = folder;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openFolder(target, external);
                }
            }, start, start + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Steps over the three characters of " / " so start lands on the next part.
            start += parts[i].length() + 3;
        }
        return text;
    }

    @Override
    public boolean goBack(String path) {
        if (TextUtils.isEmpty(path) || currentPath == null) {
            return false;
        }
        String folder = path.replaceAll("/+$", "");
        // At a root the picker returns to the storage list and currentPath becomes null, which
        // stops selectCurrentFolder and createFolder.
        if (folder.equals(innerPath) || folder.equals(externalPath)) {
            currentPath = null;
            onView(() -> view.showStorageList());
        } else {
            openFolder(new File(folder).getParent(), external);
        }
        return true;
    }

    @Override
    public void selectStorage(boolean external) {
        String current = AppPrefs.getString("gPathDonload");
        String root = external ? externalPath : innerPath;
        // A download path already on this storage is kept as it is.
        if (current.startsWith(root)) {
            return;
        }
        String last = PrefsUtils.getString(external ? "key_old_download_ex_sdcard_path" : "key_old_download_storage_path");
        // Falls back to the last folder chosen on that storage, else the SD card's root or the
        // default inner download folder.
        saveDownloadPath(!TextUtils.isEmpty(last) ? last : external ? root : DeviceStorageManager.getDefaultInnerDownloadPath());
        onView(() -> view.showStorageList());
    }

    @Override
    public void selectCurrentFolder() {
        if (currentPath != null) {
            // Calls the view directly, not through onView, so it must run on the main thread
            // before destroy.
            view.showSelectFolderDialog(currentPath);
        }
    }

    @Override
    public void saveDownloadPath(String path) {
        // "/sdcard/Movies" is stored as "/sdcard/Movies/".
        String folder = path.endsWith("/") ? path : path + "/";
        new File(folder).mkdirs();
        AppPrefs.putString("gPathDonload", folder);
        // The empty check matters because every path starts with "", which would file every choice
        // under the SD card key.
        boolean onSdCard = !externalPath.isEmpty() && folder.startsWith(externalPath);
        PrefsUtils.putString(onSdCard ? "key_old_download_ex_sdcard_path" : "key_old_download_storage_path", folder);
    }

    @Override
    public void onCreateFolderClick() {
        view.showCreateFolderDialog();
    }

    @Override
    public boolean createFolder(String name) {
        String folderName = name == null ? "" : name.trim();
        // A "/" would reach below the current folder, so only a single name is allowed.
        if (folderName.isEmpty() || folderName.contains("/") || currentPath == null) {
            return false;
        }
        File folder = new File(currentPath, folderName);
        // mkdirs also returns false when the folder already exists.
        if (!folder.mkdirs()) {
            return false;
        }
        // Reopens the folder so the new one appears in the list.
        openFolder(currentPath, external);
        return true;
    }

    @Override
    public void destroy() {
        view = null;
    }
}
