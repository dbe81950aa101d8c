package com.ixnobex.library.base.entity;

/**
 * An image attached to a comment; a comment view hands it, as the view's tag, to the listener of
 * a click on its image label.
 */
public class Image {
    /** The image's address. */
    public String url;
}
