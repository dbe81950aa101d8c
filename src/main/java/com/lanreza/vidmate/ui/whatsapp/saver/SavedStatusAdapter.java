/*
 * Binds the status list to grid cells and turns taps into either a preview launch or a selection
 * toggle. The list is held as the caller passed it, and selection is a flag on each item, so it
 * survives cells being recycled. The listener's callbacks are reused as signals:
 * onItemRangeRemoved(0, count) carries the current selected count, and onItemRemoved(position)
 * reports a long press.
 */
package com.lanreza.vidmate.ui.whatsapp.saver;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.utils.JsonUtils;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ui.whatsapp.preview.PreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the status grid: a status's picture (a video is marked), or an ad's title. A cell
 * opens the preview of the list at its status; in selection mode it is selected or unselected
 * instead, and the listener gets the selected count as onItemRangeRemoved(0, count). A long press
 * is told as onItemRemoved(position).
 */
public class SavedStatusAdapter extends RecyclerView.Adapter<SavedStatusAdapter.Holder> {
    private final Context context;
    private final String from;
    private final StatusSavedFragment.OnItemChangeListener listener;
    /**
     * Replaced by setData and never null after construction.
     */
    private List<StatusSaverItem> items = new ArrayList<>();
    /**
     * Only read while binding and on taps, so changing it shows up in cells as they are next
     * bound.
     */
    private boolean selectionMode;

    public SavedStatusAdapter(Context context, List<StatusSaverItem> items, String from,
                              StatusSavedFragment.OnItemChangeListener listener) {
        this.context = context;
        this.from = from;
        this.listener = listener;
        setData(items);
    }

    public void setData(List<StatusSaverItem> items) {
        // A null list becomes an empty one, so getItemCount and the loops never meet null.
        this.items = items == null ? new ArrayList<StatusSaverItem>() : items;
        notifyDataSetChanged();
    }

    /**
     * No notify is sent here, so the caller has to refresh the bound cells for the checkboxes to
     * appear or disappear.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Counts every item whose flag is set, ads included, although a tap never selects an ad.
     */
    public int getSelectedCount() {
        int count = 0;
        for (StatusSaverItem item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.whatsapp_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final StatusSaverItem item = items.get(position);
        // An item with a non-null ad is drawn as an ad cell, and its path is not used.
        boolean ad = item.getAd() != null;
        holder.adTitle.setVisibility(ad ? View.VISIBLE : View.GONE);
        // The video mark appears only on non-ad items with a video extension.
        holder.video.setVisibility(!ad && StatusFileStore.isVideo(item.getPath()) ? View.VISIBLE : View.GONE);
        holder.select.setVisibility(!ad && selectionMode ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind because holders are reused. Without it, a
        // recycled cell would show the previous item's state.
        holder.select.setChecked(item.isSelected());
        if (ad) {
            holder.adTitle.setText(item.getAd().getTitle());
            ImageLoader.getInstance().getLoader().display(item.getAd().getImage(), holder.image, DisplayOptions.withPlaceholder(R.color.gray));
        } else {
            ImageLoader.getInstance().getLoader().display(new File(item.getPath()), holder.image, DisplayOptions.withPlaceholder(R.color.gray));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it still
                // matches if items moved after binding.
                int at = holder.getLayoutPosition();
                // Taps on ad cells do nothing in either mode.
                if (item.getAd() != null) {
                    return;
                }
                if (selectionMode) {
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(at);
                    // For example, with three items selected, tapping a fourth sends
                    // onItemRangeRemoved(0, 4).
                    listener.onItemRangeRemoved(0, getSelectedCount());
                } else {
                    // The whole list, ads included, is sent as JSON, so the position counts ad
                    // entries too. The same from value is passed as both "from" and "referer".
                    context.startActivity(new Intent(context, PreviewActivity.class)
                            .putExtra("image_list", JsonUtils.toJson(items)).putExtra("position", at)
                            .putExtra("from", from).putExtra("referer", from));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses are reported for every cell, ads included. Returning true consumes
                // the press, so no click follows it.
                listener.onItemRemoved(holder.getLayoutPosition());
                return true;
            }
        });
    }

    /**
     * Looks up the four child views once for each cell view.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View video;
        final CheckBox select;
        final TextView adTitle;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_status);
            video = view.findViewById(R.id.iv_status_video);
            select = view.findViewById(R.id.cb_status);
            adTitle = view.findViewById(R.id.tv_status_ad);
        }
    }
}
