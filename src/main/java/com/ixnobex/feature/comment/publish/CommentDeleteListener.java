package com.ixnobex.feature.comment.publish;

import com.ixnobex.feature.comment.publish.entity.CommentEntity;

/** Told that a comment (isReplyDelete false) or a reply was deleted. */
public interface CommentDeleteListener {
    void onDelete(CommentEntity comment, boolean isReplyDelete);
}
