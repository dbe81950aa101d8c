/*
 * Lists a series' episodes in an alert dialog through ExtraEpisodeAdapter, with the current
 * episode marked. Either button on an episode row hands that episode to the owning activity's
 * fetchEpisodeVideo, and the activity later closes the dialog with dismiss. setSeries must be
 * called before show, because show reads the series' name and episodes.
 */
package com.lanreza.vidmate.recommend.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanreza.vidmate.recommend.tvshow.Episode;
import com.lanreza.vidmate.recommend.tvshow.ExtraEpisodeAdapter;
import com.lanreza.vidmate.recommend.tvshow.Series;
import com.lanreza.vidmate.recommend.tvshow.TvshowDetailOnlineActivity;

import java.util.ArrayList;

/**
 * The episodes of a TV show to download one after another: each is fetched by the screen
 * (fetchEpisodeVideo), which closes the dialog when the episode's video is found.
 */
public class EpisodeSelectDialog {
    private final TvshowDetailOnlineActivity activity;
    private Series series;
    private Episode episode;
    private String from;
    private AlertDialog dialog;

    public EpisodeSelectDialog(TvshowDetailOnlineActivity activity) {
        this.activity = activity;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public void show() {
        // A series without an episode list still opens, with an empty list, instead of handing
        // null to the adapter.
        ExtraEpisodeAdapter adapter = new ExtraEpisodeAdapter(activity,
                series.getListEpisode() == null ? new ArrayList<Episode>() : series.getListEpisode(),
                new ExtraEpisodeAdapter.ExtraEpisodeListener() {
                    @Override
                    public void onDownloadClick(Episode chosen) {
                        activity.fetchEpisodeVideo(chosen, null);
                    }

                    @Override
                    public void onPlayClick(Episode chosen) {
                        activity.fetchEpisodeVideo(chosen, null);
                    }
                });
        adapter.setCurrentEpisode(episode);
        // A null click listener leaves row taps to the adapter's own buttons. The dialog is kept
        // so that dismiss can close it.
        dialog = new AlertDialog.Builder(activity).setTitle(series.getName())
                .setAdapter(adapter, (DialogInterface.OnClickListener) null).show();
    }

    public void dismiss() {
        // Before show there is no dialog, so this call does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
