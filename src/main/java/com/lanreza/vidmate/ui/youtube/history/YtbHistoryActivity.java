/*
 * Shows the YouTube watch history screen. start launches it, and onCreate sets the layout, wires
 * the back and download buttons, and places a YtbHistoryFragment into the fl_content container.
 */
package com.lanreza.vidmate.ui.youtube.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.ad.AdFragment;

public class YtbHistoryActivity extends BaseSkinFragmentActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, YtbHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytb_history_activity);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download page at index 0, tagged with the ytb_history referer.
                DownloadManager.openDownloadPage(YtbHistoryActivity.this, 0, AppConstants.DownloadReferer.ytb_history.toString());
            }
        });


        // After recreation the fragment manager restores the fragment it already holds, so adding
        // one only on a fresh start avoids putting a second copy in fl_content.
        if (savedInstanceState == null) {
            YtbHistoryFragment fragment = YtbHistoryFragment.newInstance(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, fragment, AdFragment.class.getName());
            transaction.commit();
        }


    }
}
