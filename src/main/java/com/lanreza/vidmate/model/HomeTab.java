package com.lanreza.vidmate.model;

import java.io.Serializable;

/**
 * A tab of the home screen: its tag and type, its name, whether the user has it on the home
 * screen, its order from the server and the order the user gave it by moving it (dorder, -1 when
 * never moved). Tabs sort by the user's order where there is one.
 */
public class HomeTab implements Serializable, Comparable<HomeTab> {
    private String tag;
    private String type;
    private String name;
    private boolean home;
    private int order;
    private float dorder = -1;

    public HomeTab() {
    }

    /** A tab made by a screen: its tag, type, name and the user's order; the icon, address, language and extra are not kept. */
    public HomeTab(String tag, String type, String name, String icon, String url, float dorder, String lang, String extra) {
        this.tag = tag;
        this.type = type;
        this.name = name;
        this.dorder = dorder;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isHomeTab() {
        return home;
    }

    public void addHome() {
        home = true;
    }

    public void removeHome() {
        home = false;
    }

    public int getOrder() {
        return order;
    }

    public float getDorder() {
        return dorder;
    }

    public void setDorder(float dorder) {
        this.dorder = dorder;
    }

    @Override
    public int compareTo(HomeTab other) {
        return Float.compare(dorder != -1 ? dorder : order, other.dorder != -1 ? other.dorder : other.order);
    }
}
