/*
 * Holds the signed-in account's email, name and thumbnail exactly as passed to the constructor.
 * There are no setters, so a changed account needs a new object.
 */
package com.lanreza.vidmate.model.youtube;

/**
 * The signed-in YouTube account.
 */
public class YoutubeAccount {
    private String email;
    private String userName;
    private String thumbnail;

    public YoutubeAccount(String email, String userName, String thumbnail) {
        this.email = email;
        this.userName = userName;
        this.thumbnail = thumbnail;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
