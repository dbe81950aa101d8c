package com.lanreza.vidmate.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanreza.vidmate.common.VidmateApplication;

/**
 * The text on the clipboard.
 */
public class ClipboardHelper {
    /** The clipboard's text, trimmed; null when it holds none. */
    public static String getClipText() {
        ClipboardManager cm = (ClipboardManager) VidmateApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString().trim();
    }
}
