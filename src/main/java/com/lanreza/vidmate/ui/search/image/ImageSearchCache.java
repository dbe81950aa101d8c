package com.lanreza.vidmate.ui.search.image;

import com.lanreza.vidmate.model.card.PictureData;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of the image results that were acted on, by id, while the app runs.
 */
public class ImageSearchCache {
    private static final ImageSearchCache instance = new ImageSearchCache();
    private final Map<String, PictureData> pictures = new HashMap<>();

    public static ImageSearchCache getInstance() {
        return instance;
    }

    public void cache(PictureData picture) {
        if (picture != null) {
            pictures.put(picture.getId(), picture);
        }
    }

    public PictureData get(String id) {
        return pictures.get(id);
    }
}
