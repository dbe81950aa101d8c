/*
 * Binds a song list to rows of music_song_item. The list is held, not copied, so the owner's
 * changes show after notifyDataSetChanged. In normal mode each row shows play and download buttons
 * that report to the listener: play with true, and download with false after the song is queued in
 * DownloadManager. With selectable set, only a checkbox mirroring mIsSelect shows instead.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.download.DownloadManager;

import java.util.List;

/**
 * The rows of a list of songs: name and length, with buttons to play and to download the song;
 * a download is added to the download list before the listener is told. A selectable list shows
 * instead whether each song is chosen.
 */
public class MusicSongAdapter extends BaseAdapter {
    public interface OnSongClickListener {
        void onClick(MusicSong item, int position, boolean play, View anchor);
    }

    /**
     * Read only in getView, so a change shows only after the adapter is notified.
     */
    public boolean selectable;
    private final Context context;
    private final List<MusicSong> songs;
    private final OnSongClickListener listener;

    public MusicSongAdapter(Context context, List<MusicSong> songs, OnSongClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.music_song_item, parent, false);
        final MusicSong song = songs.get(position);
        ((TextView) view.findViewById(R.id.tv_song_name)).setText(song.getSong_name());
        ((TextView) view.findViewById(R.id.tv_song_duration)).setText(song.getDuration());
        // The checkbox only mirrors mIsSelect and has no listener here, so the choice itself is
        // kept in the song's field.
        CheckBox check = view.findViewById(R.id.cb_song_select);
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        check.setChecked(song.mIsSelect);
        View play = view.findViewById(R.id.btn_song_play);
        final View download = view.findViewById(R.id.btn_song_download);
        play.setVisibility(selectable ? View.GONE : View.VISIBLE);
        download.setVisibility(selectable ? View.GONE : View.VISIBLE);
        // Both listeners are set anew on each bind; otherwise a recycled row would keep the song
        // and position of an earlier one.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(song, position, true, v);
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is added whether or not a listener is set; the listener only hears of
                // it afterwards.
                DownloadManager.getInstance().addMusicTask(song.getSong_id(), song.getUrl(), song.getSong_name(),
                        null, null, null, null, "music_song_list");
                if (listener != null) {
                    listener.onClick(song, position, false, v);
                }
            }
        });
        return view;
    }
}
