package com.lanreza.vidmate.manager.matrix;

import android.content.Context;

import com.lanreza.vidmate.utils.ShortcutCreator;

import java.util.Collections;

/**
 * The maker's other apps installed through VidMate: what their shortcut shows is kept under
 * getPrefKey(package) as "package#name#icon#link".
 */
public class MatrixInstallManager {
    public static String getPrefKey(String packageName) {
        return "matrix_shortcut_" + packageName;
    }

    /** A home-screen shortcut named name; the icon and the link are addresses, and none is fetched. */
    public static void createShortcut(Context context, String packageName, String name, String icon, String link,
                                      Class<?> cls) {
        ShortcutCreator.createShortcut(context, packageName, name, cls, Collections.singletonList(context.getPackageName()));
    }
}
