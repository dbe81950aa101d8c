package com.lanreza.vidmate.media.local.common.helper;

import android.content.Context;
import android.content.Intent;

import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.player.PlayerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands local media to the app's players. A video opens the video player with its path
 * (videoUrl) and the local type (videoType); music goes to the music player's service as a list
 * (music_list) with the index to start at (play_index) and the play mode (play_mode: 1 in order,
 * 3 shuffled), the first song's path and name in url and name, and the player's screen opens too
 * when asked. Deleted songs are announced to the player by the MEDIA_DELETED broadcast.
 */
public class MediaPlayLauncher {
    public static final String VIDEO_PLAYER = "com.lanreza.vidmate.media.player.activity.NewPlayerActivity";
    public static final String MUSIC_SERVICE = "com.lanreza.vidmate.player.music.MusicPlayerService";
    public static final String MUSIC_PLAYER = "com.lanreza.vidmate.player.music.MusicPlayerActivity";
    public static final String ACTION_MEDIA_DELETED = "com.lanreza.vidmate.action.MEDIA_DELETED";

    public static void playVideo(Context context, VideoInfo video) {
        if (context == null || video == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, VIDEO_PLAYER)
                .putExtra("videoType", PlayerHelper.PlayingType.PlayingType_Local.ordinal())
                .putExtra("videoUrl", video.getMediaPath())
                .putExtra("m3u8", false);
        context.startActivity(intent);
    }

    public static void launch(Context context, VideoInfo video) {
        playVideo(context, video);
    }

    /** A video can't be deleted (nor moved) when its folder can't be written. */
    public static boolean isUndeletable(VideoInfo video) {
        File folder = new File(video.getMediaPath()).getParentFile();
        return folder == null || !folder.canWrite();
    }

    public static void playList(Context context, List<MusicInfo> list, int playMode, int index, boolean openPlayer) {
        if (context == null || list == null || index < 0 || index >= list.size()) {
            return;
        }
        Intent intent = new Intent().setClassName(context, MUSIC_SERVICE)
                .putExtra("music_list", new ArrayList<>(list))
                .putExtra("play_index", index)
                .putExtra("play_mode", playMode)
                .putExtra("url", list.get(index).getMediaPath())
                .putExtra("name", list.get(index).getDisplayName())
                .putExtra("playType", PlayerHelper.PlayingType.PlayingType_Local.ordinal());
        context.startService(intent);
        if (openPlayer) {
            context.startActivity(new Intent().setClassName(context, MUSIC_PLAYER).putExtra("key_from", "local_media"));
        }
    }

    public static void playMusic(Context context, List<MusicInfo> list, int playMode, int index, boolean openPlayer) {
        playList(context, list, playMode, index, openPlayer);
    }

    public static void notifyDeleted(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        notifyDeleted(paths);
    }

    public static void notifyDeleted(List<String> paths) {
        Context context = com.lanreza.vidmate.common.VidmateApplication.getAppContext();
        context.sendBroadcast(new Intent(ACTION_MEDIA_DELETED).setPackage(context.getPackageName())
                .putStringArrayListExtra("paths", new ArrayList<>(paths)));
    }
}
