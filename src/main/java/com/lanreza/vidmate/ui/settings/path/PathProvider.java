package com.lanreza.vidmate.ui.settings.path;

/**
 * The download folder picker's presenter: the storages, the folder being browsed, and the choice.
 */
public interface PathProvider {
    void loadData();

    String getInnerStoragePath();

    /** The SD card's root, or "" when there is none. */
    String getExternalStoragePath();

    /** The folder being browsed, or null on the storage list. */
    String getCurrentPath();

    boolean isExternalStorage();

    void openFolder(String path, boolean external);

    /** Goes up from the folder; from a storage's root, back to the storage list. False when not browsing. */
    boolean goBack(String path);

    void selectStorage(boolean external);

    void selectCurrentFolder();

    void saveDownloadPath(String path);

    void onCreateFolderClick();

    /** Makes a folder of that name in the one being browsed; false when the name is empty or it can't be made. */
    boolean createFolder(String name);

    void destroy();
}
