package com.lanreza.vidmate.player;

import android.os.Build;

/**
 * Whether the device can run the app's own video player, which needs Android 5.0's media codec
 * interfaces.
 */
public class VmPlayerSupport {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
