package com.ixnobex.feature.comment.publish.reply;

import android.support.v4.app.DialogFragment;

import com.ixnobex.feature.comment.publish.CommentDeleteListener;
import com.ixnobex.feature.comment.publish.CommentPublishListener;

/**
 * The comment module's replies: a dialog with the replies of the comment cid on the video vid,
 * where replies are written and deleted.
 */
public interface CommentReplyProvider {
    DialogFragment createReplyDialog(String vid, String vuid, String cid, String replyCid, String ctype, String referer,
                                     int position, CommentPublishListener publishListener,
                                     CommentDeleteListener deleteListener);
}
