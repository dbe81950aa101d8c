/*
 * Lists one 9game tab's games by name. onCreateView builds a ListView with a plain text adapter
 * and requests the tab's list when the "load" argument is set. The answer's games are kept in
 * games, and their names are added to the adapter in the same order. Because of that order, a
 * tapped row's position picks its game for the detail screen.
 */
package com.lanreza.vidmate.ui.ninegame;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanreza.vidmate.common.GameListFragment;
import com.lanreza.vidmate.network.ApiRequest;

import java.util.List;

/**
 * The games of one tab of the 9game store (the list's answer for the tab), by name; a game opens
 * its detail screen.
 */
public class NineGameListFragment extends GameListFragment {
    private ArrayAdapter<String> adapter;
    private List<NineGameDetail> games;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // listView is inherited from GameListFragment, so the parent class sees this view.
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab argument indexes TAB_TITLES, so it has to be 0, 1 or 2. The position is
                // valid in games only because rows were added in the list's order.
                NineGameDetailActivity.start(getActivity(), games.get(position).getPackageName(),
                        NineGameConfig.TAB_TITLES[getArguments().getInt("tab")], getArguments().getString("from"));
            }
        });
        if (getArguments().getBoolean("load")) {
            load();
        }
        return listView;
    }

    private void load() {
        ApiRequest request = new ApiRequest();
        request.request(NineGameConfig.LIST_URL, 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                try {
                    games = NineGameConfig.parseList(result);
                } catch (Exception e) {
                    // A failed parse is handled the same way as an answer without data.
                    games = null;
                }
                if (games == null) {
                    // With no games, the callback returns false and leaves the adapter empty.
                    return false;
                }
                // Names are appended without clearing the adapter. Each created view has a fresh
                // adapter, and load runs once for it.
                for (NineGameDetail game : games) {
                    adapter.add(game.getName());
                }
                return true;
            }
        });
        // The tab index is sent as text along with the fixed channel value.
        request.params.put("tab", String.valueOf(getArguments().getInt("tab")));
        request.params.put("ch", NineGameConfig.CHANNEL);
        request.execute();
    }
}
