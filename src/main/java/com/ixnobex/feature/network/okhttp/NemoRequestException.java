/*
 * Checked exception carrying a numeric code and a message, plus optionally the okhttp Response
 * involved; getDescription returns the message given at construction.
 */
package com.ixnobex.feature.network.okhttp;

import okhttp3.Response;

public class NemoRequestException extends Exception{

    private Response response;

    private int code;

    private String message;

    public NemoRequestException(Response response, int code, String message) {
        this(code,message);
        this.response = response;
    }

    public NemoRequestException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public String getDescription() {
        return this.message;
    }
}
