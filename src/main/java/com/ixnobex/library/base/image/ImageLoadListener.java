package com.ixnobex.library.base.image;

import android.graphics.Bitmap;

/**
 * Told of the bitmap of an image load, or of its failure, with the image's address. The screens
 * implement the pair under one of these names; every name of the pair is called.
 */
public interface ImageLoadListener {
    default void onLoaded(String url, Bitmap bitmap) {
    }

    default void onLoadSuccess(String url, Bitmap bitmap) {
    }

    default void onLoadingComplete(String url, Bitmap bitmap) {
    }

    default void onLoadComplete(String url, Bitmap bitmap) {
    }

    default void onSuccess(String url, Bitmap bitmap) {
    }

    default void onFailed(String url, Exception e) {
    }

    default void onLoadFailed(String url, Exception e) {
    }

    default void onLoadingFailed(String url, Exception e) {
    }

    default void onFailure(String url, Exception e) {
    }
}
