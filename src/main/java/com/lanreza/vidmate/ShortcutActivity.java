package com.lanreza.vidmate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** What a home-screen shortcut of an app installed through VidMate opens: that app ("package"). */
public class ShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("package");
        Intent launch = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
