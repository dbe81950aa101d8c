/*
 * Holds one response of series results. total is the overall count the server reports, listSeries
 * the items returned, listRecommend a separate recommended list, and abTag a tag string carried
 * alongside. TvShowFilterActivity gets it from SeriesStore.parseList and reads total and
 * listSeries.
 */
package com.lanreza.vidmate.recommend.tvshow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeriesList implements Serializable {

    private static final long serialVersionUID = 6195511176984818302L;
    private int total;
    /**
     * listSeries starts as an empty list, but listRecommend starts null and setListSeries can also
     * store null, so readers check for null.
     */
    private List<Series> listSeries = new ArrayList<Series>();
    private List<Series> listRecommend;

    private String abTag;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Series> getListSeries() {
        return listSeries;
    }

    public void setListSeries(List<Series> listSeries) {
        this.listSeries = listSeries;
    }

    public List<Series> getListRecommend() {
        return listRecommend;
    }

    public void setListRecommend(List<Series> listRecommend) {
        this.listRecommend = listRecommend;
    }

    public void setAbTag(String abtag) {
        this.abTag = abtag;
    }

    public String getAbTag() {
        return this.abTag;
    }
}
