/*
 * Builds a PreviewFragment whose arguments carry the status as JSON together with from, first and
 * referer. The keys must match the ones PreviewFragment reads, which are "item" and "first".
 */
package com.lanreza.vidmate.ui.whatsapp.preview;

import android.os.Bundle;

import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmate.ui.whatsapp.fragment.PreviewFragment;
import com.lanreza.vidmate.ui.whatsapp.saver.StatusSaverItem;

/**
 * Makes the preview page of a status.
 */
public class PreviewFragmentFactory {
    public static PreviewFragment create(StatusSaverItem item, String from, boolean first, String referer) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString("item", JsonUtils.toJson(item));
        args.putString("from", from);
        // Decides whether a video page starts playing as soon as its view is created.
        args.putBoolean("first", first);
        args.putString("referer", referer);
        fragment.setArguments(args);
        return fragment;
    }
}
