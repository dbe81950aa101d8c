/*
 * Serializable page of albums: a total count, the album list, an optional recommended list and an
 * abTag string, each with plain accessors.
 */
package com.lanreza.vidmate.recommend.music;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicAlbums implements Serializable {
    private int total;
    /**
     * Starts as an empty list, so getListAlbum returns null only if setListAlbum was given null;
     * listRecommend has no default and is null until set.
     */
    private List<MusicAlbum> listAlbum = new ArrayList<MusicAlbum>();
    private List<MusicAlbum> listRecommend;

    private String abTag;

    private static final long serialVersionUID = 2783044497489523849L;

    public MusicAlbums() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MusicAlbum> getListAlbum() {
        return listAlbum;
    }

    public void setListAlbum(List<MusicAlbum> listAlbum) {
        this.listAlbum = listAlbum;
    }

    public List<MusicAlbum> getListRecommend() {
        return listRecommend;
    }

    public void setListRecommend(List<MusicAlbum> listRecommend) {
        this.listRecommend = listRecommend;
    }

    public void setAbTag(String abTag) {
        this.abTag = abTag;
    }

    public String getAbTag() {
        return abTag;
    }
}
