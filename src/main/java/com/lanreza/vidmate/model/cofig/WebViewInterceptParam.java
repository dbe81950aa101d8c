package com.lanreza.vidmate.model.cofig;

/**
 * One condition on a web address: the text it looks for, and its type.
 */
public class WebViewInterceptParam {
    private String params;
    private int type;

    public void setParams(String params) {
        this.params = params;
    }

    public void setType(int type) {
        this.type = type;
    }
}
