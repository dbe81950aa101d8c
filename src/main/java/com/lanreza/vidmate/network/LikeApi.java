package com.lanreza.vidmate.network;

import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.events.LikeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The API's likes: a like (or its removal) is sent to /like with the item's id and "action"; once
 * the API took it, a LikeEvent tells the other views of the item.
 */
public class LikeApi {
    /** cancel: the like is taken back. */
    public void sendLike(final PictureData picture, final boolean cancel) {
        ApiRequest request = new ApiRequest();
        request.request("/like", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                if (result == null) {
                    return false;
                }
                EventBus.getDefault().post(new LikeEvent(picture.getId(), !cancel));
                return true;
            }
        });
        request.params.put("id", picture.getId());
        request.params.put("action", cancel ? "unlike" : "like");
        request.execute();
    }
}
