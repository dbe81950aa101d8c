package com.lanreza.vidmate.skin;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanreza.vidmate.permission.PermissionActionManager;

/**
 * The base of the app's screens, which take the skin (day or night) of the app; resources are
 * the screen's own, set when it is created.
 */
public class BaseSkinFragmentActivity extends FragmentActivity {
    protected Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resources = getResources();
        super.onCreate(savedInstanceState);
        setupStatusBar();
    }

    /** Sets the status bar's look for the screen; a screen that wants another overrides it. */
    protected void setupStatusBar() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        PermissionActionManager.getInstance().onResult(requestCode, granted);
    }
}
