package com.lanreza.vidmate.ui.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of hot search words under its title.
 */
public class HotSearchGroup {
    private String title;
    private List<String> words = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<String> getWords() {
        return words;
    }
}
