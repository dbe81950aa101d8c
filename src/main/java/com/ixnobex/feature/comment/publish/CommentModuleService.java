/*
 * Implements the three comment-module interfaces by building fragments. The input dialog comes
 * from InputCommentFragment, while both the replies dialog and the replies page come from
 * ReplyListFragment.create, which takes the video, its owner, the root comment, a comment type and
 * the two listeners.
 */
package com.ixnobex.feature.comment.publish;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.ixnobex.feature.base.host.entity.UserEntity;
import com.ixnobex.feature.comment.publish.input.CommentInputProvider;
import com.ixnobex.feature.comment.publish.reply.CommentReplyProvider;
import com.ixnobex.feature.comment.view.ReplyListFragment;
import com.ixnobex.feature.comment.view.input.InputCommentFragment;

/**
 * The comment module's services as the app finds them (AppJoint, through META-INF/services): its
 * input dialog, its replies' dialog and the replies' page.
 */
public class CommentModuleService implements CommentInputProvider, CommentReplyProvider, CommentPublishModule.ReplyFragmentFactory {

    @Override
    public DialogFragment createInputDialog(String vid, String vuid, String cid, UserEntity replyUser, String ctype,
                                            String referer, CommentPublishListener listener) {
        // Only the nickname of replyUser reaches the input dialog; a null replyUser passes a null
        // nickname.
        return InputCommentFragment.create(vid, vuid, cid, replyUser == null ? null : replyUser.getNickname(), ctype, listener);
    }

    @Override
    public DialogFragment createReplyDialog(String vid, String vuid, String cid, String replyCid, String ctype,
                                            String referer, int position, CommentPublishListener publishListener,
                                            CommentDeleteListener deleteListener) {
        // cid becomes the dialog's root comment, whose replies are loaded and answered there.
        return ReplyListFragment.create(vid, vuid, cid, ctype, publishListener, deleteListener);
    }

    @Override
    public Fragment createReplyFragment(String vid, String vuid, String cidRoot, String cid, String from,
                                      CommentPublishListener publishListener, CommentDeleteListener deleteListener) {
        // The page always uses the comment type "video", with cidRoot as its root comment.
        return ReplyListFragment.create(vid, vuid, cidRoot, "video", publishListener, deleteListener);
    }
}
