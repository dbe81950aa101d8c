/*
 * Screen that hosts a MusicFragment under a back-button header and wires in a music mini-player
 * controller. onCreate adds the fragment, then creates the controller; later lifecycle callbacks
 * and touches drive that controller: stray touches collapse it, onResume refreshes it and
 * onDestroy releases it.
 */
package com.lanreza.vidmate.recommend.music;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.player.music.MusicMiniPlayerController;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class MusicActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton;
    private MusicMiniPlayerController miniPlayerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(skin.support.R.id.title);
        // On recreation the fragment manager restores the earlier MusicFragment itself, so adding
        // one only on a fresh start avoids two stacked copies in R.id.container.
        if (savedInstanceState == null) {
            MusicFragment fragment = new MusicFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

        miniPlayerController = MusicMiniPlayerController.create(MusicActivity.this, null, "music");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method; each one collapses the mini
        // player before normal handling continues.
        if (miniPlayerController != null) {
            miniPlayerController.setCollapsed(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (miniPlayerController != null) {
            miniPlayerController.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (miniPlayerController != null) {
            miniPlayerController.release();
        }
    }
}
