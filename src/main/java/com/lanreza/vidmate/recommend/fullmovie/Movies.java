/*
 * Holds one page of movie results plus the server's total count; onDataChanged stores the total in
 * columnCount on the first page and appends the page's listMovie.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movies implements Serializable {
    private static final long serialVersionUID = 8479969186218847314L;


    private int total;

    /**
     * Starts as an empty list, so getListMovie returns null only after setListMovie(null).
     */
    private List<Movie> listMovie = new ArrayList<Movie>();

    /**
     * Null until set.
     */
    private List<Movie> listRecommend;

    private String abTag;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Movie> getListMovie() {
        return listMovie;
    }

    public void setListMovie(List<Movie> listMovie) {
        this.listMovie = listMovie;
    }


    public List<Movie> getListRecommend() {
        return listRecommend;
    }

    public void setListRecommend(List<Movie> listRecommend) {
        this.listRecommend = listRecommend;
    }

    public void setAbTag(String tag) {
        this.abTag = tag;
    }

    public String getAbTag() {
        return abTag;
    }
}
