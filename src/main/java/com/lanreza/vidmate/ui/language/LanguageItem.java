package com.lanreza.vidmate.ui.language;

import java.util.Locale;

/**
 * A language the app offers: its locale, its name in its own script and the name of its icon.
 */
public class LanguageItem {
    public final Locale locale;
    public final String localName;
    public final String drawableName;
    private boolean selected;

    public LanguageItem(Locale locale, String localName, String drawableName) {
        this.locale = locale;
        this.localName = localName;
        this.drawableName = drawableName;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLocalName() {
        return localName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
