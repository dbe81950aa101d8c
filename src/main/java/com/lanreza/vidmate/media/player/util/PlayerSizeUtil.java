package com.lanreza.vidmate.media.player.util;

import android.content.Context;

/**
 * The size of the inline player: the screen's width at 16:9.
 */
public class PlayerSizeUtil {
    public static int getPlayerHeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }
}
