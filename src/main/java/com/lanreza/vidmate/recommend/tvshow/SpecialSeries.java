/*
 * Plain holder for a series' id, image, name, language and directors, with one getter and setter
 * per field. It is Serializable but declares no serialVersionUID, so the JVM computes one from the
 * class shape, and changing the class can stop older serialized data from being read.
 */
package com.lanreza.vidmate.recommend.tvshow;

import java.io.Serializable;

public class SpecialSeries implements Serializable {

    private String id;
    private String image;
    private String name;
    private String lang;
    private String directors;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
