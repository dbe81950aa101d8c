package com.lanreza.vidmate.player.music;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.player.PlayerHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One song of the music player's list: its title, the address or path played, its cover, where
 * it comes from and the stream it was found as. The extras hold the stream's "#singer". An item
 * that failed to play is marked and skipped by next and previous.
 */
public class MusicItem implements Serializable {
    public long id;
    /** Bit 1: a song of the music service, downloaded as a music task. */
    public int flags;
    public String sourceId;
    public String extra;
    /** Of a video's sound: the video's check type and source tag. */
    public String checkType;
    public int sourceTag;

    private final String title;
    private final String path;
    private final String coverUrl;
    private final PlayerHelper.PlayingType playingType;
    private final VideoItem videoItem;
    private final HashMap<String, String> extras = new HashMap<>();
    private boolean failed;

    public MusicItem(String title, String path, String coverUrl, PlayerHelper.PlayingType playingType, VideoItem videoItem) {
        this.title = title;
        this.path = path;
        this.coverUrl = coverUrl;
        this.playingType = playingType;
        this.videoItem = videoItem;
        if (videoItem != null && videoItem.get("#singer") != null) {
            extras.put("#singer", videoItem.get("#singer"));
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public PlayerHelper.PlayingType getPlayingType() {
        return playingType;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
