/*
 * Stand-in for skin.support's SkinCompatResources; the skin
 * library is in no registry. No skin pack is loaded here, so each lookup answers from the app's
 * own resources, as the library does for the default skin.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class SkinCompatResources {
    /** The colour of the resource id in the current skin. */
    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    /** The colour list of the resource id in the current skin. */
    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    /** The drawable of the resource id in the current skin. */
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
