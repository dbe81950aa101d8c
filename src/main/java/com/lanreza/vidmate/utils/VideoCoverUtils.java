package com.lanreza.vidmate.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmate.model.Video;

/**
 * Shows a video's cover: its big picture when asked for and there is one, else its default one.
 */
public class VideoCoverUtils {
    public static void bind(Video video, ImageView view, DisplayOptions options, boolean big) {
        String picture = big && !TextUtils.isEmpty(video.getPicture_big()) ? video.getPicture_big() : video.getPicture_default();
        ImageLoader.getInstance().displayImage(picture, view, options);
    }
}
