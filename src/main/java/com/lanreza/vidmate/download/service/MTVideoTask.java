/*
 * Download task state for a file fetched in byte-range parts, including a two-phase flow where
 * video is downloaded before audio. checkNeedReset discards saved state that no longer matches the
 * files on disk or the known size; splitParts then divides the size into ranges, while loadParts
 * restores saved ranges from a string. updateProgress turns part progress into up to six per-part
 * values weighted by each phase's share of the total, and updateDownloadedSize, updateDonePos and
 * isDownloadComplete summarise the same list. updateM3u8Info fills the same fields from saved M3U8
 * state instead. PartList is an inner class whose helpers read the enclosing task's parts field.
 */
package com.lanreza.vidmate.download.service;

import android.util.Log;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.utils.StringScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MTVideoTask extends VideoTask {
    long createTime = System.currentTimeMillis();
    long startTime = System.currentTimeMillis();
    /**
     * Null means no ranges exist yet, either for a fresh task or after reset.
     */
    PartList parts = null;

    MTVideoTask() {

    }

    MTVideoTask(VideoTask videoTask) {
        super(videoTask);
    }

    void updateProgress() {
        float t1 = 0;
        // Past the download phases a single bar at 0 is reported.
        if (mCombinState != CombinState.NONE && mCombinState != CombinState.AUDIO_DOWNLOADING) {
            downloadProgressTCount = 1;
            downloadProgressT1 = 0;
        } else {
            getTotalSize();
            if (mCombinState == CombinState.AUDIO_DOWNLOADING) {
                // During audio, t1 offsets each bar by the video's share. For example, if
                // getTotalSize returns 1000 with mVideoSize 800 and mAudioSize 200, a half-done
                // audio part gives 0.5 × 0.2 + 0.8 = 0.9.
                t1 = (float) mVideoSize / getTotalSize();
            }

            float cancv;
            if (mCombinState == CombinState.AUDIO_DOWNLOADING) {
                cancv = (float) mAudioSize / getTotalSize();
            } else {
                cancv = (float) mVideoSize / getTotalSize();
            }
            if (parts == null) {
                downloadProgressTCount = 1;
                downloadProgressT1 = t1;
            } else {
                // The count covers every part, but only the first six get a progress value.
                downloadProgressTCount = parts.size();
                if (downloadProgressTCount >= 1) {
                    downloadProgressT1 = (float) parts.getPartProgress(0) * cancv + t1;
                }
                if (downloadProgressTCount >= 2) {
                    downloadProgressT2 = (float) parts.getPartProgress(1) * cancv + t1;
                }
                if (downloadProgressTCount >= 3) {
                    downloadProgressT3 = (float) parts.getPartProgress(2) * cancv + t1;
                }
                if (downloadProgressTCount >= 4) {
                    downloadProgressT4 = (float) parts.getPartProgress(3) * cancv + t1;
                }
                if (downloadProgressTCount >= 5) {
                    downloadProgressT5 = (float) parts.getPartProgress(4) * cancv + t1;
                }
                if (downloadProgressTCount >= 6) {
                    downloadProgressT6 = (float) parts.getPartProgress(5) * cancv + t1;
                }
            }
        }
    }

    void updateM3u8Info() {
        try {
            Log.w("updataM3U8Info", mFilePath);
            // A null result leaves all fields unchanged; otherwise size, done position and
            // downloaded size are all set to the size reported by the M3U8 info.
            M3u8Utils.M3u8Info m3u8Info = M3u8Utils.M3u8Info.load(mFilePath);
            if (m3u8Info == null) return;
            mVideoSize = m3u8Info.getSize();
            downloadDonePos = mVideoSize;
            downloadedSize = mVideoSize;
            downLoadProgress = m3u8Info.getProgress();
            // Playback is enabled once the directory holding the m3u8 file has at least two .ts or
            // .mp4 entries; the method returns at the second one.
            if (isVM3U8()) {
                String m3u8Path = M3u8Utils.M3u8Info.getM3u8Path(mFilePath);
                File file = new File(m3u8Path);
                if (file.exists()) {
                    File m3u8=  new File(file.getParent());
                    if (m3u8.exists()&& m3u8.isDirectory()){
                        String[] fileNames = m3u8.list();
                        if (fileNames!=null&&fileNames.length>0){
                            int i = 0;
                            for (String f: fileNames){
                                if (f!=null&&(f.endsWith(".ts")||f.endsWith(".mp4"))){
                                      i++;
                                      if (i >= 2){
                                          canVM3u8Play= true;
                                          return;
                                      }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Errors reading the M3U8 state are logged and leave any fields set so far as they
            // are.
            Log.w("MTVideoTask", e.toString());
        }
    }

    void updateDownloadedSize() {
        if (parts == null) {
            downloadedSize = 0;
        } else {
            downloadedSize = 0;
            DownloadPart part;
            // Adds current minus start for each part; the loop's update clause does the adding
            // after each next() call.
            for (Iterator iterator = parts.iterator(); iterator.hasNext(); downloadedSize += part.current - part.start) {
                part = (DownloadPart) iterator.next();
            }
        }
    }

    /**
     * Clears progress and ranges; the combine state goes back to NONE only when asked. Setting the
     * downloading size to -1 and clearing only_200 means a later check will not reset again for
     * the same reason.
     */
    void reset(boolean resetCombineState) {
        downLoadProgress = -1;
        downloadedSize = 0;
        downloadDonePos = 0;
        downloadProgressTCount = 1;
        parts = null;
        if (resetCombineState) {
            mCombinState = CombinState.NONE;
        }
        setDownloadingSize(-1L);
        videoItem.putLong("only_200", 0L);
    }

    void loadParts(String partsString) {
        parts = new PartList();
        parts.parse(partsString);
        // The progress fields are recomputed right away from the restored ranges.
        updateProgress();
    }

    void checkNeedReset() {
        Logger.debug("checkNeedReset", "part info:%s", new Object[]{parts == null ? "null" : parts.toString()});
        // A missing video file also resets the combine state; a missing download file or the
        // only_200 flag resets just the download progress.
        if (!(new File(mFilePath)).exists()) {
            Logger.debug("checkNeedReset", "Reset task by video file not exitsts: %s", new Object[]{mFilePath});
            reset(true);
        } else if (!(new File(getDownloadFilePath())).exists()) {
            Logger.debug("checkNeedReset", "Reset task by video file not exitsts: %s", new Object[]{getDownloadFilePath()});
            reset(false);
        } else if (videoItem.getLong("only_200", 0L) == 1L) {
            Logger.debug("checkNeedReset", "Reset task by not support ragne", new Object[0]);
            reset(false);
        } else {
            long downloadingSize = getDownloadingSize();
            // Saved ranges are checked only when both a size and ranges are known.
            if (downloadingSize > 0L && parts != null && !parts.isEmpty()) {
                boolean sizeMatched = false;
                Iterator partIterator = parts.iterator();

                while (partIterator.hasNext()) {
                    DownloadPart part = (DownloadPart) partIterator.next();
                    // A zero-length 0–0 part is valid only when it is the sole part (unknown
                    // size); among several parts it forces a reset.
                    if (part.end == 0L && part.start == 0L && parts.size() > 1) {
                        Logger.debug("checkNeedReset", "Reset task by part start and end = 0", new Object[0]);
                        reset(false);
                        break;
                    } else if (part.getEnd() + 1L == downloadingSize) {
                        sizeMatched = true;
                    }
                }

                if (!sizeMatched) {
                    Logger.debug("checkNeedReset", "Reset task by file size not equal part", new Object[0]);
                    reset(false);
                }
            }
        }
    }

    /**
     * With an unknown size a single part with end 0 is made. Example: size 1000, count 3 gives
     * oneSize 333 and parts 0-333, 333-666, 666-999. Saved multi-part lists are kept as they are.
     * A single saved part is cut where it got to (at least oneSize), and new parts cover the rest.
     */
    public synchronized void splitParts(int count) {
        // checkNeedReset may null the parts list, which sends this method down the fresh-split
        // branch.
        checkNeedReset();
        long totoalSize = getDownloadingSize();
        int index = 0;
        if (totoalSize <= 0L) {
            parts = null;
            count = 1;
            totoalSize = 0L;
        }

        if (parts == null) {
            parts = new PartList();
            // Integer division; the remainder lands in the last part because its end is
            // overwritten with size − 1.
            long oneSize = totoalSize / (long) count;
            long offSet = 0L;

            for (index = 0; index < count; ++index) {
                DownloadPart part = new DownloadPart();
                part.current = offSet;
                part.start = offSet;
                offSet += oneSize;
                part.setEnd(offSet);
                if (index == count - 1) {
                    part.setEnd(totoalSize == 0L ? 0L : totoalSize - 1L);
                }

                parts.add(part);
            }
        } else if (parts.size() == 1 && count != 1) {
            // Example: size 1000, count 3, saved current 501 gives oneSize 333 and offSet max(333,
            // 500) = 500. Since 500 > 333, the rest is split into (1000 − 500) / 2 = 250, giving
            // new parts 500–750 and 750–999.
            long oneSize = totoalSize / (long) count;
            DownloadPart part1 = (DownloadPart) parts.get(0);
            long offSet = Math.max(oneSize, part1.current - 1);
            part1.setEnd(offSet);
            if (offSet > oneSize) {
                oneSize = (totoalSize - offSet) / (long) (count - 1);
            }
            for (index = 1; index < count; ++index) {
                DownloadPart part = new DownloadPart();
                part.current = offSet;
                part.start = offSet;
                offSet += oneSize;
                part.setEnd(offSet);
                if (index == count - 1) {
                    part.setEnd(totoalSize == 0L ? 0L : totoalSize - 1L);
                }

                parts.add(part);
            }
        }

    }

    public void updateDonePos() {
        // During audio the done position stays at the video size; otherwise it is the current
        // position of the first unfinished part, the downloaded total if all parts are finished,
        // or 0 with no parts.
        if (mCombinState == CombinState.AUDIO_DOWNLOADING) {
            downloadDonePos = mVideoSize;
        } else if (parts != null) {
            Iterator i = parts.iterator();

            while (i.hasNext()) {
                DownloadPart part = (DownloadPart) i.next();
                if (!part.isComplete()) {
                    downloadDonePos = part.current;
                    return;
                }
            }
            downloadDonePos = downloadedSize;
        } else {
            downloadDonePos = 0L;
        }
    }

    boolean isDownloadComplete() {
        // With no ranges the task counts as complete.
        if (parts != null) {
            Iterator partIterator = parts.iterator();

            while (partIterator.hasNext()) {
                DownloadPart part = (DownloadPart) partIterator.next();
                if (!part.isComplete()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The helpers below read the enclosing task's parts field rather than this list instance.
     */
    class PartList extends ArrayList<DownloadPart> {
        PartList() {
        }

        @Override
        public String toString() {
            String value = "";
            if (parts != null) {
                DownloadPart p;
                // Part strings are joined with no separator between them.
                for (Iterator partIterator = parts.iterator(); partIterator.hasNext(); value = value + p.toString()) {
                    p = (DownloadPart) partIterator.next();
                }
            }

            return value;
        }

        void parse(String content) {
            StringScanner scaner = new StringScanner(content);

            // Parsing stops at the closing bracket or at the first part that fails to parse; parts
            // read before that point are kept.
            while (scaner.hasNext("]")) {
                DownloadPart p = new DownloadPart();
                if (!p.parse(scaner)) {
                    return;
                }

                add(p);
            }

        }

        float getPartProgress(int partIndex) {
            if (parts != null) {
                DownloadPart p = parts.get(partIndex);
                // For example, start 0, end 400, current 100 gives 0.25; a zero-length range gives
                // 0 to avoid dividing by zero.
                float downloadSize = p.end - p.start;
                float downloaded = p.current - p.start;
                if (downloadSize == 0.0D) {
                    return 0.0F;
                } else {
                    return downloaded / downloadSize;
                }
            } else {
                return 0.0F;
            }
        }
    }
}
