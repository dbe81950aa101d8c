/*
 * Turns one analysis result into a download. analyze parses the result with VideoInfoParser and
 * gathers the resolutions its streams offer. It then either adds the first stream at once or asks
 * for a choice in a dialog. A choice goes through download, where a VideoAnalyzerItem picks the
 * stream, and then through add, which tags the stream with the video's id, title, picture and
 * referer before it reaches DownloadManager. The caller sets the video, check type and referer
 * before analyze, and they are read again when the dialog is answered.
 */
package com.lanreza.vidmate.browser.getvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.hotfix.base.ytb.analysis.ITag;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.model.analyzer.AnalyzerItem;
import com.lanreza.vidmate.model.analyzer.DownloadAnalyzerItem;
import com.lanreza.vidmate.model.analyzer.VideoAnalyzerItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The download of an analysis result: it offers the resolutions that the result's streams give
 * (their qualities, and mp3 or m4a sound), and the stream that AnalyzerItem picks for the chosen
 * one goes to the downloads, named after the video when it is known. A result whose streams tell
 * no quality has its first stream downloaded.
 */
public class VideoGetterRequest {
    private final Context context;
    /**
     * The getter in the same package sets this directly; when it is null the download has no id,
     * address, title or picture.
     */
    Video video;
    private String checkType;
    private String referer;

    public VideoGetterRequest(Context context) {
        this.context = context;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    /** The request's extra values as JSON: its "referer". */
    public void setExtra(String extra) {
        try {
            // optString gives "" when the JSON has no "referer"; text that is not JSON leaves the
            // referer null.
            referer = new JSONObject(extra).optString("referer");
        } catch (JSONException e) {
            referer = null;
        }
    }

    public void analyze(final String videoInfo) {
        VideoInfoParser parser = new VideoInfoParser(videoInfo == null ? "" : videoInfo, checkType);
        if (parser.size() == 0) {
            ToastUtil.show(context, R.string.video_fail_to_load);
            return;
        }
        final List<AppConstants.VideoResolution> found = new ArrayList<>();
        AppConstants.VideoResolution[] all = AppConstants.VideoResolution.values();
        // The loop runs from the highest index down, so the dialog lists 1080p first and M4A, MP3
        // last; the break adds each resolution once, however many streams offer it.
        for (int i = all.length - 1; i >= 0; i--) {
            for (VideoInfoParser.VideoInfoEntry entry : parser.getVfList()) {
                if (offers(entry.toVideoItem(), all[i])) {
                    found.add(all[i]);
                    break;
                }
            }
        }
        if (found.isEmpty()) {
            // No stream told a quality or a sound format, so the first entry is downloaded without
            // asking.
            add(parser.getEntry(0).toVideoItem());
            return;
        }
        CharSequence[] labels = new CharSequence[found.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = AppConstants.VideoResolution.getName(found.get(i).getIndex());
        }
        new AlertDialog.Builder(context).setTitle(R.string.g_download).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row's position and matches its place in found; the raw result kept
                // from analyze is passed on so the analyzer item can read it again.
                download(videoInfo, found.get(which).getIndex());
            }
        }).show();
    }

    private static boolean offers(VideoItem item, AppConstants.VideoResolution resolution) {
        if (resolution == AppConstants.VideoResolution.MP3) {
            return item.isMp3();
        }
        if (resolution == AppConstants.VideoResolution.M4A) {
            return item.isM4a();
        }
        ITag tag = item.getTag();
        // For video heights, the stream's quality, lowercased, must appear in the label: a tag of
        // "720P" offers P720.
        return tag != null && !TextUtils.isEmpty(tag.getQuality())
                && AppConstants.VideoResolution.getName(resolution.getIndex()).contains(tag.getQuality().toLowerCase());
    }

    private void download(String videoInfo, int resolution) {
        String id = video == null ? null : video.getId();
        String url = video == null ? null : video.getUrl();
        AnalyzerItem item = new VideoAnalyzerItem(id, url, checkType);
        item.setVideoInfo(videoInfo);
        item.setDownloadItem(new DownloadAnalyzerItem(id, url, checkType, resolution, referer, "", "",
                AnalyzerItem.TYPE_DOWNLOAD, video == null ? null : video.getTitle(), video == null ? null : video.getPicture_default()));
        VideoItem chosen = item.getVideoItem();
        // When the analyzer item picks no stream, nothing is added and no toast is shown.
        if (chosen != null) {
            add(chosen);
        }
    }

    private void add(VideoItem item) {
        if (video != null) {
            item.put("#id", video.getId());
            item.put("#title", video.getTitle());
            item.put("#picture", video.getPicture_default());
        }
        // This holds whatever setExtra left: "" when the extra had no referer, null when it was
        // not JSON.
        item.put("@referer", referer);
        // A refused item is not added; the user sees the download_exist message instead.
        if (DownloadManager.getInstance().canDownload(item)) {
            DownloadManager.getInstance().addTask(item);
            ToastUtil.show(context, R.string.download_add);
        } else {
            ToastUtil.show(context, R.string.download_exist);
        }
    }
}
