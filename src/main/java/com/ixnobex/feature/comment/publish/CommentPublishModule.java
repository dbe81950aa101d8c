package com.ixnobex.feature.comment.publish;

import android.support.v4.app.Fragment;

/**
 * The comment module's services that the app finds through AppJoint (META-INF/services), which
 * CommentModuleService provides: its input dialog, its replies' dialog and the replies' page.
 */
public class CommentPublishModule {
    public interface ReplyFragmentFactory {
        /** The page of the replies of the comment cidRoot on the video vid. */
        Fragment createReplyFragment(String vid, String vuid, String cidRoot, String cid, String from,
                                   CommentPublishListener publishListener, CommentDeleteListener deleteListener);
    }
}
