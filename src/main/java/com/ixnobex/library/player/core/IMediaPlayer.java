package com.ixnobex.library.player.core;

import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The library's player: plays one source at a time, prepared on setDataSource, and tells its
 * listeners when it is prepared, buffers, completes or fails.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, String errorMsg);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    /** Sets the source (the first of the uris, asked with the headers) and starts preparing it. */
    void setDataSource(Uri[] uris, Map<String, String> headers) throws IOException;

    /** Shows the video on the surface; null shows none. */
    void setDisplay(SurfaceHolder holder);

    void setLooping(boolean looping);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();
}
