/*
 * Adapts Android's MediaPlayer to IMediaPlayer. Each call passes straight through to the one
 * MediaPlayer created with this object. Each listener is wrapped, so callbacks report this adapter
 * rather than the framework player. MediaPlayer's own state rules therefore hold: setDataSource
 * only when idle (new or after reset), start only after the prepared callback, and nothing after
 * release.
 */
package com.ixnobex.library.player.core.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.ixnobex.library.player.core.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

/**
 * The library's player on the device's MediaPlayer.
 */
public class MediaPlayerImpl implements IMediaPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();

    public MediaPlayerImpl(Context context) {
        // The application context is kept, so the player does not hold the activity that created
        // it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears the framework callback instead of wrapping null.
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // The framework gives no message, so one is built from the codes; what 1 with extra 2
        // gives "what:1 extra:2". When the listener returns false, the framework goes on to call
        // the completion listener.
        player.setOnErrorListener(listener == null ? null
                : (mp, what, extra) -> listener.onError(this, what, extra, "what:" + what + " extra:" + extra));
    }

    @Override
    public void setDataSource(Uri[] uris, Map<String, String> headers) throws IOException {
        // Only the first uri is played; an empty array throws ArrayIndexOutOfBoundsException
        // before the player is touched.
        player.setDataSource(context, uris[0], headers);
        // Preparation runs in the background: the prepared listener says when start may be called,
        // and a failure reaches the error listener.
        player.prepareAsync();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        // A released MediaPlayer cannot be reused, and this adapter never makes another, so the
        // object is finished.
        player.release();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getDuration() {
        // Meaningful only once prepared; the framework returns -1 when the duration is unknown.
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
