/*
 * Offers a text box for a comment or a reply and posts it from its send button. create puts the
 * ids into the arguments and keeps the listener on the instance. onCreateView adds the reply hint
 * and wires the send button. send checks the text and the sign-in, then issues the request, whose
 * callback runs on the main thread: on data it hands the comment to the listener and closes,
 * otherwise it shows a network error and the dialog stays open with its text.
 */
package com.ixnobex.feature.comment.view.input;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixnobex.feature.comment.R;
import com.ixnobex.feature.comment.logic.request.CommentRequests;
import com.ixnobex.feature.comment.publish.CommentPublishListener;
import com.ixnobex.feature.comment.publish.entity.CommentEntity;
import com.ixnobex.feature.network.okhttp.NetworkRequest;
import com.ixnobex.library.base.entity.BaseRequestEntity;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.utils.IntentLauncher;

/**
 * Writes a comment on a video ("vid", of the user "vuid"), or a reply to the comment "cid" (whose
 * author is "reply_name"), and posts it as the signed-in user; signed out, the sign-in screen
 * opens instead. The listener gets the comment posted.
 */
public class InputCommentFragment extends DialogFragment {
    /**
     * Kept only on this instance, not in the arguments, so a fragment rebuilt from its arguments
     * has none; onSuccess checks it for null.
     */
    private CommentPublishListener listener;

    public static InputCommentFragment create(String vid, String vuid, String cid, String replyName, String ctype,
                                              CommentPublishListener listener) {
        InputCommentFragment fragment = new InputCommentFragment();
        Bundle args = new Bundle();
        args.putString("vid", vid);
        args.putString("vuid", vuid);
        args.putString("cid", cid);
        args.putString("reply_name", replyName);
        args.putString("ctype", ctype);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_input_dialog, container, false);
        final EditText input = view.findViewById(R.id.comment_input);
        String replyName = getArguments().getString("reply_name");
        if (!TextUtils.isEmpty(replyName)) {
            // With a reply name the hint names the comment's author; without one the layout's own
            // hint stays.
            input.setHint(getString(R.string.comment_reply_to, replyName));
        }
        // The text is trimmed before sending, so input of spaces alone counts as empty.
        view.findViewById(R.id.comment_send).setOnClickListener(v -> send(input.getText().toString().trim()));
        return view;
    }

    private void send(String content) {
        // Empty text sends nothing and leaves the dialog open.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            // Signed out, the typed text is dropped: the sign-in screen opens and the dialog
            // closes.
            IntentLauncher.openLogin(getActivity(), "comment");
            dismissAllowingStateLoss();
            return;
        }
        Bundle args = getArguments();
        CommentRequests.postComment(args.getString("vid"), args.getString("vuid"), args.getString("cid"),
                UserManager.getInstance().getCurrentUser().getId(), content, args.getString("ctype"),
                new NetworkRequest.Callback<BaseRequestEntity<CommentEntity>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<CommentEntity> response, Object extra, boolean isCache) {
                        // A reply with no data is treated as a failure, so the user sees the same
                        // network error as for a failed request.
                        if (response == null || response.getData() == null) {
                            onFailure(null, extra);
                            return;
                        }
                        if (listener != null) {
                            listener.onCommentPublished(response.getData());
                        }
                        // The answer can arrive after the activity has saved its state, when a
                        // plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(Exception exception, Object extra) {
                        // By the time the answer arrives the fragment may be detached, with no
                        // activity to show a toast in.
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), R.string.g_network_error);
                        }
                    }
                }).execute();
    }
}
