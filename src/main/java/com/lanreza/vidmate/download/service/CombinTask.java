/*
 * Wraps a native codec library to either merge a separate video file and audio file into one MP4
 * or convert an M4A file to MP3 at a set bitrate. The static side loads the library once per
 * process, caches whether that worked, and reports load start, success or failure as analytics;
 * needUpdate also compares a stored version preference with the class version. Each task gets a
 * random token. run registers the task's listener under that token so native progress callbacks
 * through callStaticMethod reach it, then runs the conversion while holding a lock on the shared
 * VIDEO_SO_PATH string, so conversions from all tasks run one at a time. stop clears the token,
 * asks the codec to stop and waits.
 */
package com.lanreza.vidmate.download.service;

import android.os.Build;
import android.util.Log;

import com.lanreza.vidmate.VidmateCodec;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.utils.CpuUtils;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class CombinTask {
    /**
     * needUpdate compares the stored preference with this value, so raising it makes needUpdate
     * return true for any stored version below it.
     */
    public static int version = 3;
    public static final String VIDEO_SO_PATH = StorageUtils.getBaseDir
            (VidmateApplication.getInstance()) + "applibs/libvidmatecodec.so";
    public static final String KEY_VIDEO_SO_VERSION = "video_so_version";
    private static final int NOT_SUPPORT_SO = 50001;
    private static final int SUPPORT_SO = 50000;
    private static final int UNKNOWN = 0;
    private String kbps = "128k";
    private int type = -1;
    /**
     * Static so the static callStaticMethod can find a listener by token alone; run adds and
     * removes entries.
     */
    private static HashMap<String, CombinListener> mListenerList = new HashMap<>();
    private static boolean isSupported;
    /**
     * Starts at UNKNOWN (0), so the first isSupported call attempts the load; afterwards it stays
     * SUPPORT_SO or NOT_SUPPORT_SO.
     */
    private static int soSupportStatus;
    private CombinListener mListener;
    private String audioFilePath;
    private String videoFilePath;
    private String outputFilePath;
    private String m4aFilePath;
    private String mp3FilePath;

    /**
     * A missing preference reads as 0, which counts as outdated; otherwise the result falls
     * through to isSupported, which may trigger the library load.
     */
    public static boolean needUpdate() {
        int currentVersion = PrefsUtils.get(KEY_VIDEO_SO_VERSION, 0);
        if (currentVersion < version) {
            return true;
        }
        return !isSupported();
    }

    /**
     * Synchronized so concurrent first calls load only once; a failed load is cached as well, so
     * it is not retried for the rest of the process. Catching Throwable also covers the link
     * errors that loadLibrary throws.
     */
    public static synchronized boolean isSupported() {
        if (soSupportStatus == UNKNOWN) {
            long time = System.currentTimeMillis();
            try {
                System.out.println("videoso load...");
                sendCvtStatusAnalytics("start", 0, "");
                System.loadLibrary("vidmatecodec");
                sendCvtStatusAnalytics("success", System.currentTimeMillis() - time, "");
                System.out.println("videoso load success...");
                soSupportStatus = SUPPORT_SO;
            } catch (Throwable e) {
                System.out.println("videoso load fail...");
                sendCvtStatusAnalytics("fail", System.currentTimeMillis() - time, e.getMessage());
                e.printStackTrace();
                soSupportStatus = NOT_SUPPORT_SO;
            }
        }
        return soSupportStatus == SUPPORT_SO;
    }

    /**
     * Checks only that the file exists at VIDEO_SO_PATH, not that it can be loaded.
     */
    public static boolean isDownload() {
        return (new File(VIDEO_SO_PATH)).exists();
    }

    public CombinTask(String audioFilePath, String videoFilePath, String outputFilePath) {
        this.audioFilePath = audioFilePath;
        this.videoFilePath = videoFilePath;
        this.outputFilePath = outputFilePath;
        // Type 0 makes run take the video-plus-audio combine path.
        this.type = 0;
        this.mToken = UUID.randomUUID().toString();
    }

    public static void sendCvtActionAnalytics(String action, String type, String quality, String filePath, long time, String msg, String hasText, String text) {
        File f = new File(filePath);
        // The size field is the file length, which File.length reports as 0 when the file does not
        // exist.
        Analytics.getInstance().sendEvent("cvt_action", "action", action, "type", type, "quality", quality, "size", String.valueOf(f.length()), "brand", Build.BRAND, "model", Build.MODEL, "os", String.valueOf(Build.VERSION.SDK_INT), "cpu", CpuUtils.getCpuAbi(), "time", String.valueOf(time), "msg", msg, "error", hasText, "url", text);
    }

    public static void sendCvtStatusAnalytics(String action, long time, String msg) {
        Analytics.getInstance().sendEvent("cvt_so_status", "action", action, "brand", Build.BRAND, "model", Build.MODEL, "os", String.valueOf(Build.VERSION.SDK_INT), "cpu", CpuUtils.getCpuAbi(), "time", String.valueOf(time), "msg", msg);
    }

    public CombinTask(String m4aFilePath, String mp3FilePath) {
        this.m4aFilePath = m4aFilePath;
        this.mp3FilePath = mp3FilePath;
        // Type 1 makes run take the M4A-to-MP3 path using kbps.
        this.type = 1;
        this.mToken = UUID.randomUUID().toString();
        Log.w("CombinTask", "run:" + m4aFilePath + "=>" + mp3FilePath);
    }

    public void setKbps(String kbps) {
        this.kbps = kbps;
    }

    /**
     * Set by run; stop only calls the codec once this is true.
     */
    boolean mRuned = false;
    String mToken;

    public void run() {
        synchronized (VIDEO_SO_PATH) {
            mRuned = true;
            // A null token means stop was called first, so the task ends without onStart or
            // onFinish.
            if (mToken == null) {
                return;
            }
            if (mListener != null) {
                mListener.onStart();
            }
            int result = -1;
            String errorMsg = "";
            try {
                if (mListener != null) {
                    // Registered before the native call so progress callbacks made during the
                    // conversion find the listener.
                    mListenerList.put(mToken, mListener);
                }
                if (type == 1) {
                    result = VidmateCodec.getInstance().convertM4aToMp3(mToken,
                            m4aFilePath, mp3FilePath, kbps);
                } else {
                    result = VidmateCodec.getInstance().combineM4vM4aToMp4(mToken,
                            videoFilePath, audioFilePath, outputFilePath);
                }
            } catch (Throwable e) {
                // On an exception result stays -1 and the message is passed to onFinish.
                errorMsg = e.getMessage();
            }
            System.out.println("videoso result ..." + result);
            if (mListener != null) {
                // If stop cleared the token during the conversion, onFinish is not delivered.
                if (mToken != null) {
                    mListener.onFinish(result, errorMsg);
                }
                // Removes one map entry whose value is this listener.
                mListenerList.values().remove(mListener);
            }
        }
    }

    public void stop() {
        // The token is saved before clearing it: clearing makes a pending run return early and a
        // running one skip onFinish, while the saved value tells the codec which job to stop. The
        // 2 s sleep blocks the calling thread.
        String token = mToken;
        mToken = null;
        try {
            if (mRuned) {
                VidmateCodec.getInstance().stop(token);
                Log.w("CombinTask", "stop");
                Thread.sleep(2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(this.getClass().getName(), e.toString());
        }
    }

    public void setListener(CombinListener listener) {
        this.mListener = listener;
    }

    private native int combvideo(String token, String videoPath, String audioPath, String outputPath);

    private native int m4a2mp3(String token, String inputPath, String outputPath);

    public native int stop(String token);

    // Reports progress (in tenths of a percent) to the listener registered for the token.
    public static void callStaticMethod(String token, int progress) {
        // For example, 457 becomes 45.7 and is passed to the listener registered for the token.
        float value = (float) progress / 10.0F;
        CombinListener listener = mListenerList.get(token);
        if (listener != null) {
            listener.onProgress(value);
        }
    }

    public interface CombinListener {
        void onStart();

        void onProgress(float progress);

        void onFinish(int result, String errorMsg);
    }
}
