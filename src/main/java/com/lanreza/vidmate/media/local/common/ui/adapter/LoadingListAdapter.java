package com.lanreza.vidmate.media.local.common.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.utils.AsyncTaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of media that loads in the background: it takes the items of loadItems whose files are
 * there, in the order of its sort settings (by name without them), and tells its listener of the
 * start, the progress in percent and the end. A new load replaces one that runs.
 */
public abstract class LoadingListAdapter<V extends MediaInfo> extends ChoiceBaseAdapter<V> {
    public interface LoadStateListener {
        void onLoadStart();

        void onLoadProgress(int percent);

        void onLoadFinish();
    }

    protected final SortSettings<V> sorter;
    private final LoadStateListener loadStateListener;
    private AsyncTask<Void, Integer, List<V>> task;

    public LoadingListAdapter(Context context, ListView listView, SortSettings<V> sorter, LoadStateListener listener) {
        super(context);
        this.sorter = sorter != null ? sorter : new SortSettings<V>(context, null, MediaDataSorter.SortType.Name);
        this.loadStateListener = listener;
    }

    /** The items to show, before they are checked and sorted; called on a background thread. */
    protected abstract List<V> loadItems();

    /** Whether the item is shown: its file is there. */
    protected boolean accept(V item) {
        return item.getMediaPath() != null && new File(item.getMediaPath()).exists();
    }

    public void startLoad() {
        if (task != null) {
            task.cancel(false);
        }
        task = new AsyncTask<Void, Integer, List<V>>() {
            @Override
            protected void onPreExecute() {
                if (loadStateListener != null) {
                    loadStateListener.onLoadStart();
                }
            }

            @Override
            protected List<V> doInBackground(Void... params) {
                List<V> source = loadItems();
                List<V> shown = new ArrayList<>();
                for (int i = 0; i < source.size(); i++) {
                    if (accept(source.get(i))) {
                        shown.add(source.get(i));
                    }
                    publishProgress((i + 1) * 100 / source.size());
                }
                Collections.sort(shown, sorter.createComparator());
                return shown;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (loadStateListener != null) {
                    loadStateListener.onLoadProgress(values[0]);
                }
            }

            @Override
            protected void onPostExecute(List<V> result) {
                clear();
                addAll(result);
                notifyDataSetChanged();
                if (loadStateListener != null) {
                    loadStateListener.onLoadFinish();
                }
            }
        };
        new AsyncTaskExecutor<Void, Integer, List<V>>().execute(task, true);
    }

    public void refresh() {
        startLoad();
    }

    public void refreshItems() {
        startLoad();
    }

    public void loadData() {
        startLoad();
    }
}
