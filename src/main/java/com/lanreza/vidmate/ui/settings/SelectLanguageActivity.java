/*
 * Language picker listing every AppLanguage.LanguageEnum value in a RecyclerView. The row whose
 * value matches AppLanguage.getCurrentValue() starts highlighted and scrolled into view. Tapping a
 * row applies that language at once through AppLanguage.setLanguage and logs the old and new enum
 * names. Cancel and close both go back with the slide-out animation.
 */
package com.lanreza.vidmate.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.manager.globalization.AppLanguage;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguageActivity extends BaseSkinFragmentActivity {

    public static void start(Activity context) {
        if (context == null) return;

        Intent intent = new Intent(context, SelectLanguageActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_bottom_in, R.anim.alpha_hide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        RecyclerView rvLanguage = (RecyclerView) findViewById(R.id.rv_language);

        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);

        AppLanguage.LanguageEnum[] languages = AppLanguage.LanguageEnum.values();
        AppLanguage.LanguageEnum oldLanguage = null;
        int length = languages.length;
        List<String> languageValues = new ArrayList<>(length);
        LanguageAdapter adapter = new LanguageAdapter(languageValues);
        int oldIndex = 0;
        // Must be non-null, because equals is called on it for each enum.
        String currentLanguage = AppLanguage.getCurrentValue();
        // Matches on the display value. If nothing matches, the first row is highlighted and
        // oldLanguage stays null; if two values match, the last one wins.
        for (int i = 0; i < length; i++) {
            AppLanguage.LanguageEnum languageEnum = languages[i];
            languageValues.add(languageEnum.getValue());
            if (currentLanguage.equals(languageEnum.getValue())) {
                oldLanguage = languages[i];
                oldIndex = i;
            }
        }

        adapter.setSelected(oldIndex);
        rvLanguage.setAdapter(adapter);
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));

        // An effectively final copy that the click lambda can capture.
        AppLanguage.LanguageEnum finalOldLanguage = oldLanguage;
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter1, view, position) -> {
            onLanguageSelected(adapter, languages, finalOldLanguage, adapter1, view, position);
        });

        rvLanguage.scrollToPosition(oldIndex);
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }

    /**
     * The old selection is read before it is overwritten so both rows redraw. Tapping the
     * highlighted row redraws it twice and still applies and logs the language. oldLanguage is the
     * language at screen open, so repeated taps all log the same old value, or "init" when none
     * matched.
     */
    private void onLanguageSelected(LanguageAdapter adapter, AppLanguage.LanguageEnum[] languages, AppLanguage.LanguageEnum oldLanguage, BaseQuickAdapter adapter1, View view, int position) {
        int oldSelected = adapter.getSelected();
        adapter.setSelected(position);
        adapter.notifyItemChanged(position);
        adapter.notifyItemChanged(oldSelected);
        AppLanguage.LanguageEnum languageEnum = languages[position];
        AppLanguage.setLanguage(SelectLanguageActivity.this, languageEnum);
        String oldValue = oldLanguage == null ? "init" : oldLanguage.name();
        Analytics.getInstance().trackEvent("settings", "action", "language", "old", oldValue, "new", languageEnum.name());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_show, R.anim.anim_bottom_out);
    }
}
