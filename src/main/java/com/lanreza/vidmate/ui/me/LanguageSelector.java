/*
 * Keeps the subtitle language as a stored code and shows it by name. getCurrentLanguageName turns
 * the stored code into a name through LanguageManager. showSelectDialog lists the names of the
 * languages LanguageManager returns, in that order, and marks the row whose name matches the
 * current one. A tap stores that row's language code, updates the label and closes the dialog.
 */
package com.lanreza.vidmate.ui.me;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.favhis.OptionListAdapter;
import com.lanreza.vidmate.ui.language.LanguageItem;
import com.lanreza.vidmate.utils.LanguageManager;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;

import java.util.List;

/**
 * The language of the subtitles that downloads take, stored under "subtitle_language" (a language
 * code), chosen in a list dialog and shown by its own name in the given view.
 */
public class LanguageSelector {
    private final Activity activity;
    private final TextView currentView;

    public LanguageSelector(Activity activity, TextView currentView) {
        this.activity = activity;
        this.currentView = currentView;
    }

    /** The chosen language's name, or "" when none is chosen. */
    public String getCurrentLanguageName() {
        // The stored value is a language code, and it is looked up again on every call, so the
        // name always follows what was last stored.
        LanguageItem item = LanguageManager.getItem(AppPrefs.getString("subtitle_language"));
        return item == null ? "" : item.getLocalName();
    }

    public void showSelectDialog() {
        final List<LanguageItem> languages = LanguageManager.getLanguages();
        String[] names = new String[languages.size()];
        // This stays -1 when no name equals the current name, so no row is marked.
        int selected = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = languages.get(i).getLocalName();
            // Rows are matched by name, not by code, so if two languages share a name the later
            // row is marked.
            if (names[i].equals(getCurrentLanguageName())) {
                selected = i;
            }
        }
        DialogBuilder builder = new DialogBuilder();
        builder.context = activity;
        builder.title = activity.getString(R.string.setting_select_language);
        builder.rightButtonText = activity.getString(R.string.g_cancel);
        // The only button is cancel, and it closes the dialog without changing anything.
        builder.listener = new DialogClickListener() {
            @Override
            public void onClick(DialogHandle dialogHandle, View view) {
                dialogHandle.dismiss();
            }
        };
        // The list view comes from the dialog that is already shown, so its adapter and click
        // handler are set after the dialog appears.
        final DialogHandle dialog = DialogFactory.showListDialog(builder);
        ListView listView = dialog.getView().findViewById(R.id.dlv);
        OptionListAdapter adapter = new OptionListAdapter(activity, names);
        adapter.setSelectedPosition(selected);
        adapter.setChoiceMode(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the locale's language part is stored, so a Locale("pt", "BR") is saved as
                // "pt". The position indexes languages directly because names was built in the
                // same order.
                AppPrefs.putString("subtitle_language", languages.get(position).getLocale().getLanguage());
                // The label is read back from the stored code rather than from the tapped item, so
                // it shows whatever getItem resolves for that code.
                currentView.setText(getCurrentLanguageName());
                dialog.dismiss();
            }
        });
    }
}
