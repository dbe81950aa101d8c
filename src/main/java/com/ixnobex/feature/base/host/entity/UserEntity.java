package com.ixnobex.feature.base.host.entity;

import android.text.TextUtils;

/**
 * A user of the comments: the id that tells users apart and the name that is shown.
 */
public class UserEntity {
    private String uid;
    private String nickname;

    public UserEntity(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    /** Whether both are the same user, by id. */
    public static boolean isEquals(UserEntity a, UserEntity b) {
        return a != null && b != null && TextUtils.equals(a.uid, b.uid);
    }
}
