package com.lanreza.vidmate.model.events;

/**
 * Posted when the user's info is changed: the new nickname (type 0) or bio (type 1).
 */
public class UserInfoEvent {
    public final String nickName;
    public final String introduction;
    public final int type;

    public UserInfoEvent(String nickName, String introduction, int type) {
        this.nickName = nickName;
        this.introduction = introduction;
        this.type = type;
    }
}
