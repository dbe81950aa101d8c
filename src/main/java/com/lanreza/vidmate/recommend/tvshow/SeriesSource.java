/*
 * Holds one source of a series (id, name, image, desc) and is the element type of Series's source
 * list. It is Serializable so it can be written inside a serialized Series.
 */
package com.lanreza.vidmate.recommend.tvshow;

import java.io.Serializable;

public class SeriesSource implements Serializable {

    private static final long serialVersionUID = 2264704109958675773L;
    private String id;
    private String name;
    private String image;
    private String desc;

    /**
     * This is the only constructor, so code must supply all four values up front; the setters can
     * change them afterwards.
     */
    public SeriesSource(String id, String name, String image, String desc) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
