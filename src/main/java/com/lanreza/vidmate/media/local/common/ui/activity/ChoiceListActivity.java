/*
 * Base screen for choosing items from a list and running one action on the choice in the
 * background. Arguments read in applyWindowStyle set the choice mode, the playlist fields and the
 * items in dataList. initViews then builds the progress dialog and adapter, and each onResume
 * reloads the adapter from dataList. Selection helpers work through the ListView's checked
 * positions and report changes through onSelectionChanged. startAsyncTask runs runTask off the
 * main thread between the onTaskStart and onTaskComplete hooks, and onTaskFinished clears the
 * choice, hides the dialog and closes the screen.
 */
package com.lanreza.vidmate.media.local.common.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.utils.AsyncTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import skin.support.R;

public abstract class ChoiceListActivity<V> extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected ChoiceListViewAdapter adapter;
    protected boolean multiChoiceMode = true;
    protected ListView listView;
    protected boolean deleteFromPlaylist = false;
    protected ProgressDialog progressDialog;
    protected AsyncTask task;
    /**
     * Set in onDestroy and consumed by the next onResume, which then clears all choices.
     */
    protected boolean needRefresh;
    /**
     * Records the current action; it starts as SelectAll and is reset to SelectAll by
     * toggleSelectAll.
     */
    protected ActionType actionType = ActionType.SelectAll;
    protected List<V> dataList = new ArrayList<>();
    public enum ActionType {
        SelectAll,
        MarkAsNew,
        AddToPlaylist,
        Delete,
        Hide
    }

    protected abstract ChoiceListViewAdapter createAdapter();

    protected abstract void onSelectionChanged();

    protected abstract boolean runTask();

    protected abstract void onTaskStart();

    protected abstract void onTaskComplete();

    protected abstract int getLayoutId();

    protected ActionType getActionType() {
        return actionType;
    }

    protected void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * Read from the PlaylistId argument; it is -1 when there are no arguments or no such key.
     */
    protected long playlistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void applyWindowStyle() {

        // dataList is emptied first, so it holds only the items from the current arguments.
        // Missing arguments give multi-choice mode, no deletion from a playlist and playlistId -1.
        // A missing ChoiceDataList or inner list leaves dataList empty, while the flags read above
        // still apply.
        dataList.clear();
        if(getArgumentsBundle() == null) {
            multiChoiceMode = true;
            deleteFromPlaylist = false;
            playlistId = -1;

        } else {
            multiChoiceMode = getArgumentsBundle().getBoolean("MultiChoiceMode", true);
            deleteFromPlaylist = getArgumentsBundle().getBoolean("DeleteFromPlaylist", false);
            playlistId = getArgumentsBundle().getLong("PlaylistId", -1);
            ChoiceListViewAdapter.ChoiceDataListInfo choiceDataListInfo = (ChoiceListViewAdapter.ChoiceDataListInfo)getArgumentsBundle().getSerializable("ChoiceDataList");
            if (choiceDataListInfo == null) {
                return;
            }
            if (choiceDataListInfo.getChoiceDataList() == null) {
                return;
            }
            dataList.addAll(choiceDataListInfo.getChoiceDataList());
        }
    }

    @Override
    protected void initViews() {
        // Runs after applyWindowStyle, so multiChoiceMode is already set when the choice mode is
        // picked below.
        setContentView(getLayoutId());

        progressDialog = new ProgressDialog(ChoiceListActivity.this);
        // app_name comes from the imported skin support library's R; the message and the list id
        // use the app's own R.
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(
                com.lanreza.vidmat.R.string.media_local_choice_execute_task_video_dialog_msg));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        listView = (ListView) findViewById(com.lanreza.vidmat.R.id.lv_choice_list);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        if(multiChoiceMode) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        listView.setOnItemClickListener(this);
        // The adapter is filled later, in onResume, through refreshList.
        adapter.onItemsCleared();

    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onResume() {

        super.onResume();

        // Each resume reloads the adapter from dataList and reports the selection, so the
        // selection UI matches the list.
        refreshList();

        if(needRefresh) {
            clearChoices();
            needRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        needRefresh = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the choice when every row is checked, and otherwise checks all rows. Example: three
     * rows with two checked make isAllChecked false, so all three become checked. On an empty list
     * isAllChecked is true, so the clear branch runs and only onSelectionChanged fires.
     */
    protected void toggleSelectAll() {
        setActionType(ActionType.SelectAll);
        if(isAllChecked()) {
            clearAllItems();

        } else {
            selectAllItems();
        }
    }

    protected void selectAllItems() {
        setAllChecked(true);
    }

    protected void clearAllItems() {
        setAllChecked(false);
    }

    /**
     * Checks or unchecks each adapter position in the ListView, redraws the rows and then reports
     * the change once.
     */
    protected void setAllChecked(boolean isChecked) {
        if(listView == null|| adapter == null) {
            return;
        }

        for(int i = 0; i < adapter.getCount(); ++i) {
            listView.setItemChecked(i, isChecked);
        }

        adapter.notifyDataSetChanged();

        onSelectionChanged();
    }

    /**
     * Returns false before the views exist; an empty adapter counts as all checked.
     */
    protected boolean isAllChecked() {
        if(listView == null|| adapter == null) {
            return false;
        }

        for(int i = 0; i < adapter.getCount(); ++i) {
            if(!listView.isItemChecked(i)) {
                return false;
            }
        }
        return true;
    }

    protected int getCheckedCount() {

        if(listView == null|| adapter == null) {
            return 0;
        }

        int checkedCount = 0;

        for(int i = 0; i < adapter.getCount(); ++i) {
            if(listView.isItemChecked(i)) {
                ++checkedCount;
            }
        }

        return checkedCount;
    }

    protected void clearChoices() {
        if(listView == null || adapter == null) {
            return;
        }

        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    /**
     * ListView has already toggled the row's checked state before calling this listener, so only a
     * redraw and the selection callback are needed here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();

        onSelectionChanged();
    }

    protected void refreshList() {
        if(adapter == null) {
            return;
        }

        adapter.reload(dataList);

        onSelectionChanged();
    }

    /**
     * Any running task is cancelled first. onTaskStart runs on the main thread before runTask, and
     * runTask runs in the background. onTaskComplete then runs on the main thread, and the Boolean
     * result is not passed on. If the task is cancelled, onPostExecute is skipped, so
     * onTaskComplete does not run.
     */
    protected void startAsyncTask() {
        cancelTask();

        task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void ... params) {
                return doTask(params);
            }

            @Override
            protected void onPreExecute() {
                onTaskStart();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                finishTask(result);
            }

            protected Boolean doTask(Void ... params) {
                return runTask();
            }

            protected void finishTask(Boolean result) {
                onTaskComplete();
            }

        };


        new AsyncTaskExecutor<>().execute(task, true, new Void[0]);
    }

    /**
     * Dismissal is skipped when the screen is already finishing or the dialog is not showing.
     * finishDelayed then closes the screen after the current message.
     */
    protected void onTaskFinished() {

        clearChoices();

        if(!isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finishDelayed();
    }

    /**
     * A task that is pending or finished counts as not running.
     */
    protected boolean isTaskRunning() {
        if(task == null) {
            return false;
        }

        return task.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Returns true only when a running task that is not yet cancelled accepts cancel(true), which
     * may interrupt its background thread.
     */
    protected boolean cancelTask() {

        if(task == null) {
            return false;
        }

        if(!isTaskRunning()) {
            return false;
        }

        if(task.isCancelled()) {
            return false;
        }

        return task.cancel(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
