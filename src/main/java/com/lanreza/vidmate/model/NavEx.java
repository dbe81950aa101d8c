/*
 * Holds the navigation's site list. The constructor keeps the caller's list itself, so changes
 * made through either reference show in both.
 */
package com.lanreza.vidmate.model;

import java.io.Serializable;
import java.util.List;

/**
 * The navigation's sites.
 */
public class NavEx implements Serializable {
    private List<Nav> listNav;

    public NavEx(List<Nav> listNav) {
        this.listNav = listNav;
    }

    public List<Nav> getListNav() {
        return listNav;
    }
}
