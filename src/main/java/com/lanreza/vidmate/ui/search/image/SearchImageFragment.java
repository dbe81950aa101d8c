/*
 * Shows an image search's pictures in a two-column grid built in code, each cell an
 * ImageSearchItem half the grid's width. search keeps the request and its id pending until
 * onCreateView has made the grid, which replays them. Once the search is sent, the parsed answer
 * replaces the pictures list and the grid is told to redraw. Cells register when attached to the
 * window and unregister when detached, so only attached cells stay registered.
 */
package com.lanreza.vidmate.ui.search.image;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.reporter.ReportData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures that the API's image search (api/search_image, with "key" and the search's id)
 * finds, two a row in ImageSearchItem cells. A search asked before the page is shown runs when
 * it is.
 */
public class SearchImageFragment extends Fragment {
    private RecyclerView grid;
    /**
     * Read by the adapter for its count and items, and replaced by the request's callback.
     */
    private final List<PictureData> pictures = new ArrayList<>();
    /**
     * The last search not yet sent, with pendingId its id; onCreateView replays both.
     */
    private ReportData pending;
    private String pendingId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        grid = new RecyclerView(getActivity());
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return pictures.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new ImageSearchItem(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Before layout the grid's width is 0, so half the screen's width is used instead;
                // a 1080-pixel-wide grid gives 540-pixel cells.
                int width = (grid.getWidth() > 0 ? grid.getWidth() : getResources().getDisplayMetrics().widthPixels) / 2;
                ((ImageSearchItem) holder.itemView).bind(pictures.get(position), width, position, null, null, "search");
            }

            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                ((ImageSearchItem) holder.itemView).register();
            }

            @Override
            public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                ((ImageSearchItem) holder.itemView).unregister();
            }
        });
        if (pending != null) {
            search(pending, pendingId);
        }
        return grid;
    }

    public void search(ReportData data, String searchId) {
        pending = data;
        pendingId = searchId;
        String keyword = data.get("key_word");
        // Without the grid the answer has nowhere to go, so the request waits; an empty or missing
        // keyword sends nothing but stays pending.
        if (grid == null || keyword == null || keyword.isEmpty()) {
            return;
        }
        // Cleared before sending so onCreateView will not send it a second time.
        pending = null;
        ApiRequest request = new ApiRequest();
        request.request("url_search_image", 1, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                List<PictureData> found = null;
                try {
                    found = new Gson().fromJson(new JSONObject(result).getJSONArray("data").toString(),
                            new TypeToken<List<PictureData>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed parse leaves found null, so the grid is emptied rather than keeping the
                // last search's pictures.
                pictures.clear();
                if (found != null) {
                    pictures.addAll(found);
                }
                grid.getAdapter().notifyDataSetChanged();
                return found != null;
            }
        });
        request.params.put("key", keyword);
        request.params.put("search_id", searchId);
        request.execute();
    }
}
