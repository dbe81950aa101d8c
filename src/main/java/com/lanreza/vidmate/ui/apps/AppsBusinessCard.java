/*
 * Loads the store's recommended apps and shows one tappable row per app. The setters must run
 * before loadApps(), because it reads where and publishId when it builds the request. destroy()
 * marks the card as finished, so an answer that arrives late adds no rows.
 */
package com.lanreza.vidmate.ui.apps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.ui.nineapp.AppInfo;
import com.lanreza.vidmate.ui.nineapp.NineAppsDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card of apps that the 9apps store recommends for a place (where) and a page (publish id), as
 * /app/recommend answers them; an app opens its detail screen.
 */
public class AppsBusinessCard extends LinearLayout {
    private String refer;
    private int where;
    private String publishId;
    private boolean destroyed;

    public AppsBusinessCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void loadApps() {
        ApiRequest request = new ApiRequest();
        request.request("/app/recommend", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    // The destroyed check is made on each item, so a destroy() that happens
                    // partway through stops adding rows at once.
                    for (int i = 0; i < data.length() && !destroyed; i++) {
                        // Each element of the answer's "data" array becomes an AppInfo. An answer
                        // without "data", or with bad JSON, throws and leads to a false result;
                        // rows added before the failure stay.
                        addApp(new Gson().fromJson(data.getJSONObject(i).toString(), AppInfo.class));
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        request.params.put("where", String.valueOf(where));
        request.params.put("publishId", String.valueOf(publishId));
        request.execute();
    }

    private void addApp(final AppInfo app) {
        TextView row = new TextView(getContext());
        row.setText(app.getName());
        row.setTextColor(getResources().getColor(R.color.tv_color1));
        // The padding is in raw pixels: 32 on the sides and 24 above and below.
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refer given to setRefer when the row is tapped is passed on, together with
                // the "recommend" source.
                NineAppsDetailActivity.startWithPackType(getContext(), app.getId(), null, "recommend", refer, 0);
            }
        });
        addView(row);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
