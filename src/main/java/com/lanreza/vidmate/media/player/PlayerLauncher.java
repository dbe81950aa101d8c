package com.lanreza.vidmate.media.player;

import android.app.Activity;
import android.webkit.MimeTypeMap;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicItem;
import com.lanreza.vidmate.player.music.MusicPlayItem;

import java.util.List;

/**
 * Hands what the user chose to play to its player.
 */
public class PlayerLauncher {
    private static final PlayerLauncher instance = new PlayerLauncher();

    public static PlayerLauncher getInstance() {
        return instance;
    }

    /**
     * Puts the songs in the music player's list and plays the one at the position (the item), in
     * the music player's screen. Without songs the item alone is played.
     */
    public void launch(Activity activity, VideoItem item, List<MusicPlayItem> items, int position) {
        MusicController controller = MusicController.getInstance();
        if (items == null || position < 0 || position >= items.size()) {
            controller.play(new MusicItem(item.getTitle(), item.getUrl(), null,
                    PlayerHelper.PlayingType.PlayingType_Onlive, item));
            return;
        }
        MusicItem chosen = null;
        for (int i = 0; i < items.size(); i++) {
            MusicPlayItem song = items.get(i);
            VideoItem video = item;
            if (i != position) {
                video = new VideoItem();
                video.put("@url", song.url);
                video.put("@referer", item.get("@referer"));
            }
            video.put("#title", song.name);
            MusicItem music = new MusicItem(song.name, song.url, null, song.playingType, video);
            music.flags |= 1;
            music.sourceId = song.songId;
            music.extra = song.from;
            controller.add(music);
            if (i == position) {
                chosen = music;
            }
        }
        controller.play(chosen);
    }

    /** Plays the video (an online stream) in the player screen, or in another app when the user chose one. */
    public void play(Activity activity, VideoItem item) {
        if (!MediaPlayLauncher.playInOtherApp(activity, item.getUrl(),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.get("@format")))) {
            NewPlayerActivity.startPlayer(activity, 1, item);
        }
    }
}
