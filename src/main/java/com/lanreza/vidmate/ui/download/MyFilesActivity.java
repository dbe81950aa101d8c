package com.lanreza.vidmate.ui.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.ui.download.event.DownloadListRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The user's downloads, by title; a download tapped is played. The list is shown again when a
 * DownloadListRefreshEvent comes.
 */
public class MyFilesActivity extends Activity {
    private ArrayAdapter<String> adapter;
    private List<VideoTask> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                NewPlayerActivity.startPlayer(this, 0, tasks.get(position)));
        setContentView(list);
        refresh(null);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void refresh(DownloadListRefreshEvent event) {
        tasks = DownloadManager.getInstance().getTasks();
        adapter.clear();
        for (VideoTask task : tasks) {
            adapter.add(task.videoItem.getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
