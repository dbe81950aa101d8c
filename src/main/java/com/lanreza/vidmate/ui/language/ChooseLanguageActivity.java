/*
 * First-run language picker showing LanguageManager's languages in a three-column grid. Picking a
 * language writes it to AppPrefs and PrefsUtils, marks home tabs for reload, clears and reloads
 * the cache, and sets pendingMainLaunch so that onDestroy opens MainActivity. Skipping records the
 * device language as the user language and the default item as the display settings. It then
 * either opens MainActivity and finishes at once, or goes through the same cache reload. Backing
 * out opens MainActivity unless a launch is already pending.
 */
package com.lanreza.vidmate.ui.language;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;
import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.utils.LanguageManager;
import com.lanreza.vidmate.utils.PrefsUtils;

import java.util.List;
import java.util.Locale;

public class ChooseLanguageActivity extends BaseSkinFragmentActivity {
    private RecyclerView languageList;
    private List<LanguageItem> languages;
    private LanguageAdapter languageAdapter;
    private TextView skipButton;
    private boolean pendingMainLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so its setup is in place when the base activity initialises.
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        languages = LanguageManager.getLanguages();
        languageAdapter = new LanguageAdapter(languages, 3, DensityUtils.dip2px(this, 6), 1.5f);
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        skipButton = findViewById(R.id.btn_skip);
        languageList = findViewById(R.id.rv_language);
        languageList.setLayoutManager(new GridLayoutManager(ChooseLanguageActivity.this, 3));
        // Uses the same 6 dp spacing that is passed to the adapter.
        languageList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dip2px(ChooseLanguageActivity.this, 6)));
        languageList.setAdapter(languageAdapter);
        languageAdapter.bindToRecyclerView(languageList);
        languageAdapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> selectLanguage(adapter, view, position));
        skipButton.setOnClickListener(view -> onSkipClicked(view));
        Analytics.getInstance().report("language_guide", "action", "show");
    }

    private void selectLanguage(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        LanguageItem languageItem = languages.get(position);
        Analytics.getInstance().report("language_guide", "action", "click",
                "language", languageItem.getLocale().getLanguage());
        languageItem.setSelected(true);
        adapter.notifyItemChanged(position);
        // Language prefs are written before launchSetup clears and reloads the cache.
        applyLanguage(languageItem);
        launchSetup();
    }

    private void onSkipClicked(View view) {
        Analytics.getInstance().report("language_guide", "action", "skip");
        Locale original = Locale.getDefault();
        // Looked up from the device language; its language code is stored as the user language
        // while the default item fills the display keys.
        LanguageItem originalItem = LanguageManager.fromLanguage(original.getLanguage());
        LanguageItem engItem = LanguageManager.getDefaultItem();
        Locale eng = engItem.getLocale();
        String url = eng.getLanguage();
        String str = originalItem.getLocale().getLanguage();
        AppPrefs.put("LanguageUser", str);
        AppPrefs.put("language", str);
        AppPrefs.put("LanguageStatus", url);
        PrefsUtils.putString("key_language", url);
        PrefsUtils.putString("key_country", eng.getCountry());
        PrefsUtils.putString("key_drawable_name", engItem.drawableName);
        PrefsUtils.putString("LANGUAGE_LOCAL", engItem.localName);
        HomeTabState.needsReload = true;
        AppPrefs.put("nav_last_update_time", "0");
        // If the device language maps to an item with the same code (for example device "fr" and
        // an item for "fr"), MainActivity opens right away. Otherwise the cache reload path runs
        // as after a pick.
        if (str.equals(original.getLanguage())) {
            openMainActivity();
            this.finish();
        } else {
            launchSetup();
        }
    }


    private void applyLanguage(LanguageItem lang) {
        Locale language = lang.locale;
        String url = language.getLanguage();
        AppPrefs.put("LanguageUser", url);
        AppPrefs.put("language", url);
        // Picking "en" stores "en" as the user language but the "hi" item's language and local
        // name for LanguageStatus, key_language and LANGUAGE_LOCAL. The first-set-language dialog
        // flag is cleared only for other choices.
        if (url.equals("en")) {
            LanguageItem hiLang = LanguageManager.getItem("hi");
            Locale hi = hiLang.getLocale();
            AppPrefs.put("LanguageStatus", hi.getLanguage());
            PrefsUtils.putString("key_language", hi.getLanguage());
            PrefsUtils.putString("LANGUAGE_LOCAL", hiLang.getLocalName());
        } else {
            AppPrefs.put("LanguageStatus", url);
            PrefsUtils.putString("key_language", url);
            PrefsUtils.putString("LANGUAGE_LOCAL", lang.localName);
            PrefsUtils.putBoolean("key_dialog_first_set_language", Boolean.valueOf(false));
        }
        // Both pick and skip set the reload flag and reset nav_last_update_time to "0".
        HomeTabState.needsReload = true;
        AppPrefs.put("nav_last_update_time", "0");
    }

    private void launchSetup() {
        CacheManager.clearCache();
        // Set before the reload starts so that onDestroy opens MainActivity and onBackPressed does
        // not open a second one.
        pendingMainLaunch = true;
        CacheManager.reload(this);
    }

    private void openMainActivity() {
        Intent login = new Intent(ChooseLanguageActivity.this,
                MainActivity.class);
        startActivity(login);
    }


    @Override
    public void onBackPressed() {
        Analytics.getInstance().report("language_guide", "action", "close");
        // Without a pending launch, backing out still opens MainActivity before this screen
        // closes.
        if (!pendingMainLaunch) {
            openMainActivity();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opens MainActivity after this screen is destroyed when a language pick or skip started
        // the reload.
        if (pendingMainLaunch) {
            openMainActivity();
        }
    }
}
