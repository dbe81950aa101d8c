package com.lanreza.vidmate.widgets;

/** A view that holds the video it shows. */
public interface VideoHolder<T> {
    T getVideo();

    void setVideo(T video);
}
