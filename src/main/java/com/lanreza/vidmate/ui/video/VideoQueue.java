package com.lanreza.vidmate.ui.video;

import com.lanreza.vidmate.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a detail screen in the order they were played: the current one, those played
 * before it, and the one that is up next.
 */
public class VideoQueue implements PlayerState {
    private final List<Video> videos = new ArrayList<>();
    private int current = -1;

    /** Starts the queue with this video. */
    public void setCurrent(Video video) {
        videos.clear();
        videos.add(video);
        current = 0;
    }

    /** Makes this video the next one, in place of the videos after the current one. */
    public void enqueueNext(Video video) {
        while (videos.size() > current + 1) {
            videos.remove(videos.size() - 1);
        }
        videos.add(video);
    }

    public Video peekNext() {
        return hasNext() ? videos.get(current + 1) : null;
    }

    /** Moves on to the next video; null when there is none. */
    public Video next() {
        return hasNext() ? videos.get(++current) : null;
    }

    /** Goes back to the video before; null when there is none. */
    public Video previous() {
        return hasPrevious() ? videos.get(--current) : null;
    }

    @Override
    public boolean hasPrevious() {
        return current > 0;
    }

    @Override
    public boolean hasNext() {
        return current >= 0 && current + 1 < videos.size();
    }
}
