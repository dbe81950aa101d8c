package com.lanreza.vidmate.model;

import java.io.Serializable;

/**
 * A site of the navigation: its code, name and address, whether it is a navigation entry (type
 * "nav") and whether the user has it on the home screen, its order from the server and the order
 * the user gave it (dorder, -1 when never moved). Sites sort by the user's order where there is one.
 */
public class Nav implements Serializable, Comparable<Nav> {
    private String code;
    private String name;
    private String url;
    private String type = "nav";
    private boolean home;
    private int order;
    private float dorder = -1;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl2() {
        return url;
    }

    public boolean isNav() {
        return "nav".equals(type);
    }

    public boolean isHomeNav() {
        return home;
    }

    /** Puts the site on the home screen. */
    public void navAdd() {
        home = true;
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
    public int compareTo(Nav other) {
        return Float.compare(dorder != -1 ? dorder : order, other.dorder != -1 ? other.dorder : other.order);
    }
}
