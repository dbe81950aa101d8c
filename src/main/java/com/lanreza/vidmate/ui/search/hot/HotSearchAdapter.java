/*
 * Shows hot search words as single-line rows built in code and, on a tap, asks the search activity
 * to search that word with the source "hot"; a null word list counts as empty.
 */
package com.lanreza.vidmate.ui.search.hot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot words; a word is searched from "hot".
 */
public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SearchActivity activity;
    private List<String> words;

    public HotSearchAdapter(SearchActivity activity, List<String> words) {
        this.activity = activity;
        setData(words);
    }

    /**
     * Only swaps the list; a RecyclerView already showing it needs notifyDataSetChanged called
     * afterwards.
     */
    public void setData(List<String> words) {
        this.words = words == null ? new ArrayList<String>() : words;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        // Padding is in pixels, 24 on every side.
        view.setPadding(24, 24, 24, 24);
        view.setSingleLine();
        view.setTextColor(activity.getResources().getColor(R.color.tv_color1));
        view.setBackgroundColor(activity.getResources().getColor(R.color.item_normal));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String word = words.get(position);
        ((TextView) holder.itemView).setText(word);
        // Set on every bind, so a recycled row searches its current word and not the one it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.search(word, "hot");
            }
        });
    }
}
