/*
 * Builds an ImageFragment whose arguments carry the image's url and the from tag.
 */
package com.ixnobex.feature.comment.view;

import android.os.Bundle;

import com.ixnobex.library.base.entity.Image;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Makes the page of a comment's image.
 */
public class CommentImageFactory {
    public static ISupportFragment create(Image image, boolean editable, String from) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // A null image stores a null url, which ImageFragment then hands to the loader.
        args.putString("url", image == null ? null : image.url);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }
}
