package com.lanreza.vidmate.download;

import android.content.Context;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.widgets.dialog.RenameDialog;

/**
 * Asks for a new name of a file (its name without the extension is offered) and hands it to the
 * callback, which renames it.
 */
public class RenameTask {
    private final Context context;
    private final MediaInfo media;
    private RenameDialog.RenameCallback callback;

    public RenameTask(Context context, MediaInfo media) {
        this.context = context;
        this.media = media;
    }

    public void setCallback(RenameDialog.RenameCallback callback) {
        this.callback = callback;
    }

    public void start(MediaInfo media, String from) {
        MediaInfo target = media != null ? media : this.media;
        new RenameDialog(context).show(context.getString(R.string.g_rename), target.getDisplayName(),
                context.getString(R.string.g_cancel), context.getString(R.string.g_ok), callback);
        Analytics.getInstance().onEvent("rename", "from", from);
    }
}
