/*
 * Hosts a watch-later list screen. The layout supplies a back button that finishes the activity, a
 * download button that opens the download page with the ytb_watch_later referer, and an fl_content
 * container that receives the list fragment.
 */
package com.lanreza.vidmate.ui.youtube.watchlater;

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

public class YtbWatchLaterActivity extends BaseSkinFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytb_watch_later_activity);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YtbWatchLaterActivity.this.finish();
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.openDownloadPage(YtbWatchLaterActivity.this, 0, AppConstants.DownloadReferer.ytb_watch_later.toString());
            }
        });
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            YtbWatchLaterFragment fragment = YtbWatchLaterFragment.newInstance(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Registers the fragment in fl_content with AdFragment's class name as its tag.
            transaction.add(R.id.fl_content, fragment, AdFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * Uses a plain explicit intent with no extras or flags, so callers outside an activity must
     * add the new-task flag themselves.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, YtbWatchLaterActivity.class));
    }
}
