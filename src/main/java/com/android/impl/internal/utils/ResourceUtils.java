/*
 * Looks up Android resources by a plain name at runtime. Each lookup passes the name and resource
 * type through ResourceHelper.getName, then asks Resources.getIdentifier for that type in the
 * context's own package. The typed getters load the value only when the id is positive, and on a
 * missing resource or a thrown exception they return null, 0 or 0f, most of them printing the
 * stack trace. Styleable lookups skip getIdentifier and read static fields of the package's
 * generated R$styleable class by reflection.
 */
package com.android.impl.internal.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.impl.internal.resource.ResourceHelper;

public class ResourceUtils {
    public static Animation getAnimation(Context context, String name) {
        int idByName = getIdByName(context, "anim", name);
        Animation animation = null;
        // getIdentifier yields 0 for an unknown name, so a missing animation returns null without
        // any load attempt.
        if (idByName <= 0) {
            return null;
        }
        try {
            // A load failure returns null silently, without the stack trace the other getters
            // print.
            animation = AnimationUtils.loadAnimation(context, idByName);
            return animation;
        } catch (Exception unused) {
            return animation;
        }
    }

    public static int getColorId(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getDimenId(Context context, String name) {
        return getIdByName(context, "dimen", name);
    }

    /**
     * Returns getDimension's float, already scaled for the display; 0f stands for a missing
     * resource, a failed load and a real zero alike.
     */
    public static float getDimension(Context context, String name) {
        int idByName = getIdByName(context, "dimen", name);
        float dimension = 0.0f;
        if (idByName <= 0) {
            return 0.0f;
        }
        try {
            dimension = context.getResources().getDimension(idByName);
            return dimension;
        } catch (Exception e) {
            e.printStackTrace();
            return dimension;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        int idByName = getIdByName(context, "drawable", name);
        Drawable drawable = null;
        if (idByName <= 0) {
            return null;
        }
        try {
            // Uses the one-argument getDrawable, so no theme is applied; null means missing or
            // failed.
            drawable = context.getResources().getDrawable(idByName);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return drawable;
        }
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getIdByName(Context context, String type, String name) {
        // Every id lookup goes through here: the name mapped by ResourceHelper.getName, the type
        // string, and the context's package name.
        return context.getResources().getIdentifier(ResourceHelper.getName(type, name), type, context.getPackageName());
    }

    /**
     * Returns 0 for a missing resource, a failed load or a stored value of 0, which callers cannot
     * tell apart.
     */
    public static int getInteger(Context context, String name) {
        int idByName = getIdByName(context, "integer", name);
        Integer num = null;
        if (idByName <= 0) {
            return 0;
        }
        try {
            num = Integer.valueOf(context.getResources().getInteger(idByName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // num stays null only when getInteger threw.
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getMipmapId(Context context, String name) {
        return getIdByName(context, "mipmap", name);
    }

    /**
     * Null when the string is missing or cannot be loaded.
     */
    public static String getString(Context context, String name) {
        int idByName = getIdByName(context, "string", name);
        String string = null;
        if (idByName <= 0) {
            return null;
        }
        try {
            string = context.getResources().getString(idByName);
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return string;
        }
    }

    public static String getStringFormat(Context context, String name, Object... formatArgs) {
        int idByName = getIdByName(context, "string", name);
        String string = null;
        // A missing string returns null before formatArgs are touched.
        if (idByName <= 0) {
            return null;
        }
        try {
            // formatArgs fill in the format; if formatting throws, the exception is printed
            // and null is returned.
            string = context.getResources().getString(idByName, formatArgs);
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return string;
        }
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    /**
     * The class is resolved as getPackageName() + ".R$styleable"; any Throwable, such as an absent
     * class, an absent field or a field that is not an int[], gives null.
     */
    public static int[] getStyleable(Context context, String name) {
        try {
            return (int[]) Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(ResourceHelper.getName("declare-styleable", name)).get(null);
        } catch (Throwable unused) {
            return null;
        }
    }

    public static int getStyleableId(Context context, String name) {
        try {
            // Reads a static int field from R$styleable; any failure gives 0, which is also a
            // valid value for such a field.
            return ((Integer) Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(ResourceHelper.getName("declare-styleable", name)).get(null)).intValue();
        } catch (Throwable unused) {
            return 0;
        }
    }

    /**
     * View ids are looked up under resource type "id".
     */
    public static int getViewId(Context context, String name) {
        return getIdByName(context, "id", name);
    }
}
