/*
 * Lists a singer's songs one page at a time on the shared paging base. setData and addPage turn
 * the service's song entries into MusicSong rows for MusicSongAdapter, which calls back here for
 * both of its buttons. A play, whether by row tap or by the play button, reports the event and
 * asks the media manager for the song. Once the song loads, the player starts with every song
 * listed so far as its queue, at the tapped position. A download, already queued by the adapter,
 * only reports and shakes the download button.
 */
package com.lanreza.vidmate.recommend.music;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.common.ReporterHelper;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.PlayerManager;
import com.lanreza.vidmate.media.player.PlayerLauncher;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicPlayItem;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.share.ShareType;

import java.util.ArrayList;
import java.util.List;

/**
 * The singer's songs. A song plays with the list as the music player's list; a song's download
 * shakes the screen's download button.
 */
public class MusicSingerSongsFragment extends MusicSingerListFragment implements MusicSongAdapter.OnSongClickListener {
    /**
     * Shared with the adapter, which reads it directly; setData and addPage only ever append to
     * it.
     */
    private final List<MusicSong> songs = new ArrayList<>();
    private ImageButton downloadButton;

    public void setData(List<MusicSingerDetailSong> songList, int nextPage, String singerId, String referer,
                        ReportInfo reportInfo, ImageButton downloadButton) {
        add(songList);
        this.nextPage = nextPage;
        this.singerId = singerId;
        this.referer = referer;
        this.reportInfo = reportInfo;
        this.downloadButton = downloadButton;
    }

    private void add(List<MusicSingerDetailSong> songList) {
        if (songList != null) {
            for (MusicSingerDetailSong s : songList) {
                // Each entry becomes a MusicSong with the same id, name, duration and url; a null
                // page list adds nothing.
                songs.add(new MusicSong(s.getSongId(), s.getSongName(), s.getDuration(), s.getUrl()));
            }
        }
    }

    @Override
    BaseAdapter createAdapter() {
        return new MusicSongAdapter(getActivity(), songs, this);
    }

    @Override
    String pageKey() {
        return "url_music_singer_songs";
    }

    @Override
    int addPage(String result) throws Exception {
        MusicSingerDetailSongPage page = MusicHelper.parseSingerPage(result, MusicSingerDetailSongPage.class);
        add(page.getMusicSingerDetailSongList());
        return page.getNextSongPage();
    }

    @Override
    void onItemClicked(int position, View view) {
        // A tap on the row counts as a tap on its play button, with the row as the anchor.
        onClick(songs.get(position), position, true, view);
    }

    @Override
    public void onClick(MusicSong song, final int position, boolean play, View anchor) {
        ReporterHelper.report(reportInfo);
        // play is false only for the download button, whose task the adapter has already added.
        if (!play) {
            if (downloadButton != null) {
                downloadButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.a_shakey));
            }
            return;
        }
        MediaManager.playMusicItem(getActivity(), song.getSong_id(), song.getUrl(), referer, ShareType.song.toString(),
                singerId, new PlayerManager.VideoLoadCallback() {
                    @Override
                    public void onVideosLoaded(List<VideoItem> items) {
                    }

                    @Override
                    public void onVideoLoaded(VideoItem item) {
                        // Built in the same order as songs, so position picks the tapped song in
                        // the player's queue. Songs appended later are not in this queue.
                        List<MusicPlayItem> list = new ArrayList<>();
                        for (MusicSong s : songs) {
                            list.add(new MusicPlayItem(s.getSong_id(), s.getSong_name(), s.getUrl(),
                                    ShareType.singer.toString(), singerId, PlayerHelper.PlayingType.PlayingType_Onlive, 0));
                        }
                        PlayerLauncher.getInstance().launch(getActivity(), item, list, position);
                    }
                });
    }
}
