/*
 * Fills a folder list from FolderItem entries handed in by the caller and passes row taps, with
 * the tapped item, to an ItemClickListener. Each row's label is chosen in getView from the item's
 * parent flag and from its file's absolute path, compared with the inner and external storage
 * roots given to the constructor.
 */
package com.lanreza.vidmate.ui.settings.path;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the folder being browsed: first ".." to go up (the parent item), then its folders;
 * a storage's root shows as "Phone storage" or "SD card".
 */
public class FolderAdapter extends BaseAdapter {
    /**
     * One row: a file, and whether the row stands for going up to that file.
     */
    public static class FolderItem {
        private boolean parent;
        private File file;

        public boolean isParent() {
            return parent;
        }

        public void setParent(boolean parent) {
            this.parent = parent;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    public interface ItemClickListener {
        void onClick(View view, FolderItem folderItem);
    }

    private final Context context;
    private final String innerPath;
    private final String externalPath;
    private List<FolderItem> folders = new ArrayList<>();
    private ItemClickListener listener;

    public FolderAdapter(Context context, String innerPath, String externalPath) {
        this.context = context;
        this.innerPath = innerPath;
        this.externalPath = externalPath;
    }

    /**
     * Replaces the list without refreshing it; callers need notifyDataSetChanged afterwards.
     */
    public void setFolders(List<FolderItem> folders) {
        this.folders = folders;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
        final FolderItem item = folders.get(position);
        String path = item.getFile().getAbsolutePath();
        // The parent check comes first, so the up row shows ".." even when its file is a storage
        // root.
        if (item.isParent()) {
            row.setText("..");
        } else if (path.equals(innerPath)) {
            row.setText(R.string.path_phone_storage);
        } else if (path.equals(externalPath)) {
            row.setText(R.string.path_sd_card);
        } else {
            row.setText(item.getFile().getName());
        }
        // Set again on each bind so a reused row reports its current item; listener is read at tap
        // time, so one set later still receives taps.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, item);
                }
            }
        });
        return row;
    }
}
