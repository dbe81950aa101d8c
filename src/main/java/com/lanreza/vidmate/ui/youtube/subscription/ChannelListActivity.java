/*
 * Hosts a single ChannelListFragment in R.id.fragment_frame under a back button. The fragment is
 * created only on a fresh start; after the activity is recreated, the fragment the manager
 * restored is looked up instead.
 */
package com.lanreza.vidmate.ui.youtube.subscription;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class ChannelListActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ChannelListFragment channelFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list_activity);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        // The fragment manager restores the fragment after recreation, so adding another would put
        // two copies in the frame.
        if (savedInstanceState != null) {
            channelFragment = (ChannelListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            return;
        }
        channelFragment = new ChannelListFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_frame, channelFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_back:
                // The back button goes through onBackPressed, so it behaves exactly like the
                // system Back key.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
