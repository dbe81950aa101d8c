package com.lanreza.vidmate.ui.settings.path;

import android.text.SpannableString;

import java.util.List;

/**
 * The download folder picker's screen, as its presenter drives it.
 */
public interface PathSelectorView {
    /** Shows the storages, each with the download folder it would use. */
    void showStorageList();

    /** Shows the path of the folder being browsed, each part a link to its folder. */
    void showFolderPath(SpannableString text);

    void showFolders(List<FolderAdapter.FolderItem> list);

    void showSelectFolderDialog(String path);

    void showCreateFolderDialog();
}
