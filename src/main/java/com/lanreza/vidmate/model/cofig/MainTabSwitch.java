/*
 * Turns per-tab and login configuration strings, read from JSON by Gson, into include/exclude
 * lists and reports whether a given tag passes them. On first use, each status method parses its
 * raw string through ListConfigParser and caches the resulting ListConfig in a field. It then
 * hands both the string and the list to getStatus, which returns -1, 1 or 0. The string setters do
 * not reset a cached list, so strings must be set before the first status call for that tab.
 */
package com.lanreza.vidmate.model.cofig;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanreza.vidmate.utils.ListConfigParser;

public class MainTabSwitch {

    @SerializedName("wl_login")
    private String welikeLogin;

    @SerializedName("myfiles_tab")
    private String myfilesTab;

    @SerializedName("moment_tab")
    private String momentTab;

    @SerializedName("discover_tab")
    private String discoverTab;

    @SerializedName("ytb_login")
    private String ytbLogin;

    /**
     * These caches are built lazily; if the parser returns null the field stays null, and parsing
     * is tried again on the next status call.
     */
    private ListConfig wlList;

    private ListConfig myfilesList;
    private ListConfig momentList;
    private ListConfig discoverList;
    private ListConfig ytbList;

    public String getYtbLogin() {
        return ytbLogin;
    }

    public void setYtbLogin(String ytbLogin) {
        this.ytbLogin = ytbLogin;
    }

    public String getWelikeLogin() {
        return welikeLogin;
    }

    public void setWelikeLogin(String welikeLogin) {
        this.welikeLogin = welikeLogin;
    }

    public String getMyfilesTab() {
        return myfilesTab;
    }

    public void setMyfilesTab(String myfilesTab) {
        this.myfilesTab = myfilesTab;
    }

    public String getMomentTab() {
        return momentTab;
    }

    public void setMomentTab(String momentTab) {
        this.momentTab = momentTab;
    }

    public String getDiscoverTab() {
        return discoverTab;
    }

    public void setDiscoverTab(String discoverTab) {
        this.discoverTab = discoverTab;
    }

    /**
     * Parses ytbLogin once and then reuses the cached list on later calls.
     */
    public int ytbLoginStatus(String ytbLoginTag) {
        if (ytbList == null) {
            ytbList = ListConfigParser.parse(this.ytbLogin);
        }
        return getStatus(this.ytbLogin, ytbList, ytbLoginTag);
    }

    public int welikeLoginStatus(String wlLoginTag) {

        if (wlList == null) {
            wlList = ListConfigParser.parse(this.welikeLogin);
        }
        return getStatus(this.welikeLogin, wlList, wlLoginTag);
    }

    public int myfilesStatus(String myfileTag) {
        if (myfilesList == null) {
            myfilesList = ListConfigParser.parse(this.myfilesTab);
        }

        return getStatus(this.myfilesTab, myfilesList, myfileTag);
    }

    public int momentStatus(String momentTag) {
        if (momentList == null) {
            momentList = ListConfigParser.parse(this.momentTab);
        }
        return getStatus(this.momentTab, momentList, momentTag);
    }

    public int discoverStatus(String discoverTag) {
        if (discoverList == null) {
            discoverList = ListConfigParser.parse(this.discoverTab);
        }
        return getStatus(this.discoverTab, discoverList, discoverTag);
    }

    // -1: not configured, 1: tag accepted by the list, 0: rejected
    private int getStatus(String tabString, ListConfig tabList, String tag) {
        // An empty or null raw string gives -1 before the list is consulted; e.g. an unset
        // discover_tab yields -1 for any tag.
        if (TextUtils.isEmpty(tabString)) {
            return -1;
        } else {
            if (tabList != null) {
                // Returns 1 when ListConfig.isInclude accepts the tag and 0 otherwise, so once the
                // string is set an empty tag gives 0.
                return tabList.isInclude(tag) ? 1 : 0;
            } else {
                return -1;
            }
        }
    }

}
