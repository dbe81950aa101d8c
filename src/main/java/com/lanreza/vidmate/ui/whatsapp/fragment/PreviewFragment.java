/*
 * Shows the status passed as JSON in the "item" argument. The file's extension picks between a
 * VideoView and an ImageView, and only the chosen view is made visible. The save button copies the
 * file into the save folder through StatusFileStore.save, shows a toast with the outcome and logs
 * a save event.
 */
package com.lanreza.vidmate.ui.whatsapp.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.util.ToastUtil;
import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.ui.whatsapp.saver.StatusFileStore;
import com.lanreza.vidmate.ui.whatsapp.saver.StatusSaverItem;

import java.io.File;

/**
 * One status in full: a picture, or a video that plays (at once on the first page shown); its
 * button saves it into the save folder.
 */
public class PreviewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whatsapp_preview_fragment, container, false);
        // Requires arguments that hold "item", as PreviewFragmentFactory sets them. The item is
        // rebuilt from that string, so it is not the grid's own object.
        final StatusSaverItem item = JsonUtils.fromJson(getArguments().getString("item"), StatusSaverItem.class);
        // Only mp4, 3gp, mkv and webm count as video. Every other path, including files that are
        // not pictures, goes to the image branch.
        if (StatusFileStore.isVideo(item.getPath())) {
            VideoView video = view.findViewById(R.id.vv_preview);
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(Uri.fromFile(new File(item.getPath())));
            // Only the page created with "first" set starts playing here. Other pages get their
            // URI but are not started in this method.
            if (getArguments().getBoolean("first")) {
                video.start();
            }
        } else {
            ImageView image = view.findViewById(R.id.iv_preview);
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().getLoader().display(new File(item.getPath()), image, (DisplayOptions) null);
        }
        view.findViewById(R.id.btn_preview_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy runs inside the click handler on the main thread, and a false result
                // selects the failure toast.
                boolean saved = StatusFileStore.save(item);
                ToastUtil.show(getContext(), saved ? R.string.status_saved : R.string.status_save_failed);
                // The event is logged whether or not the copy succeeded, always with count 1 for a
                // single status.
                Analytics.getInstance().onEvent("wvs_save", "title", "", "type", "single", "count", 1);
            }
        });
        return view;
    }
}
