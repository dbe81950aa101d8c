package com.lanreza.vidmate.media.player.activity;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * The base of the player's screens, which handle their configuration changes (as a rotation)
 * themselves, in onConfigChanged.
 */
public abstract class BasePlayerActivity extends Activity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigChanged(newConfig);
    }

    protected abstract void onConfigChanged(Configuration newConfig);
}
