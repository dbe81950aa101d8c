/*
 * Shows episodes as a grid of centred text cells 40dp high, each labelled by its sequence number
 * or else its name; setCurrentEpisode marks the playing episode and redraws the grid.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.util.List;

/**
 * A page of a series' numbered episodes as a grid of their numbers: the current episode is
 * marked, one that can't be played is greyed.
 */
public class EpisodeGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Episode> episodes;
    private Episode current;

    public EpisodeGridAdapter(Context context, List<Episode> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    public void setCurrentEpisode(Episode episode) {
        current = episode;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused only if it is a TextView. Every property is set again below,
        // since a recycled cell keeps those of its last episode.
        TextView cell = view instanceof TextView ? (TextView) view : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.color.item_normal);
        Episode episode = episodes.get(position);
        cell.setText(TextUtils.isEmpty(episode.seq_no) ? episode.getName() : episode.seq_no);
        // Matched by id; TextUtils.equals treats two null ids as equal.
        boolean playing = current != null && TextUtils.equals(current.getId(), episode.getId());
        // The current episode takes the primary colour even when not enabled. Otherwise an enable
        // of "1" gives the normal colour, and any other value, null included, gives the divider
        // grey.
        cell.setTextColor(context.getResources().getColor(playing ? R.color.colorPrimary
                : "1".equals(episode.enable) ? R.color.tv_color1 : R.color.divider_color));
        return cell;
    }
}
