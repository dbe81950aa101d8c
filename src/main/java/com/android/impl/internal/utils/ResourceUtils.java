package com.android.impl.internal.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.impl.internal.resource.ResourceHelper;

public class ResourceUtils {
    public static Animation getAnimation(Context context, String str) {
        int idByName = getIdByName(context, "anim", str);
        Animation animation = null;
        if (idByName <= 0) {
            return null;
        }
        try {
            animation = AnimationUtils.loadAnimation(context, idByName);
            return animation;
        } catch (Exception unused) {
            return animation;
        }
    }

    public static int getColorId(Context context, String str) {
        return getIdByName(context, "color", str);
    }

    public static int getDimenId(Context context, String str) {
        return getIdByName(context, "dimen", str);
    }

    public static float getDimension(Context context, String str) {
        int idByName = getIdByName(context, "dimen", str);
        float f = 0.0f;
        if (idByName <= 0) {
            // A missing or failing lookup returns 0, so callers cannot tell a zero dimension from
            // an absent one; the value is in pixels.
            return 0.0f;
        }
        try {
            f = context.getResources().getDimension(idByName);
            return f;
        } catch (Exception e) {
            e.printStackTrace();
            return f;
        }
    }

    public static Drawable getDrawable(Context context, String str) {
        int idByName = getIdByName(context, "drawable", str);
        Drawable drawable = null;
        if (idByName <= 0) {
            return null;
        }
        try {
            drawable = context.getResources().getDrawable(idByName);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return drawable;
        }
    }

    public static int getDrawableId(Context context, String str) {
        return getIdByName(context, "drawable", str);
    }

    public static int getIdByName(Context context, String str, String str2) {
        // The name goes through ResourceHelper.getName(type, name) before lookup; getIdentifier
        // returns 0 when nothing matches, and every getter here treats 0 or less as missing.
        return context.getResources().getIdentifier(ResourceHelper.getName(str, str2), str, context.getPackageName());
    }

    public static int getInteger(Context context, String str) {
        int idByName = getIdByName(context, "integer", str);
        Integer num = null;
        if (idByName <= 0) {
            // A missing or failing lookup returns 0, which is indistinguishable from a resource
            // whose value is 0.
            return 0;
        }
        try {
            num = Integer.valueOf(context.getResources().getInteger(idByName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    public static int getLayoutId(Context context, String str) {
        return getIdByName(context, "layout", str);
    }

    public static int getMipmapId(Context context, String str) {
        return getIdByName(context, "mipmap", str);
    }

    public static String getString(Context context, String str) {
        int idByName = getIdByName(context, "string", str);
        String str2 = null;
        if (idByName <= 0) {
            return null;
        }
        try {
            str2 = context.getResources().getString(idByName);
            return str2;
        } catch (Exception e) {
            e.printStackTrace();
            return str2;
        }
    }

    public static String getStringFormat(Context context, String str, Object... objArr) {
        int idByName = getIdByName(context, "string", str);
        String str2 = null;
        if (idByName <= 0) {
            return null;
        }
        try {
            // objArr is used as format arguments; if formatting throws, the exception is printed
            // and null is returned.
            str2 = context.getResources().getString(idByName, objArr);
            return str2;
        } catch (Exception e) {
            e.printStackTrace();
            return str2;
        }
    }

    public static int getStringId(Context context, String str) {
        return getIdByName(context, "string", str);
    }

    public static int getStyleId(Context context, String str) {
        return getIdByName(context, "style", str);
    }

    public static int[] getStyleable(Context context, String str) {
        try {
            // Styleable arrays are read by reflection from the generated R$styleable class; any
            // failure, including a missing class or field or a non-array value, gives null.
            return (int[]) Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(ResourceHelper.getName("declare-styleable", str)).get((Object) null);
        } catch (Throwable unused) {
            return null;
        }
    }

    public static int getStyleableId(Context context, String str) {
        try {
            // The same field lookup, but the field must hold an Integer index; any failure returns
            // 0, which is also a valid index.
            return ((Integer) Class.forName(context.getPackageName() + ".R$styleable").getDeclaredField(ResourceHelper.getName("declare-styleable", str)).get((Object) null)).intValue();
        } catch (Throwable unused) {
            return 0;
        }
    }

    public static int getViewId(Context context, String str) {
        return getIdByName(context, "id", str);
    }
}
