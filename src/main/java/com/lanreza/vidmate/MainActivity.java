package com.lanreza.vidmate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.HomeTab;
import com.lanreza.vidmate.model.HomeTabs;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.home.tab.HomeTabManagerActivity;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screen that the splash and the language chooser open. It takes the open data of a web
 * link (jsOpenData) or an app link (fbOpenData) and whether this is the first start after install.
 * It shows the user's home tabs, in order; the tab manager, opened for a result, says whether they
 * changed (result 1), and then they are loaded again, as when HomeTabState asks for it or has
 * updated them from the API.
 */
public class MainActivity extends BaseSkinFragmentActivity {
    private static final int REQUEST_HOME_TABS = 1001;
    private String jsOpenData;
    private String fbOpenData;
    private boolean firstInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        readExtras(getIntent());
        findViewById(R.id.btn_home_tabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, HomeTabManagerActivity.class), REQUEST_HOME_TABS);
            }
        });
        loadTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HomeTabState.isOutdated()) {
            HomeTabState.update(this::loadTabs);
        }
        if (HomeTabState.needsReload) {
            HomeTabState.needsReload = false;
            loadTabs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HOME_TABS && resultCode == 1) {
            loadTabs();
        }
    }

    private void loadTabs() {
        LinearLayout tabsView = findViewById(R.id.ll_home_tabs);
        tabsView.removeAllViews();
        HomeTabs homeTabs = HomeTabState.load();
        List<HomeTab> tabs = new ArrayList<>();
        if (homeTabs != null) {
            for (HomeTab tab : homeTabs.getListHomeTab()) {
                if (tab.isHomeTab()) {
                    tabs.add(tab);
                }
            }
        }
        Collections.sort(tabs);
        for (HomeTab tab : tabs) {
            TextView tabView = new TextView(this);
            tabView.setText(tab.getName());
            tabView.setPadding(24, 16, 24, 16);
            tabsView.addView(tabView);
        }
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
        if ("videos.Download".equals(intent.getStringExtra("fource"))) {
            startActivity(new Intent(this, com.lanreza.vidmate.ui.download.MyFilesActivity.class));
        }
    }
}
