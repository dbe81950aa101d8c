package com.lanreza.vidmate.model.movie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The news of a movie's page and the place of their block among the page's sections.
 */
public class NewsList implements Serializable {
    private List<News> newsList = new ArrayList<>();
    private int position;

    public List<News> getNewsList() {
        return newsList;
    }

    public boolean isEmpty() {
        return newsList.isEmpty();
    }

    public int getPosition() {
        return position;
    }
}
