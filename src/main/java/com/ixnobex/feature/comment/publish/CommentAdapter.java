/*
 * Keeps header views and top-level comments in one adapter: positions below headers.size() are
 * headers, each wrapped in its own FrameLayout holder, and the rest map to items by subtracting
 * the header count. Every mutator edits items, or a comment's replies, and then redraws the whole
 * list with notifyDataSetChanged. A scroll listener fires the load-more callback once per page,
 * and the loading flag stays set until loadMoreComplete, loadMoreFail or setItems clears it.
 * Deleting a comment posts the request and removes the row only after the server reports success.
 */
package com.ixnobex.feature.comment.publish;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnobex.feature.base.adapter.view.ListDecoration;
import com.ixnobex.feature.comment.R;
import com.ixnobex.feature.comment.logic.request.CommentRequests;
import com.ixnobex.feature.comment.publish.entity.CommentEntity;
import com.ixnobex.feature.comment.view.ChildCommentView;
import com.ixnobex.feature.network.okhttp.NetworkRequest;
import com.ixnobex.library.base.entity.BaseRequestEntity;
import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.user.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A video's comments under the screen's header views: each with its author, its text, its latest
 * replies and its actions (reply, the replies' dialog, and delete for the signed-in user's own).
 * Scrolling to the end of the list asks the load-more listener for the next page, while loading
 * more is on and no page is being loaded.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Comments share one view type, while each header gets TYPE_HEADER plus its index, so a
     * header's holder is never recycled for another header.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    private final CommentActionListener actionListener;
    private final CommentMenuListener menuListener;
    private final CommentDeleteListener deleteListener;
    private final List<View> headers = new ArrayList<>();
    private final List<CommentEntity> items = new ArrayList<>();
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    /**
     * True from the moment a load-more request fires until the page arrives or fails; it blocks
     * repeated requests while the user keeps scrolling at the end.
     */
    private boolean loading;
    private boolean useEmpty = true;
    private ListDecoration decoration;

    public CommentAdapter(Context context, String referer, CommentActionListener actionListener,
                          CommentMenuListener menuListener, CommentDeleteListener deleteListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.menuListener = menuListener;
        this.deleteListener = deleteListener;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void setListDecoration(ListDecoration decoration) {
        this.decoration = decoration;
    }

    /** Whether an empty list is shown as such once loaded; the screen shows its own empty view. */
    public void setUseEmpty(boolean useEmpty) {
        this.useEmpty = useEmpty;
    }

    public void setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The cast needs the RecyclerView to use a LinearLayoutManager or a subclass; any
                // other layout manager throws ClassCastException here.
                LinearLayoutManager layout = (LinearLayoutManager) view.getLayoutManager();
                // Fires only on downward scrolls, with at least one comment loaded and the last
                // adapter position visible; with 2 headers and 10 comments, that position is 11.
                if (dy > 0 && loadMoreEnabled && !loading && !items.isEmpty() && loadMoreListener != null
                        && layout.findLastVisibleItemPosition() == getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreFail() {
        loading = false;
    }

    public List<CommentEntity> getItems() {
        return items;
    }

    /**
     * Replaces all comments, treats null as empty and clears loading, so load-more can fire again
     * after a fresh first page.
     */
    public void setItems(List<CommentEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Appends a page; the collection must be non-null, since ArrayList.addAll throws on null.
     */
    public void addItems(Collection<CommentEntity> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position indexes items, not the adapter, so headers are not counted; it must lie between 0
     * and items.size().
     */
    public void insertComment(int position, CommentEntity comment) {
        items.add(position, comment);
        notifyDataSetChanged();
    }

    /** Puts the reply under its comment (cid_root). */
    public void addReply(CommentEntity reply) {
        // Only top-level comments are searched, and a reply whose parent is not loaded is dropped
        // without a redraw. The reply goes first, so it leads the two previews shown.
        CommentEntity parent = find(reply.getCid_root());
        if (parent != null) {
            parent.getReplies().add(0, reply);
            parent.setReply_num(parent.getReply_num() + 1);
            notifyDataSetChanged();
        }
    }

    public void removeReply(CommentEntity reply) {
        CommentEntity parent = find(reply.getCid_root());
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getReplies().size(); i++) {
            if (TextUtils.equals(parent.getReplies().get(i).getCid(), reply.getCid())) {
                parent.getReplies().remove(i);
                break;
            }
        }
        // reply_num counts all replies while getReplies holds only some of them, so the count
        // drops even when the reply was not in the list, but never below zero.
        parent.setReply_num(Math.max(0, parent.getReply_num() - 1));
        notifyDataSetChanged();
    }

    private CommentEntity find(String cid) {
        for (CommentEntity c : items) {
            if (TextUtils.equals(c.getCid(), cid)) {
                return c;
            }
        }
        return null;
    }

    /** Whether the signed-in user wrote the comment. */
    static boolean isOwn(CommentEntity comment) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user != null && comment.getUserinfo() != null && TextUtils.equals(user.getId(), comment.getUserinfo().getUid());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The decoration is added when the adapter attaches, so setListDecoration must be called
        // before the adapter is set on the RecyclerView; each attach adds the decoration again.
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, positions 0 and 1 get types 1 and 2, and every position from 2 onward
        // gets TYPE_COMMENT.
        return position < headers.size() ? TYPE_HEADER + position : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_COMMENT) {
            view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        } else {
            // Header holders are empty frames; the real header view is moved into them at bind
            // time.
            view = new FrameLayout(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View header = headers.get(position);
            // A view can have only one parent, so a header is detached from any earlier frame
            // before it is added here; if it already sits in this frame, nothing changes.
            if (header.getParent() != frame) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                frame.removeAllViews();
                frame.addView(header);
            }
            return;
        }
        final CommentEntity comment = items.get(position - headers.size());
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.comment_name)).setText(comment.getUserinfo() == null ? "" : comment.getUserinfo().getNickname());
        ((TextView) view.findViewById(R.id.comment_content)).setText(comment.getContent());
        LinearLayout replies = view.findViewById(R.id.comment_replies);
        // Holders are recycled, so the previous comment's reply lines must be cleared first.
        replies.removeAllViews();
        // Only the first two replies are shown inline; the rest are reached through the replies
        // button.
        for (int i = 0; i < Math.min(2, comment.getReplies().size()); i++) {
            CommentEntity reply = comment.getReplies().get(i);
            ChildCommentView line = new ChildCommentView(context);
            line.bindComment(reply.getContent(), reply.getUserinfo(), reply.getReplyto(), null, reply.getCid(), null);
            replies.addView(line);
        }
        TextView more = view.findViewById(R.id.comment_more);
        more.setText(context.getString(R.string.comment_replies, comment.getReply_num()));
        more.setOnClickListener(v -> menuListener.onMenu(comment));
        view.findViewById(R.id.comment_reply).setOnClickListener(v -> actionListener.onReply(comment));
        View delete = view.findViewById(R.id.comment_delete);
        // Visibility is set both ways because a recycled holder may have shown another user's
        // comment.
        delete.setVisibility(isOwn(comment) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> delete(comment));
    }

    /**
     * On success, the comment is removed by equals, which CommentEntity does not override, so only
     * this same object is removed; the delete listener is then told with isReplyDelete false. On
     * failure, only a toast appears and the list is unchanged.
     */
    private void delete(final CommentEntity comment) {
        CommentRequests.deleteComment(comment.getCid(), UserManager.getInstance().getCurrentUser().getId(),
                new NetworkRequest.Callback<BaseRequestEntity<Object>>() {
                    @Override
                    public void onSuccess(BaseRequestEntity<Object> response, Object extra, boolean isCache) {
                        items.remove(comment);
                        notifyDataSetChanged();
                        deleteListener.onDelete(comment, false);
                    }

                    @Override
                    public void onFailure(Exception exception, Object extra) {
                        ToastUtil.show(context, R.string.g_network_error);
                    }
                }).execute();
    }
}
