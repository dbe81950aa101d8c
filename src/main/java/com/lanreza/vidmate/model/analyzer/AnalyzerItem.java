/*
 * Holds the state of one analysis request (ids, page url, check type, status, stored video-info
 * text, request headers) and turns the stored video info into one chosen VideoItem for download.
 * The video-info text is parsed lazily into a VideoInfoParser and cached. getVideoItem then
 * expands each parsed entry into a VideoItem tagged with this item's page url, referer, share
 * data, HD flag, resource id, user agent and DNS setting, and picks one by the attached
 * DownloadAnalyzerItem's resolution. getKey derives a hashed identity from aId, url, check type
 * and resolution on first use, so setDownloadItem must come before the first getKey call if the
 * resolution is to count. Concrete subclasses supply the analyzer itself.
 */
package com.lanreza.vidmate.model.analyzer;

import android.text.TextUtils;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.hotfix.base.ytb.analysis.ITag;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.VideoMatcher;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.manager.analyzer.Analyzable;

import java.util.ArrayList;
import java.util.List;

public abstract class AnalyzerItem implements Analyzable {
    /**
     * Status codes kept in status; a new item starts at STATUS_NONE, and updateStatus copies the
     * code from another item.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_START = 0;
    public static final int STATUS_DELETE = 4;
    public static final int MAX_ANALYZER = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DOWNLOAD = 1;
    private long count;
    private int id;
    private String aId;
    private String key;
    private int status = STATUS_NONE;
    private String videoInfo;
    private String url;
    private String checkType;
    private boolean canPlay;
    private String hd;
    /**
     * Epoch milliseconds; the short constructors take the current time, and the full constructor
     * takes it as given.
     */
    private long timestamp;
    private String ua;
    private int dns;
    private int type = TYPE_NORMAL;
    /**
     * Holds the requested resolution and the referer and share data; getVideoItem returns null
     * while it is unset.
     */
    private DownloadAnalyzerItem downloadItem;
    private String referer;
    /**
     * Parsed form of videoInfo, built on first need and then reused, even if setVideoInfo later
     * changes the text.
     */
    private VideoInfoParser videoInfoObj;

    /**
     * Takes every stored field as given, including a precomputed key, so generate returns that key
     * instead of hashing.
     */
    public AnalyzerItem(int id, String aId, String key, int type, int status, String videoInfo, String url,
            String checkType, boolean canPlay, String hd, long timestamp) {
        this.id = id;
        this.aId = aId;
        this.key = key;
        this.type = type;
        this.status = status;
        this.videoInfo = videoInfo;
        this.url = url;
        this.checkType = checkType;
        this.canPlay = canPlay;
        this.hd = hd;
        this.timestamp = timestamp;
    }

    /**
     * Leaves status at STATUS_NONE, type at TYPE_NORMAL and key empty, so the key is derived later
     * by generate.
     */
    public AnalyzerItem(String aId, String url, String checkType) {
        this.aId = aId;
        this.url = url;
        this.checkType = checkType;
        this.timestamp = System.currentTimeMillis();
    }

    public AnalyzerItem(String aId, String url, String checkType, int type) {
        this.aId = aId;
        this.url = url;
        this.type = type;
        this.checkType = checkType;
        this.timestamp = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    /**
     * Returns the cached key or computes it through generate; setKey with a non-empty value
     * overrides the derived hash.
     */
    public String getKey() {
        return generate();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Copies only the status code from the other item; all other fields stay as they are.
     */
    public void updateStatus(AnalyzerItem it) {
        status = it.status;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public int getDns() {
        return dns;
    }

    public void setDns(int dns) {
        this.dns = dns;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public DownloadAnalyzerItem getDownloadItem() {
        return downloadItem;
    }

    public void setDownloadItem(DownloadAnalyzerItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    public VideoInfoParser getVideoInfoObj() {
        // Parses only when nothing is cached and the text is non-empty, so a null or empty
        // videoInfo yields null here.
        if (videoInfoObj == null && !TextUtils.isEmpty(getVideoInfo())) {
            videoInfoObj = new VideoInfoParser(getVideoInfo(), getCheckType());
        }
        return videoInfoObj;
    }

    public void setVideoInfoObj(VideoInfoParser videoInfoObj) {
        this.videoInfoObj = videoInfoObj;
    }

    public VideoItem getVideoItem() {
        // The choice depends on the download's resolution, so without a download item there is
        // nothing to match against.
        if (downloadItem == null) {
            Logger.e("AnalyzerItem: %s", "downloadItem can not be null on getVideoItem()");
            return null;
        }

        List<VideoItem> itemList = getVideoItemList(downloadItem);
        VideoItem dstItem = null;
        if (itemList != null && !itemList.isEmpty()) {
            int taskResolution = downloadItem.getResolution();
            // Audio requests take the first entry of the matching format: an MP3 request takes the
            // first isMp3 item, an M4A request the first isM4a item. With no such entry the result
            // is null, with no fallback.
            if (downloadItem.getResolution() == AppConstants.VideoResolution.MP3.getIndex()
                    || downloadItem.getResolution() == AppConstants.VideoResolution.M4A.getIndex()) {
                for (VideoItem item : itemList) {
                    if (item.isMp3() && downloadItem.getResolution() == AppConstants.VideoResolution.MP3.getIndex()) {
                        dstItem = item;
                        break;
                    } else if (item.isM4a() && downloadItem.getResolution() == AppConstants.VideoResolution.M4A.getIndex()) {
                        dstItem = item;
                        break;
                    }
                }
                if (dstItem != null) {
                    // @qs records how many candidates there were, e.g. "5" for five parsed
                    // entries.
                    dstItem.put("@qs", itemList.size() + "");
                }
                return dstItem;
            } else {
                // Fallback used when no quality matches at any step: the first item that has an
                // itag and is not primary.
                VideoItem sameItem = null;
                // step down from the requested resolution until some quality matches
                while (taskResolution >= AppConstants.VideoResolution.P144.getIndex()) {
                    for (VideoItem item : itemList) {
                        ITag itag = item.getTag();
                        if (itag == null) {
                            continue;
                        }
                        if ((sameItem == null && !item.isPrimary())) {
                            sameItem = item;
                        }
                        String taskRes = AppConstants.VideoResolution.getName(taskResolution);
                        if (TextUtils.isEmpty(taskRes)) {
                            continue;
                        }
                        // A match means the resolution's name contains the itag quality text,
                        // compared in lower case. The first match is kept, and a later match
                        // replaces it only when VideoMatcher does not judge the two to be the same
                        // video.
                        if (taskRes.toLowerCase().contains(itag.getQuality().toLowerCase())) {
                            if (dstItem == null) {
                                dstItem = item;
                                continue;
                            }
                            if (VideoMatcher.isSameVideo(dstItem, item)) {
                                continue;
                            }
                            dstItem = item;
                        }
                    }
                    if (dstItem != null) {
                        break;
                    }
                    // Tries the next lower resolution index. If the requested index is already
                    // below P144's, the loop never runs and only the fallback applies.
                    taskResolution--;
                }

                if (dstItem == null) {
                    dstItem = sameItem;
                }

                if (dstItem != null) {
                    dstItem.put("@qs", itemList.size() + "");
                }

                return dstItem;
            }
        }
        return dstItem;
    }

    /**
     * Builds the parsed info the same way getVideoInfoObj does, then expands it; with no video
     * info the result is an empty list.
     */
    private List<VideoItem> getVideoItemList(DownloadAnalyzerItem downResource) {
        if (videoInfoObj == null && !TextUtils.isEmpty(getVideoInfo())) {
            videoInfoObj = new VideoInfoParser(getVideoInfo(), getCheckType());
        }
        return changeVideoInfo(videoInfoObj, downResource);
    }

    /**
     * Builds one VideoItem per non-null entry and copies the request context onto each.
     * downloadItem is dereferenced without a check, so callers must pass a non-null one, as
     * getVideoItem does.
     */
    private List<VideoItem> changeVideoInfo(VideoInfoParser videoInfo, DownloadAnalyzerItem downloadItem) {
        List<VideoItem> list = new ArrayList<>();
        if (videoInfo == null) {
            return list;
        }
        for (int i = 0; i < videoInfo.size(); i++) {
            VideoInfoParser.VideoInfoEntry entry = videoInfo.getEntry(i);
            if (entry != null) {
                VideoItem item = entry.toVideoItem();
                item.put("pageUrl", url);
                item.put("#extra", downloadItem.getReferer());
                // Share data is copied only when both type and value are non-empty, so a
                // half-filled pair is dropped.
                if (null != downloadItem.getShareType() && !downloadItem.getShareType().equals("")
                        && null != downloadItem.getShareValue() && !downloadItem.getShareValue().equals("")) {
                    item.put("share_type", downloadItem.getShareType());
                    item.put("share_value", downloadItem.getShareValue());
                }

                // is_hd is set only for the exact string "true"; any other hd value leaves the key
                // absent.
                if (hd != null && hd.equals("true")) {
                    item.put("is_hd", hd);
                }

                if (aId != null && !aId.equals("")) {
                    item.put("res_id", aId);
                }

                if (ua != null) {
                    item.put("ua", ua);
                }

                // #dns is always written, and is 0 when setDns was never called.
                item.putInt("#dns", dns);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The key is built once. For example, aId "a1", url "u", no check type and resolution 3 give
     * "a1_u_3", and the String.hashCode of that text becomes the key. A null aId or url appears as
     * the text null, and later field changes do not alter a built key.
     */
    public String generate() {
        if (TextUtils.isEmpty(key)) {
            String resolution = "";
            if (downloadItem != null) {
                resolution = resolution + downloadItem.getResolution();
            }

            key = aId + "_" + url + (TextUtils.isEmpty(checkType) ? "" : "_" + checkType) + "_"
                    + resolution;
            key = String.valueOf(key.hashCode());
        }

        return key;
    }
}
