/*
 * Binds each language name to an item_option radio button, checking the row whose position matches
 * selected.
 */
package com.lanreza.vidmate.ui.settings;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanreza.vidmat.R;

import java.util.List;

/**
 * The rows of the language list, each a language's name, the selected one checked.
 */
public class LanguageAdapter extends BaseQuickAdapter<String> {
    /**
     * Starts at 0, so the first language is checked until setSelected is called; setting it does
     * not refresh rows already shown.
     */
    private int selected;

    public LanguageAdapter(List<String> data) {
        super(R.layout.item_option, data);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    protected void convert(ViewHolder helper, String item) {
        RadioButton row = (RadioButton) helper.itemView;
        row.setText(item);
        row.setChecked(mData.indexOf(item) == selected);
    }
}
