package com.lanreza.vidmate.ui.nav;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.data.NavStore;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.model.NavEx;

import java.util.List;

/**
 * The navigation's sites, from the store; null when there are none.
 */
public class NavExProvider {
    public static NavEx getNavEx() {
        List<Nav> navs = NavStore.getInstance(VidmateApplication.getAppContext()).load();
        return navs == null ? null : new NavEx(navs);
    }
}
