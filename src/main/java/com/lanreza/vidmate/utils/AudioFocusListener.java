package com.lanreza.vidmate.utils;

import android.media.AudioManager;

/**
 * Told when the app gains or loses the audio focus (AudioManager.AUDIOFOCUS_*).
 */
public interface AudioFocusListener extends AudioManager.OnAudioFocusChangeListener {
}
