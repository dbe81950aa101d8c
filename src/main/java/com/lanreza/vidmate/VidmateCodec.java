/*
 * Wraps a native ffmpeg/ffprobe library in a lazily created singleton that muxes, converts and
 * watermarks media files. Each public job first runs ffprobe with JSON output, reads
 * format.duration into mTotalDuration, then builds an ffmpeg argument array and runs it
 * synchronously, returning the native exit code or -1 on a failed precondition. While ffmpeg runs,
 * the native side calls onJNICallback, which turns elapsed time into per-mille progress against
 * mTotalDuration and forwards it to CombinTask under mToken. Because mTotalDuration and mToken are
 * single shared fields, only one job at a time reports correct progress.
 */
package com.lanreza.vidmate;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.download.service.CombinTask;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VidmateCodec {

    public static final String CODEC_MODUL_NAME = "vidmatecodec";
    public static final String CODEC_SO_NAME_3 = "libvidmatecodec3.so";

    public static final String CODEC_SO_NAME = "libvidmatecodec.so";
    public static final String DIR_OF_SO = "applibs";
    public static final String SO_NAME = "vidmatecodec";
    /**
     * Created on first getInstance call and then reused for the life of the process.
     */
    private static VidmateCodec instance;
    private Handler mHandler;

    public static final int STATE_INIT = 1;
    public static final int STATE_CONVERTING = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_COMBINING = 4;
    public static final int STATE_ABORT = 5;
    public static final int STATE_ERROR = -1;
    public static final int STATE_WORKING = 6;

    private CodecListener mListener;
    /**
     * Duration in seconds read by the last successful ffprobe parse; it is the denominator for
     * every progress report.
     */
    private double mTotalDuration;
    private double mCurrentDuration;
    /**
     * Token of the job whose progress is being reported; stop only acts when its argument equals
     * this value.
     */
    private String mToken;

    private VidmateCodec() {
    }

    public interface CodecListener {
    }

    /**
     * Double-checked locking, so the synchronized block is entered only while the instance has not
     * been created yet.
     */
    public static VidmateCodec getInstance() {
        if (instance == null) {
            synchronized (VidmateCodec.class) {
                if (instance == null) {
                    instance = new VidmateCodec();
                }
            }
        }
        return instance;
    }

    /**
     * Runs ffmpeg with argv-style arguments, where element 0 is the program name, and blocks until
     * it finishes.
     */
    public native static int runFFmpeg(String cmd[]);

    /**
     * Runs ffprobe with argv-style arguments and returns its printed output, which is JSON here
     * because every caller passes -print_format json.
     */
    public native static String runFFprobe(String str[]);

    public native static void stopFFmpeg();

    /**
     * Called from native code; working, combining and converting states carry the elapsed time,
     * finish forces 100%, and any other state resets progress to 0. For example, total 200 s and
     * time 50 s give rate 0.25 and progress 250.
     */
    public void onJNICallback(int state, double time) {
        if (state == STATE_WORKING || state == STATE_COMBINING
                || state == STATE_CONVERTING) {
            mCurrentDuration = time;
        } else {
            if (state == STATE_FINISH) {
                mCurrentDuration = mTotalDuration;
            } else {
                mCurrentDuration = 0;
            }
        }
        double rate = mCurrentDuration / mTotalDuration;

        // progress is reported in per-mille of the total duration
        int progress = (int) ((rate * 1000));
        CombinTask.callStaticMethod(mToken, progress);
    }

    public void stop(String token) {
        Log.i("VidmateCodec", "stop token=" + token);
        // A stop request for an older or unknown token is ignored, so it cannot cancel a job it
        // did not start.
        if (token.equals(mToken)) {
            try {
                stopFFmpeg();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Muxes a separate video file and audio file into one MP4 by stream copy; both inputs must
     * exist and be non-empty.
     */
    public int combineM4vM4aToMp4(String token, String m4vPath,
                                  String m4aPath, String mp4OutPath) {
        if (!checkFileExist(m4aPath) || !checkFileExist(m4vPath)) {
            Log.e("VidmateCodec", "m4aPath=" + m4aPath + " or m4vPath="
                    + m4vPath + " not exist");
            return -1;
        }
        // Set before ffmpeg starts so that progress callbacks during this job go to this token.
        mToken = token;
        String[] params = null;

        // Only the video input is probed, so its duration is the 100% mark for progress.
        String[] paramsx = new String[] { "ffprobe", "-show_format",
                "-print_format", "json", "-i", m4vPath };

        String result = runFFprobe(paramsx);
        Log.i("VidmateCodec", "result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("format");
            double value = jsonObject.getDouble("duration");

            mTotalDuration = value;

        } catch (JSONException e) {
            Log.e("VidmateCodec", e.toString());
            // Without a duration, progress could not be computed, so the job is refused before
            // ffmpeg runs.
            return -1;
        }
        Log.i("VidmateCodec", "mTotalDuration=" + mTotalDuration);

        // Copying both codecs means no re-encoding takes place, so the output keeps the input
        // quality and format parameters.
        params = new String[] { "ffmpeg", "-y", "-i", m4vPath, "-i", m4aPath,
                "-acodec", "copy", "-vcodec", "copy", mp4OutPath };
        long begin = System.currentTimeMillis();
        int ret = runFFmpeg(params);
        long end = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000 gives whole seconds, truncated.
        Log.i("VidmateCodec", "result=" + ret + ", Time=" + (end - begin)/1000);
        return ret;
    }

    /**
     * Re-encodes an audio file to MP3 with the libshine encoder at the caller's bitrate string,
     * which is passed to -ab unchanged.
     */
    public int convertM4aToMp3(String token, String m4aPath,
                               String mp3OutPath, String bitrate) {
        if (!checkFileExist(m4aPath)) {
            Log.e("VidmateCodec", "m4aPath=" + m4aPath + " not exist");
            return -1;
        }
        mToken = token;
        Log.i("VidmateCodec", "m4aPath=" + m4aPath + ",mp3Path=" + mp3OutPath);
        String[] params = null;

        String[] paramsx = new String[] { "ffprobe", "-show_format",
                "-print_format", "json", "-i", m4aPath };

        String result = runFFprobe(paramsx);
        Log.i("VidmateCodec", "result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("format");
            double value = jsonObject.getDouble("duration");

            mTotalDuration = value;

        } catch (JSONException e) {
            Log.e("VidmateCodec", e.toString());
            return -1;
        }
        Log.i("VidmateCodec", "mTotalDuration=" + mTotalDuration);

        // The output format is chosen by ffmpeg from the extension of mp3OutPath.
        params = new String[] { "ffmpeg", "-y", "-i", m4aPath, "-acodec",
                "libshine", "-ab", bitrate, mp3OutPath };
        long begin = System.currentTimeMillis();
        int ret = runFFmpeg(params);
        long end = System.currentTimeMillis();
        Log.i("VidmateCodec", "result=" + ret + ", Time=" + (end - begin)/1000);
        return ret;
    }
    /**
     * Overlays an animated GIF watermark on a video; unlike the mux and convert jobs, a failed
     * duration parse is only logged and the job still runs.
     */
    public int addWaterMarkGif(String waterMark, String source,
                               String target, int position, float extra) {
        if (!new File(waterMark).exists()) {
            Log.i("VidmateCodec", "imagePath=" + waterMark + " no exist!");
            return -1;
        }

        if (!new File(source).exists()) {
            Log.i("VidmateCodec", "videoPath=" + source + " no exist!");
            return -1;
        }

        String[] params = null;
        // The GIF is probed first, but its duration is overwritten below when the source probe
        // succeeds, so the source duration wins when both parse.
        params = new String[] { "ffprobe", "-show_format", "-print_format",
                "json", "-i", waterMark };
        String result = runFFprobe(params);
        Log.i("VidmateCodec", "result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("format");
            double value = jsonObject.getDouble("duration");

            mTotalDuration = value;

        } catch (JSONException e) {
            Log.e("VidmateCodec", e.toString());
        }
        Log.i("VidmateCodec", "mTotalDuration=" + mTotalDuration);

        // getMediaInfo returns the path itself for a non-media path; that string does not parse as
        // JSON, and the exception is logged.
        result = getMediaInfo(source);
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("format");
            double value = jsonObject.getDouble("duration");

            mTotalDuration = value;

        } catch (JSONException e) {
            Log.e("VidmateCodec", e.toString());
        }
        String[] commands = addwaterMarkGifCommands(waterMark, source, target, position, extra);
        long begin = System.currentTimeMillis();
        int result2 = runFFmpeg(commands);
        long end = System.currentTimeMillis();
        Log.i("VidmateCodec", "command =" + command2Str(commands).trim() + ", endTime="
                + (end - begin));
        Log.i("VidmateCodec", "addWaterMark result=" + result2);
        return result2;
    }
    /**
     * Positions map to corners: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, and any
     * other value falls back to top-right, each inset by 8 dp converted to pixels.
     */
    private String[] addwaterMarkGifCommands(String waterMark, String source,
                                               String target, int position, float extra) {
        String overlay="";
        // Shrinks the watermark by the factor extra; for example, extra 2.0 yields iw/2.0:ih/2.0,
        // which is half width and half height.
        String scale = "[1:v]scale=iw/" + extra + ":ih/" + extra + " [watermark]";
        int paddingFlag = DensityUtils.dipToPx(VidmateApplication.getAppContext(), 8.0F);
        if (position == 1) {
            // shortest=1 ends the output when the shorter input ends.
            overlay = "overlay='" + paddingFlag + ":" + paddingFlag + ":shortest=1'";
        } else if (position == 2) {
            overlay = "overlay='(main_w-overlay_w)-" + paddingFlag
                    + ":" + paddingFlag + ":shortest=1'";
        } else if (position == 3) {
            overlay = "overlay='" + paddingFlag + ":(main_h-overlay_h)-"
                    + paddingFlag + ":shortest=1'";
        } else if (position == 4) {
            overlay = "overlay='(main_w-overlay_w)-" + paddingFlag + ":(main_h-overlay_h)-"
                    + paddingFlag + ":shortest=1'";
        } else {
            overlay = "overlay='(main_w-overlay_w)-" + paddingFlag + ":" + paddingFlag + ":shortest=1'";
        }
        Log.i("VidmateCodec", "addWaterMark overlay: " + overlay);
        // -ignore_loop 0 lets the GIF input loop instead of stopping after one pass; video is
        // re-encoded with libx264 because a filter is applied, while audio is copied.
        String[] commands = new String[] { "ffmpeg", "-y", "-i", source,
                "-ignore_loop", "0", "-i", waterMark, "-vcodec", "libx264",
                "-preset:v", "superfast",
                "-filter_complex", scale + ";[0:v][watermark]" + overlay,
                "-acodec", "copy", target};
        return commands;
    }
    /**
     * Chooses the GIF path when the text after the last dot is gif in any case; a name with no dot
     * compares the whole string.
     */
    public int addWaterMark(String waterMark, String source,
                            String target, int position, float extra) {
        String parse = waterMark.substring(waterMark.lastIndexOf(".") + 1);
        if (parse.equalsIgnoreCase("gif")) {
            return addWaterMarkGif(waterMark, source, target, position, extra);
        }
        return addWaterMarkPng(waterMark, source, target, position, extra);
    }
    /**
     * Overlays a still-image watermark and re-encodes video at a constant bitrate derived from the
     * source.
     */
    private int addWaterMarkPng(String waterMark, String source,
                              String target, int position, float extra) {
        if (!new File(waterMark).exists()) {
            Log.i("VidmateCodec", "imagePath=" + waterMark + " no exist!");
            return -1;
        }
        // Only existence is checked here, so, unlike checkFileExist, an empty file passes.
        if (!new File(source).exists()) {
            Log.i("VidmateCodec", "videoPath=" + source + " no exist!");
            return -1;
        }
        String result = getMediaInfo(source);
        String birateStr = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("format");
            double value = jsonObject.getDouble("duration");

            mTotalDuration = value;
            String birate = jsonObject.getString("bit_rate");

            // round the source bitrate down to whole hundreds of kbit/s
            if (!TextUtils.isEmpty(birate)) {
                int temp = (Integer.valueOf(birate) / 1000) / 100;
                birate = temp * 100 + "K";
                birateStr = birate;
            } else {
                // Used when the probe reports an empty bit_rate.
                birateStr = "500K";
            }

        } catch (JSONException e) {
            Log.e("VidmateCodec", e.toString());
        }

        String[] commands = addwaterMarkCommands(waterMark, source, target, position, extra, birateStr);
        long begin = System.currentTimeMillis();
        int result2 = runFFmpeg(commands);
        long end = System.currentTimeMillis();
        // Probes the output only so that its info is logged; the returned string is discarded.
        getMediaInfo(target);
        Log.i("VidmateCodec", "command =" + command2Str(commands).trim() + ", endTime="
                + (end - begin));
        Log.i("VidmateCodec", "addWaterMark result=" + result2);
        return result2;
    }
    /**
     * Builds a log string with a leading space before each argument, which callers trim.
     */
    private String command2Str(String[] cmd){
        String ret = "";
        for(int i=0, len=cmd.length;i<len; i++){
            ret += " " + cmd[i];
        }
        return ret;
    }
    private String[] addwaterMarkCommands(String waterMark, String source,
                                 String target, int position, float extra, String birateStr) {
        String overlay;
        String scale = "[1:v]scale=iw/" + extra + ":ih/" + extra
                + " [watermark]";
        // An 8 dp margin converted to pixels for the current display density, so the inset looks
        // the same across screens.
        int paddingFlag = DensityUtils.dipToPx(VidmateApplication.getAppContext(), 8.0F);
        if (position == 1) {
            overlay = "overlay='" + paddingFlag + ":" + paddingFlag + "'";
        } else if (position == 2) {
            overlay = "overlay='(main_w-overlay_w)-" + paddingFlag
                    + ":" + paddingFlag + "'";
        } else if (position == 3) {
            overlay = "overlay='" + paddingFlag + ":(main_h-overlay_h)-"
                    + paddingFlag + "'";
        } else if (position == 4) {
            overlay = "overlay='(main_w-overlay_w)-" + paddingFlag + ":(main_h-overlay_h)-"
                    + paddingFlag + "'";
        } else {
            overlay = "overlay='(main_w-overlay_w)-" + paddingFlag + ":" + paddingFlag + "'";
        }
        Log.i("VidmateCodec", "addWaterMark overlay: " + overlay);

        String[] commands = null;
        Log.i("VidmateCodec", "addWaterMark overlay");
        // Setting -b:v, -minrate, -maxrate and -bufsize to the same value asks x264 for a constant
        // bitrate equal to the rounded source bitrate.
        commands = new String[] { "ffmpeg", "-y", "-i", source, "-i",
                    waterMark, "-vcodec", "libx264", "-preset:v", "superfast",
                    "-filter_complex", scale + ";[0:v][watermark]" + overlay,
                    "-acodec", "copy", "-b:v", birateStr, "-minrate", birateStr, "-maxrate", birateStr, "-bufsize",
                    birateStr, target };

        return commands;
    }
    /**
     * Returns raw ffprobe JSON for a media path, and returns the input string itself when
     * FileNameUtils does not treat it as a media path.
     */
    public String getMediaInfo(String mediaPath) {
        if (!FileNameUtils.isMediaPath(mediaPath)) {
            return mediaPath;
        }
        String[] paramsx = new String[] { "ffprobe", "-show_format",
                "-print_format", "json", "-i", mediaPath };
        String result = runFFprobe(paramsx);
        Log.i("VidmateCodec", "result=" + result);
        return result;
    }
    private boolean checkFileExist(String filePath) {
        File mp4File = new File(filePath);
        // Requires a non-empty file, so a zero-byte input counts as missing.
        if (mp4File.exists() && mp4File.length() > 0) {
            return true;
        } else
            return false;
    }

    public void setEventHandler(Handler h) {
        this.mHandler = h;
    }

    public Handler getEventHandler() {
        return mHandler;
    }

    public void setListener(CodecListener listener) {
        mListener = listener;
    }
}
