/*
 * Skin-aware LinearLayout that carries one Video through the VideoHolder interface, so code
 * holding the view can read or replace the item it shows; it stores the reference and does nothing
 * else with it.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.lanreza.vidmate.model.Video;

import skin.support.widget.SkinCompatLinearLayout;

public class VideoShowLinearLayout extends SkinCompatLinearLayout implements VideoHolder<Video> {

    /**
     * Null until setVideo is called.
     */
    protected Video video;

    public VideoShowLinearLayout(Context context) {
        super(context);
    }

    public VideoShowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoShowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Video getVideo() {
        return video;
    }

    @Override
    public void setVideo(Video video) {
        this.video = video;
    }
}
