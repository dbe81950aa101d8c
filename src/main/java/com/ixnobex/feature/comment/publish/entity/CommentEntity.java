package com.ixnobex.feature.comment.publish.entity;

import com.ixnobex.feature.base.host.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment of a video, or a reply to one (cid_root is then the comment's cid): its author
 * (userinfo), the user it answers (replyto), its text, and for a comment the number of its replies
 * with the latest of them.
 */
public class CommentEntity {
    private String cid;
    private String cid_root;
    private String vid;
    private String vuid;
    private String content;
    private UserEntity userinfo;
    private UserEntity replyto;
    private int reply_num;
    private List<CommentEntity> replies;

    public String getCid() {
        return cid;
    }

    public String getCid_root() {
        return cid_root;
    }

    public String getVid() {
        return vid;
    }

    public String getVuid() {
        return vuid;
    }

    public String getContent() {
        return content;
    }

    public UserEntity getUserinfo() {
        return userinfo;
    }

    public UserEntity getReplyto() {
        return replyto;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int replyNum) {
        this.reply_num = replyNum;
    }

    public List<CommentEntity> getReplies() {
        if (replies == null) {
            replies = new ArrayList<>();
        }
        return replies;
    }
}
