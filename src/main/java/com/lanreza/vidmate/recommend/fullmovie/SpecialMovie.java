/*
 * Serializable value holder for one movie entry: eight string fields, each with a plain getter and
 * setter and no validation or derived state.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import java.io.Serializable;

/**
 * Every field starts as null and stays null until its setter runs; setters store the given
 * reference as is, so an empty string and null stay distinct for callers.
 */
public class SpecialMovie implements Serializable{
    private String id;
    private String name;
    private String image;
    private String lang;
    private String directors;
    private String actors;
    private String genres;
    /**
     * url is kept as an opaque string; nothing here checks or parses it.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDirectors() {
        return directors;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }
}
