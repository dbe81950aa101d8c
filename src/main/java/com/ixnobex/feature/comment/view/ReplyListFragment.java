/*
 * Loads the replies of one root comment into a LinearLayout, one inflated row per reply, and lets
 * the user post a new reply or delete their own. Rows are added to the layout directly rather than
 * through an adapter: fetched replies are appended in response order, and a newly posted reply is
 * inserted at the top. The arguments Bundle carries the ids, while the listeners live only in
 * fields that create sets. Network failures end in a toast, which is shown only while the fragment
 * is attached.
 */
package com.ixnobex.feature.comment.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnobex.feature.comment.R;
import com.ixnobex.feature.comment.logic.request.CommentRequests;
import com.ixnobex.feature.comment.publish.CommentDeleteListener;
import com.ixnobex.feature.comment.publish.CommentPublishListener;
import com.ixnobex.feature.comment.publish.entity.CommentEntity;
import com.ixnobex.feature.network.okhttp.NetworkRequest;
import com.ixnobex.library.base.entity.BaseRequestEntity;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.utils.IntentLauncher;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * The replies of a comment ("cid_root", on the video "vid" of the user "vuid"), as a dialog or a
 * page: a reply is written and posted as the signed-in user, and the user's own replies can be
 * deleted. The listeners (of the dialog) are told of both.
 */
public class ReplyListFragment extends DialogFragment implements ISupportFragment {
    /**
     * Set only by create; either may be null, so each is checked before use.
     */
    private CommentPublishListener publishListener;
    private CommentDeleteListener deleteListener;
    private LinearLayout list;

    public static ReplyListFragment create(String vid, String vuid, String cidRoot, String ctype,
                                           CommentPublishListener publishListener, CommentDeleteListener deleteListener) {
        ReplyListFragment fragment = new ReplyListFragment();
        Bundle args = new Bundle();
        args.putString("vid", vid);
        args.putString("vuid", vuid);
        args.putString("cid_root", cidRoot);
        args.putString("ctype", ctype);
        fragment.setArguments(args);
        fragment.publishListener = publishListener;
        fragment.deleteListener = deleteListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_reply_dialog, container, false);
        // The send button reads the input field captured here; replies are fetched again each time
        // the view is created.
        list = view.findViewById(R.id.reply_list);
        final EditText input = view.findViewById(R.id.comment_input);
        view.findViewById(R.id.comment_send).setOnClickListener(v -> send(input));
        CommentRequests.fetchReplies(getArguments().getString("cid_root"),
                new NetworkRequest.Callback<BaseRequestEntity<List<CommentEntity>>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<List<CommentEntity>> response, Object extra, boolean isCache) {
                        if (response != null && response.getData() != null && list != null) {
                            for (CommentEntity reply : response.getData()) {
                                // Passing the current child count appends each reply after those
                                // already shown, which keeps the server's order.
                                show(reply, list.getChildCount());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception, Object extra) {
                        failed();
                    }
                }).execute();
        return view;
    }

    private void show(final CommentEntity reply, int index) {
        // A response may arrive after the fragment has left its activity; the row is then skipped.
        if (getActivity() == null) {
            return;
        }
        // The list is passed only for layout parameters; the row is attached later, at index.
        final View row = LayoutInflater.from(getActivity()).inflate(R.layout.comment_reply_item, list, false);
        ((ChildCommentView) row.findViewById(R.id.reply_text)).bindComment(reply.getContent(), reply.getUserinfo(),
                reply.getReplyto(), null, reply.getCid(), null);
        UserInfo user = UserManager.getInstance().getCurrentUser();
        View delete = row.findViewById(R.id.reply_delete);
        // The delete button shows only on the signed-in user's own replies, so the click handler
        // below reads user.getId() only when user is non-null.
        delete.setVisibility(user != null && reply.getUserinfo() != null
                && TextUtils.equals(user.getId(), reply.getUserinfo().getUid()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> CommentRequests.deleteComment(reply.getCid(), user.getId(),
                new NetworkRequest.Callback<BaseRequestEntity<Object>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<Object> response, Object extra, boolean isCache) {
                        // Only this row is removed, and the delete listener is told with
                        // isReplyDelete true.
                        list.removeView(row);
                        if (deleteListener != null) {
                            deleteListener.onDelete(reply, true);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception, Object extra) {
                        failed();
                    }
                }).execute());
        list.addView(row, index);
    }

    private void send(final EditText input) {
        String content = input.getText().toString().trim();
        // If the trimmed text is empty, nothing is sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            // Without a signed-in user, the login screen opens and the typed text stays in the
            // field.
            IntentLauncher.openLogin(getActivity(), "comment");
            return;
        }
        Bundle args = getArguments();
        // cid_root goes in the cid parameter, so the post becomes a reply to the root comment.
        CommentRequests.postComment(args.getString("vid"), args.getString("vuid"), args.getString("cid_root"),
                UserManager.getInstance().getCurrentUser().getId(), content, args.getString("ctype"),
                new NetworkRequest.Callback<BaseRequestEntity<CommentEntity>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<CommentEntity> response, Object extra, boolean isCache) {
                        // A success without data counts as a failure, and the text stays in the
                        // field.
                        if (response == null || response.getData() == null) {
                            failed();
                            return;
                        }
                        input.setText("");
                        // Index 0 puts the new reply at the top, above the fetched ones.
                        show(response.getData(), 0);
                        if (publishListener != null) {
                            publishListener.onCommentPublished(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(Exception exception, Object extra) {
                        failed();
                    }
                }).execute();
    }

    private void failed() {
        // Without an activity there is no context for the toast, so nothing is shown.
        if (getActivity() != null) {
            ToastUtil.show(getActivity(), R.string.g_network_error);
        }
    }
}
