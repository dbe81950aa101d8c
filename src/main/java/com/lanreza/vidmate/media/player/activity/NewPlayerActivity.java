/*
 * Full-screen video player screen that hands nearly all its work to a PlayerController created in
 * onCreate. Each lifecycle, key, back-press, configuration and save-state callback is forwarded to
 * that controller, guarded by a null check. The static startPlayer overloads build the launching
 * intent and start it for result with request code 1. For video type 8, onCreate also registers a
 * play checker with MergeClientBroadcastReceiver, which onDestroy clears. finish posts a
 * download-list refresh when the screen was launched from MyFilesActivity.
 */
package com.lanreza.vidmate.media.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.m3u8.MergeClientBroadcastReceiver;
import com.lanreza.vidmate.media.player.activity.controller.PlayerController;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.ui.download.MyFilesActivity;
import com.lanreza.vidmate.ui.download.event.DownloadListRefreshEvent;

public class NewPlayerActivity extends BasePlayerActivity {
    private static final String TAG = "NewPlayerActivity";

    /**
     * Launch source read from the "key_from" extra. It becomes null when the extra is absent,
     * which the checks in finish tolerate.
     */
    private String fromSource = "";
    private PlayerController playerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerLog.debug(TAG, "onCreate");
        MusicController.setVideoPlayerShowing(NewPlayerActivity.this, true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        // On API 19 and above the action bar overlays the content and layout may extend into the
        // overscan area. Older versions instead lay out in the full screen.
        if(Build.VERSION.SDK_INT >= 19){
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        Intent intent = getIntent();
        if(intent != null){
            fromSource = intent.getStringExtra("key_from");
        }
        // The controller is built after the window is set up and the intent is read. It receives
        // the saved state directly, so restoring happens here rather than in
        // onRestoreInstanceState.
        playerController = new PlayerController(NewPlayerActivity.this);
        playerController.onCreate(savedInstanceState);

        if (playerController.getVideoType() == 8) {
            // The receiver asks whether a task is playing. The checker answers by testing whether
            // the current video path starts with the task id, and returns false when there is no
            // controller or the path is empty.
            MergeClientBroadcastReceiver.getInstance().setPlayChecker(new MergeClientBroadcastReceiver.PlayChecker() {
                @Override
                public boolean isPlaying(String taskId) {
                    String video = playerController != null ? playerController.getVideoPath() : "";
                    if (TextUtils.isEmpty(video)) {
                        return false;
                    }
                    return video.startsWith(taskId);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only logged. It is neither stored with setIntent nor passed to the
        // controller.
        PlayerLog.debug(TAG, "onNewIntent");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity on its own; closing is left to
        // the controller.
        if (playerController != null) {
            playerController.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);
        if (playerController != null) {
            playerController.onKeyUp(keyCode, event);
        }
        // Always reports the key as not handled, after both the superclass and the controller have
        // seen it.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerLog.debug(TAG, "onResume->");
        if (playerController != null) {
            playerController.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerLog.debug(TAG, "onStart->");
        if (playerController != null) {
            playerController.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlayerLog.debug(TAG, "onRestart->");
        if (playerController != null) {
            playerController.onRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerLog.debug(TAG, "onPause->");
        if (playerController != null) {
            playerController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerLog.debug(TAG, "onStop->");
        if (playerController != null) {
            playerController.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerLog.warn(TAG, "onDestroy");
        // Cleared on every destroy, whether or not onCreate registered a checker.
        MergeClientBroadcastReceiver.getInstance().setPlayChecker(null);
        if (playerController != null) {
            playerController.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posts a DownloadListRefreshEvent on the default EventBus only for the "f_download_list"
        // source. The VideoTask-only overload of startPlayer sets that source for MyFilesActivity
        // callers, and isEmpty also covers a null fromSource.
        if(!TextUtils.isEmpty(fromSource) && "f_download_list".equals(fromSource)){
            org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadListRefreshEvent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlayerLog.debug(TAG, "onSaveInstanceState->");
        if (playerController != null) {
            playerController.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only logs, because the controller already received the saved state in onCreate.
        PlayerLog.debug(TAG, "onRestoreInstanceState->");
    }

    @Override
    protected void onConfigChanged(Configuration newConfig) {
        if (playerController != null) {
            playerController.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only this overload marks launches from MyFilesActivity with key_from, which later makes
     * finish refresh the download list.
     */
    public static void startPlayer(Activity context, int type, VideoTask entity) {
        Intent intent = new Intent(context, NewPlayerActivity.class);
        intent.putExtra("videoType", type);
        intent.putExtra("videoEntity", (Parcelable) entity);
        if(context instanceof MyFilesActivity){
            intent.putExtra("key_from", "f_download_list");
        }
        context.startActivityForResult(intent, 1);
    }

    public static void startPlayer(Activity context, int type, VideoItem item) {
        // Wraps a bare VideoItem in a new VideoTask so the player always finds a VideoTask under
        // "videoEntity".
        VideoTask videoTask = new VideoTask();
        videoTask.videoItem = item;
        Intent intent = new Intent(context, NewPlayerActivity.class);
        intent.putExtra("videoType", type);
        intent.putExtra("videoEntity", (Parcelable) videoTask);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Adds the stream URL and the M3U8 flag to the same base extras.
     */
    public static void startPlayer(Activity context, int type, VideoTask entity, String url, boolean isM3U8) {
        Intent intent = new Intent(context, NewPlayerActivity.class);
        intent.putExtra("videoType", type);
        intent.putExtra("videoEntity", (Parcelable) entity);
        intent.putExtra("videoUrl", url);
        intent.putExtra("m3u8", isM3U8);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Same extras as the previous overload, plus a download state string under "downLoadState".
     */
    public static void startPlayer(Activity context, int type, VideoTask entity, String url, boolean isM3U8, String downloadState) {
        Intent intent = new Intent(context, NewPlayerActivity.class);
        intent.putExtra("videoType", type);
        intent.putExtra("videoEntity", (Parcelable) entity);
        intent.putExtra("videoUrl", url);
        intent.putExtra("m3u8", isM3U8);
        intent.putExtra("downLoadState", downloadState);
        context.startActivityForResult(intent, 1);
    }
}
