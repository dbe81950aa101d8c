package com.lanreza.vidmate.utils;

import android.content.Context;

public class DensityUtils2 {
    /** Pixels to scaled pixels at the screen's font scale, rounded. */
    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
