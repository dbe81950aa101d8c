package com.lanreza.vidmate.recommend.music;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of one of the music service's lists, with the count of the whole list.
 */
public class SingerFilterPage {
    @SerializedName("total")
    private int total;
    @SerializedName("list")
    private List<MusicItem> list;

    public int getTotal() {
        return total;
    }

    public List<MusicItem> getList() {
        return list;
    }
}
