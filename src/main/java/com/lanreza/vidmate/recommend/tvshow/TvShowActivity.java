/*
 * Hosts a TvShowFragment in R.id.container under a title bar whose back button just calls
 * onBackPressed.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class TvShowActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvshow_activity);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        // The title id comes from the skin.support.R resource class, not the app's own R.
        titleView = (TextView) findViewById(skin.support.R.id.title);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            TvShowFragment tvShowFragment = new TvShowFragment();
            Bundle bundle = new Bundle();
            // The "from" argument tells the fragment it was opened from this activity.
            bundle.putString("from", "tvshow_activity");
            tvShowFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, tvShowFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }

}
