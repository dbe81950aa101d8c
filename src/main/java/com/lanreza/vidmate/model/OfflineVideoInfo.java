/*
 * Holds one video's parcelable record: task ids, part paths and part start/end arrays, finished
 * and changed flags, file path, length and like flag, plus listing metadata strings and a nested
 * VideoItem. It is built either from a JSON listing object, which fills only metadata strings, or
 * from a Parcel, which restores every field. writeToParcel and the Parcel constructor share one
 * field order, so the two must change together.
 */
package com.lanreza.vidmate.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmate.VideoItem;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class OfflineVideoInfo implements Parcelable, Serializable{

    /**
     * May be null, as may the other three arrays; Parcel's array writers record a null array as
     * length -1 and the create*Array readers return null for it, so null survives a round trip.
     */
    public int[] taskIds;
    public String[] partPaths;
    public long[] partStarts;
    public long[] partEnds;
    public boolean finished;
    public String filePath;
    public String downloadUrl;

    public long length = 0;

    /**
     * Named values for likeFlag; nothing here checks that likeFlag holds one of them, since it is
     * parcelled as a plain int.
     */
    public static final int LIKE_FLAG_NORMAL = 0;
    public static final int LIKE_FLAG_LIKED = 1;
    public static final int LIKE_FLAG_DISLIKED = 2;
    public static final int LIKE_FLAG_CANCELED = 3;

    public int likeFlag = LIKE_FLAG_NORMAL;
    public boolean fileChanged;
    public int analyseCount;

    /**
     * Metadata strings start empty, so a null JSON object leaves no nulls here; a Parcel read can
     * still restore null if null was written.
     */
    public String id = "";
    public String data_ver = "";
    public String create_time = "";
    public String ori_id = "";
    public String title = "";
    public String duration = "";
    public String url = "";
    public String picture_default = "";
    public String picture_big = "";
    public String check_type = "";
    public String genre = "";
    public String hot = "";
    public String like = "";
    public String dislike = "";
    public String abtag = "";
    public String view_count = "";
    public String publish_time = "";
    public String recid = "";
    /**
     * Both constructors leave this non-null, and writeToParcel calls it without a check, so
     * assigning null makes parcelling throw.
     */
    public VideoItem videoItem = new VideoItem();
    public String extend = "";

    /**
     * A null object returns at once with every field at its default. optString yields an empty
     * string for a missing key, so absent keys keep empty text; only these fourteen metadata
     * fields are read, and abtag, view_count, publish_time, recid, extend and the download fields
     * keep their defaults.
     */
    public OfflineVideoInfo(JSONObject object) {
        if (object == null)
            return;
        try {
            id = object.optString("id");
            data_ver = object.optString("data_ver");
            create_time = object.optString("create_time");
            ori_id = object.optString("ori_id");
            title = object.optString("title");
            duration = object.optString("duration");
            url = object.optString("url");
            picture_default = object.optString("picture_default");
            picture_big = object.optString("picture_big");
            check_type = object.optString("check_type");
            genre = object.optString("genre");
            hot = object.optString("hot");
            like = object.optString("like");
            dislike = object.optString("dislike");

        } catch (Exception e) {
            // Any exception is logged and construction still completes, with fields read before
            // the failure set and the rest at defaults.
            Logger.error(e, "create OfflineVideoInfo error", new Object[0]);
        }
    }

    /**
     * Stores an empty string for null, empty or the literal text "null": setAbtag(null) and
     * setAbtag("null") both give "", while "b1" is kept as is.
     */
    public void setAbtag(String abtag) {
        this.abtag = (TextUtils.isEmpty(abtag) || "null".equals(abtag)) ? "" : abtag;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format that the Parcel constructor reads back position by
     * position, so adding, removing or reordering a write needs the same change there. Booleans go
     * out as one byte, 1 or 0, and videoItem writes itself last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(taskIds);
        dest.writeStringArray(partPaths);
        dest.writeLongArray(partStarts);
        dest.writeLongArray(partEnds);
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeString(filePath);
        dest.writeString(downloadUrl);
        dest.writeLong(length);
        dest.writeInt(likeFlag);
        dest.writeByte((byte) (fileChanged ? 1 : 0));
        dest.writeInt(analyseCount);

        dest.writeString(id);
        dest.writeString(data_ver);
        dest.writeString(create_time);
        dest.writeString(ori_id);
        dest.writeString(title);
        dest.writeString(duration);
        dest.writeString(url);
        dest.writeString(picture_default);
        dest.writeString(picture_big);
        dest.writeString(check_type);
        dest.writeString(genre);
        dest.writeString(hot);
        dest.writeString(like);
        dest.writeString(dislike);
        dest.writeString(abtag);
        dest.writeString(view_count);
        dest.writeString(publish_time);
        dest.writeString(recid);
        dest.writeString(extend);
        videoItem.writeToParcel(dest, flags);
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor and newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<OfflineVideoInfo> CREATOR = new Parcelable.Creator<OfflineVideoInfo>() {
        @Override
        public OfflineVideoInfo createFromParcel(Parcel source) {
            return new OfflineVideoInfo(source);
        }

        @Override
        public OfflineVideoInfo[] newArray(int size) {
            return new OfflineVideoInfo[size];
        }
    };

    /**
     * Each read must match the write at the same position in writeToParcel; one mismatch shifts
     * and misreads every later field. Any byte above 0 reads as true, and videoItem is rebuilt
     * from the bytes left after extend, matching its last place in the write.
     */
    public OfflineVideoInfo(Parcel in) {
        this.taskIds = in.createIntArray();
        this.partPaths = in.createStringArray();
        this.partStarts = in.createLongArray();
        this.partEnds = in.createLongArray();
        this.finished = in.readByte() > 0;
        this.filePath = in.readString();
        this.downloadUrl = in.readString();
        this.length = in.readLong();
        this.likeFlag = in.readInt();
        this.fileChanged = in.readByte() > 0;
        this.analyseCount = in.readInt();

        id = in.readString();
        data_ver = in.readString();
        create_time = in.readString();
        ori_id = in.readString();
        title = in.readString();
        duration = in.readString();
        url = in.readString();
        picture_default = in.readString();
        picture_big = in.readString();
        check_type = in.readString();
        genre = in.readString();
        hot = in.readString();
        like = in.readString();
        dislike = in.readString();
        abtag = in.readString();
        view_count = in.readString();
        publish_time = in.readString();
        recid = in.readString();
        extend = in.readString();
        videoItem = new VideoItem(in);
    }

    /**
     * Arrays.toString prints a null array as "null", so this works before any task or part arrays
     * are set; videoItem appears through its own toString.
     */
    @Override
    public String toString() {
        return "OfflineVideoInfo{" +
                "taskIds=" + Arrays.toString(taskIds) +
                ", partPaths=" + Arrays.toString(partPaths) +
                ", partStarts=" + Arrays.toString(partStarts) +
                ", partEnds=" + Arrays.toString(partEnds) +
                ", finished=" + finished +
                ", filePath='" + filePath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", length=" + length +
                ", likeFlag=" + likeFlag +
                ", fileChanged=" + fileChanged +
                ", analyseCount=" + analyseCount +
                ", id='" + id + '\'' +
                ", data_ver='" + data_ver + '\'' +
                ", create_time='" + create_time + '\'' +
                ", ori_id='" + ori_id + '\'' +
                ", title='" + title + '\'' +
                ", duration='" + duration + '\'' +
                ", url='" + url + '\'' +
                ", picture_default='" + picture_default + '\'' +
                ", picture_big='" + picture_big + '\'' +
                ", check_type='" + check_type + '\'' +
                ", genre='" + genre + '\'' +
                ", hot='" + hot + '\'' +
                ", like='" + like + '\'' +
                ", dislike='" + dislike + '\'' +
                ", abtag='" + abtag + '\'' +
                ", view_count='" + view_count + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", recid='" + recid + '\'' +
                ", extend='" + extend + '\'' +
                ", videoItem=" + videoItem +
                '}';
    }
}
