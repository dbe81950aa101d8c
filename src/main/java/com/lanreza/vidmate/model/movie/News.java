package com.lanreza.vidmate.model.movie;

import java.io.Serializable;

/**
 * A news item shown on a movie's page.
 */
public class News implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
