package com.ixnobex.feature.messagecenter.publish.entity;

import com.ixnobex.feature.base.host.entity.UserEntity;
import com.ixnobex.library.base.entity.Image;

/**
 * A message of the message center, and the event of a click on it (LiveEventBus key
 * "key_message_event"): its type (100022 a comment on a post, 100023 a follow, 100024 a reply,
 * 100026 an image), its text, the user it is from, and the post (vid of content type ctype), the
 * comment (cid, under cidRoot) or the image it is about.
 */
public class MessageEvent {
    public int type;
    public String content;
    public UserEntity userEntity;
    public String vid;
    public String ctype;
    public String cid;
    public String cidRoot;
    public Image image;
}
