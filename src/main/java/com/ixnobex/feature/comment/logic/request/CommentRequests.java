package com.ixnobex.feature.comment.logic.request;

import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.comment.publish.entity.CommentEntity;
import com.ixnobex.feature.network.okhttp.NetworkRequest;
import com.ixnobex.library.base.entity.BaseRequestEntity;

import java.util.List;

/**
 * The comments' requests of the community's API (api/comment/...): a page of a video's comments
 * after the cid of the last one had (list), the replies of a comment (replies), a new comment or
 * reply (add) and a deletion (delete). Each answers a BaseRequestEntity.
 */
public class CommentRequests {
    static final String ADDRESS = "https://api-service.example/api/comment/";

    /** A page of size comments of the video after lastCid, of the level (2: comments with their latest replies). */
    public static NetworkRequest<BaseRequestEntity<List<CommentEntity>>> fetchComments(String vid, String lastCid,
            String cidRoot, int size, int order, int offset, String ctype, int level,
            NetworkRequest.Callback<BaseRequestEntity<List<CommentEntity>>> callback) {
        return new NetworkRequest<>(ADDRESS + "list", false,
                new TypeToken<BaseRequestEntity<List<CommentEntity>>>() {
                }.getType(), callback)
                .param("vid", vid).param("cid", lastCid).param("cid_root", cidRoot).param("size", size)
                .param("ctype", ctype).param("level", level);
    }

    public static NetworkRequest<BaseRequestEntity<List<CommentEntity>>> fetchReplies(String cidRoot,
            NetworkRequest.Callback<BaseRequestEntity<List<CommentEntity>>> callback) {
        return new NetworkRequest<>(ADDRESS + "replies", false,
                new TypeToken<BaseRequestEntity<List<CommentEntity>>>() {
                }.getType(), callback).param("cid_root", cidRoot);
    }

    /** The comment of the user uid on the video, or with cid a reply to that comment. */
    public static NetworkRequest<BaseRequestEntity<CommentEntity>> postComment(String vid, String vuid, String cid,
            String uid, String content, String ctype, NetworkRequest.Callback<BaseRequestEntity<CommentEntity>> callback) {
        return new NetworkRequest<>(ADDRESS + "add", true,
                new TypeToken<BaseRequestEntity<CommentEntity>>() {
                }.getType(), callback)
                .param("vid", vid).param("vuid", vuid).param("cid", cid).param("uid", uid)
                .param("content", content).param("ctype", ctype);
    }

    public static NetworkRequest<BaseRequestEntity<Object>> deleteComment(String cid, String uid,
            NetworkRequest.Callback<BaseRequestEntity<Object>> callback) {
        return new NetworkRequest<>(ADDRESS + "delete", true,
                new TypeToken<BaseRequestEntity<Object>>() {
                }.getType(), callback).param("cid", cid).param("uid", uid);
    }
}
