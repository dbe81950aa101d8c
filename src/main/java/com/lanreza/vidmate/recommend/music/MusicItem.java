package com.lanreza.vidmate.recommend.music;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of the music service's lists: a discovery, an album or a singer, by its id, name and
 * picture; an album's entry also names its album, a singer's its singer.
 */
public class MusicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("singer_id")
    private String singerId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getSingerId() {
        return singerId;
    }
}
