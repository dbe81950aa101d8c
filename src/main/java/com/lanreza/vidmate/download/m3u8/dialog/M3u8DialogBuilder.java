/*
 * Builds a loading dialog that, once shown, fetches the video's address on a new thread and
 * reports to the callback on the main thread whether the body starts with the playlist marker. The
 * setters must run before build, since the fetch reads the item and the callback only when the
 * dialog appears. Any failure to reach the address, including an exception, counts as no playlist.
 */
package com.lanreza.vidmate.download.m3u8.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.host.net.ApiClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * A dialog that shows while the playlist of an m3u8 video is fetched, and tells the callback
 * whether it is one (it begins with #EXTM3U) when it closes.
 */
public class M3u8DialogBuilder {
    private final Activity activity;
    private VideoItem videoItem;
    private M3u8Callback callback;

    public M3u8DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public M3u8DialogBuilder setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        return this;
    }

    public M3u8DialogBuilder setCallback(M3u8Callback callback) {
        this.callback = callback;
        return this;
    }

    public AlertDialog build() {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.g_loading).create();
        dialog.setOnShowListener(d -> new Thread(() -> {
            final String uri = videoItem.getUrl();
            boolean playlist;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ApiClient.resolve(uri)).build()).execute()) {
                // A non-2xx answer counts as no playlist without reading the body; otherwise
                // rangeEquals compares only the body's first seven bytes with the marker.
                playlist = response.isSuccessful() && response.body().source().rangeEquals(0, ByteString.encodeUtf8("#EXTM3U"));
            } catch (Exception e) {
                playlist = false;
            }
            final boolean success = playlist;
            // Dismissing and calling back go through the main looper because the dialog must be
            // touched on the UI thread, not the fetch thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                dialog.dismiss();
                callback.onResult(uri, success);
            });
        }).start());
        return dialog;
    }
}
