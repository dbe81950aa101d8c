/*
 * Requests the home sections once per view creation and, when the answer arrives, inflates one
 * music_home_section per JSON object into the sections layout. Each section's more link and each
 * of its item cells choose their target by the section's type, with albums as the fallback for any
 * other or missing type. Missing string fields read as empty strings through optString.
 */
package com.lanreza.vidmate.recommend.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.utils.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The music service's home: its sections (url_music_home), each a title, a row of entries and a
 * link to the whole list. A section's type tells what it lists: "discover" the discoveries,
 * "singer" singers (by the section's filter or discovery id), otherwise albums.
 */
public class MusicFragment extends Fragment {
    /**
     * The container that each addSection appends to; it is set before the request is sent.
     */
    private LinearLayout sections;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment, container, false);
        sections = view.findViewById(R.id.llyt_music_sections);
        ApiRequest request = new ApiRequest();
        request.request("url_music_home", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                try {
                    JSONArray list = new JSONArray(MusicHelper.data(result));
                    // Stops adding sections once the fragment is detached, because addSection
                    // inflates from getActivity, which is then null.
                    for (int i = 0; i < list.length() && isAdded(); i++) {
                        addSection(list.getJSONObject(i));
                    }
                    // The request counts only a non-empty list as a good answer, and a parse error
                    // counts as a failed one.
                    return list.length() > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        request.execute();
        return view;
    }

    private void addSection(JSONObject section) throws Exception {
        final String type = section.optString("type");
        final String title = section.optString("title");
        final String id = section.optString("id");
        final String filter = section.optString("filter");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.music_home_section, sections, false);
        ((TextView) view.findViewById(R.id.tv_section_title)).setText(title);
        // For a discover section, the more link opens the discovery list by the section id. For a
        // singer section, it opens the singer filter screen with the section's filter and the id
        // as discovery_id. For any other type, it opens the discovery by the section's filter.
        view.findViewById(R.id.tv_section_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("discover".equals(type)) {
                    MusicDiscoverListActivity.start(getActivity(), id, title, "music");
                } else if ("singer".equals(type)) {
                    startActivity(new Intent(getActivity(), MusicSingerFilterActivity.class).putExtra("filter", filter)
                            .putExtra("title", title).putExtra("discovery_id", id));
                } else {
                    MusicHelper.openDiscovery(getActivity(), filter, title, id);
                }
            }
        });
        LinearLayout row = view.findViewById(R.id.llyt_section_items);
        JSONArray items = section.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each entry is parsed into a MusicItem by Gson. An entry that is not an object
            // throws, which ends parsing of the whole answer in onResult's catch; sections already
            // added stay on screen.
            final MusicItem item = new Gson().fromJson(items.getJSONObject(i).toString(), MusicItem.class);
            View cell = LayoutInflater.from(getActivity()).inflate(R.layout.lay_link_music, row, false);
            ((TextView) cell.findViewById(R.id.tv_name)).setText(item.getName());
            ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) cell.findViewById(R.id.iv_image),
                    DisplayOptions.create(ColorUtils.getDefaultColor()));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("discover".equals(type)) {
                        // A discovery cell builds its filter from the section title and the cell
                        // name: a section titled Top with a cell named Pop gives
                        // @title=Top-subTitle=Pop.
                        MusicHelper.openDiscovery(getActivity(), "@title=" + title + "-subTitle=" + item.getName(),
                                item.getName(), item.getId());
                    } else if ("singer".equals(type)) {
                        MusicHelper.openSingerDetail(getActivity(), item.getSingerId(), "music");
                    } else {
                        MusicHelper.openAlbum(getActivity(), item.getId(), "music");
                    }
                }
            });
            row.addView(cell);
        }
        // The section is attached only after its row is filled, so a section whose entries fail to
        // parse is never shown.
        sections.addView(view);
    }
}
