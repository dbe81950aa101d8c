/*
 * Shows the default series list in a grid. The adapter shares the fragment's seriesList, so
 * filling that list and calling notifyDataSetChanged is all it takes to show new data. A tap reads
 * the series at the same position and opens its detail screen through SeriesStore.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.network.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV shows' first page: the series that the API lists by default, in a grid; a tap opens the
 * series. The "from" argument names the screen that hosts it.
 */
public class TvShowFragment extends Fragment {
    /**
     * Kept for the fragment's whole life, so it is cleared in onCreateView; a re-created view
     * would otherwise add a second copy of the data.
     */
    private final List<Series> seriesList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tvshow_fragment, container, false);
        final GridView gridView = view.findViewById(R.id.gvTvshowList);
        seriesList.clear();
        // Passes false so no "new" tag is ever shown here.
        final SeriesAdapter adapter = new SeriesAdapter(getActivity(), seriesList, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                SeriesStore.openDetail(getActivity(), seriesList.get(position).getId(),
                        AppConstants.RefererEnum.tvshow_cat.toString(), getArguments().getString("from"));
            }
        });
        ApiRequest request = new ApiRequest();
        request.request("url_tvshow3_list", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                // Hidden on success and on failure alike.
                view.findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
                try {
                    // A null answer or a bad list makes this throw, and the catch below handles it
                    // like a network error.
                    seriesList.addAll(SeriesStore.parseList(result).getListSeries());
                    adapter.notifyDataSetChanged();
                    // Reports true only when at least one series was loaded.
                    return !seriesList.isEmpty();
                } catch (Exception e) {
                    // The fragment may have been detached before the answer came back, and then
                    // getActivity() would return null.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.g_network_error, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        });
        // Set before execute(), so the key goes out with the request.
        request.params.put("key", "default");
        request.execute();
        return view;
    }
}
