package com.ixnobex.feature.comment.publish.entity;

import com.ixnobex.feature.base.host.entity.UserEntity;

/**
 * An event of the comments, posted on the LiveEventBus key "key_comment_event".
 */
public class CommentEvent {
    /** Open the page of userEntity. */
    public static final int TYPE_JUMP_USER = 10012;

    public int type;
    public String commentId;
    public UserEntity userEntity;

    public static CommentEvent createJumpUserEvent(String commentId, UserEntity userEntity) {
        CommentEvent event = new CommentEvent();
        event.type = TYPE_JUMP_USER;
        event.commentId = commentId;
        event.userEntity = userEntity;
        return event;
    }
}
