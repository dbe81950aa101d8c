/*
 * Wraps the system AudioManager so that one listener asks for and gives up lasting focus on the
 * music stream. Each call looks the manager up again from the context it is given.
 */
package com.lanreza.vidmate.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for the music stream's audio focus, and gives it up, for its listener.
 */
public class AudioFocusHelper {
    private final AudioFocusListener listener;

    public AudioFocusHelper(AudioFocusListener listener) {
        this.listener = listener;
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * True only when the system grants focus at once; any other result gives false.
     */
    public boolean requestFocus(Context context) {
        return audio(context).requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus(Context context) {
        audio(context).abandonAudioFocus(listener);
    }
}
