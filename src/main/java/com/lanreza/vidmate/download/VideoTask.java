package com.lanreza.vidmate.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.vidmate.VideoItem;

/**
 * One download: the video it fetches (videoItem), the file it writes (mFilePath) and how far it
 * is. A video that comes as separate video and audio streams is fetched in two stages and then
 * combined (mCombinState). downLoadProgress is in percent, -1 while unknown.
 */
public class VideoTask implements Parcelable {
    public enum State { WAITING, DOWNLOADING, PAUSED, DONE, FAILED }

    public enum AnalyzeState { NONE, ANALYZING }

    public enum CombinState { NONE, AUDIO_DOWNLOADING, COMBINING, COMBINED }

    public int id;
    public VideoItem videoItem = new VideoItem();
    public String mFilePath;
    private State state = State.WAITING;
    public AnalyzeState mAnalyzeState = AnalyzeState.NONE;
    public CombinState mCombinState = CombinState.NONE;
    /** Why the task failed: a DownloadException, or an AdvanceDownloadException for a playlist. */
    public Exception error;

    public long mVideoSize;
    public long mAudioSize;
    public long downloadedSize;
    public long downloadDonePos;
    public float downLoadProgress = -1;
    public int downloadProgressTCount = 1;
    public float downloadProgressT1;
    public float downloadProgressT2;
    public float downloadProgressT3;
    public float downloadProgressT4;
    public float downloadProgressT5;
    public float downloadProgressT6;
    public boolean canVM3u8Play;
    private long downloadingSize = -1;

    public VideoTask() {
    }

    public VideoTask(VideoTask other) {
        id = other.id;
        videoItem = other.videoItem;
        mFilePath = other.mFilePath;
        state = other.state;
        mCombinState = other.mCombinState;
        mVideoSize = other.mVideoSize;
        mAudioSize = other.mAudioSize;
        downloadedSize = other.downloadedSize;
        downLoadProgress = other.downLoadProgress;
        downloadingSize = other.downloadingSize;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public float getDownLoadProgress() {
        return downLoadProgress;
    }

    public long getTotalSize() {
        return mVideoSize + mAudioSize;
    }

    /** The size of the file that the current stage fetches; -1 while unknown. */
    public long getDownloadingSize() {
        return downloadingSize;
    }

    public void setDownloadingSize(long size) {
        downloadingSize = size;
    }

    /** The file that the current stage writes: the video file, or the audio file beside it. */
    public String getDownloadFilePath() {
        return mCombinState == CombinState.AUDIO_DOWNLOADING ? mFilePath + ".audio" : mFilePath;
    }

    public boolean isVM3U8() {
        String url = videoItem.getUrl();
        return "m3u8".equals(videoItem.get("@format")) || (url != null && url.split("\\?")[0].endsWith(".m3u8"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mFilePath);
        dest.writeInt(state.ordinal());
        dest.writeInt(mCombinState.ordinal());
        dest.writeLong(mVideoSize);
        dest.writeLong(mAudioSize);
        dest.writeLong(downloadedSize);
        dest.writeFloat(downLoadProgress);
        videoItem.writeToParcel(dest, flags);
    }

    protected VideoTask(Parcel in) {
        id = in.readInt();
        mFilePath = in.readString();
        state = State.values()[in.readInt()];
        mCombinState = CombinState.values()[in.readInt()];
        mVideoSize = in.readLong();
        mAudioSize = in.readLong();
        downloadedSize = in.readLong();
        downLoadProgress = in.readFloat();
        videoItem = new VideoItem(in);
    }

    public static final Creator<VideoTask> CREATOR = new Creator<VideoTask>() {
        @Override
        public VideoTask createFromParcel(Parcel in) {
            return new VideoTask(in);
        }

        @Override
        public VideoTask[] newArray(int size) {
            return new VideoTask[size];
        }
    };
}
