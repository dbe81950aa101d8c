package com.lanreza.vidmate.model.share;

/**
 * The share texts of the remote configuration.
 */
public class ShareContent {

    /**
     * One share text.
     */
    public static class ShareContentBean {
    }
}
