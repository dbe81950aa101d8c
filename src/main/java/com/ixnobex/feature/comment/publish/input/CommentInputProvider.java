package com.ixnobex.feature.comment.publish.input;

import android.support.v4.app.DialogFragment;

import com.ixnobex.feature.base.host.entity.UserEntity;
import com.ixnobex.feature.comment.publish.CommentPublishListener;

/**
 * The comment module's input: a dialog to write a comment on the video vid (of the user vuid), or
 * with cid a reply to that comment, whose author is replyUser.
 */
public interface CommentInputProvider {
    DialogFragment createInputDialog(String vid, String vuid, String cid, UserEntity replyUser, String ctype,
                                     String referer, CommentPublishListener listener);
}
