package com.ixnobex.library.base.image;

/**
 * Told when a list's image is shown or fails.
 */
public interface ImageCallback extends ImageLoadListener {
}
