/*
 * Makes the app's UserSummary from a host UserEntity by copying only two fields, the uid as the id
 * and the nickname; a null entity gives null.
 */
package com.lanreza.vidmate.utils;

import com.ixnobex.feature.base.host.entity.UserEntity;
import com.lanreza.vidmate.model.user.UserSummary;

/**
 * The app's summary of a user of the comments.
 */
public class UserEntityConverter {
    public static UserSummary convert(UserEntity entity) {
        if (entity == null) {
            return null;
        }
        UserSummary user = new UserSummary();
        user.setId(entity.getUid());
        user.setNickname(entity.getNickname());
        return user;
    }
}
