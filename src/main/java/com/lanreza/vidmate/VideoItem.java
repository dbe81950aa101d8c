package com.lanreza.vidmate;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.lanreza.hotfix.base.ytb.analysis.ITag;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stream of a video, to play or download, as values by key: "@url", "@format" ("mp4",
 * "mp3", "m4a", ...), "@itag" and "@quality" ("720p", ...), "@primary", "#id", "#title",
 * "#check_type", "@referer" and the others that the screens put.
 */
public class VideoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public VideoItem() {
    }

    /**
     * Reads what writeToParcel wrote: the number of values, then each key and value.
     */
    public VideoItem(Parcel in) {
        for (int n = in.readInt(); n > 0; n--) {
            values.put(in.readString(), in.readString());
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, String> e : values.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(values.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    /** All the values, by key (the download list saves them). */
    public Map<String, String> values() {
        return values;
    }

    public String getUrl() {
        return get("@url");
    }

    public String getTitle() {
        return get("#title");
    }

    public String getThumbnail() {
        return get("#picture");
    }

    /** The cookie that the stream's server asks for. */
    public String getCookie() {
        return get("@cookie");
    }

    /** A file of the device (a finished download) rather than a stream. */
    public boolean isLocal() {
        String url = getUrl();
        return url != null && (url.startsWith("/") || url.startsWith("file:"));
    }

    public boolean isMp3() {
        return "mp3".equalsIgnoreCase(get("@format"));
    }

    public boolean isM4a() {
        return "m4a".equalsIgnoreCase(get("@format"));
    }

    /**
     * The stream that the page itself plays first.
     */
    public boolean isPrimary() {
        return "true".equals(get("@primary"));
    }

    /**
     * The format tag of a stream that has an "@itag"; null for one that has none.
     */
    public ITag getTag() {
        return TextUtils.isEmpty(get("@itag")) ? null : new ITag(get("@quality"));
    }

    /** A song: an mp3 or m4a stream. */
    public boolean isAudio() {
        return isMp3() || isM4a();
    }

    /** The address of the page the stream was found on, which a share links to. */
    public String getSiteUrl() {
        return get("#site_url");
    }

    public String getShareImage() {
        return get("#share_image");
    }

    public String getShareTitle() {
        return get("#share_title");
    }

    public String getShareDescription() {
        return get("#share_desc");
    }

    /** Where the item comes from, as "external" for a link opened from another app. */
    public void setSourceType(String type) {
        put("#source_type", type);
    }

    /** A stream fetched over the network, whose download waits for a suitable network. */
    public boolean needsNetworkConfirm() {
        String url = get("@url");
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Fills what a download needs and the item lacks: its id (from its address) and its format
     * (the extension of its title or address).
     */
    public void prepareDownload() {
        String url = get("@url") == null ? "" : get("@url");
        if (TextUtils.isEmpty(get("#id"))) {
            put("#id", Integer.toHexString(url.hashCode()));
        }
        if (TextUtils.isEmpty(get("@format"))) {
            String name = TextUtils.isEmpty(getTitle()) ? Uri.parse(url).getLastPathSegment() : getTitle();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            if (dot > 0 && dot < name.length() - 1) {
                put("@format", name.substring(dot + 1).toLowerCase());
            }
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
