/*
 * Shows the music controller's song titles in a single-choice list inside an alert dialog; tapping
 * a row plays that index through select and closes the dialog. refresh rebuilds the rows from the
 * controller, can run again while the dialog is open, and does nothing before the dialog is
 * created.
 */
package com.lanreza.vidmate.player.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanreza.vidmat.R;

import java.util.ArrayList;

/**
 * The music player's list in a dialog, its current song checked; a song tapped is played.
 */
public class PlaylistFragment extends DialogFragment {
    private ArrayAdapter<String> adapter;
    private ListView list;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        list.setAdapter(adapter);
        // position matches the controller's index because refresh adds titles in the list's own
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            MusicController.getInstance().select(position);
            dismiss();
        });
        // On first showing, the current song is scrolled into view.
        refresh(true);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.music_player_playlist).setView(list).create();
    }

    /** Lists the songs again, checking the current one, and scrolls to it when asked. */
    public void refresh(boolean scroll) {
        // The adapter exists only once onCreateDialog has run.
        if (adapter == null) {
            return;
        }
        MusicController controller = MusicController.getInstance();
        adapter.clear();
        for (MusicItem item : controller.getItems()) {
            adapter.add(item.getTitle());
        }
        // With no current song indexOf gives -1, so no row is scrolled to.
        int current = controller.getItems().indexOf(controller.getCurrentItem());
        list.setItemChecked(current, true);
        if (scroll && current >= 0) {
            list.setSelection(current);
        }
    }
}
