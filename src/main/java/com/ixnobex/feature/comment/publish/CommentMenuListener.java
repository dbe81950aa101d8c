package com.ixnobex.feature.comment.publish;

import com.ixnobex.feature.comment.publish.entity.CommentEntity;

/** Told that a comment's replies are to be shown. */
public interface CommentMenuListener {
    void onMenu(CommentEntity comment);
}
