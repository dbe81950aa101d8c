package com.lanreza.vidmate.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tabs that the home screen can show, those on it and the others.
 */
public class HomeTabs implements Serializable {
    private List<HomeTab> listHomeTab;

    public List<HomeTab> getListHomeTab() {
        return listHomeTab;
    }
}
