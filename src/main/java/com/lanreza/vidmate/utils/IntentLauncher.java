package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.Intent;

import com.lanreza.vidmate.ui.user.FastLoginActivity;

/**
 * Opens the app's screens for the pages that need them.
 */
public class IntentLauncher {
    /** The sign-in screen; from names what asked for it. */
    public static void openLogin(Context context, String from) {
        context.startActivity(new Intent(context, FastLoginActivity.class).putExtra("from", from));
    }
}
