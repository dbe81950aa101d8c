/*
 * Lists a series' episodes in rows that show each episode's name and give each row a play and a
 * download button. The host hands over the list and a listener, and later marks one episode with
 * setCurrentEpisode. Each button click passes that row's episode to the listener.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.util.List;

/**
 * A page of a series' other episodes (extras), each with its play and download buttons; the
 * current episode is marked.
 */
public class ExtraEpisodeAdapter extends BaseAdapter {
    /**
     * Takes the clicks of a row's buttons, each with the row's episode.
     */
    public interface ExtraEpisodeListener {
        void onDownloadClick(Episode episode);

        void onPlayClick(Episode episode);
    }

    private final Context context;
    private final List<Episode> episodes;
    private final ExtraEpisodeListener listener;
    /**
     * Null until setCurrentEpisode is called; while null, no row is highlighted.
     */
    private Episode current;

    public ExtraEpisodeAdapter(Context context, List<Episode> episodes, ExtraEpisodeListener listener) {
        this.context = context;
        this.episodes = episodes;
        this.listener = listener;
    }

    public void setCurrentEpisode(Episode episode) {
        current = episode;
        // Redraws the rows so the highlight moves to the new episode.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids hold only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, so the layout is inflated only for a new row, and everything below is
        // set again on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.play_download_item, parent, false);
        }
        final Episode episode = episodes.get(position);
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(episode.getName());
        // Matches by id, not by instance, so a separate copy of the playing episode still gets the
        // primary color.
        boolean playing = current != null && TextUtils.equals(current.getId(), episode.getId());
        name.setTextColor(context.getResources().getColor(playing ? R.color.colorPrimary : R.color.tv_color1));
        // The listeners are set again on each bind because a recycled row would otherwise keep the
        // episode of its earlier position.
        view.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClick(episode);
            }
        });
        view.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadClick(episode);
            }
        });
        return view;
    }
}
