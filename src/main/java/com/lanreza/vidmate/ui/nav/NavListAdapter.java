package com.lanreza.vidmate.ui.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.Nav;

import java.util.List;

/**
 * The rows of the navigation editor: sites, and the null entry, which is the row to add a site.
 * A site not on the home screen has a "+" that moves it there (to the end of the list), telling
 * the listener first.
 */
public class NavListAdapter extends BaseAdapter {
    public interface OnDragAddListener {
        void onNavAdded(Nav nav);
    }

    private final Context context;
    private final List<Nav> navs;
    private final OnDragAddListener listener;

    public NavListAdapter(Context context, List<Nav> navs, OnDragAddListener listener) {
        this.context = context;
        this.navs = navs;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return navs.size();
    }

    @Override
    public Object getItem(int position) {
        return navs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_nav, parent, false);
        final Nav nav = navs.get(position);
        TextView name = row.findViewById(R.id.tv_nav_name);
        View add = row.findViewById(R.id.tv_nav_add);
        if (nav == null) {
            name.setText(R.string.nav_add_site);
            add.setVisibility(View.GONE);
        } else {
            name.setText(nav.getName());
            add.setVisibility(nav.isHomeNav() ? View.GONE : View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNavAdded(nav);
                    navs.remove(nav);
                    navs.add(nav);
                    notifyDataSetChanged();
                }
            });
        }
        return row;
    }
}
