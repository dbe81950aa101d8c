package com.lanreza.vidmate.common.session;

import com.lanreza.vidmate.common.Analytics;

/** The app's usage session, as it is reported: a change of the network is noted in it. */
public class SessionTracker {
    private static final SessionTracker instance = new SessionTracker();

    public static SessionTracker getInstance() {
        return instance;
    }

    public void onNetworkChanged() {
        Analytics.getInstance().report("session", "action", "network_changed");
    }
}
