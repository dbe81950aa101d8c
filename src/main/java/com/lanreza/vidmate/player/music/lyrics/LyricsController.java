package com.lanreza.vidmate.player.music.lyrics;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.player.music.parser.Mp3Info;

import java.util.List;

/**
 * The lyrics of the music player's song in its lyrics view: those saved for the song, otherwise
 * the first that the lyrics service finds (a local file is looked up with its tags and MD5).
 * The view's search button opens LrcSearchActivity (request 311), whose chosen lyrics come back
 * through setLrcEntity. Lines are shown without their time tags.
 */
public class LyricsController {
    private final Activity activity;
    private final View lyricsView;
    private final String title;
    private final String artist;
    private final String path;
    private final boolean isLocalTrack;
    private LrcEntity entity;
    private boolean released;

    public LyricsController(Activity activity, View lyricsView, String title, String artist, String path, boolean isLocalTrack) {
        this.activity = activity;
        this.lyricsView = lyricsView;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.isLocalTrack = isLocalTrack;
        lyricsView.findViewById(R.id.lrc_search).setOnClickListener(v -> activity.startActivityForResult(
                new Intent(activity, LrcSearchActivity.class).putExtra("songName", title).putExtra("artist", artist)
                        .putExtra("lrcMode", entity), 311));
    }

    public void load() {
        entity = LyricsHelper.savedLrc(title);
        if (entity != null) {
            show();
            return;
        }
        if (isLocalTrack && !TextUtils.isEmpty(path) && LyricsHelper.findMp3Info(title) == null) {
            LyricsHelper.putMp3Info(title, Mp3Info.read(path));
        }
        Mp3Info info = LyricsHelper.findMp3Info(title);
        new LrcSearcher().seach(title, artist, info == null ? "" : info.musicMd5, info == null ? "" : info.title,
                info == null ? "" : info.artist, new LrcSearcher.SearchCallback() {
                    @Override
                    public void onSearchResult(List<LrcEntity> result) {
                        if (released) {
                            return;
                        }
                        entity = result == null ? null : result.get(0);
                        show();
                    }
                });
    }

    /** Shows the lyrics, or the no-lyrics view when there are none. */
    public void show() {
        boolean none = entity == null || TextUtils.isEmpty(entity.lyrics);
        TextView lrc = lyricsView.findViewById(R.id.lrc);
        lrc.setText(none ? "" : entity.lyrics.replaceAll("\\[[^\\]]*\\]", "").trim());
        lrc.setVisibility(none ? View.GONE : View.VISIBLE);
        lyricsView.findViewById(R.id.no_lrc_view).setVisibility(none ? View.VISIBLE : View.GONE);
    }

    public void setLrcEntity(LrcEntity entity) {
        this.entity = entity;
        show();
    }

    public void release() {
        released = true;
    }
}
