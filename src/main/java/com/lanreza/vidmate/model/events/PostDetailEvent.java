package com.lanreza.vidmate.model.events;

/**
 * A change made on a post's page: type 2 is a follow change of the user userId, followType 101
 * for followed.
 */
public class PostDetailEvent {
    public int type;
    public String userId;
    public int followType;
}
