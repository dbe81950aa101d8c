package com.lanreza.vidmate.player.music.lyrics;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.player.music.parser.Mp3Info;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The songs' lyrics: those chosen for a song are saved in the app's "lyrics" folder under the
 * song's name; the tags of the local songs played are kept by name for the lyrics service; a song
 * whose missing or wrong lyrics were reported is not reported again in this process.
 */
public class LyricsHelper {
    public interface ReportCallback {
        void onReportResult(boolean success);
    }

    /** The songs reported, with the time of their report. */
    public static final Map<String, Long> reportedSongs = new HashMap<>();
    private static final Map<String, Mp3Info> mp3Infos = new HashMap<>();

    public static Mp3Info findMp3Info(String songName) {
        return songName == null ? null : mp3Infos.get(songName);
    }

    public static void putMp3Info(String songName, Mp3Info info) {
        if (songName != null && info != null) {
            mp3Infos.put(songName, info);
        }
    }

    private static File lrcFile(String songName) {
        File dir = new File(VidmateApplication.getAppContext().getFilesDir(), "lyrics");
        return new File(dir, songName.replaceAll("[/\\\\:*?\"<>|]", "_") + ".lrc");
    }

    /** Saves the lyrics chosen for the song; false when they can't be written. */
    public static boolean applyLrc(String songName, LrcEntity entity) {
        if (songName == null || entity == null) {
            return false;
        }
        File file = lrcFile(songName);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(entity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The lyrics saved for the song, or null. */
    public static LrcEntity savedLrc(String songName) {
        if (songName == null || !lrcFile(songName).isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(lrcFile(songName)))) {
            return (LrcEntity) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Reports the song's lyrics as missing or wrong to the lyrics service. */
    public void report(String songId, final String songTitle, String singer, String md5, final ReportCallback callback) {
        ApiRequest request = new ApiRequest();
        request.request("url_music_report_lyrics", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String body) {
                boolean success;
                try {
                    success = "1".equals(new JSONObject(body).optString("status"));
                } catch (Exception e) {
                    success = false;
                }
                if (success) {
                    reportedSongs.put(songTitle, System.currentTimeMillis());
                }
                if (callback != null) {
                    callback.onReportResult(success);
                }
                return success;
            }
        });
        request.params.put("song_id", songId);
        request.params.put("song_title", songTitle);
        request.params.put("singer", singer);
        request.params.put("ext_md5", md5);
        request.execute();
    }
}
