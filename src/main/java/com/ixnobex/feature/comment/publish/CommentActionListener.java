package com.ixnobex.feature.comment.publish;

import com.ixnobex.feature.comment.publish.entity.CommentEntity;

/** Told that a comment is to be replied to. */
public interface CommentActionListener {
    void onReply(CommentEntity comment);
}
