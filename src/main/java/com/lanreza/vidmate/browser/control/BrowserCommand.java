package com.lanreza.vidmate.browser.control;

import java.io.Serializable;

/**
 * How the browser screen is to open its page, given in its intent under "BrowserCommand": type 1
 * keeps a single page that each new address replaces; any other type opens a new tab for each.
 */
public class BrowserCommand implements Serializable {
    private final int type;

    public BrowserCommand(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
