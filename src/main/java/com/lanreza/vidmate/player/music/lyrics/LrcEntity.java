package com.lanreza.vidmate.player.music.lyrics;

import java.io.Serializable;

/**
 * Lyrics of a song as the lyrics service lists them, and as they are saved for a song.
 */
public class LrcEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public String singer;
    public String lyrics;
}
