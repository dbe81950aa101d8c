package com.lanreza.vidmate.model.music;

/**
 * A music item: an album or a song.
 */
public interface IMusic {
}
