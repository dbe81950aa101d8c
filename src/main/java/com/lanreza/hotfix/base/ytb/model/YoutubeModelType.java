package com.lanreza.hotfix.base.ytb.model;

/**
 * An entry of a YouTube list; its type tells what it is (30001 a video of a list).
 */
public interface YoutubeModelType {
    int getType();
}
