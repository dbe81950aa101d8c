/*
 * Shows one image, loaded from the url argument into a plain ImageView that serves as the
 * fragment's whole view.
 */
package com.ixnobex.feature.comment.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * A comment's image ("url") in full.
 */
public class ImageFragment extends Fragment implements ISupportFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        // getArguments is read without a null check, so the fragment must be built by
        // CommentImageFactory or be given arguments some other way.
        ImageLoader.getInstance().getLoader().display(getArguments().getString("url"), image, (DisplayOptions) null);
        return image;
    }
}
