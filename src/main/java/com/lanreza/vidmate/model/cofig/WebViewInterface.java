package com.lanreza.vidmate.model.cofig;

/**
 * A web address rule: what the address must contain and what it must not.
 */
public class WebViewInterface {
    private WebViewInterceptParam contains;
    private WebViewInterceptParam notContains;

    public void setContains(WebViewInterceptParam contains) {
        this.contains = contains;
    }

    public void setNotContains(WebViewInterceptParam notContains) {
        this.notContains = notContains;
    }
}
