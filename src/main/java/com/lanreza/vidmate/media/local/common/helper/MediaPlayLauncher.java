package com.lanreza.vidmate.media.local.common.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.player.activity.NewPlayerActivity;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicItem;
import com.lanreza.vidmate.player.music.MusicPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands local media to the app's players. A video opens the video player with its path
 * (videoUrl) and the local type (videoType), or another app when the user chose one; a list of
 * music goes to the music player's list, which plays it from the song at the index in the play
 * mode given (1 in order, 3 shuffled), the player's screen opening when asked. Deleted songs are
 * announced by the MEDIA_DELETED broadcast.
 */
public class MediaPlayLauncher {
    public static final String ACTION_MEDIA_DELETED = "com.lanreza.vidmate.action.MEDIA_DELETED";

    public static void playVideo(Context context, VideoInfo video) {
        if (context == null || video == null || playInOtherApp(context, video.getMediaPath(), video.getMimeType())) {
            return;
        }
        Intent intent = new Intent(context, NewPlayerActivity.class)
                .putExtra("videoType", PlayerHelper.PlayingType.PlayingType_Local.ordinal())
                .putExtra("videoUrl", video.getMediaPath())
                .putExtra("m3u8", false);
        context.startActivity(intent);
    }

    /**
     * With another app chosen as the video player (the setting "@ppt" 1), the video (a path of the
     * device or an address) goes to such an app with its type ("video/*" when it has none), and true
     * is answered; a toast tells when no app plays it.
     */
    public static boolean playInOtherApp(Context context, String url, String type) {
        if (AppPrefs.getInt("@ppt") != 1) {
            return false;
        }
        Uri uri = url.startsWith("/") ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(url)) : Uri.parse(url);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "video/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.player_play_error);
        }
        return true;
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
        MusicController controller = MusicController.getInstance();
        for (MusicInfo music : list) {
            controller.add(new MusicItem(music.getDisplayName(), music.getMediaPath(), null, PlayerHelper.PlayingType.PlayingType_Local, null));
        }
        controller.setPlayMode(playMode);
        List<MusicItem> items = controller.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(list.get(index).getMediaPath())) {
                controller.select(i);
            }
        }
        if (openPlayer) {
            context.startActivity(new Intent(context, MusicPlayerActivity.class));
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
