/*
 * A simple list where row i shows tasks.get(i). rows and tasks are rebuilt together on each
 * refresh: at creation, on an EventBus DownloadListRefreshEvent, and on each task change from the
 * manager's listener. open() chooses what happens to a tapped task from its state. Both
 * subscriptions are taken in onCreate and released in onDestroy.
 */
package com.lanreza.vidmate.ui.download;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.listener.DownloadTaskListener;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.ui.download.event.DownloadListRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's downloads, each by title with its state (a running one with its percent), kept
 * current by the download manager's listener; a download tapped is played when it is done (in
 * the player that the user chose), goes on when it is paused or failed, and pauses when it runs.
 * The list is shown again when a DownloadListRefreshEvent comes.
 */
public class MyFilesActivity extends Activity implements DownloadTaskListener {
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    /**
     * Replaced on each refresh; a tap maps its position onto the tasks of the latest refresh,
     * which matches the rows shown.
     */
    private List<VideoTask> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "state"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(tasks.get(position)));
        setContentView(list);
        // Fills the list once before any event or listener call can arrive.
        refresh(null);
        EventBus.getDefault().register(this);
        DownloadManager.getInstance().addListener(this);
    }

    private void open(VideoTask task) {
        com.lanreza.vidmate.download.service.DownloadManager manager =
                com.lanreza.vidmate.download.service.DownloadManager.getInstance();
        if (task.getState() == VideoTask.State.DONE) {
            // The mime type comes from the "@format" extension. When no other app takes the file,
            // it plays in the app's own player.
            if (!MediaPlayLauncher.playInOtherApp(this, task.mFilePath,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(task.videoItem.get("@format")))) {
                NewPlayerActivity.startPlayer(this, 0, task);
            }
        } else if (task.getState() == VideoTask.State.PAUSED || task.getState() == VideoTask.State.FAILED) {
            manager.resume(task);
        } else {
            // Every state other than done, paused or failed, such as downloading, pauses.
            manager.pause(task);
        }
    }

    @Override
    public void onTaskChanged(VideoTask task) {
        // refresh touches rows and the adapter, which belong to the UI thread, so the call is
        // moved there.
        runOnUiThread(() -> refresh(null));
    }

    @Subscribe
    public void refresh(DownloadListRefreshEvent event) {
        tasks = DownloadManager.getInstance().getTasks();
        // Indexed by the state's ordinal, so the array needs one entry for each State, in the same
        // order.
        String[] states = getResources().getStringArray(R.array.download_states);
        rows.clear();
        for (VideoTask task : tasks) {
            Map<String, String> row = new HashMap<>();
            row.put("title", task.videoItem.getTitle());
            // The percent is added only while downloading and only when progress is 0 or more; the
            // cast truncates, so 42.7 shows as "42%".
            row.put("state", states[task.getState().ordinal()] + (task.getState() == VideoTask.State.DOWNLOADING
                    && task.getDownLoadProgress() >= 0 ? " " + (int) task.getDownLoadProgress() + "%" : ""));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are released here, so a finished screen no longer receives updates.
        DownloadManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
