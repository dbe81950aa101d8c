package com.lanreza.vidmate.image.detail.data;

import com.lanreza.vidmate.model.card.PictureData;

import java.util.HashMap;

/**
 * The pictures that the picture pages show, by scene.
 */
public class ImageDataStore {
    private static final ImageDataStore instance = new ImageDataStore();
    private final HashMap<String, PictureData> pictures = new HashMap<>();

    public static ImageDataStore getInstance() {
        return instance;
    }

    public void put(String scene, PictureData picture) {
        pictures.put(scene, picture);
    }
}
