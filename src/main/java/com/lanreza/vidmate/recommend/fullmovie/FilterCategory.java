package com.lanreza.vidmate.recommend.fullmovie;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the filters that the API offers for its lists: its key (the parameter that the
 * list takes), its label ("default", shown first in the filter row) and its options; and the
 * option chosen on the screen.
 */
public class FilterCategory {
    @SerializedName("key")
    private String key;
    @SerializedName("default")
    private String defaultOption;
    @SerializedName("options")
    private List<String> options = new ArrayList<>();
    private transient int selectedIndex;

    public String getKey() {
        return key;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
