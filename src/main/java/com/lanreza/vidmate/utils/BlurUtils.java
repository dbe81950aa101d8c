package com.lanreza.vidmate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a picture blurred as a screen's background: scaled down to an eighth, then stretched
 * back by the view, which smooths it.
 */
public class BlurUtils {
    public static void blurToImageView(Context context, Bitmap bitmap, ImageView view) {
        if (bitmap == null || view == null) {
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8),
                Math.max(1, bitmap.getHeight() / 8), true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(small);
    }

    public static void blurToView(Context context, Bitmap bitmap, ImageView view) {
        blurToImageView(context, bitmap, view);
    }
}
