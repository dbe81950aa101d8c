package com.lanreza.vidmate.model.user;

/**
 * A change of the user's info: the fields that are set are changed.
 */
public class UserUpdateReq {
    public String nickName;
    public String introduction;
}
