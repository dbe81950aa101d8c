package com.lanreza.vidmate.recommend.tvshow;

import java.util.List;

/**
 * A page of a series' episodes as the API answers it: the number of episodes of the kind, the
 * section's title and the page's episodes.
 */
public class EpisodeListPage {
    public int total;
    public String title;
    public List<Episode> episodes;
}
