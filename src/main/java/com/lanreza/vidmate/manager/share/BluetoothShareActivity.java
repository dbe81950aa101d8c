/*
 * Shares a prepared file, and optionally a second stored file, over Bluetooth. The launching
 * intent's extras are read into four fields when the screen is created. Tapping tv_share hands
 * them to ShareAnalytics.prepareShare, whose callback picks which existing files to send and calls
 * shareFilesViaBluetooth. That method turns the files into a list of file URIs, points an
 * ACTION_SEND_MULTIPLE intent at a Bluetooth package and opens a chooser. The callback then logs
 * the outcome as a share_bluetooth analytics event.
 */
package com.lanreza.vidmate.manager.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BluetoothShareActivity extends BaseSkinFragmentActivity {
    /**
     * Null until a valid platform name arrives in the extras; while it is null, taps on tv_share
     * are ignored.
     */
    private PlatformType platformType;
    private String shareType;
    private String shareValue;
    private String shareFilePath;
    private TextView tv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_bluetooth_activity);
        applyWindowStyle();

        tv_share = (TextView) this.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(platformType != null) {
                    startShare();
                    ShareAnalytics.logAction("click");
                }
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void applyWindowStyle() {

        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                try {
                    // valueOf throws for a null or unknown name. Because this line runs first, the
                    // catch below then leaves all four fields unset, not just platformType.
                    platformType = PlatformType.valueOf(bundle.getString("platformType"));
                    shareType = bundle.getString("shareType");
                    shareValue = bundle.getString("shareValue");
                    shareFilePath = bundle.getString("shareFilePath");
                } catch (Exception e) {

                }
            }
        }

    }

    private void startShare() {
        ShareAnalytics.prepareShare(this, platformType, shareType, shareValue, new ShareAnalytics.ShareCallback() {
            @Override
            public void onPrepared(String path) {
                // file is the stored share file resolved from shareFilePath and may be null;
                // path_file is the file prepared by prepareShare.
                final File file = ShareAnalytics.getShareFile(shareFilePath);
                final File path_file = new File(path);
                // In both-mode, both files are sent together when both exist; otherwise only the
                // prepared file is sent. In the other mode the stored file is preferred and the
                // prepared file is the fallback. If neither file exists, nothing is sent and no
                // event is logged.
                if (ShareAnalytics.shouldShareBoth()) {
                    if (file != null && file.exists() && path_file.exists()) {
                        if (shareFilesViaBluetooth(BluetoothShareActivity.this, file, path_file)) {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "fsuccess");
                        } else {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "ffail");
                        }
                    } else if (path_file.exists()) {
                        if (shareFilesViaBluetooth(BluetoothShareActivity.this, path_file)) {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "fsuccess");
                        } else {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "ffail");
                        }
                    }
                } else {
                    if (file != null && file.exists()) {
                        if (shareFilesViaBluetooth(BluetoothShareActivity.this, file)) {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "fsuccess");
                        } else {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "ffail");
                        }
                    } else if (path_file.exists()) {
                        if (shareFilesViaBluetooth(BluetoothShareActivity.this, path_file)) {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "fsuccess");
                        } else {
                            Analytics.getInstance().logEvent("share_bluetooth", "type", "ffail");
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns true once the chooser is started without an exception, not when the transfer
     * succeeds; any exception shows the failure toast and returns false. Each regular file becomes
     * a file URI, while a directory contributes only its direct child files, so nested folders are
     * skipped. Example: a video file plus a folder holding two images and one subfolder yields
     * three URIs.
     */
    public boolean shareFilesViaBluetooth(Context context, File ... files) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        uris.add(Uri.fromFile(file));
                    } else {
                        for (File child : file.listFiles()) {
                            if (child.isFile()) {
                                uris.add(Uri.fromFile(child));
                            }
                        }
                    }
                }
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.setPackage("com.android.bluetooth");
            // The query only checks whether any activity in the stock Bluetooth package accepts
            // this intent.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 32);
            // fall back to the MediaTek bluetooth package when the stock one is missing
            if(resolveInfos == null || resolveInfos.size() < 1){
                // The second package is used without a further query.
                intent.setPackage("com.mediatek.bluetooth");
            }
            // The list is attached as EXTRA_STREAM, matching the multiple-send action set above.
            intent.putExtra(Intent.EXTRA_STREAM, uris);

            context.startActivity(Intent.createChooser(intent, context.getString(R.string.title_share_file)));
            return true;
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_share_fail), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }

}
