/*
 * Multi-select screen for local music that lets the user check items and then select or clear all,
 * mark or un-mark them as new, or delete them. Every selection change re-derives which buttons are
 * enabled and what their labels say, using the music data manager to tell whether all checked
 * items are already marked new. Mark-as-new runs straight from the click and then closes the
 * screen. Delete goes through the base class task cycle: onTaskStart shows the progress dialog,
 * runTask deletes and fills the three counters, and onTaskComplete reports those counters and
 * resets them.
 */
package com.lanreza.vidmate.media.local.localmusic;

import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.manager.MusicDataManager;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.ChoiceListActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicChoiceListActivity extends ChoiceListActivity<MusicInfo> {

    /**
     * Fetched in applyWindowStyle; onSelectionChanged and both actions return early while it is
     * null.
     */
    private MusicDataManager musicManager;

    private TextView selectAllView;
    private TextView markAsNewView;
    private TextView deleteView;

    /**
     * Filled by deleteSelectedMusic, then read and reset to zero by showDeleteResult, so each
     * delete run starts from zero; deleted plus failed never exceeds the total once a run ends.
     */
    private int totalCount = 0;
    private int deletedCount = 0;
    private int failedCount = 0;

    @Override
    protected void applyWindowStyle() {
        super.applyWindowStyle();
        // The cast assumes the provider hands back a MusicDataManager.
        musicManager = (MusicDataManager) MediaManagerProvider.getInstance().getMusicDataManager();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_select_all, this);
        setClickListener(R.id.tv_mark_as_new, this);
        setClickListener(R.id.tv_delete, this);
        selectAllView = findViewById(R.id.tv_select_all);
        markAsNewView = findViewById(R.id.tv_mark_as_new);
        deleteView = findViewById(R.id.tv_delete);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_local_music_choice_list;
    }

    @Override
    protected ChoiceListViewAdapter createAdapter() {
        return new ChoiceMusicAdapter(this, listView);
    }

    @Override
    protected void onSelectionChanged() {
        // Views, manager and adapter may not all exist yet when the base class first reports a
        // selection change, so the refresh is skipped until they do.
        if (selectAllView == null || markAsNewView == null || deleteView == null) {
            return;
        }
        if (musicManager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int checkedCount = getCheckedCount();
        // Select-all stays enabled so the user can always check everything, while mark and delete
        // need at least one checked item.
        if (checkedCount > 0) {
            selectAllView.setEnabled(true);
            markAsNewView.setEnabled(true);
            deleteView.setEnabled(true);
        } else {
            selectAllView.setEnabled(true);
            markAsNewView.setEnabled(false);
            deleteView.setEnabled(false);
        }
        // The checked count is appended to the localized label, e.g. 3 checked items gives the
        // select-all text followed by " (3)".
        if (isAllChecked()) {
            selectAllView.setText(getResources().getString(R.string.g_unselect_all) + " (" + checkedCount + ")");
        } else {
            selectAllView.setText(getResources().getString(R.string.g_select_all) + " (" + checkedCount + ")");
        }
        List<MusicInfo> musicList = adapter.getCheckedItems();
        // If every checked item is already marked new, the button offers to un-mark;
        // markSelectedAsNew uses the same test, so the action matches the label.
        if (musicManager.isAllMarkedNew(musicList)) {
            markAsNewView.setText(getResources().getString(R.string.media_local_choice_list_un_mark_new_btn_text));
        } else {
            markAsNewView.setText(getResources().getString(R.string.media_local_choice_list_mark_new_btn_text));
        }
    }

    @Override
    protected void onTaskStart() {
        if (progressDialog == null) {
            return;
        }
        // Only Delete sets a message; any other action type shows the dialog with whatever message
        // it already had.
        ActionType actionType = getActionType();
        switch (actionType) {
            case Delete:
                // show delete task start tips info
                progressDialog.setMessage(getResources().getString(R.string.media_local_music_choice_list_delete_start_tips));
                break;
        }
        progressDialog.show();
    }

    @Override
    protected boolean runTask() {
        // Returns true whatever happened; the real outcome reaches onTaskComplete through the
        // counters.
        ActionType actionType = getActionType();
        switch (actionType) {
            case Delete:
                // to delete selected music
                deleteSelectedMusic();
                break;
        }
        return true;
    }

    @Override
    protected void onTaskComplete() {
        ActionType actionType = getActionType();
        switch (actionType) {
            case Delete:
                // show delete result info
                showDeleteResult();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_select_all) {
            toggleSelectAll();
        } else if (id == R.id.tv_mark_as_new) {
            // Mark-as-new does not use the task cycle; it runs at once in the click handler.
            setActionType(ActionType.MarkAsNew);
            markSelectedAsNew();
        } else if (id == R.id.tv_delete) {
            setActionType(ActionType.Delete);
            // The task starts only when deleteFromPlaylist is false; otherwise this click just
            // records the action type.
            if (!deleteFromPlaylist) {
                startAsyncTask();
            }
        }
    }

    private void markSelectedAsNew() {
        if (adapter == null) {
            return;
        }
        if (musicManager == null) {
            return;
        }
        if (adapter.getCheckedItems() == null) {
            return;
        }
        try {
            // The checked list is fetched again for each call rather than held in a local.
            if (musicManager.isAllMarkedNew(adapter.getCheckedItems())) {
                boolean result = musicManager.setMarkedNew(adapter.getCheckedItems(), false);
                if (result) {
                    // cancel mark as new success
                    showLongToast(R.string.media_local_choice_list_un_mark_new_success_tips);
                } else {
                    // cancel mark as new failed
                    showLongToast(R.string.media_local_choice_list_un_mark_new_fail_tips);
                }
            } else {
                boolean result = musicManager.setMarkedNew(adapter.getCheckedItems(), true);
                if (result) {
                    // mark as new success
                    showLongToast(R.string.media_local_choice_list_mark_new_success_tips);
                } else {
                    // mark as new failed
                    showLongToast(R.string.media_local_choice_list_mark_new_fail_tips);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLongToast(R.string.media_local_choice_list_mark_new_fail_tips);
        }
        // The screen closes after the toast whether the update worked or threw; the early returns
        // above leave it open.
        finish();
    }

    private void deleteSelectedMusic() {
        if (adapter == null) {
            return;
        }
        if (musicManager == null) {
            return;
        }
        if (adapter.getCheckedItems() == null) {
            return;
        }
        // Collects the paths of files actually deleted so that listeners are told only about
        // those.
        List<String> deletedPaths = new ArrayList<>();
        try {
            List<MusicInfo> musicInfos = adapter.getCheckedItems();
            // An empty selection leaves all counters at zero, so the result toast reports 0
            // deleted and 0 failed.
            if (musicInfos.size() <= 0) {
                return;
            }
            // Set before the loop so the catch can work out how many items were never tried.
            totalCount = musicInfos.size();
            for (MusicInfo music : musicInfos) {
                boolean result = musicManager.deleteMusic(music);
                if (result) {
                    deletedPaths.add(music.getMediaPath());
                    deletedCount++;
                } else {
                    failedCount++;
                }
            }
            // Only paths that deleteMusic reported as deleted are announced. If an exception stops
            // the loop partway, the catch below announces the paths deleted so far and counts the
            // rest as failed.
            MediaPlayLauncher.notifyDeleted(deletedPaths);
        } catch (Exception e) {
            e.printStackTrace();
            // If the loop itself finished and the exception came from notifyDeleted, the counts
            // already add up to the total and no second notify is sent. Example: 5 selected, 2
            // deleted, 1 failed, then a throw on the 4th, so failedCount becomes 5 - 2 = 3.
            if (deletedCount + failedCount < totalCount) {
                failedCount = totalCount - deletedCount;
                MediaPlayLauncher.notifyDeleted(deletedPaths);
            }
        }
    }

    private void showDeleteResult() {
        try {
            // The message reads: delete word, deleted count, success tail, failed count, fail
            // tail, joined by spaces.
            String text = "";
            text += getResources().getString(R.string.g_delete) + " ";
            text += deletedCount + " ";
            text += getResources().getString(R.string.media_local_music_choice_list_delete_success_tips_end) + " ";
            text += failedCount + " ";
            text += getResources().getString(R.string.media_local_music_choice_list_delete_fail_tips);
            showToast(text);
            // Counters reset before onTaskFinished so a later delete run is not added to this one.
            totalCount = 0;
            deletedCount = 0;
            failedCount = 0;
            onTaskFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
