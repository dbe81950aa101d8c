package com.lanreza.vidmate.ui.user;

/**
 * Posted on the EventBus when the user has signed in (loggedIn) or out.
 */
public class LoginEvent {
    public final boolean loggedIn;

    public LoginEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
