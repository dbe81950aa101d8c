package com.lanreza.vidmate.model.user;

/**
 * The server's answer to a change of the user's info: code 1000 when it is made, else another
 * code and its message.
 */
public class UserUpadteResponse {
    private int code;
    private String resultMsg;

    public int getCode() {
        return code;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
