/*
 * Shows records of type T in a ListView, while the subclass decides how they are loaded, saved,
 * labelled, selected and opened. onResume reloads the records and calls refresh. A row click goes
 * through onRecordClick, which toggles the record's selection in edit mode and otherwise opens it.
 * The delete button drops the selected records, saves the rest through the subclass and refreshes.
 * Selection lives on the record objects through isSelected and setSelected, not in the fragment.
 * refresh does nothing until onCreateView has made the views, so setEditMode called earlier only
 * stores the flag.
 */
package com.lanreza.vidmate.favhis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.PlayerManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of the records that the app keeps (bookmarks, history, favorites): a click opens one; in
 * edit mode a click selects it instead, and the delete button removes the selected ones. The list
 * is read again each time it is shown.
 */
public abstract class FavHisListFragment<T> extends Fragment implements View.OnClickListener {
    /**
     * Replaced as a whole in onResume; the adapter reads this field on every call, so reassigning
     * it and notifying the adapter is enough.
     */
    protected ArrayList<T> records = new ArrayList<>();
    private PlayerManager.EditModeListener editModeListener;
    private boolean editMode;
    private ListView listView;
    private View deleteButton;
    private View emptyView;

    /**
     * Positions index straight into records, and the item id is just the position.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public T getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A layout is inflated only when there is no recycled row. A recycled row gets its
                // texts, checkbox visibility, checked state and click listener set again below, so
                // nothing from the record it showed before stays on it.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favhis_list_item, parent, false);
            }
            final T record = getItem(position);
            ((TextView) view.findViewById(R.id.tv_title)).setText(getTitle(record));
            ((TextView) view.findViewById(R.id.tv_subtitle)).setText(getSubtitle(record));
            CheckBox select = (CheckBox) view.findViewById(R.id.cb_select);
            select.setVisibility(editMode ? View.VISIBLE : View.GONE);
            select.setChecked(isSelected(record));
            // The listener belongs to the whole row and captures this position's record; it is set
            // again on every bind so a recycled row acts on its current record.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecordClick(record);
                }
            });
            return view;
        }
    };

    protected abstract ArrayList<T> load();

    protected abstract void save(ArrayList<T> records);

    protected abstract String getTitle(T record);

    protected abstract String getSubtitle(T record);

    protected abstract boolean isSelected(T record);

    protected abstract void setSelected(T record, boolean selected);

    protected abstract void open(T record);

    public void setEditModeListener(PlayerManager.EditModeListener listener) {
        editModeListener = listener;
    }

    /**
     * Leaving edit mode clears the selection.
     */
    public void setEditMode(boolean editing) {
        editMode = editing;
        // Clearing the flags here means that entering edit mode again starts with nothing checked.
        if (!editing) {
            for (T record : records) {
                setSelected(record, false);
            }
        }
        // Shows or hides the checkboxes and the delete button to match the new mode.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.favhis_list_fragment, container, false);
        listView = (ListView) root.findViewById(R.id.lv_records);
        emptyView = root.findViewById(R.id.tv_empty);
        deleteButton = root.findViewById(R.id.btn_delete);
        listView.setAdapter(adapter);
        deleteButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume loads new objects from storage, so selection flags set on the old objects
        // are dropped with them.
        records = load();
        refresh();
    }

    private void onRecordClick(T record) {
        if (editMode) {
            setSelected(record, !isSelected(record));
            // Redraws the rows so the checkbox shows the toggled state.
            adapter.notifyDataSetChanged();
        } else {
            open(record);
        }
    }

    /**
     * Deletes the selected records; when none is left, edit mode ends.
     */
    @Override
    public void onClick(View v) {
        // The iterator's remove deletes entries while looping without a
        // ConcurrentModificationException.
        for (Iterator<T> it = records.iterator(); it.hasNext(); ) {
            if (isSelected(it.next())) {
                it.remove();
            }
        }
        // The list is written back even when nothing was selected.
        save(records);
        refresh();
        // The listener is told only when the list has become empty. The editMode flag stays as it
        // is until setEditMode is called.
        if (records.isEmpty() && editModeListener != null) {
            editModeListener.onEditFinished();
        }
    }

    private void refresh() {
        // Before onCreateView the views are null. Returning leaves the work to a later refresh,
        // such as the one in onResume.
        if (listView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }
}
