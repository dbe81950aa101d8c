/*
 * Lists location names as item_option radio buttons and lets a ListView jump by initial letter.
 * The constructor walks the names once, adding to sections and sectionStarts together each time
 * the initial differs from the previous name's. The two lookup methods map between positions and
 * those entries.
 */
package com.lanreza.vidmate.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the location list, one for each of LocationManager.LOCATIONS with its name (the
 * given names, or the locations' names in the app's language), the selected one checked; its
 * sections are the names' first letters, for the list's index.
 */
public class LocationAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    /**
     * The names passed in or, when null, those LocationManager gives for the context.
     */
    private final String[] names;
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionStarts = new ArrayList<>();
    /**
     * -1 leaves every row unchecked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public LocationAdapter(Context context, ListView listView, String[] names) {
        this.context = context;
        this.names = names != null ? names : LocationManager.getLocationNames(context);
        for (int i = 0; i < this.names.length; i++) {
            // An empty name goes under "#"; initials are upper-cased so "brazil" and "Belgium"
            // share "B".
            String letter = this.names[i].isEmpty() ? "#" : this.names[i].substring(0, 1).toUpperCase();
            // Only a change from the previous initial opens a section, so "Austria, Brazil,
            // Belgium, Chile" gives A at 0, B at 1 and C at 3, and an initial that comes back
            // later opens a second section with the same label.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
                sections.add(letter);
                sectionStarts.add(i);
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioButton row = (RadioButton) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
        row.setText(names[position]);
        row.setChecked(position == selectedIndex);
        return row;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Section numbers out of range are clamped to the first or last section.
        return sectionStarts.get(Math.max(0, Math.min(section, sectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Finds the last section starting at or before position; with starts 0, 1, 3, position 2
        // stops at section 1.
        while (section + 1 < sectionStarts.size() && sectionStarts.get(section + 1) <= position) {
            section++;
        }
        return section;
    }
}
