/*
 * Hosts a single SpecialFragment under a title bar with a back button, built from an id and a
 * title that start() passes as intent extras. onCreate shows the title only if it is non-empty.
 * Only on a fresh launch does it wrap both extras into a HomeTab argument for the fragment.
 */
package com.lanreza.vidmate.ui.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.model.HomeTab;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class SpecialActiviy extends BaseSkinFragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_movie_activity);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(skin.support.R.id.title);
        Intent intent = this.getIntent();
        String specialId = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Skipping this on recreation avoids adding a second fragment on top of the one the
        // fragment manager has already restored into the container.
        if (savedInstanceState == null) {
            SpecialFragment special = new SpecialFragment();
            Bundle bundle = new Bundle();
            // The title fills both the second and the third HomeTab fields, and the remaining
            // fields are blank strings or zero.
            HomeTab homeTab = new HomeTab(specialId, title,title ,"","",0.0F,"","");
            bundle.putSerializable("HomeTab", homeTab);
            special.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, special).commit();
        }
    }

    /**
     * Entry point for callers: it stores the id and the title under the same extra keys that
     * onCreate reads back.
     */
    public static void start(Context from, String id, String title){
        Intent i = new Intent(from, SpecialActiviy.class);
        i.putExtra("id", id);
        i.putExtra("title", title);
        from.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        }
    }
}
