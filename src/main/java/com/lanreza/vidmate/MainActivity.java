package com.lanreza.vidmate;

import android.content.Intent;
import android.os.Bundle;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The home screen that the splash and the language chooser open. It takes the open data of a web
 * link (jsOpenData) or an app link (fbOpenData) and whether this is the first start after install.
 */
public class MainActivity extends BaseSkinFragmentActivity {
    private String jsOpenData;
    private String fbOpenData;
    private boolean firstInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readExtras(intent);
    }

    private void readExtras(Intent intent) {
        jsOpenData = intent.getStringExtra("jsOpenData");
        fbOpenData = intent.getStringExtra("fbOpenData");
        firstInstall = intent.getBooleanExtra("firstInstall", false);
    }
}
