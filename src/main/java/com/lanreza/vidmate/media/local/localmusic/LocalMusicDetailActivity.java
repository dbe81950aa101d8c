/*
 * Shows one named music list passed in through the arguments bundle, and lets the user
 * shuffle-play it, play from a tapped song, open the multi-select screen, or share, delete or
 * rename one song from a menu. applyWindowStyle fills musicList from the bundle, and initViews
 * hands that list to MusicListAdapter, whose load callbacks switch between the scanning tips and
 * the list. Media changes reported by the change notifier go through the handler into refreshList;
 * the listener is registered at the end of initViews and removed in onDestroy. selectedMusic is
 * set by onItemSelected, used by the menu, rename and delete callbacks, and cleared when their
 * dialogs are dismissed or cancelled.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.download.RenameTask;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.manager.MusicChangeNotifier;
import com.lanreza.vidmate.media.local.common.data.manager.MusicDataManager;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.media.local.common.ui.adapter.LoadingListAdapter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter;
import com.lanreza.vidmate.player.music.MusicMiniPlayerController;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.utils.ActivityGuard;
import com.lanreza.vidmate.utils.FileNameUtils;
import com.lanreza.vidmate.widgets.ActionMenu;
import com.lanreza.vidmate.widgets.IndexListView;
import com.lanreza.vidmate.widgets.dialog.ConfirmDialog;
import com.lanreza.vidmate.widgets.dialog.RenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        MenuListAdapter.ItemSelectListener {

    private MusicMiniPlayerController miniPlayer;

    private IndexListView musicListView;
    private MusicListAdapter musicAdapter;

    private MusicChangeNotifier changeNotifier;
    private MusicDataManager musicManager;

    /**
     * Posting message 1 instead of refreshing directly runs refreshList on the handler's thread,
     * whichever thread reports the change.
     */
    private MediaChangeListener changeListener = new MediaChangeListener() {
        @Override
        public void onMediaChanged() {
            handler.obtainMessage(1).sendToTarget();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity; only
     * message 1 is acted on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshList();
            }
        }
    };

    private TextView headerView;
    private TextView playAllView;

    private String listName;
    /**
     * The same list object is passed to MusicListAdapter, so it is the adapter's source data.
     */
    private List<MusicInfo> musicList;

    private TextView scanFolderView;
    private TextView scanPercentView;
    private LinearLayout scanTipsLayout;

    private ActionMenu actionMenu;
    /**
     * The song whose action menu was opened; menu, rename and delete callbacks all act on it.
     */
    private MusicInfo selectedMusic;

    /**
     * Icons and titles are parallel arrays indexed by menu position; menuListener maps a position
     * to a title, so both must keep the same order.
     */
    private final int[] menuIcons = {R.drawable.ic_share, R.drawable.icon_menu_delete, R.drawable.ic_more_rename};
    private final int[] menuTitles = {R.string.share, R.string.g_delete, R.string.g_rename};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void applyWindowStyle() {
        musicList = new ArrayList<>();
        musicList.clear();
        Bundle bundle = getArgumentsBundle();
        // With no bundle the title is empty and the list stays empty.
        if (bundle == null) {
            listName = "";
        } else {
            listName = bundle.getString("MusicListName");
            if (listName == null) {
                listName = "";
            }
            // a list name that is an existing path is shown by its file name only
            if (new File(listName).exists()) {
                listName = FileNameUtils.getFileName(listName);
            }
            // A missing holder or a null inner list leaves musicList empty; as these returns are
            // the last step, nothing else is skipped.
            LocalMusicList.MusicListHolder holder = (LocalMusicList.MusicListHolder) bundle.getSerializable("MusicList");
            if (holder == null) {
                return;
            }
            if (holder.getList() == null) {
                return;
            }
            musicList.addAll(holder.getList());
        }
    }

    private void initMenu() {

        actionMenu = new ActionMenu(this, menuIcons, menuTitles, false);
        actionMenu.setListener(menuListener);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.media_local_music_detail);
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_scan_music, this);
        setClickListener(R.id.iv_play_all, this);
        setClickListener(R.id.tv_play_all, this);
        setClickListener(R.id.iv_select_all, this);
        setClickListener(R.id.tv_cancel_scan, this);
        scanFolderView = findViewById(R.id.tv_scan_folder);
        scanPercentView = findViewById(R.id.tv_scan_percent);
        scanTipsLayout = findViewById(R.id.ll_scanning_tips);
        headerView = findViewById(R.id.tv_header);
        headerView.setSelected(true);
        playAllView = findViewById(R.id.tv_play_all);
        initMenu();

        musicListView = findViewById(R.id.lv_local_music);
        // While loading, the scanning tips replace the list and show progress, e.g. 42 becomes
        // "42%"; on finish the list is shown again and the title is refreshed with the new song
        // count.
        musicAdapter = new MusicListAdapter(this, musicListView, this, actionMenu, musicList, new LoadingListAdapter.LoadStateListener() {
            @Override
            public void onLoadStart() {
                refreshTitle();
                scanFolderView.setText(R.string.sorting_music_files);
                scanTipsLayout.setVisibility(View.VISIBLE);
                musicListView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadProgress(int percent) {
                scanPercentView.setText(percent + "%");
            }

            @Override
            public void onLoadFinish() {
                refreshTitle();
                scanTipsLayout.setVisibility(View.GONE);
                musicListView.setVisibility(View.VISIBLE);
            }
        });
        musicListView.setAdapter(musicAdapter);
        musicListView.setFastScrollEnabled(true);
        musicListView.setScrollerPaddingRight(0);
        musicListView.setOnItemClickListener(this);
        musicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any scroll-state change is passed on to the mini player as true.
                if (miniPlayer != null) {
                    miniPlayer.onScrollChanged(true);
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int scrollPosition, int arg2, int arg3) {

            }
        });
        // Starts loading only after the adapter and its load listener are set on the list view, so
        // the progress callbacks have views to update.
        musicAdapter.refresh();
        miniPlayer = MusicMiniPlayerController.create(this, null, "local_music_detail");
        changeNotifier = (MusicChangeNotifier) MediaManagerProvider.getInstance().getMusicChangeNotifier();
        musicManager = (MusicDataManager) MediaManagerProvider.getInstance().getMusicDataManager();
        // Registered only after musicAdapter exists, so a change notice always finds an adapter to
        // refresh.
        changeNotifier.registerListener(changeListener);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the song count and refreshes the mini player when the user comes back, e.g.
        // from the multi-select screen.
        refreshTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        changeNotifier.unregisterListener(changeListener);
        if (miniPlayer != null) {
            miniPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_play_all) {
            playAll();
        } else if (id == R.id.tv_play_all) {
            playAll();
        } else if (id == R.id.iv_select_all) {
            selectAll();
        }
    }

    private void playAll() {
        if (ActivityGuard.isUnusable(this)) {
            return;
        }
        if (musicList == null) {
            return;
        }
        List<MusicInfo> musicInfos = new ArrayList<>();
        // Playback gets its own copy of musicList, starting at index 0.
        musicInfos.addAll(musicList);
        MediaPlayLauncher.playList(this, musicInfos, 3, 0, false);
        Analytics.getInstance().logEvent("local_music_shuffle_all");
    }

    private synchronized void selectAll() {
        List<MusicInfo> songs = new ArrayList<>();
        // Copies the adapter's current items, not musicList, into the choice data passed to the
        // multi-select screen.
        songs.addAll(musicAdapter.getItems());
        ChoiceListViewAdapter.ChoiceDataListInfo<MusicInfo> dataList = new ChoiceListViewAdapter.ChoiceDataListInfo<>();
        dataList.setChoiceDataList(songs);
        Bundle bundle = new Bundle();
        // The target screen reads MultiChoiceMode and ChoiceDataList from this bundle.
        bundle.putBoolean("MultiChoiceMode", true);
        bundle.putSerializable("ChoiceDataList", dataList);
        Intent intent = new Intent(this, LocalMusicChoiceListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        Analytics.getInstance().logEvent("local_music_select_all");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ActivityGuard.isUnusable(LocalMusicDetailActivity.this)) {
            return;
        }
        if (musicAdapter == null) {
            return;
        }
        if (musicAdapter.getItems() == null) {
            return;
        }
        List<MusicInfo> musicInfos = new ArrayList<>();
        // Plays the whole adapter list as a copy, starting at the tapped position.
        musicInfos.addAll(musicAdapter.getItems());
        MediaPlayLauncher.playList(this, musicInfos, 1, position, false);
        Analytics.getInstance().logEvent("local_music_item");
    }

    private synchronized void refreshTitle() {
        // set title text
        if (listName == null) {
            headerView.setText("");
        } else {
            headerView.setText(listName);
        }
        // Label shape: shuffle text, then " (", the adapter count, the song word and ")", e.g. 12
        // songs gives "... (12 ...)".
        if (playAllView != null && musicAdapter != null) {
            playAllView.setText(getString(R.string.media_local_music_shuffle_play_all_tips)
                    + " (" + musicAdapter.getCount() + " " + getString(R.string.media_local_music_shuffle_play_all_song_tips) + ")");
        }
        if (miniPlayer != null) {
            miniPlayer.refresh();
        }
    }

    private void refreshList() {
        if (musicAdapter == null) {
            return;
        }
        musicAdapter.refresh();
    }

    @Override
    public void onItemSelected(int position) {
        if (musicAdapter == null) {
            return;
        }
        // Remembers which song's action menu was opened so the chosen menu item can act on it.
        selectedMusic = (MusicInfo) musicAdapter.getItemAt(position);
    }

    private void renameSelected() {
        try {
            if (renameListener == null) {
                return;
            }
            if (selectedMusic == null) {
                return;
            }

            RenameTask dloader = new RenameTask(this, selectedMusic);
            dloader.setCallback(renameListener);
            dloader.start(selectedMusic, "localmusicdetail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDelete() {
        try {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.configure(getResources().getString(R.string.media_local_music_delete_dialog_title),
                    getResources().getString(R.string.media_local_music_delete_dialog_content),
                    getResources().getString(R.string.g_cancel),
                    getResources().getString(R.string.g_delete),
                    deleteListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ActionMenu.ActionMenuListener menuListener = new ActionMenu.ActionMenuListener() {
        @Override
        public void onMenuItemSelected(int position) {
            // Positions past the last title are ignored.
            if (position > menuTitles.length - 1) {
                return;
            }
            if (selectedMusic == null) {
                return;
            }
            int menuTitle = menuTitles[position];
            if (menuTitle == R.string.g_delete) {
                confirmDelete();
            } else if (menuTitle == R.string.g_rename) {
                renameSelected();
            } else if (menuTitle == R.string.share) {
                if (selectedMusic == null) {
                    return;
                }
                // Shares the file by its path and uses the display name as the share title.
                ShareDialog shareDialog = new ShareDialog(LocalMusicDetailActivity.this, ShareType.file.toString(), selectedMusic.getMediaPath());
                shareDialog.setShareTitle(selectedMusic.getDisplayName());
                shareDialog.showFrom("local_music");
                ShareAnalytics.logShare("my_music");
            }
        }
    };

    private RenameDialog.RenameCallback renameListener = new RenameDialog.RenameCallback() {

        @Override
        public void onTextChanged(String text) {
        }

        @Override
        public void onConfirm(String name) {
            // Code 1 updates the in-memory record and shows success; codes 2, 3 and 4 each show
            // their own toast; any other value shows nothing.
            int result = musicManager.rename(selectedMusic, name);
            switch (result) {
                case 1:
                    // update file name and file path for music
                    String directory = FileNameUtils.getDirectory(selectedMusic.getMediaPath());
                    String extension = FileNameUtils.getExtension(selectedMusic.getMediaPath());
                    if (directory != null && name != null && extension != null) {
                        File file = new File(directory + File.separator + name + extension);
                        selectedMusic.setDisplayName(FileNameUtils.removeExtension(file.getName()));
                        selectedMusic.setFileName(file.getName());
                        selectedMusic.setData(file.getAbsolutePath());
                        // Date and size are read from the renamed file on disk, so they are zero
                        // if no file exists at the rebuilt path.
                        selectedMusic.setDateModified(file.lastModified());
                        selectedMusic.setSize(file.length());
                    }
                    showLongToast(R.string.media_local_music_rename_dialog_success_tips);
                    break;
                case 2:
                    // show rename fail info
                    showLongToast(R.string.media_local_music_rename_dialog_fail_tips);
                    break;
                case 3:
                    // show rename exist info
                    showLongToast(R.string.media_local_music_rename_dialog_exist_tips);
                    break;
                case 4:
                    // show rename null info
                    showLongToast(R.string.media_local_music_rename_dialog_null_tips);
                    break;
            }
        }

        @Override
        public void onDismiss() {
            // Clearing the selection means a later menu action needs a fresh onItemSelected.
            selectedMusic = null;
        }
    };

    private ConfirmDialog.ConfirmCallback deleteListener = new ConfirmDialog.ConfirmCallback() {

        @Override
        public void onConfirm() {
            // Deletes the song chosen from the menu; on success only its path is announced to
            // listeners.
            boolean result = musicManager.deleteMusic(selectedMusic);
            if (result) {
                MediaPlayLauncher.notifyDeleted(selectedMusic.getMediaPath());
                showLongToast(R.string.media_local_music_delete_dialog_success_tips);
            } else {
                showLongToast(R.string.media_local_music_delete_dialog_fail_tips);
            }
        }

        @Override
        public void onCancel() {
            // Only cancel clears the selection here; a confirmed delete leaves selectedMusic set.
            selectedMusic = null;
        }

        @Override
        public void onShow() {
        }
    };
}
