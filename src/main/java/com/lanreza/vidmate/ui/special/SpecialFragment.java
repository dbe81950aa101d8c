/*
 * Lists the movies of one special by name and opens a tapped movie's page in the app's browser.
 * The view is a plain ListView built in code. The request's callback fills both the movies field
 * and the adapter in the same order, so a row's position is also the index of its movie in movies,
 * which the click listener relies on.
 */
package com.lanreza.vidmate.ui.special;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.model.HomeTab;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.recommend.fullmovie.SpecialMovie;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The movies of a special (the HomeTab argument's tag is its id), as /special answers them, by
 * name; a movie opens its page in the app's browser.
 */
public class SpecialFragment extends Fragment {
    /**
     * Kept in the same order as the adapter's rows and read by position on each click.
     */
    private final List<SpecialMovie> movies = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes movies directly, which works because a row is only ever
                // added together with its movie.
                BrowserHelper.openUrl(getActivity(), movies.get(position).getUrl(), "special", true, "special", null, false);
            }
        });
        // The arguments must carry a HomeTab under "HomeTab", and its tag is sent as the special's
        // id.
        HomeTab tab = (HomeTab) getArguments().getSerializable("HomeTab");
        ApiRequest request = new ApiRequest();
        request.request("/special", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                // The answer's "data" array is turned into SpecialMovie objects. Any failure, such
                // as malformed JSON or a missing "data" key, is caught and returns false with
                // nothing added, while an empty array simply adds no rows.
                try {
                    List<SpecialMovie> found = new Gson().fromJson(new JSONObject(result).getJSONArray("data").toString(),
                            new TypeToken<List<SpecialMovie>>() {
                            }.getType());
                    movies.addAll(found);
                    for (SpecialMovie m : found) {
                        adapter.add(m.getName());
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // The id is added after the callback is set up but before execute sends the request.
        request.params.put("id", tab.getTag());
        request.execute();
        return list;
    }
}
