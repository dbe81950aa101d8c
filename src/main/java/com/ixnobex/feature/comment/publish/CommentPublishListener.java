package com.ixnobex.feature.comment.publish;

import com.ixnobex.feature.comment.publish.entity.CommentEntity;

/** Told of a comment or a reply that was posted. */
public interface CommentPublishListener {
    void onCommentPublished(CommentEntity comment);
}
