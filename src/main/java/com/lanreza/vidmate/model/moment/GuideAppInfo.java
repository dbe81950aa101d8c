package com.lanreza.vidmate.model.moment;

/**
 * The apps that the remote configuration suggests.
 */
public class GuideAppInfo {

    /**
     * One suggested app.
     */
    public static class GuideAppInfoBean {
    }
}
